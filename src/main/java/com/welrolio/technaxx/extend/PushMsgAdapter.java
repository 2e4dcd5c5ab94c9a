/*
 * Shows one row per camera with its name and a toggle for push message subscription, and turns
 * toggle changes into subscribe or unsubscribe calls to a cloud API. Each toggle's starting state
 * comes from shared preferences, and its tag carries the camera's getMac() value, which
 * onCheckedChanged extracts. A change sends a start code to the handler, runs the API call on a
 * new thread and maps the JSON errorCode of the reply to a handler message code. A second thread
 * sends 1344 unless AppSettingFragment.dialogShowing turns true first.
 */
package com.welrolio.technaxx.extend;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.api.ApiClient;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.userwidget.ToggleButtonView;
import com.welrolio.technaxx.view.subview.about.AppSettingFragment;

import java.util.ArrayList;

public class PushMsgAdapter extends BaseAdapter implements ToggleButtonView.OnCheckedChangeListener {
	private ArrayList<DeviceConfig> cameras = null;
	private Context context = null;
	private SharedPreferences prefs;
	
	private Handler handler;
	
	/**
	 * These views point at the row most recently bound by getView and are overwritten on every
	 * call, so they only describe that row during the call.
	 */
	private RelativeLayout itemLayout;
	private TextView nameView;
	private ToggleButtonView toggleButton;

	public PushMsgAdapter(Context context, ArrayList<DeviceConfig> cams, Handler handler) {
		super();
		this.context = context;
		this.cameras = cams;
		this.handler = handler;
	}
	
	/**
	 * Clearing the tags first means a recycled row whose camera is null keeps no tag from its
	 * previous camera.
	 */
	private void bindViews(View view) {
		itemLayout = (RelativeLayout) view.findViewById(R.id.rl_msg_item);
		nameView =((TextView) view.findViewById(R.id.tv_cameraname));
		toggleButton = (ToggleButtonView) view.findViewById(R.id.tb_ada_push);
		
		nameView.setTag(null);
		toggleButton.setTag(null);
	}
	
	/**
	 * Mirrors subscribe except for the start code and the API call. The reply goes through
	 * handleResponse as closePushMsg, which maps an empty errorCode to 1386.
	 */
	private void unsubscribe(final String serialNumber){
		if(this.handler != null) {
			this.handler.sendEmptyMessage(1671);
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = ApiClient.closePushMsg(context, serialNumber);
				handleResponse(response, "closePushMsg", serialNumber);
			}
		}).start();
		
		// reports a timeout if no result arrives within 10 seconds
		new Thread(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis(); 
				long endTime;
				
				 // dialogShowing is set false in onCheckedChanged just before this thread starts,
				 // so only a later change to true ends the wait early.
				 do{
					 endTime = System.currentTimeMillis();
					 
				 }while(!AppSettingFragment.dialogShowing && (endTime - startTime < 10000));
			
				if (!AppSettingFragment.dialogShowing && handler != null)
					handler.sendEmptyMessage(1344);
			}
		}).start();
		
	}
	
	
	
	/**
	 * Runs on the worker thread and only posts messages, so the Handler carries results to its own
	 * thread. With a null handler the reply is dropped. An empty errorCode means success: 1384 for
	 * getPushMsg or 1386 for closePushMsg, with the serial number as obj. An empty errorCode with
	 * any other action sends nothing.
	 */
	private void handleResponse(String response, String callAction, String serialNumber) {
		if (this.handler != null) {
			if (response != null && !"".equals(response)) {
				try {
					org.json.JSONObject json = new org.json.JSONObject(response);
					Message msg;
					// getString throws when errorCode is missing, which ends in the JSONException
					// branch and sends 1244.
					String errorCode = json.getString("errorCode");
					if (errorCode.equals("")) {
						if ("getPushMsg".equals(callAction)) {
							Logger.logDebug("MsgCameraAdapter", "订阅成功");
							msg = Message.obtain();
							msg.what = 1384;
							msg.obj = serialNumber;
							this.handler.sendMessage(msg);
						}else if ("closePushMsg".equals(callAction)) {
							msg = Message.obtain();
							msg.what = 1386;
							msg.obj = serialNumber;
							this.handler.sendMessage(msg);
							Logger.logDebug("MsgCameraAdapter", "取消订阅成功");
						}
					} else if (errorCode.contains("040101")) {
						Logger.logDebug("MsgCameraAdapter", "设备已被其他用户订阅 ,code=" + errorCode);
						msg = Message.obtain();
						msg.what = 1380;
						msg.obj = serialNumber;
						this.handler.sendMessage(msg);
					} else if (errorCode.contains("040103")) {
						Logger.logDebug("MsgCameraAdapter", "设备已被自己订阅 ,code=" + errorCode);
						msg = Message.obtain();
						msg.what = 1388;
						msg.obj = serialNumber;
						this.handler.sendMessage(msg);
					} else if (errorCode.contains("040102")) {
						Logger.logDebug("MsgCameraAdapter", "设备未订阅,code=" + errorCode);
						msg = Message.obtain();
						msg.what = 1381;
						msg.obj = serialNumber;
						this.handler.sendMessage(msg);
					} else if (errorCode.contains("040201")) {
						Logger.logDebug("MsgCameraAdapter", "用户已生成tag,code=" + errorCode);
						this.handler.sendEmptyMessage(1382);
						
					} else if (errorCode.contains("040202")) {
						Logger.logDebug("MsgCameraAdapter", "用户tag不存在,code=" + errorCode);
						this.handler.sendEmptyMessage(1383);
					} else if (errorCode.contains("030020")) {
						Logger.logDebug("MsgCameraAdapter", "appsecret not match appkey");
						this.handler.sendEmptyMessage(1321);
					} else if (errorCode.contains("030030")) {
						Logger.logDebug("MsgCameraAdapter", "openid not exists");
						this.handler.sendEmptyMessage(1322);
					} else if (errorCode.contains("030040")) {
						Logger.logDebug("MsgCameraAdapter", "accesstoken not match openid");
						this.handler.sendEmptyMessage(1324);
					} else if (errorCode.contains("030041")) {
						Logger.logDebug("MsgCameraAdapter", "accesstoken expired");
						this.handler.sendEmptyMessage(1325);
					} else {
						Logger.logDebug("MsgCameraAdapter", "其他的云服务返回码：" + errorCode + " ,  action = "+ callAction);
						if ("getPushMsg".equals(callAction)) {
							Logger.logError("MsgCameraAdapter", "订阅失败");
							this.handler.sendEmptyMessage(1385);
						}else {
							this.handler.sendEmptyMessage(1387);
							Logger.logError("MsgCameraAdapter", "取消订阅失败");
						}
					}
				} catch (org.json.JSONException e) {
					Logger.logError("MsgCameraAdapter", e.getMessage());
					this.handler.sendEmptyMessage(1244);
				}
			} else {
				handler.sendEmptyMessage(1240);
				Logger.logDebug("MsgCameraAdapter", "云服务返回的数据内容为null");
			}

		}

	}
	
	private void subscribe(final String serialNumber) {
		if(this.handler != null) {
			this.handler.sendEmptyMessage(1670);
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = ApiClient.getPushMsg(context, serialNumber);
				handleResponse(response, "getPushMsg", serialNumber);
			}
		}).start();
		
		
		// reports a timeout if no result arrives within 10 seconds
		new Thread(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis(); 
				long endTime;
				
				 do{
					 endTime = System.currentTimeMillis();
					 
				 }while(!AppSettingFragment.dialogShowing && (endTime - startTime < 10000));
			
				if (!AppSettingFragment.dialogShowing && handler != null)
					handler.sendEmptyMessage(1344);
			}
		}).start();
		
	}
	
	@Override
	public void onCheckedChanged(View buttonView, boolean isChecked) {
		try {
			// The tag is set in getView as tb_ plus getMac(), and element [1] is the text between
			// the first and second underscore, so tb_ABC gives ABC. An empty getMac() value gives
			// the tag tb_, whose split has a single element. Indexing [1] then throws, and the
			// catch sends 1346.
			if(buttonView != null && buttonView.getTag() != null && buttonView.getTag().toString().split("_")[1] != null && !"".equals(buttonView.getTag().toString().split("_")[1])){
				String tagString = buttonView.getTag().toString().split("_")[1];
				Logger.logDebug("MsgCameraAdapter", "tagString:  "+ tagString);
				
				if(!"".equals(tagString)){
					
					// Reset before the threads start, so the timeout wait begins from false.
					AppSettingFragment.dialogShowing = false;
					
					if(isChecked){
						subscribe(tagString);
					}else {
						unsubscribe(tagString);
					}
					
				}else {
					if(this.handler != null) {
						this.handler.sendEmptyMessage(1345);
					}
				}
				
			}
		} catch (Exception e) {
			Logger.logError("MsgCameraAdapter", "tag 解析出错，buttonView == "+buttonView + "  ,   buttonView.getTag() == " + buttonView.getTag());
			if(this.handler != null) {
				this.handler.sendEmptyMessage(1346);
			}
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		// With a null list the adapter reports zero rows.
		if (cameras != null)
			return cameras.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (cameras != null)
			return (DeviceConfig) cameras.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceConfig pCam = cameras.get(position);
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.ada_msg_push, null);
		
		// Runs for new and recycled rows alike, pointing the shared view fields at this row and
		// clearing its tags.
		bindViews(convertView);
		
		if (pCam != null) {
			// Preferences are opened on the first non-null camera and reused for later rows.
			if(this.prefs == null) {
				this.prefs = context.getSharedPreferences("welrolio", Context.MODE_PRIVATE);
			}
			
			// The last row gets the bottom background and every other row the top one. With three
			// cameras, position 2 gets the bottom background and positions 0 and 1 the top one.
			if(position == cameras.size()-1)
				itemLayout.setBackgroundResource(R.drawable.a_sel_bg_bottom_new);
			else
				itemLayout.setBackgroundResource(R.drawable.a_sel_bg_top_new);
			
			nameView.setText(pCam.getDeviceName());
			
			Logger.logVerbose("MsgCameraAdapter", "tb + mac = " + "tb_"+ pCam.getMac() + " 是否订阅 : "+ (prefs.getBoolean("tb_"+ pCam.getMac(), false) ? " true" : "false") );
			
			// The checked state is read from prefs key "tb_" plus the camera's getMac()
			// value, defaulting to false.
			toggleButton.setChecked(prefs.getBoolean("tb_"+ pCam.getMac(), false));
			
			nameView.setTag("tv_" + pCam.getMac());
			toggleButton.setTag("tb_" + pCam.getMac());
			// One adapter instance listens to every row's toggle and tells rows apart only by the
			// tag set just above.
			toggleButton.setOnCheckedChangeListener(this);
		}
		return convertView;
	}

}
