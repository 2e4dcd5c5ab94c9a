/*
 * Changes a device's login credentials through the native SDK and reports the return code to a
 * Handler with arg1 set to 30. If the new name equals the current login name, only the password is
 * changed; otherwise name and password are changed in one call. The result is posted after a
 * three-second pause.
 */
package com.welrolio.technaxx.task;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.log.Logger;

public class ChangeCredentialsTask implements Runnable
{
	private Handler handler = null;
	private DeviceConfig device = null;
	private String newName = "";
	private String newPassword = "";
		
	public ChangeCredentialsTask(DeviceConfig device, Handler handler, String name, String password)
    {
        this.handler = handler;
        this.device = device;
        this.newName = name;
        this.newPassword = password;
    }
	
	private void changeCredentials()
    {
		int ret = 0;
		Logger.logDebug( "ChangeUserNameAndPwdRunnable",
				"msg.. what  encode_login name \ufffd\ufffd" + device.getLoginName());
				Logger.logDebug( "ChangeUserNameAndPwdRunnable",
				"msg.. what  encode_login pass \ufffd\ufffd");
				Logger.logDebug( "ChangeUserNameAndPwdRunnable",
				"msg.. r what  encode_new Name \ufffd\ufffd" + newName);
				Logger.logDebug( "ChangeUserNameAndPwdRunnable",
				"msg.. r what  encode_new Pwd \ufffd\ufffd");
		// newName must be non-null, because equals is called on it. Example: with current login
		// "admin" and newName "admin", only ChangePassword runs.
		if (newName.equals(device.getLoginName()))
		{
			ret = FosSdkJNI.ChangePassword(device.getHandle(), 1500, device.getLoginName(), device.getLoginPwd(), newPassword);
		}
		else
		{
			ret = FosSdkJNI.ChangeUserNameAndPwdTogether(device.getHandle(), 1500, device.getLoginName(), newName, device.getLoginPwd(), newPassword);
		}
		
		// Blocks whichever thread runs this task for 3000 ms before the result is posted.
		SystemClock.sleep(3000);
		Message msg = Message.obtain();
		msg.what = ret;
		Logger.logDebug( "ChangeUserNameAndPwdRunnable",
				"msg.what    msg.what\ufffd\ufffd" + msg.what);
		msg.arg1 = 30;
		sendMessage(msg);
    }
		
	/**
	 * Drops the message when either the handler or the message is null.
	 */
	private void sendMessage(Message msg)
    {
        if (handler == null || msg == null )
        {
            return;
        }
        handler.sendMessage(msg);
    }

	@Override
	public void run()
	{
		// Locks only this instance, so two separate ChangeCredentialsTask objects can still run
		// their native calls at the same time.
		synchronized (this)
		{
			changeCredentials();
		}
	}
}
