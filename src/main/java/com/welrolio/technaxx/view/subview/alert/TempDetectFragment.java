/*
 * Shows and changes the temperature-detection switch for the current device, reusing the
 * noisedetect layout with the sensitivity row hidden and a comfort-range row shown. onResume
 * fetches the temperature alarm config at once when CheckHandle reports state 2 or 4, and
 * otherwise logs in first. A switch tap follows the same split but saves. Fetch and save call the
 * SDK on AppState.cachedThreadPool and tag their replies 156 or 157 before handing them through
 * WeakHandler to deviceCallback. Successful replies set both the switch and lastState from the
 * config's isEnable; failures restore the switch from lastState and show an error in the loading
 * dialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.ProductAllInfo;
import com.fos.sdk.TempAlarmConfig;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.extend.LoginThread;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.util.CommonUtils;

import java.lang.ref.WeakReference;

public class TempDetectFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Shown only while the switch is on; updateSwitch changes both together.
	 */
	private LinearLayout optionLayout;
	private ToggleButton switchButton;
	/**
	 * The reused layout's common row, turned here into the comfort-range entry.
	 */
	private RelativeLayout commonLayout;
	private TextView commonText;
	/**
	 * Created on first use by showLoading and reused; showResultMessage does nothing while it is
	 * null.
	 */
	private LoadingDialog loadingDialog = null;
    /**
     * Set to 1 by a switch tap and to 0 when onResume starts a login; onResult5Success reads it to
     * choose between saving and fetching.
     */
    private int toggleRequested = 0;

	/**
	 * Static, so it is shared across instances and survives recreation. Every failure path
	 * restores the switch from it. initViews seeds it from the switch before any config reply
	 * arrives.
	 */
	private static int lastState;
	/**
	 * true selects failure text and false in-progress text, each matched to the switch's current
	 * position: a checked switch gives detection_open_fail or detection_openning, an unchecked one
	 * the close texts.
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
	 * Each login-failure variant logs the camera out, restores the switch to lastState and shows
	 * its own error text; they differ only in that text.
	 */
	private EmptyMessageListener deviceCallback = new EmptyMessageListener() {

		@Override
		public void onResult5Success(Message msg) {
            // 0 means onResume started this login, so the config is fetched; 1 means a tap started
            // it, so the new position is saved.
            if(toggleRequested == 0){

                fetchTempConfig();
                return;
            }
            saveTempConfig();
		}

		@Override
		public void onResult156Success(Message msg) {
			// 0 closes the dialog instead of showing a result.
			showResultMessage(0);
            // Kept in shared AppState so that saveTempConfig edits and sends this same object.
            AppState.deviceConfigs.tempAlarmConfig = (TempAlarmConfig)msg.obj;
            if(AppState.deviceConfigs.tempAlarmConfig != null) {
                // The device's value becomes the rollback point for later failures.
                lastState = AppState.deviceConfigs.tempAlarmConfig.isEnable;
                updateSwitch(AppState.deviceConfigs.tempAlarmConfig.isEnable);
            }
		}

		@Override
		public void onResult156Failure(Message msg) {
			updateSwitch(lastState);
			showResultMessage(R.string.detection_get_config_fail);
		}

		@Override
		public void onResult157Success(Message msg) {
			showResultMessage(0);
            // saveTempConfig already wrote the new isEnable into this object, so on success the
            // switch keeps the value just sent and lastState adopts it.
            if(AppState.deviceConfigs.tempAlarmConfig != null){
                lastState = AppState.deviceConfigs.tempAlarmConfig.isEnable;
                updateSwitch(AppState.deviceConfigs.tempAlarmConfig.isEnable);
            }
		}

        @Override
        public void onResult157Failure(Message msg) {
            // Rolls back before showing detection_set_config_fail, so the error appears with the
            // switch at its last confirmed position.
            updateSwitch(lastState);
            showResultMessage(R.string.detection_set_config_fail);
        }

		@Override
		public void onResult5Code2(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastState);
			showResultMessage(R.string.s_err_userorpwd);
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

		private WeakReference<TempDetectFragment> tempetaureFragment;

		public WeakHandler(MessageHandler handler,
				TempDetectFragment fragment) {
			super(handler);
			this.tempetaureFragment = new WeakReference<TempDetectFragment>(
					fragment);
		}

		@Override
		public void handleMessage(final Message msg) {
			if (tempetaureFragment.get() == null) {
				return;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Field initializers run in textual order, so deviceCallback is already set here; declaring
	 * handler above it would pass null.
	 */
	private WeakHandler handler = new WeakHandler(this.deviceCallback, this);

	// what carries the SDK result, arg1 the request it answers
	private void postMessage(int msgId, int subMsgId, Object obj) {
		// Called from pool threads by fetchTempConfig and saveTempConfig, so results reach the
		// fragment only through handler.
		Message msg = Message.obtain();
		msg.what = msgId;
		// A null obj leaves msg.obj unset, so the callbacks' casts then give null.
		if (obj != null) {
			msg.obj = obj;
		}
		msg.arg1 = subMsgId;
		handler.sendMessage(msg);
	}

	/**
	 * Adapts the shared noisedetect layout: the common row becomes the comfort-range entry, the
	 * sensitivity row is hidden and both titles read temperature_detection. Runs from
	 * onActivityCreated, before onResume starts any request, so the views exist before replies
	 * call updateSwitch.
	 */
	private void initViews() {
		TextView titleView = (TextView) getActivity().findViewById(
				R.id.navigate_title);
		titleView.setText(R.string.temperature_detection);
		getActivity().findViewById(R.id.btn_navigate_left)
				.setOnClickListener(this);
		this.optionLayout = (LinearLayout) getActivity().findViewById(
				R.id.ll_alarm_set_option);
		this.commonLayout = (RelativeLayout) getActivity().findViewById(
				R.id.alarm_set_option_common);
		this.commonLayout.setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.alarm_set_option_sensitivity)
				.setVisibility(View.GONE);
		this.commonText = (TextView) getActivity().findViewById(
				R.id.alarm_set_option_common_text);
		this.commonText.setText(R.string.temperature_detection_comfortable);
		TextView detectionTitleView = (TextView) getActivity().findViewById(
				R.id.tv_detection_title);
		detectionTitleView.setText(R.string.temperature_detection);
		this.switchButton = (ToggleButton) getActivity().findViewById(
				R.id.tb_detection_switch);
		this.switchButton.setOnClickListener(this);
		getActivity().findViewById(R.id.alarm_set_option_schedule)
				.setOnClickListener(this);
		getActivity().findViewById(R.id.alarm_set_option_record)
				.setOnClickListener(this);
		this.commonLayout.setOnClickListener(this);
        ProductAllInfo deviceInfo = AppState.currentDevice
                .getProductInfo();
        // The cached product info gives the switch a starting position before the config fetch
        // completes; without it the layout default is used.
        if (deviceInfo != null) {

            updateSwitch(deviceInfo.isEnableTemperatureDetect);
        }
        lastState = this.switchButton.isChecked() ? 1 : 0;
	}


	private void updateSwitch(int state) {

		// Only 1 counts as on; any other value turns the switch off and hides the option rows.
		if(state == 1){
			this.switchButton.setChecked(true);
			this.optionLayout.setVisibility(View.VISIBLE);
		}else{
			this.switchButton.setChecked(false);
			this.optionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Always starts a login; callers check isDeviceBusy to see whether one is needed and set
	 * toggleRequested beforehand, as onResume and onClick do.
	 */
	private void loadConfig(){

        showLoading(R.string.s_conncting);
        new LoginThread(AppState.currentDevice, 1, this.handler).start();
    }

	/**
	 * While a request runs, Back is consumed and the dialog title is toasted, so the dialog cannot
	 * be closed early.
	 */
	private void showLoading(int msgId) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), false);
		}
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ToastUtil
							.showToastText(
									getActivity().getApplicationContext(),
									loadingDialog.getTitle());
					return true;
				} else {
					return false;
				}
			}

		});
		loadingDialog.showLoadingText(msgId);
		loadingDialog.show();
	}

	/**
	 * 0 means success and closes the dialog; any other id is shown as a failed result, and Back
	 * works again.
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
        int state = FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), n);
        return state == 2 || state == 4;
    }

    /**
     * The SDK call blocks on a pool thread, not the UI thread. Its return code and the config it
     * filled go back through postMessage tagged 156.
     */
    private void fetchTempConfig(){

        showLoading(R.string.s_get_dev_info);
        AppState.cachedThreadPool.submit(new Runnable() {

            @Override
            public void run() {

                TempAlarmConfig config = new TempAlarmConfig();
                int ret = FosSdkJNI.GetTemperatureAlarmConfig(AppState.currentDevice.getHandle(), 1500, config);
                // The config is posted even when ret reports failure, so msg.obj is never null on
                // this path.
                postMessage(ret, 156, config);
            }
        });
    }

    /**
     * Runs after a tap, when the ToggleButton already shows the new position.
     */
    private void saveTempConfig(){

        showLoading(getSwitchHint(false));
        int state = 0;
        if(this.switchButton.isChecked()){
            state = 1;
        }

        // With no fetched config there is nothing to send, so the tap is undone at once without
        // contacting the device.
        if(AppState.deviceConfigs.tempAlarmConfig != null){
            AppState.deviceConfigs.tempAlarmConfig.isEnable = state;
        } else {
            // The hint is read before updateSwitch flips the switch back, so it names the
            // attempted change: a tap to switch on gives detection_open_fail.
            int failRes = getSwitchHint(true);
            updateSwitch(lastState);
            showResultMessage(failRes);
            return;
        }
        AppState.cachedThreadPool.submit(new Runnable() {

            @Override
            public void run() {

                int handle = AppState.currentDevice
                        .getHandle();

                // Reads the shared config on the pool thread; the same object is posted, tagged
                // 157, so the reply handlers can read its isEnable.
                int ret = FosSdkJNI.SetTemperatureAlarmConfig(handle, 1500, AppState.deviceConfigs.tempAlarmConfig);
                postMessage(ret, 157, AppState.deviceConfigs.tempAlarmConfig);
            }
        });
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
		case R.id.alarm_set_option_record: {
			Intent intent = new Intent(getActivity(),
					AlertRecordStoreActivity.class);
			getActivity().startActivity(intent);
		}
			break;
		case R.id.alarm_set_option_schedule: {
			Intent intent = new Intent(getActivity(), AlertCycleActivity.class);
			intent.putExtra("alertType", AlertTypeConstants.typeTemperature);
			getActivity().startActivity(intent);
		}
			break;
		// The comfort-range row opens its editor for the temperature alarm type.
		case R.id.alarm_set_option_common: {
			Intent intent = new Intent(getActivity(),
					AlarmComfortSetActivity.class);
			intent.putExtra("alertType", AlertTypeConstants.typeTemperature);
			getActivity().startActivity(intent);
		}
			break;
		case R.id.tb_detection_switch:
            // Set before branching so that, if a login is needed, its reply leads to a save.
            toggleRequested = 1;
            if(isDeviceBusy()){
                saveTempConfig();

            }else{
                loadConfig();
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
        // Checks the handle on every resume, so returning from the option screens refreshes the
        // switch. States 2 or 4 fetch directly; otherwise toggleRequested is reset so the login
        // reply leads to a fetch.
        if(isDeviceBusy()){
            fetchTempConfig();

        }else{
            toggleRequested = 0;
            loadConfig();
        }
        // The view needs focus to receive the key events handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on key up goes to AlarmSettingFragment, like the title-bar button;
                // returning true stops the default Back handling.
                if ((event.getAction() == KeyEvent.ACTION_UP)
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    FragmentTransaction localFragmentTransaction = getActivity()
                            .getSupportFragmentManager().beginTransaction();

                    replaceFragmentBackward(localFragmentTransaction,
                            R.id.ll_mycameradetailfragmentactivity,
                            new AlarmSettingFragment());
                    return true;

                } else {
                    return false;
                }
            }
        });
    }
}
