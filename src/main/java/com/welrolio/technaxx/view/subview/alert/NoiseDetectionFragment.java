/*
 * Shows and changes the sound-detection switch for the current device, keeping the screen in step
 * with the device's audio alarm config. Each onResume runs loadConfig, which fetches the config at
 * once when CheckHandle reports state 2 or 4, and otherwise starts a LoginThread first. A switch
 * tap follows the same split but saves instead of fetching. Every device reply comes back as a
 * Message through WeakHandler to deviceCallback, which uses toggleRequested to pick the step after
 * login and keeps the fetched config in AppState.deviceConfigs.audioConfig. Failure paths restore
 * the switch from lastState and show an error in the shared loading dialog.
 */
package com.welrolio.technaxx.view.subview.alert;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.ProductAllInfo;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.camera.Counters;
import com.welrolio.technaxx.extend.LoginThread;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.task.AudioAlarmConfigTask;
import com.welrolio.technaxx.task.SaveScheduleTask;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.util.CommonUtils;

import java.lang.ref.WeakReference;

public class NoiseDetectionFragment extends BaseFragment implements
		View.OnClickListener {
    /**
     * Shown only while the switch is on; updateSwitch changes both together.
     */
    private LinearLayout optionLayout;
    private ToggleButton switchButton;
    /**
     * Created on first use by showLoading and reused for every later request; showResultMessage
     * does nothing while it is still null.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Set to 1 by a switch tap and to 0 by loadConfig. onResult5Success reads it to decide whether the
     * finished login should save the switch or fetch the config.
     */
    private int toggleRequested = 0;

    /**
     * Static, so the last confirmed state outlives this instance and is shared by all instances.
     * Failure paths roll the switch back to it. initViews seeds it from the switch before any
     * config reply arrives.
     */
    private static int lastState;

    /**
     * Picks dialog text from the switch's current position: true gives the failure text, false the
     * in-progress text. A checked switch gives detection_open_fail for true and detection_openning
     * for false; an unchecked one gives the matching close texts.
     */
    private int getSwitchHint(boolean closed) {
        if (closed) {
            if (this.switchButton.isChecked()) {
                return R.string.detection_open_fail;

            } else {
                return R.string.detection_close_fail;
            }

        } else {
            if (this.switchButton.isChecked()) {
                return R.string.detection_openning;

            } else {
                return R.string.detection_closing;
            }
        }
    }
	/**
	 * Each login-failure variant logs the camera out, puts the switch back to lastState and shows
	 * its own error text; the variants differ only in that text.
	 */
	private EmptyMessageListener deviceCallback = new EmptyMessageListener() {
		@Override
		public void onResult5Code2(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastState);
			showResultMessage(R.string.s_err_userorpwd);
		}

		@Override
		public void onResult5Success(Message msg) {

		    // 0 means loadConfig started this login, so the config is fetched; 1 means a switch
		    // tap started it, so the new position is saved.
		    if(toggleRequested == 0){

		        fetchDeviceInfo();
		        return;
		    }

		    applySetting();
		}

		@Override
		public void onResult76Success(Message msg) {
            // Passing 0 closes the dialog instead of showing a result.
            showResultMessage(0);
            // Kept in shared AppState so that applySetting later edits and sends this same object;
            // a null obj leaves the switch unchanged.
            AppState.deviceConfigs.audioConfig = (Counters)msg.obj;
            if(AppState.deviceConfigs.audioConfig != null){
                // From here on the device's value is the rollback point for later failures.
                lastState = AppState.deviceConfigs.audioConfig.isEnable;
                updateSwitch(AppState.deviceConfigs.audioConfig.isEnable);
            }
        }

		@Override
		public void onResult76Failure(Message msg) {
			updateSwitch(lastState);
			showResultMessage(R.string.detection_get_config_fail);
		}

		@Override
		public void onResult77Success(Message msg) {
			// applySetting already wrote the new value into the shared config, so on success the
			// switch and lastState take the value just sent.
			showResultMessage(0);
            if(AppState.deviceConfigs.audioConfig != null){
                lastState = AppState.deviceConfigs.audioConfig.isEnable;
                updateSwitch(AppState.deviceConfigs.audioConfig.isEnable);
            }
		}

		@Override
		public void onResult77Failure(Message msg) {
			// The hint is read before the rollback, so it names the attempted change: a failed
			// attempt to switch on shows detection_open_fail.
			showResultMessage(getSwitchHint(true));
			updateSwitch(lastState);
		}

		@Override
		public void onResult5Code3(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastState);
			showResultMessage(R.string.s_exceed_max_user);
		}

		@Override
		public void onResult5Code4(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastState);
			showResultMessage(R.string.bdc_no_permission);
		}

		@Override
		public void onResult5Code10(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastState);
			showResultMessage(R.string.s_err_login_refused);
		}

		@Override
		public void onResult5Code11(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastState);
			showResultMessage(R.string.s_camera_outline);
		}

		@Override
		public void onResult5Code267386880(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastState);
			showResultMessage(R.string.s_login_timeout);
		}

		@Override
		public void onResult5Failure(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastState);
			showResultMessage(R.string.s_login_fail);
		}
	};

	/**
	 * Drops messages once the fragment has been collected; otherwise passes them to
	 * SdkMsgHandler.handleMessage, built with the listener given here.
	 */
	private static class WeakHandler extends SdkMsgHandler {

		private WeakReference<NoiseDetectionFragment> noiseFragment;

		public WeakHandler(MessageHandler handler,
				NoiseDetectionFragment fragment) {
			super(handler);
			this.noiseFragment = new WeakReference<NoiseDetectionFragment>(
					fragment);
		}

		@Override
		public void handleMessage(final Message msg) {
			if (noiseFragment.get() == null) {
				return;
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * Field initializers run in textual order, so deviceCallback is already set when this line
	 * runs; declaring handler above deviceCallback would pass null.
	 */
	private WeakHandler handler = new WeakHandler(this.deviceCallback, this);

	/**
	 * Runs from onActivityCreated, which comes before onResume starts loadConfig, so switchButton
	 * and optionLayout exist before any reply calls updateSwitch. Views are found through the
	 * activity, not the fragment's own view.
	 */
	private void initViews() {
		TextView titleView = (TextView) getActivity().findViewById(
				R.id.navigate_title);
		titleView.setText(R.string.sound_detection);
		getActivity().findViewById(R.id.btn_navigate_left)
				.setOnClickListener(this);
		this.optionLayout = (LinearLayout) getActivity().findViewById(
				R.id.ll_alarm_set_option);
		this.switchButton = (ToggleButton) getActivity().findViewById(
				R.id.tb_detection_switch);
		this.switchButton.setOnClickListener(this);

		ProductAllInfo deviceInfo = AppState.currentDevice
				.getProductInfo();
        // Without product info the switch keeps its layout default, and lastState is taken from
        // that.
        if (deviceInfo != null) {
            updateSwitch(deviceInfo.isEnableAudioDetect);
        }
        lastState = this.switchButton.isChecked() ? 1 : 0;
		getActivity().findViewById(R.id.alarm_set_option_schedule)
				.setOnClickListener(this);
		getActivity().findViewById(R.id.alarm_set_option_record)
				.setOnClickListener(this);
		getActivity().findViewById(R.id.alarm_set_option_sensitivity)
				.setOnClickListener(this);
	}

	/**
	 * Only 1 counts as on; any other value turns the switch off and hides the option rows.
	 */
	private void updateSwitch(int state) {
		if(state == 1){
			this.switchButton.setChecked(true);
			this.optionLayout.setVisibility(View.VISIBLE);

		}else{
			this.switchButton.setChecked(false);
			this.optionLayout.setVisibility(View.GONE);
		}

	}

    /**
     * toggleRequested is reset only on the login path, because only the login reply reads it.
     */
    private void loadConfig(){

        if(isDeviceBusy()){
            fetchDeviceInfo();
        }else{
            toggleRequested = 0;
            connectDevice();
        }
    }

	/**
	 * While a request runs, Back is consumed and the dialog title is toasted instead, so the
	 * dialog cannot be closed early; showResultMessage later swaps in a listener that lets Back
	 * through.
	 */
	private void showLoading(int msgId) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), false);
		}
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ToastUtil.showToastText(getActivity()
							.getApplicationContext(), loadingDialog.getTitle());
					return true;
				} else {
					return false;
				}
			}
		});
		loadingDialog.showLoadingText(msgId);
		loadingDialog.show();
	}

	private void connectDevice() {
		showLoading(R.string.s_conncting);
		// Login runs on its own thread, and its outcome arrives as Messages through handler.
		new LoginThread(AppState.currentDevice, 1, this.handler).start();
	}

	/**
	 * 0 means success and closes the dialog; any other value is a string id shown as a failed
	 * result.
	 */
	private void showResultMessage(int msgId) {
		if (loadingDialog != null) {
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return false;
				}
			});
			if (msgId == 0) {
				loadingDialog.dismiss();
			} else {
				loadingDialog.showResult(false, msgId);
			}
		}
	}

    private boolean isDeviceBusy(){

        // handle states 2 and 4 need no new login
        Integer n = new Integer(-1);
        // Only the returned state is used; the Integer passed in is a new object.
        int state = FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), n);
        return state == 2 || state == 4;
    }

    private void fetchDeviceInfo(){

        showLoading(R.string.s_get_dev_info);
        // The task runs on the shared pool off the UI thread and reports through handler.
        AppState.cachedThreadPool.submit(new AudioAlarmConfigTask(AppState.currentDevice.getHandle(), handler));
    }

    /**
     * Called after a tap, when the switch already shows the new position, because a ToggleButton
     * flips before its click listener runs. Writes 1 or 0 into the shared audioConfig and sends
     * that object.
     */
    private void applySetting(){

        showLoading(getSwitchHint(false));
        int state = 0;
        if(this.switchButton.isChecked()){
            state = 1;
        }

        if(AppState.deviceConfigs.audioConfig != null){
            AppState.deviceConfigs.audioConfig.isEnable = state;
        }

        AppState.cachedThreadPool.submit(new SaveScheduleTask(AppState.currentDevice.getHandle(), handler,
                AppState.deviceConfigs.audioConfig));
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.btn_navigate_left:
			FragmentTransaction localFragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			replaceFragmentBackward(localFragmentTransaction,
					R.id.ll_mycameradetailfragmentactivity,
					new AlarmSettingFragment());
			return;
		case R.id.tb_detection_switch:
            // Set before either branch so that, if a login is needed, onResult5Success saves
            // instead of fetching.
            toggleRequested = 1;
            if(isDeviceBusy()){
                applySetting();

            }else{
                connectDevice();
            }
            break;
		case R.id.alarm_set_option_sensitivity: {
			Intent intent = new Intent(getActivity(),
					AlertSensitivityActivity.class);
			// Tells the shared sensitivity and schedule screens which alarm type to edit; the
			// record screen is started without a type.
			intent.putExtra("alertType", AlertTypeConstants.typeSound);
			getActivity().startActivity(intent);
		}
			break;
		case R.id.alarm_set_option_schedule: {
			Intent intent = new Intent(getActivity(), AlertCycleActivity.class);
			intent.putExtra("alertType", AlertTypeConstants.typeSound);
			getActivity().startActivity(intent);
		}
			break;
		case R.id.alarm_set_option_record: {
			Intent intent = new Intent(getActivity(),
					AlertRecordStoreActivity.class);
			getActivity().startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.noisedetect, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
        // Reloads on every resume, so returning from the option screens refreshes the switch.
        loadConfig();
		// The view needs focus to receive the key events handled below.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back on key up goes to AlarmSettingFragment, the same target as the title-bar
				// button; returning true stops the default Back handling.
				if ((event.getAction() == KeyEvent.ACTION_UP)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {
					FragmentTransaction localFragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					replaceFragmentBackward(localFragmentTransaction,
							R.id.ll_mycameradetailfragmentactivity,
							new AlarmSettingFragment());
					return true;
				}
				return false;
			}
		});
	}
}
