/*
 * Shows and changes which overlays (time stamp, device name, temperature/humidity) the current
 * camera draws on its video. On start and on each toggle click, checkDeviceState checks the SDK
 * handle on a pool thread: if CheckHandle does not return 2, a LoginThread logs in and its code 5
 * result comes back to messageListener; otherwise syncOsdSettings runs at once. syncOsdSettings
 * either reads the settings (result 231) or writes the three toggle states (result 232), as chosen
 * by the state flag. The 231 and 232 callbacks then update the toggles, the remembered states and
 * the loading dialog. OsdHandler passes SDK messages to messageListener for as long as the
 * fragment is still reachable.
 */
package com.welrolio.technaxx.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.OSDSetting;
import com.fos.sdk.ProductAllInfo;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.extend.LoginThread;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.util.CommonUtils;

import java.lang.ref.WeakReference;

public class OsdSettingFragment extends BaseFragment implements
		View.OnClickListener, LoadingDialog.SureListener {
			

	private LoadingDialog loadingDialog;

	/**
	 * With timeState and nameState, this holds the last on/off value the camera confirmed for its
	 * overlay. A failed write puts the toggle back to this value and uses it to pick the
	 * open-failed or close-failed text.
	 */
	private boolean tempHumiState;
	/**
	 * Created in onActivityCreated and handed to LoginThread and AppState.uiHandler, so that login
	 * and SDK results reach messageListener.
	 */
	private OsdHandler handler;

	private boolean timeState;

	private boolean nameState;
	
	/**
	 * Found through the activity in initViews and null until then, which is why the callbacks
	 * check the toggles before using them.
	 */
	private ToggleButton deviceNameToggle;
	private ToggleButton timeToggle;
	private ToggleButton tempHumiToggle;

	// true: write the toggle states to the camera, false: read them
	private boolean state;

	// toggle changed last: 0 time, 1 device name, 2 temperature/humidity
	private int tag = -1;

	private String logTag = "OsdSetting";
	
	/**
	 * Shows a login failure message and unchecks all three toggles. Once onStop has cleared
	 * loadingDialog this does nothing at all, so the toggles stay as they are. The message is
	 * skipped while the fragment has no activity.
	 */
	private void showErrorAndReset(int resid) {
		if(loadingDialog == null)return;
		if(this.getActivity() != null)
			loadingDialog.showResult(false, this.getActivity().getString(resid));
		if (timeToggle != null) {
			timeToggle.setChecked(false);
		}
		if (deviceNameToggle != null) {
			deviceNameToggle.setChecked(false);
		}
		if (tempHumiToggle != null) {
			tempHumiToggle.setChecked(false);
		}
	}

	/**
	 * Receives the login results (code 5), the product info result (127), the OSD read result
	 * (231) and the OSD write result (232). Each login failure code maps to its own message
	 * through showErrorAndReset.
	 */
	private EmptyMessageListener messageListener = new EmptyMessageListener() {
		
		@Override
		public void onResult5Code2(Message msg) {
			Logger.logInfo(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--->UsernamePasswordErr");
			showErrorAndReset(R.string.s_err_userorpwd);
		}

		@Override
		public void onResult5Code3(Message msg) {
			Logger.logInfo(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--->LoginExceedMaxUser");
			showErrorAndReset(R.string.s_exceed_max_user);
		}
		
		@Override
		public void onResult5Code4(Message msg) {
			Logger.logInfo(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--->LoginNoPermission");
			showErrorAndReset(R.string.bdc_no_permission);
		}
		
		@Override
		public void onResult5Code11(Message msg) {
			Logger.logInfo(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--->LoginOffLine");
			showErrorAndReset(R.string.s_camera_outline);
		}
		
		@Override
		public void onResult5Code10(Message msg) {
			Logger.logInfo(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--->LoginAccessDeny");
			showErrorAndReset(R.string.s_err_login_refused);
		}
		
		@Override
		public void onResult5Code267386880(Message msg) {
			Logger.logInfo(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--->LoginTimeOut");
			showErrorAndReset(R.string.s_login_timeout);
		}
		
		@Override
		public void onResult5Failure(Message msg) {
			Logger.logInfo(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--->LoginFail");
			showErrorAndReset(R.string.camera_connect_fail);
		}

		@Override
		public void onResult5Success(Message msg) {
			Logger.logInfo(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\ufffd\u0279\ufffd--->");
			// After a fresh login the pending read or write runs, chosen by state.
			syncOsdSettings();
		}

		@Override
		public void onResult127Failure(Message msg) {
			// Missing product info does not block the OSD sync, and the temperature/humidity rows
			// keep their current visibility.
			syncOsdSettings();
		}
		
		@Override
		public void onResult127Success(Message msg) {
			ProductAllInfo productAllInfo = (ProductAllInfo) msg.obj;

			if (productAllInfo != null) {
				// Stored on the device first, so that hasTemperatureOrHumidity below sees the new
				// info.
				AppState.currentDevice.setProductInfo(productAllInfo);
			}
			if (CommonUtils.hasTemperatureOrHumidity(AppState.currentDevice)) {

				getActivity().findViewById(R.id.view_tempe_humi).setVisibility(
						View.VISIBLE);
				getActivity().findViewById(R.id.rl_tempe_humi).setVisibility(
						View.VISIBLE);
			}

			syncOsdSettings();
		}
		
		@Override
		public void onResult231Failure(Message msg) {

			// A failed read counts all three overlays as off, so a later failed write puts the
			// changed toggle back to unchecked.
			timeState = false;
			nameState = false;
			tempHumiState = false;

			Logger.logDebug(logTag,
					"osd.onGetOSDFail: " + msg.what);
			if(timeToggle != null)
				timeToggle.setChecked(false);
			if(deviceNameToggle != null)
				deviceNameToggle.setChecked(false);
			if(tempHumiToggle != null)
				tempHumiToggle.setChecked(false);
			if(loadingDialog != null)
				loadingDialog.showResult(false, getResources().getString(
						R.string.get_osd_message_fail));

		}

		@Override
		public void onResult231Success(Message msg) {

			// The dialog closes before the payload is checked, so a null msg.obj leaves the dialog
			// closed and the toggles untouched.
			if(loadingDialog != null)
				loadingDialog.dismiss();

			if (null != msg.obj) {

				OSDSetting osd = (OSDSetting) msg.obj;
				Logger.logDebug(
						logTag,
						"osd.isEnableTimeStamp: "
								+ osd.isEnableTimeStamp);
				Logger.logDebug(
						logTag,
						"osd.isEnableDevName: "
								+ osd.isEnableDevName);
				Logger.logDebug(
						logTag,
						"osd.isEnableTempAndHumid: "
								+ osd.isEnableTempAndHumid);
				if (timeToggle != null) {
					// Only the value 1 counts as enabled. The remembered state is set only to true
					// here, so an off reading keeps whatever value it had before.
					if (osd.isEnableTimeStamp == 1) {

						timeState = true;
						timeToggle.setChecked(true);

					} else {
						timeToggle.setChecked(false);
					}
				}
				if (deviceNameToggle != null) {
					if (osd.isEnableDevName == 1) {

						nameState = true;
						deviceNameToggle.setChecked(true);

					} else {
						deviceNameToggle.setChecked(false);
					}
				}
				if (tempHumiToggle != null) {
					if (osd.isEnableTempAndHumid == 1) {

						tempHumiState = true;
						tempHumiToggle.setChecked(true);
					} else {
						tempHumiToggle.setChecked(false);
					}
				}
			}
		}

		@Override
		public void onResult232Success(Message msg) {
			Logger.logDebug(logTag, "\ufffd\ufffd\ufffd\ufffdOSD\ufffd\ufffd\u03e2\ufffd\u0279\ufffd");
			// The write succeeded, so the toggles' current values become the confirmed states used
			// by the next failed write.
			if (timeToggle != null) timeState = timeToggle.isChecked();
			if (deviceNameToggle != null) nameState = deviceNameToggle.isChecked();
			if (tempHumiToggle != null) tempHumiState = tempHumiToggle.isChecked();
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void onResult232Failure(Message msg) {
			// tag names the toggle the user changed, and only that one is restored; with tag -1
			// nothing changes. Example: timeState is true and the user unchecks time; if the write
			// fails, the toggle is checked again and close_display_time_fail shows, because the
			// confirmed state was on.
			if(tag == 0){
				if(timeToggle != null)
					timeToggle.setChecked(timeState);
				if(loadingDialog != null)
					loadingDialog.showResult(
							false,
							timeState ? getResources().getString(
									R.string.close_display_time_fail)
									: getResources().getString(
											R.string.open_display_time_fail));
			}else if(tag == 1){
				if(deviceNameToggle != null)
					deviceNameToggle.setChecked(nameState);
				if(loadingDialog != null)
					loadingDialog.showResult(
							false,
							nameState ? getResources().getString(
									R.string.close_display_camera_name_fail)
									: getResources().getString(
											R.string.open_display_camera_name_fail));
			}
			if(tag == 2){
				if(tempHumiToggle != null)
					tempHumiToggle.setChecked(tempHumiState);
				if(loadingDialog != null)
					loadingDialog.showResult(
							false,
							tempHumiState ? getResources().getString(
									R.string.close_display_temperate_humidity_fail)
									: getResources().getString(
											R.string.open_display_temperate_humidity_fail));
			}
		}


	};

	private void showLoading(String title) {
		try {
			if (loadingDialog == null) {
				// Created on first use and reused afterwards with a new title.
				loadingDialog = new LoadingDialog(getActivity(), false);
				// Returning false leaves every key, back included, to the dialog's normal
				// handling.
				loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						 return false;   
					}
					
				});
			}
			loadingDialog.setTitleText(title);
			loadingDialog.show();
		} catch (Exception e) {
			// A failure to build or show the dialog is only printed, and the SDK work still goes
			// ahead.
			e.printStackTrace();
		}
	}

	/**
	 * The title, toggles and back button are found through getActivity(). The temperature/humidity
	 * rows are made visible only when the device supports them, and the 127 result can reveal them
	 * later.
	 */
	private void initViews() {
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.s_osd);
		timeToggle = (ToggleButton) this.getActivity().findViewById(R.id.tb_time);
		deviceNameToggle = (ToggleButton) this.getActivity().findViewById(R.id.tb_device_name);
		tempHumiToggle = (ToggleButton) this.getActivity().findViewById(R.id.tb_tempe_humi);

		timeToggle.setOnClickListener(this);
		deviceNameToggle.setOnClickListener(this);
		tempHumiToggle.setOnClickListener(this);

		this.getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

		if (CommonUtils.hasTemperatureOrHumidity(AppState.currentDevice)) {

			getActivity().findViewById(R.id.view_tempe_humi).setVisibility(
					View.VISIBLE);
			getActivity().findViewById(R.id.rl_tempe_humi).setVisibility(
					View.VISIBLE);
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.osdsetting, container, false);

		return layout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handler = new OsdHandler(messageListener, this);
		// The first read below answers through AppState.uiHandler, maybe before onResume runs.
		AppState.uiHandler = handler;

		initViews();


		// The dialog opens before the check so that the read result has something to dismiss.
		showLoading(getResources().getString(R.string.getting_osd_message));

		checkDeviceState();
	}
	
	/**
	 * Runs CheckHandle off the UI thread. A result of 2 counts as connected: the device is marked
	 * logged in and the sync starts. Any other result starts LoginThread, whose success reaches
	 * onResult5Success and then the sync. With no current device, only the dialog is closed.
	 */
	private void checkDeviceState() {
		if (AppState.currentDevice != null) {
			AppState.cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					Integer connectionWay = new Integer(-1);
					int result = FosSdkJNI.CheckHandle(
							AppState.currentDevice.getHandle(), connectionWay);
					Logger.logDebug(logTag, "OSD checkDeviceState  state--->" + result);
					// mode is 1 when the device's IP is an empty string and 0 otherwise, and
					// LoginThread receives it unchanged.
					int mode = "".equals(AppState.currentDevice.getIp()) ? 1 : 0;
					if (result != 2) {
						LoginThread loginThread = new LoginThread(AppState.currentDevice, mode, handler);
						loginThread.start();
						return;
					}
					AppState.currentDevice.setLoggedIn(true);
					syncOsdSettings();
				}
			});
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	
	/**
	 * Drops each message once the fragment has been collected. Otherwise the message goes to
	 * SdkMsgHandler, which was built with messageListener.
	 */
	@SuppressLint("HandlerLeak")
	private class OsdHandler extends SdkMsgHandler {

		private WeakReference<OsdSettingFragment> activityRef;

		public OsdHandler(MessageHandler messageHandler,
				OsdSettingFragment activity) {
			super(messageHandler);
			activityRef = new WeakReference<OsdSettingFragment>(
					activity);

		}

		@Override
		public void handleMessage(Message msg) {
			OsdSettingFragment activity = activityRef
					.get();
			if (activity == null) {
				return;
			}
			super.handleMessage(msg);
		}
	}

	
	/**
	 * Reads or writes the overlay settings on a pool thread, with timeout argument 1500.
	 * CommonUtils.sendResult then sends the SDK code with 231 for a read or 232 for a write. state
	 * becomes true after any toggle click and false again in onResume.
	 */
	private void syncOsdSettings() {
		if (AppState.currentDevice == null) {
			return;
		}
		if (!state) {
			AppState.cachedThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					OSDSetting osd = new OSDSetting();
					int code = FosSdkJNI
							.GetOSDSetting(
									AppState.currentDevice.getHandle(), 1500,
									osd);
					CommonUtils.sendResult(code, 231, osd);
				}
			});
		} else {
			AppState.cachedThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					OSDSetting osd = new OSDSetting();
					// The write builds its request from all three toggles, so it sends the whole
					// current set and not only the changed one; checked maps to 1, matching the
					// read side where only 1 means on.
					osd.isEnableTimeStamp = (timeToggle
							.isChecked() ? 1 : 0);
					osd.isEnableDevName = (deviceNameToggle
							.isChecked() ? 1 : 0);
					osd.isEnableTempAndHumid = (tempHumiToggle
							.isChecked() ? 1 : 0);
					int code = FosSdkJNI
							.SetOSDSetting(
									AppState.currentDevice.getHandle(),
									osd, 1500);
					CommonUtils.sendResult(code, 232, osd);
				}
			});
		}
		
	}
	
	@SuppressLint("CommitTransaction")
	@Override
	 public void onClick(View v)
	 {
			switch(v.getId())
			{
				case R.id.btn_navigate_left:
					{
						// Goes back by replacing this page with CameraSettingFragment in the
						// detail activity's container, the same as the back key handled in
						// onResume.
						replaceFragmentBackward(this.getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
					}
					break;
				case R.id.tb_time:
					
				{
					// Switches to write mode and records which toggle changed, for
					// onResult232Failure.
					state = true;
					tag = 0;

					int titleRes = 0;

					// When onClick runs the toggle has already flipped, so isChecked() is the
					// value the user wants; the connection is checked again before the write.
					if (timeToggle.isChecked()) {
						titleRes = R.string.opening_display_time;

					} else {
						titleRes = R.string.closing_display_time;
					}

					showLoading(getResources().getString(titleRes));
					checkDeviceState();

						break;
				}
				case R.id.tb_device_name:
				{
					state = true;
					tag = 1;
					int titleRes = 0;

					if (deviceNameToggle.isChecked()) {
						titleRes = R.string.opening_display_device_name;

					} else {
						titleRes = R.string.closing_display_device_name;

					}
					showLoading(getResources().getString(titleRes));
					checkDeviceState();
							break;
				}
				case R.id.tb_tempe_humi:
				{

					state = true;
					tag = 2;

					int titleRes = 0;

					if (tempHumiToggle.isChecked()) {
						titleRes = R.string.opening_display_temperate_humidity;

					} else {
						titleRes = R.string.closing_display_temperate_humidity;

					}
					showLoading(getResources().getString(titleRes));
					checkDeviceState();
						break;
				}
				default:
					break;
			}
				
	}

	@Override
	public void onSure() {
		// Closes the dialog when its confirm listener fires.
		if(loadingDialog != null)
			loadingDialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back to read mode for the next sync. Setting uiHandler routes SDK results to this
		// fragment.
		state = false;
		AppState.uiHandler = handler;
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener( new View.OnKeyListener()
        {            
            @Override
            @SuppressLint("CommitTransaction")
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {                
            	// Only key release is handled, so one back press acts once, and returning true
            	// consumes the key event.
            	if( event.getAction() == KeyEvent.ACTION_UP )
                {
                    if( keyCode == KeyEvent.KEYCODE_BACK)
                    {
						replaceFragmentBackward(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
                    	return true;
                    }                    
                }
            	return false;
	               
            }
        } );
	}
	
	@Override
    public void onStop()
    {
        super.onStop();
        Logger.logDebug(logTag, "loginFail progress = null; -->");
        // Later callbacks skip their dialog updates while this is null. A dialog still showing
        // is closed when the page is being removed, as nothing can close it after that.
        if (isRemoving() && loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
