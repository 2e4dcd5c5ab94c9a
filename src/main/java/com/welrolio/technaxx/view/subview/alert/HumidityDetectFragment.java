/*
 * Shows the humidity detection screen and keeps its on/off switch in step with the camera. On
 * resume, the config is fetched if the device handle counts as logged in; otherwise a login runs
 * first. SDK calls run on a thread pool and post their result to handler, tagged with a message
 * type in arg1: 159 for get, 160 for set, and 5 for login. The callback methods then update the
 * switch and the dialog. fromSwitch tells a successful login whether to fetch or save. The static
 * lastEnabled is the value the switch reverts to after any failure.
 */
package com.welrolio.technaxx.view.subview.alert;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.HumidityAlarmConfig;
import com.fos.sdk.ProductAllInfo;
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

public class HumidityDetectFragment extends BaseFragment implements View.OnClickListener {
	private LoadingDialog progressDialog = null;
	private TextView commonOptionText;
	private RelativeLayout commonOption;
	private ToggleButton detectionSwitch;
	private LinearLayout optionsLayout;

	private int fromSwitch = 0;
	/**
	 * Static, so it is shared by every instance of this fragment. It is only set from a config
	 * that was actually received.
	 */
	private static int lastEnabled;

	/**
	 * b true picks a failure message, and false picks an in-progress message. Both depend on the
	 * switch state after the user's tap: if it is now checked and b is false, the result is
	 * detection_openning.
	 */
	private int pendingTextRes(boolean b) {
		int textRes = 0;
		if (b) {
			if (detectionSwitch.isChecked()) {
				textRes = R.string.detection_open_fail;
			} else {
				textRes = R.string.detection_close_fail;
			}
		} else {
			if (detectionSwitch.isChecked()) {
				textRes = R.string.detection_openning;
			} else {
				textRes = R.string.detection_closing;
			}
		}
		return textRes;
	}

	/**
	 * what carries the SDK result code and arg1 the message type. obj is left unset when data is
	 * null.
	 */
	private void postResult(int sdkResult, int msgType, Object data) {
		Message msg = Message.obtain();
		msg.what = sdkResult;

		if (data != null) {
			msg.obj = data;
		}

		msg.arg1 = msgType;
		handler.sendMessage(msg);
	}

	private void initViews() {
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.humidity_detection);
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

		optionsLayout = (LinearLayout) getActivity().findViewById(R.id.ll_alarm_set_option);
		commonOption = (RelativeLayout) getActivity().findViewById(R.id.alarm_set_option_common);
		// The layout is shared with other detection screens, so the common option is shown and the
		// sensitivity option hidden here.
		commonOption.setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.alarm_set_option_sensitivity).setVisibility(View.GONE);
		commonOptionText = (TextView) getActivity().findViewById(R.id.alarm_set_option_common_text);
		commonOptionText.setText(R.string.humidity_detection_comfortable);
		((TextView) getActivity().findViewById(R.id.tv_detection_title)).setText(R.string.humidity_detection);
		detectionSwitch = (ToggleButton) getActivity().findViewById(R.id.tb_detection_switch);
		detectionSwitch.setOnClickListener(this);

		getActivity().findViewById(R.id.alarm_set_option_schedule).setOnClickListener(this);
		getActivity().findViewById(R.id.alarm_set_option_record).setOnClickListener(this);
		commonOption.setOnClickListener(this);

		// The switch starts from the product info, if present, until a fetched config replaces it.
		ProductAllInfo info = AppState.currentDevice.getProductInfo();

		if (info != null) {
			updateSwitch(info.isEnableHumidityDetect);
		}
	}

	/**
	 * Only 1 counts as enabled. The options list is visible only while detection is on.
	 */
	private void updateSwitch(int isEnable) {
		if (isEnable == 1) {
			detectionSwitch.setChecked(true);
			optionsLayout.setVisibility(View.VISIBLE);
		} else {
			detectionSwitch.setChecked(false);
			optionsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The login result comes back through handler; onResult5Success then fetches or saves according
	 * to fromSwitch.
	 */
	private void requestConnection() {
		showWaitDialog(R.string.s_conncting);
		new LoginThread(AppState.currentDevice, 1, handler).start();
	}

	/**
	 * The dialog is reused across calls. While waiting, the back key is consumed and shows the
	 * dialog title as a toast instead of closing it.
	 */
	private void showWaitDialog(int textId) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(getActivity(), false);
		}

		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ToastUtil.showToastText(getActivity().getApplicationContext(), progressDialog.getTitle());
					return true;
				} else {
					return false;
				}
			}
		});

		progressDialog.showLoadingText(textId);
		progressDialog.show();

	}

	/**
	 * Resets the key listener so back works again. Passing 0 closes the dialog; any other value
	 * shows that failure text in it.
	 */
	private void dismissDialog(int resourceId) {
		if (progressDialog != null) {
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});

			if (resourceId == 0) {
				progressDialog.dismiss();
			} else {
				progressDialog.showResult(false, resourceId);
			}
		}
	}

	private boolean isLoggedIn() {
		Integer intendSvr = new Integer(-1);
		int camstate = FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), intendSvr);

		// Only handle states 2 and 4 count as logged in; any other state triggers a login first.
		return (camstate == 2 || camstate == 4);
	}

	private void fetchConfig() {
		showWaitDialog(R.string.s_get_dev_info);
		AppState.cachedThreadPool.submit(new Runnable() {

			@Override
			public void run() {
				HumidityAlarmConfig info = new HumidityAlarmConfig();
				// The SDK fills info in place. It is posted even on failure, but only the success
				// callback stores it.
				int result = FosSdkJNI.GetHumidityAlarmConfig(AppState.currentDevice.getHandle(), 1500, info);

				postResult(result, 159, info);
			}
		});
	}

	private void saveConfig() {
		int isEnable = 0;
		showWaitDialog(pendingTextRes(false));
		if (detectionSwitch.isChecked()) {
			isEnable = 1;
		}
		// The cached config exists only after a successful fetch. Without it there is nothing to
		// send.
		if (AppState.deviceConfigs.humidityAlarmConfig != null) {
			AppState.deviceConfigs.humidityAlarmConfig.isEnable = isEnable;
			AppState.cachedThreadPool.submit(new Runnable() {

				@Override
				public void run() {
					// Sets bit 3 (value 8) and bit 7 (value 128) of linkage, each only when getBit
					// reports it clear, so no carry occurs. For example, 1 becomes 9 and then 137,
					// while 136 stays 136.
					int linkageByte = AppState.deviceConfigs.humidityAlarmConfig.linkage;
					int bitAlarm = CommonUtils.getBit(linkageByte, 3);

					if (bitAlarm == 0) {
						linkageByte = linkageByte + 8;
					}
					int bitReport = CommonUtils.getBit(linkageByte, 7);

					if (bitReport == 0) {
						linkageByte += 128;
					}

					AppState.deviceConfigs.humidityAlarmConfig.linkage = linkageByte;

					int result = FosSdkJNI.SetHumidityAlarmConfig(AppState.currentDevice.getHandle(), 1500,
							AppState.deviceConfigs.humidityAlarmConfig);

					postResult(result, 160, AppState.deviceConfigs.humidityAlarmConfig);
				}
			});
		} else {
			// The failure text is computed before the switch is reverted, so it names the state
			// the user tried to set.
			int failRes = pendingTextRes(true);
			updateSwitch(lastEnabled);
			dismissDialog(failRes);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		switch (v.getId()) {
		case R.id.alarm_set_option_common:
			intent = new Intent(getActivity(), AlarmComfortSetActivity.class);
			intent.putExtra("alertType", AlertTypeConstants.typeHumidity);
			break;
		case R.id.tb_detection_switch:
			// Marks the attempt as a save, so a login that succeeds afterwards saves instead of
			// fetching. The return skips starting an activity.
			fromSwitch = 1;
			if (isLoggedIn()) {
				saveConfig();
			} else {
				requestConnection();
			}
			return;
		case R.id.alarm_set_option_schedule:
			intent = new Intent(getActivity(), AlertCycleActivity.class);
			intent.putExtra("alertType", AlertTypeConstants.typeHumidity);
			break;
		case R.id.alarm_set_option_record:
			intent = new Intent(getActivity(), AlertRecordStoreActivity.class);
			break;
		case R.id.btn_navigate_left:
			replaceFragmentBackward(getActivity().getSupportFragmentManager().beginTransaction(),
					R.id.ll_mycameradetailfragmentactivity, new AlarmSettingFragment());
			return;
		default:
			return;
		}

		getActivity().startActivity(intent);
	}

	/**
	 * A static class holding only a weak reference. Messages that arrive after the fragment is
	 * collected are dropped instead of reaching the callback.
	 */
	private static class DetectHandler extends SdkMsgHandler {
		private WeakReference<HumidityDetectFragment> fragmentRef = null;

		public DetectHandler(MessageHandler callback, HumidityDetectFragment fragment) {
			super(callback);
			fragmentRef = new WeakReference<HumidityDetectFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			HumidityDetectFragment fragment = fragmentRef.get();

			if (fragment == null) {
				return;
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * Declared before handler so that it is already set when handler's initializer passes it in.
	 */
	private EmptyMessageListener callback = new EmptyMessageListener() {

		@Override
		public void onResult159Success(Message msg) {
			dismissDialog(0);
			// Stores the fetched config in the shared AppState cache, which saveConfig later edits
			// and sends.
			AppState.deviceConfigs.humidityAlarmConfig = (HumidityAlarmConfig) msg.obj;
			if (AppState.deviceConfigs.humidityAlarmConfig != null) {
				lastEnabled = AppState.deviceConfigs.humidityAlarmConfig.isEnable;
				updateSwitch(lastEnabled);
			}
		}

		@Override
		public void onResult159Failure(Message msg) {
			updateSwitch(lastEnabled);
			dismissDialog(R.string.detection_get_config_fail);
		}

		@Override
		public void onResult160Success(Message msg) {
			dismissDialog(0);
			if (AppState.deviceConfigs.humidityAlarmConfig != null) {
				// The saved config becomes the new value to revert to.
				lastEnabled = AppState.deviceConfigs.humidityAlarmConfig.isEnable;
				updateSwitch(AppState.deviceConfigs.humidityAlarmConfig.isEnable);
			}
		}

		@Override
		public void onResult160Failure(Message msg) {
			updateSwitch(lastEnabled);
			dismissDialog(R.string.detection_set_config_fail);
		}

		@Override
		public void onResult5Success(Message msg) {
			// 0 means the login came from onResume, and 1 means it came from tapping the switch.
			if (fromSwitch == 0) {
				fetchConfig();
			} else {
				saveConfig();
			}
		}

		@Override
		public void onResult5Code2(Message msg) {
			// Every login failure code logs out, reverts the switch and shows its own message.
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastEnabled);
			dismissDialog(R.string.s_err_userorpwd);
		}

		@Override
		public void onResult5Code3(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastEnabled);
			dismissDialog(R.string.s_exceed_max_user);
		}

		@Override
		public void onResult5Code11(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastEnabled);
			dismissDialog(R.string.s_camera_outline);
		}

		@Override
		public void onResult5Code4(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastEnabled);
			dismissDialog(R.string.bdc_no_permission);
		}

		@Override
		public void onResult5Code10(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastEnabled);
			dismissDialog(R.string.s_err_login_refused);
		}

		@Override
		public void onResult5Code267386880(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastEnabled);
			dismissDialog(R.string.s_login_timeout);
		}

		@Override
		public void onResult5Failure(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitch(lastEnabled);
			dismissDialog(R.string.s_login_fail);
		}
	};

	private DetectHandler handler = new DetectHandler(callback, this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.noisedetect, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isLoggedIn()) {
			fetchConfig();
		} else {
			// Resets fromSwitch so the coming login fetches the config instead of saving it.
			fromSwitch = 0;
			requestConnection();
		}
		// The view must be focused to receive key events, so back is caught here on ACTION_UP and
		// leads to the alarm settings fragment.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						replaceFragmentBackward(getActivity().getSupportFragmentManager().beginTransaction(),
								R.id.ll_mycameradetailfragmentactivity, new AlarmSettingFragment());
						return true;
					}
				}
				return false;
			}
		});
	}
}
