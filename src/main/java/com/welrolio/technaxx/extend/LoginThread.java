/*
 * Logs one camera into the native SDK on a background thread and reports the outcome to a Handler.
 * The constructor marks the camera alive and picks a connection type. login logs out any existing
 * handle, builds connection settings from the camera and creates a new SDK handle. It then logs in
 * with a timeout of 3000 and sends a Message: what is the login result, arg1 is 5, arg2 is the
 * handle and obj is the camera.
 */
package com.welrolio.technaxx.extend;

import android.os.Handler;
import android.os.Message;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.util.CommonUtils;

public class LoginThread extends Thread {

	private DeviceConfig camera = null;
	private int connectionType = 1;
	private Handler handler = null;
	private int loginResult = 0; 
	
	
	public LoginThread(DeviceConfig camera, int connectionType, Handler handler) {
		super();
		this.camera = camera;
		
		// The connection type comes from the UID: an empty one gives 1, anything else
		// gives 0.
		if ("".equals(this.camera.getUid()))
			this.connectionType = 1;
		else
			this.connectionType = 0;
		
		
		this.handler = handler;
		this.camera.setAlive(true);
	}
	
	private void login() {
		Logger.logDebug("LoginThread", this.camera.getDeviceName()+"  cameraHandlerNO = " + camera.getHandle());
		// 再次登录时。首先登出相机
		if(this.camera != null && this.camera.getHandle() > 0) {
			CommonUtils.logoutCam(this.camera);
		}
		
		int cameraHandlerNO = 0;
		
		// 配置参数
		int httpPort;
		int mediaPort;
		// the SDK receives this port twice
		int secondaryPort;
		int secondaryPortCopy;
		String ipAddress = "";
		String ddnsAddress = "";
		String uid = "";
		String username = "";
		String password = "";
		String maccode = "";
		int connType;
		
		// A non-empty IP gives connType 1 and an empty uid. The other branches pass the
		// UID and the type chosen in the constructor.
		if(camera.getIp() != null && camera.getIp().length() > 0) {
			
			ipAddress = camera.getIp();
			ddnsAddress = camera.getDdns();
			uid = "";
			username = camera.getLoginName();
			password = camera.getLoginPwd();
			httpPort = camera.getHttpPort();
			mediaPort = camera.getMediaPort();
			secondaryPort = camera.getDdnsPort();
			secondaryPortCopy = camera.getDdnsPort();
			maccode = camera.getMac();
			
			connType = 1;
			
		} else {
			// These branches differ only in which of the DDNS port and the HTTP port fill the http
			// port and the secondary port. For example, DDNS port 88 and HTTP port 0 give http 0
			// and secondary 88.
			if(camera.getDdnsPort() != 0 && camera.getHttpPort() == 0) {
				
				ipAddress = camera.getIp();
				ddnsAddress = camera.getDdns();
				uid = camera.getUid();
				username = camera.getLoginName();
				password = camera.getLoginPwd();
				httpPort = camera.getHttpPort();
				mediaPort = camera.getMediaPort();
				secondaryPort = camera.getDdnsPort();
				secondaryPortCopy = camera.getDdnsPort();
				
			} else {
				ipAddress = camera.getIp();
				ddnsAddress = camera.getDdns();
				uid = camera.getUid();
				username = camera.getLoginName();
				password = camera.getLoginPwd();
				httpPort = camera.getDdnsPort();
				mediaPort = camera.getMediaPort();
				secondaryPort = camera.getHttpPort();
				secondaryPortCopy = camera.getHttpPort();
			}
			
			maccode = camera.getMac();
			connType = connectionType;
		}
		
		// 创建SDK句柄
		cameraHandlerNO = FosSdkJNI.Create2(ipAddress, ddnsAddress, uid, username, password,
				httpPort, mediaPort, secondaryPort, secondaryPortCopy, maccode, cameraHandlerNO, connType);
		Logger.logInfo("LoginThread", "FosSdkJNI.Create2:handler=" +cameraHandlerNO+ ",ip=" +camera.getIp()+ 
				 ",ddns=" +camera.getDdns()+ ",uid="+camera.getUid() + ",username="+ camera.getLoginName() + ",pwd="
				+"******"+ ",httpport="+camera.getHttpPort()+ ",mediaport="+camera.getMediaPort()+",mac="+camera.getMac() + ",connType="+connectionType);
		// A handle of 0 or less means Create2 failed. In that case nothing is stored and no
		// message is sent, so the handler gets no reply for this attempt.
		if (cameraHandlerNO > 0) {
			AppState.lastHandle = cameraHandlerNO;
			// Storing the handle on the camera means the next login for it sees a positive handle
			// and logs out first.
			camera.setHandle(cameraHandlerNO);
			
			int timeOut = 3000;
			Integer errorNo = new Integer(-1);
			
			Logger.logInfo("LoginThread", camera.getDeviceName() + "  开始登录 ");
			
			loginResult = FosSdkJNI.Login(cameraHandlerNO, errorNo, timeOut);
			
			Logger.logInfo("LoginThread", camera.getDeviceName() + "  登录结束 ， 登录结果 :  " + loginResult);
			
			// Whatever errorNo holds after Login returns is stored as the camera's user right.
			camera.setUserRight(errorNo.intValue());
			
			Message msg = Message.obtain();
			msg.what = loginResult;
			msg.arg1 = 5;
			msg.arg2 = cameraHandlerNO;
			msg.obj = camera;
			sendResult(msg);
		}
	}
	
	private void sendResult(Message message) {
		if (handler != null && message != null)
			handler.sendMessage(message);
	}
	
	@Override
	public void run() {
		super.run();
		// Locking on the class object makes logins from every LoginThread instance run one at a
		// time.
		synchronized (LoginThread.class) {
			// If the camera's alive flag was cleared after construction, for example while this
			// thread waited for the lock, neither a login nor a message happens.
			if(camera.isAlive()) {
				login();
			}
		}
	}
	
}
