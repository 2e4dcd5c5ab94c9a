/*
 * Runs a screen that turns a camera's IO alarm detection and its IO output on or off. On resume it
 * checks the SDK handle. If connected, it fetches the IO alarm config on a worker thread; if not,
 * it starts a login, and when that login succeeds needsSubmit decides whether to fetch or to
 * submit. Toggle clicks edit the config cached in AppState.deviceConfigs and send it with
 * SetIOAlarmConfig. Every SDK result is posted through messageHandler to resultListener, which
 * updates the dialog and switches and, on failure, restores them from the enabled and linkage
 * fields.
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
import com.fos.sdk.IOAlarmConfig;
import com.fos.sdk.ProductAllInfo;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.extend.LoginThread;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.util.CommonUtils;

import java.lang.ref.WeakReference;

public class IoDetectionFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Holds the fragment only weakly and drops every message once it has been collected, so queued
	 * SDK results are not acted on for a fragment that is gone; otherwise handling is left to
	 * SdkMsgHandler.
	 */
	private static class AlertMessageHandler extends SdkMsgHandler {
		private WeakReference<IoDetectionFragment> fragment;

		public AlertMessageHandler(MessageHandler messageHandler,
				IoDetectionFragment ioDetectionFragment) {
			super(messageHandler);

			this.fragment = new WeakReference<IoDetectionFragment>(ioDetectionFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (fragment.get() == null) {
				return;
			}

			// Handle message in the superclass
			super.handleMessage(msg);
		}
	}

	private RelativeLayout alarmCommonOption;
	private LinearLayout alarmOptionLayout;
	/**
	 * Last detection state read from or confirmed by the device, 1 meaning on; used to put the
	 * switch back after a failure.
	 */
	private int enabled = 0;
	/**
	 * Id of the toggle last clicked, so submitIoConfig knows which field of the cached config to
	 * change.
	 */
	private int pendingSwitchId;
	private ToggleButton ioOutputSwitch;
	private ToggleButton detectionSwitch;
	/**
	 * Set to 1 by a toggle click and to 0 on resume; after a successful login it decides between
	 * submitting and only fetching.
	 */
	private int needsSubmit = 0;
	/**
	 * Holds only bit 4 of the device linkage value, 0 or 1, mirroring the IO output switch, not
	 * the full linkage word.
	 */
	private int linkage = 0;
	private LoadingDialog progressDialog = null;

	/**
	 * Reads the state the detection switch has already taken after the click: checked gives the
	 * opening texts, unchecked the closing ones.
	 */
	private int getSwitchTextId(boolean failed) {
		if (failed) {
			if (detectionSwitch.isChecked()) {
				return R.string.detection_open_fail;
			} else {
				return R.string.detection_close_fail;
			}
		} else {
			if (detectionSwitch.isChecked()) {
				return R.string.detection_openning;
			} else {
				return R.string.detection_closing;
			}
		}
	}

	private void initViews() {
		TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
		title.setText(R.string.io_detection);
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(
				this);


		alarmOptionLayout = (LinearLayout) getActivity().findViewById(R.id.ll_alarm_set_option);
		alarmCommonOption = (RelativeLayout) getActivity().findViewById(R.id.alarm_set_option_common);

		// 初始布局
		alarmCommonOption.setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.alarm_set_option_sensitivity).setVisibility(View.GONE);
		getActivity().findViewById(R.id.alarm_set_option_io_output)
				.setVisibility(View.VISIBLE);

		TextView commonOptinTitle = (TextView) getActivity().findViewById(R.id.alarm_set_option_common_text);
		commonOptinTitle.setText(R.string.io_detection_trigger_level);
		((TextView) getActivity().findViewById(R.id.tv_detection_title))
				.setText(R.string.io_detection);

		ioOutputSwitch = (ToggleButton) getActivity().findViewById(R.id.tb_io_output_switch);
		detectionSwitch = (ToggleButton) getActivity().findViewById(R.id.tb_detection_switch);
		detectionSwitch.setOnClickListener(this);
		ioOutputSwitch.setOnClickListener(this);

		getActivity().findViewById(R.id.alarm_set_option_schedule).setOnClickListener(this);
		getActivity().findViewById(R.id.alarm_set_option_record).setOnClickListener(this);
		alarmCommonOption.setOnClickListener(this);

		// The product info flag sets the detection switch before any config arrives; linkage is
		// still 0 here, so the output switch starts off.
		ProductAllInfo info = AppState.currentDevice.getProductInfo();
		if (info != null) {
			updateSwitchViews(info.ioAlarmFlag, linkage);
		}
	}

	/**
	 * Reuses one LoadingDialog; while it shows, Back is consumed and only toasts the dialog title,
	 * so it cannot be dismissed mid-request until updateDialog replaces this listener.
	 */
	private void showDialog(int res) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(getActivity(), false);
		}
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ToastUtil.showToastText(getActivity().getApplicationContext(), progressDialog.getTitle());
					return true;
				}

				return false;
			}
		});
		progressDialog.showLoadingText(res);
		progressDialog.show();
	}

	/**
	 * 更新开关按钮
	 */
	private void updateSwitchViews(int enabled, int io) {
		// Only exactly 1 counts as on; any other value turns the switch off and hides the alarm
		// options.
		if (1 == enabled) { 
			detectionSwitch.setChecked(true);
			alarmOptionLayout.setVisibility(View.VISIBLE);
		} else {
			detectionSwitch.setChecked(false);
			alarmOptionLayout.setVisibility(View.GONE);
		}

		if (1 == io) {
			ioOutputSwitch.setChecked(true);
		} else {
			ioOutputSwitch.setChecked(false);
		}
	}

	/**
	 * what carries the SDK return value and arg1 the request code (73 for fetch, 74 for set, 75
	 * for clearing output), the same numbers as the onResult callbacks.
	 */
	private void sendMessage(int res, int msg, Object obj) {
		Message message = Message.obtain();
		message.what = res;

		if (obj != null) {
			message.obj = obj;
		}

		message.arg1 = msg;
		messageHandler.sendMessage(message);
	}

	/**
	 * 和设备建立连接
	 */
	private void connectDevice() {
		// Login runs off the main thread and reports back through messageHandler.
		showDialog(R.string.s_conncting);
		LoginThread thread = new LoginThread(AppState.currentDevice, 1, messageHandler);
		thread.start();
	}

	/**
	 * Restores normal Back handling, then closes the dialog when res is 0 or turns it into a
	 * failure message showing that string.
	 */
	private void updateDialog(int res) {
		if (progressDialog != null) {
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});

			if (0 == res) {
				progressDialog.dismiss();
			} else {
				progressDialog.showResult(false, res);
			}
		}
	}

	/**
	 * 检测设备的连接状态
	 */
	private boolean isDeviceConnected() {
		Integer state = new Integer(-1);
		boolean connected = false;
		// Only return values 2 and 4 from CheckHandle count as connected; any other value makes
		// callers log in again.
		int ret = FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), state);

		if (ret == 2 || ret == 4) {
			connected = true;
		}

		return connected;
	}

	/**
	 * 获取设备IO配置
	 */
	private void requestIoConfig() {
		AppState.cachedThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				IOAlarmConfig config = new IOAlarmConfig();
				// Blocks this worker with a 1500 timeout; the config object is posted even when
				// ret reports failure.
				int ret = FosSdkJNI.GetIOAlarmConfig(AppState.currentDevice.getHandle(), 1500, config);
				sendMessage(ret, 73, config);
			}
		});
	}

	/**
	 * 更新设备IO配置
	 */
	private void submitIoConfig() {
		// The dialog text follows the switch state after the click.
		showDialog(getSwitchTextId(false));

		// Without a cached config there is nothing to edit, so the switches snap back to the last
		// confirmed values.
		if (AppState.deviceConfigs.ioAlarmConfig != null) {
			int detectionSwitchValue = detectionSwitch.isChecked() ? 1 : 0;
			int ioOutputSwitchValue = ioOutputSwitch.isChecked() ? 1 : 0;

			// IO侦测开关
			if (pendingSwitchId == R.id.tb_detection_switch) {
				AppState.deviceConfigs.ioAlarmConfig.isEnable = detectionSwitchValue;
			}

			if (pendingSwitchId == R.id.tb_io_output_switch) {
				// Bit 4 of the cached linkage is compared with the switch. Adding or subtracting 16
				// runs only when the switch differs from it, so a repeated click cannot push the bit
				// into its neighbours.
				if (CommonUtils.getBit(AppState.deviceConfigs.ioAlarmConfig.linkage, 4) != ioOutputSwitchValue) {
					if (1 == ioOutputSwitchValue) {
						// Example: linkage 8 (bit 4 clear) with the switch turned on becomes 24;
						// turning it off from 24 gives 8 again and also clears the current output
						// on the device.
						AppState.deviceConfigs.ioAlarmConfig.linkage += 16;
					} else {
						AppState.deviceConfigs.ioAlarmConfig.linkage -= 16;

						// This clear runs on its own worker, apart from the SetIOAlarmConfig task
						// below, and its result only reaches the log callbacks.
						AppState.cachedThreadPool.submit(new Runnable() {
							@Override
							public void run() {
								int ret = FosSdkJNI.ClearIOAlarmOutput(AppState.currentDevice.getHandle(), 1500);
								sendMessage(ret, 75, null);
							}
						});
					}
				}
			}

			AppState.cachedThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					// Example: linkage 16 gains bit 3 (+8) and bit 7 (+128), giving 152; a value
					// that already has both bits stays as it is.
					int link = AppState.deviceConfigs.ioAlarmConfig.linkage;
					// 确保第3位和第7位联动标志已置位
					if (CommonUtils.getBit(link, 3) == 0) {
						link += 8;
					}

					if (CommonUtils.getBit(link, 7) == 0) {
						link += 128;
					}

					AppState.deviceConfigs.ioAlarmConfig.linkage = link;

					int ret = FosSdkJNI.SetIOAlarmConfig(AppState.currentDevice.getHandle(), AppState.deviceConfigs.ioAlarmConfig, 1500);
					// The shared cached config itself is posted; onResult74Success reads AppState
					// again rather than msg.obj.
					sendMessage(ret, 74,
							AppState.deviceConfigs.ioAlarmConfig);
				}
			});
		} else {
			updateSwitchViews(enabled, linkage);
			updateDialog(R.string.detection_get_config_fail);
		}
	}

	/*---------------------- 消息接收回调 -----------------*/
	private EmptyMessageListener resultListener = new EmptyMessageListener() {
		/**
		 * 获取IO配置成功
		 */
		@Override
		public void onResult73Success(Message msg) {
			updateDialog(0);
			// The fetched object replaces the shared cache, so later toggles edit what the device
			// last reported.
			AppState.deviceConfigs.ioAlarmConfig = (IOAlarmConfig) msg.obj;
			if (AppState.deviceConfigs.ioAlarmConfig != null) {
				enabled = AppState.deviceConfigs.ioAlarmConfig.isEnable;
				linkage = CommonUtils.getBit(AppState.deviceConfigs.ioAlarmConfig.linkage, 4);
				updateSwitchViews(enabled, linkage);
			}
		}

		/**
		 * 获取IO配置失败
		 */
		@Override
		public void onResult73Failure(Message msg) {
			// Failure puts the switches back to the last confirmed values, undoing the click.
			updateSwitchViews(enabled, linkage);
			updateDialog(R.string.detection_get_config_fail);
		}

		/**
		 * 设置IO配置成功
		 */
		@Override
		public void onResult74Success(Message msg) {
			updateDialog(0);
			if (AppState.deviceConfigs.ioAlarmConfig != null) {
				// Confirmed values become the fallback used by later failures.
				enabled = AppState.deviceConfigs.ioAlarmConfig.isEnable;
				linkage = CommonUtils.getBit(AppState.deviceConfigs.ioAlarmConfig.linkage, 4);
				updateSwitchViews(
						AppState.deviceConfigs.ioAlarmConfig.isEnable, linkage);
			}
		}

		/**
		 * 设置IO配置失败
		 */
		@Override
		public void onResult74Failure(Message msg) {
			updateSwitchViews(enabled, linkage);
			updateDialog(R.string.detection_set_config_fail);
		}

		// Clearing the IO output only writes a log entry either way; switches and dialog are left
		// untouched.
		@Override
		public void onResult75Success(Message msg) {
			Logger.logError("IODetection", "\ufffd\ufffd\ufffdIO\ufffd\u6faf\ufffd\u0279\ufffd");
		}

		@Override
		public void onResult75Failure(Message msg) {
			Logger.logError("IODetection", "\ufffd\ufffd\ufffdIO\ufffd\u6faf\u02a7\ufffd\ufffd");
		}

		/**
		 * 设备已经和手机客户端连接
		 */
		@Override
		public void onResult5Success(Message msg) {
			// 根据更新标志来选择响应方式
			if (needsSubmit == 0) { // 不更新，只获取设置
				requestIoConfig();
			} else {// 更新设置
				submitIoConfig();
			}
		}

		// Each login failure callback below logs the camera out, puts the switches back to the
		// last confirmed state and shows its own message in the dialog.
		@Override
		public void onResult5Code2(Message msg) {
			// 原连接密码错误
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitchViews(enabled, linkage);
			updateDialog(R.string.s_err_userorpwd);
		}

		/**
		 * 设备已达最大连接数
		 */
		@Override
		public void onResult5Code3(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitchViews(enabled, linkage);
			updateDialog(R.string.s_exceed_max_user);
		}

		@Override
		public void onResult5Code4(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitchViews(enabled, linkage);
			updateDialog(R.string.bdc_no_permission);
		}

		@Override
		public void onResult5Code10(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitchViews(enabled, linkage);
			updateDialog(R.string.s_err_login_refused);
		}

		@Override
		public void onResult5Code11(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitchViews(enabled, linkage);
			updateDialog(R.string.s_camera_outline);
		}

		/**
		 * 连接超时
		 */
		@Override
		public void onResult5Code267386880(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitchViews(enabled, linkage);
			updateDialog(R.string.s_login_timeout);
		}

		/**
		 * 连接失败
		 */
		@Override
		public void onResult5Failure(Message msg) {
			CommonUtils.logoutCam(AppState.currentDevice);
			updateSwitchViews(enabled, linkage);
			updateDialog(R.string.s_login_fail);
		}
	};

	/**
	 * Declared after resultListener, so the listener is already built when it is passed in here.
	 */
	private AlertMessageHandler messageHandler = new AlertMessageHandler(
			resultListener, this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.btn_navigate_left: {
			replaceFragmentBackward(
					getActivity().getSupportFragmentManager()
							.beginTransaction(),
					R.id.ll_mycameradetailfragmentactivity,
					new AlarmSettingFragment());
			return;
		}

		case R.id.tb_detection_switch: { // 开启、关闭IO侦测
			// Both toggles record which one changed and set needsSubmit, so a login started here
			// ends in submitIoConfig rather than a plain fetch.
			pendingSwitchId = R.id.tb_detection_switch;
			needsSubmit = 1;
			if (isDeviceConnected()) {
				submitIoConfig();
			} else {
				connectDevice();
			}
			return;
		}

		case R.id.tb_io_output_switch: { // 开启、关闭IO输出
			pendingSwitchId = R.id.tb_io_output_switch;
			needsSubmit = 1;
			if (isDeviceConnected()) {
				submitIoConfig();
			} else {
				connectDevice();
			}
			return;
		}

		// The schedule and trigger interval screens receive alertType typeIo; the record screen
		// gets no extra.
		case R.id.alarm_set_option_schedule: {
			intent = new Intent(getActivity(), AlertCycleActivity.class);
			intent.putExtra("alertType", AlertTypeConstants.typeIo);
			break;
		}

		case R.id.alarm_set_option_common: {
			intent = new Intent(getActivity(), TriggerIntervalActivity.class);
			intent.putExtra("alertType", AlertTypeConstants.typeIo);
			break;
		}

		case R.id.alarm_set_option_record: {
			intent = new Intent(getActivity(), AlertRecordStoreActivity.class);
			break;
		}

		// Other ids return before startActivity, since intent is only set by the three option
		// cases.
		default:
			return;
		}

		getActivity().startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.noisedetect, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume refreshes the config; needsSubmit is reset so a login started here only
		// fetches and does not resend an earlier change.
		if (isDeviceConnected()) {
			requestIoConfig();
		} else {
			needsSubmit = 0;
			connectDevice();
		}

		// The root view takes focus so its key listener receives Back, which returns to
		// AlarmSettingFragment; only key-up is acted on, and every other event returns false.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					// 监听到返回， 并管理弹出的对话框
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						replaceFragmentBackward(
								getActivity().getSupportFragmentManager()
										.beginTransaction(),
								R.id.ll_mycameradetailfragmentactivity,
								new AlarmSettingFragment());
						return true;
					}
				}
				return false;
			}
		});
	}

}
