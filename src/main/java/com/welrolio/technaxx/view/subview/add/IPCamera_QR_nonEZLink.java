/*
 * Adds a camera whose UID comes from a QR scan. The UID fills the form and the user name defaults
 * to admin. On each resume with a network, the form is validated, turned into a new DeviceConfig
 * and logged in on a LoginThread. Results come back to ConfigHandler, which this activity also
 * publishes as AppState.uiHandler; it hands each message to its superclass, which has
 * deviceCallback as its listener, and then handles its own codes. The chain runs login, device
 * info, product info when needed, a database insert, then AddDeviceTask, and ends by opening
 * MainActivity. showProgress sets the connecting flag and dismissProgress clears it; most steps
 * check it, so most results that arrive after a run ends are ignored.
 */
package com.welrolio.technaxx.view.subview.add;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fos.sdk.DevInfo;
import com.fos.sdk.FosDiscovery_Node;
import com.fos.sdk.ProductAllInfo;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseSimpleActivity;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.encryption.CredentialHelper;
import com.welrolio.technaxx.extend.CameraAdapter;
import com.welrolio.technaxx.extend.LoginThread;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.task.AddDeviceTask;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.userwidget.PasswordInputVisible;
import com.welrolio.technaxx.util.ActivityUtil;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.view.MainActivity;
import com.welrolio.technaxx.view.subview.IPCameraAddActivity;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * IPCamera_QR_nonEZLink
 */
public class IPCamera_QR_nonEZLink extends BaseSimpleActivity implements
		View.OnClickListener {
	private final String logTag = "IPCamera_QR_nonEZLink";
	private EditText uidField = null;
	private EditText userField = null;
	private PasswordInputVisible passwordField = null;
	private LoadingDialog progressDialog = null;
	private DeviceConfig deviceConfig = null;
	private FosDiscovery_Node discoveryNode = null;
	/**
	 * True from showProgress until dismissProgress; most handler cases and callbacks check it
	 * before acting.
	 */
	private boolean connecting = false;
	/**
	 * Set by startConfig; success code 1802 is acted on only while this is true.
	 */
	private boolean configuring = false;
	/**
	 * Non-null while a login is running. login refuses to start another, and dismissProgress
	 * clears it.
	 */
	private LoginThread loginThread = null;
	private Thread pollingThread, connectThread;
	private ConfigHandler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipcamera_qr_nonezlink);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// deviceCallback is a field initializer, so it is already set when the handler is built
		// here.
		handler = new ConfigHandler(deviceCallback, this);
		initViews();
		Intent i = getIntent();
		String uid = i.getStringExtra("uid_result");
		// With an empty UID this toast shows, and the validation in onResume then stops the login
		// with the same warning.
		if (!TextUtils.isEmpty(uid)) {
			uidField.setText(uid);
		} else {
			ToastUtil.showWarningToastResId(this, R.string.s_uid_blank);
			return;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Published on every resume, and the login restarts each time the activity comes back with
		// a network.
		AppState.uiHandler = handler;
		if (checkNetwork()) {
			submitConfig();
		}
	}

	@Override
	public void onDestroy() {
		// Cleared only if it still holds this activity's handler, so a handler another screen has
		// registered since is kept.
		if (AppState.uiHandler == handler) {
			AppState.uiHandler = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		((TextView) findViewById(R.id.navigate_title))
				.setText(R.string.add_camera_setup_head);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		findViewById(R.id.btn_conn).setOnClickListener(this);
		uidField = (EditText) findViewById(R.id.et_uid);
		userField = (EditText) findViewById(R.id.et_ipc_user);
		passwordField = (PasswordInputVisible) findViewById(R.id.pwi_ipc_pwd);
		InputFilter[] arrayOfInputFilter = new InputFilter[1];
		// Passwords are capped at 12 characters.
		arrayOfInputFilter[0] = new InputFilter.LengthFilter(12);
		passwordField.editText.setFilters(arrayOfInputFilter);
		userField.setText("admin");
		passwordField.editText.setText("");
	}
	

	private void showProgress(int titleId) {
		// Sets connecting even when the dialog already exists; this marks the start of a setup
		// run.
		connecting = true;
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, false);
			// Installed only when the dialog is created. Back shows the current title as a toast
			// and is consumed, so the dialog stays.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
										KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						ToastUtil.showToastText(IPCamera_QR_nonEZLink.this,
								progressDialog.getTitle());
						return true;
					} else {
						return false;
					}
				}
			});
		}
		progressDialog.showLoadingText(titleId);
		progressDialog.show();
	}

	private void login(DeviceConfig deviceConfig) {
		// With no config, or while loginThread is set, this only shows the logging-in toast again.
		if (deviceConfig != null && loginThread == null) {
			showProgress(R.string.fs_logining);
			loginThread = new LoginThread(deviceConfig, -1, this.handler);
			loginThread.start();
		} else {
			ToastUtil.showToastResId(this, R.string.fs_logining);
		}
	}

	/**
	 * MsgHandler
	 */
	private static class ConfigHandler extends SdkMsgHandler {

		private WeakReference<IPCamera_QR_nonEZLink> mActivityRef;

		public ConfigHandler(MessageHandler listener,
							 IPCamera_QR_nonEZLink context) {
			super(listener);
			mActivityRef = new WeakReference<IPCamera_QR_nonEZLink>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			IPCamera_QR_nonEZLink activity = mActivityRef.get();
			if (activity == null) {
				return;
			}
			try {
				// The superclass handles every message before the switch below, and an exception
				// it throws is caught further down.
				super.handleMessage(msg);
				switch (msg.what) {
					case 1620:
					case 1624:
						if (activity.connecting) {
							// Logging in here needs a discovery node to copy into the config;
							// without one the failure tips are shown instead.
							if (activity.discoveryNode != null) {
								CommonUtils.copyNodeToCamera(activity.discoveryNode,
										activity.deviceConfig);
								activity.login(activity.deviceConfig);
							} else if (activity.connecting) {
								if (activity.progressDialog != null) {
									// dismissProgress(0) dismisses the dialog and clears the run
									// state but keeps the dialog object, which is then reused to
									// show the failure tips.
									activity.dismissProgress(0);
									activity.progressDialog.showFailWithTips(
											R.string.configfailt,
											R.string.configfailt_tip1,
											R.string.configfailt_tip2);
									activity.progressDialog.show();
								}
							}
						}
						break;
					case 1622:
						// Arrives about 2000 ms after 1802. The dialog is dropped so the next
						// showProgress builds a new one.
						if (activity.connecting && activity.progressDialog != null) {
							activity.dismissProgress(0);
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
							ActivityUtil.startActivity(activity, MainActivity.class, true);
						}
						break;
					case 1802:
						if (activity.connecting && activity.configuring && activity.progressDialog != null) {
							activity.progressDialog.showResult(true, R.string.add_camera_configsucc);
							CameraAdapter.pendingLoad = true;
							// The delay leaves the success result on screen for about two seconds
							// before 1622 opens MainActivity.
							activity.handler.sendEmptyMessageDelayed(1622, 2000);
						}
						break;
					case 1621:
					case 1625:
					case 99999:
						if (activity.connecting && activity.progressDialog != null) {
							activity.dismissProgress(0);
							activity.progressDialog.showFailWithTips(
									R.string.configfailt,
									R.string.configfailt_tip1,
									R.string.configfailt_tip2);
							activity.progressDialog.show();
						}
						break;
					// device saved
					case 1800:
						// addDevice posts 1800 after a successful insert; configuration continues
						// only if the run is still active.
						if (activity.connecting) {
							activity.startConfig();
						}
						break;
					// device could not be saved
					case 1801:
					case 1803:
						
						// Logs the camera out whether or not a run is still active.
						CommonUtils.logoutCam(activity.deviceConfig);
						if (activity.connecting && activity.progressDialog != null) {
							activity.dismissProgress(R.string.s_err_add_device);
						}
						break;
					default:
						;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while handling a message ends the run with the add-device error.
				activity.dismissProgress(R.string.s_err_add_device);
			}

		}
	}

	/**
	 * Clears the run state first, so cases and callbacks that check connecting stop acting. The
	 * new key listener returns false, which passes the back key on to the dialog's default
	 * handling. A tipResId of 0 just dismisses; any other id is shown as a failure result and the
	 * dialog stays up.
	 */
	private void dismissProgress(int tipResId) {
		connecting = false;
		loginThread = null;
		pollingThread = null;
		connectThread = null;
		if (progressDialog != null) {
			progressDialog.setOnKeyListener(null);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
										KeyEvent event) {
					return false;
				}
			});
			if (tipResId != 0) {
				progressDialog.showResult(false, tipResId);
			} else {
				progressDialog.dismiss();
			}

		}
	}

	/**
	 *
	 * @return true => connected, false => not connected
	 */
	private boolean checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		// Having no active network and having one that is not connected both count as offline.
		if (netinfo == null || !netinfo.isConnected()) {
			ToastUtil.showToastText(this, getResources().getString(
					R.string.add_camera_no_net_tip, true));
			return false;
		} else {
			return true;
		}
	}

	private void submitConfig() {
		if (validateInput()) {
			String uid = uidField.getText().toString().trim();
			String user = userField.getText().toString().trim();
			String psw = passwordField.editText.getText().toString().trim();
			// Each call builds a new DeviceConfig from the trimmed fields, and every later
			// callback reads deviceConfig.
			deviceConfig = new DeviceConfig();
			deviceConfig.setUid(uid);
			deviceConfig.setLoginName(user);
			deviceConfig.setLoginPwd(psw);
			deviceConfig.setStreamType(DeviceConfig.maxCount);
			login(deviceConfig);
		}
	}

	/**
	 * Verify input parameters
	 *
	 * @return true if input is valid, false otherwise
	 */
	private boolean validateInput() {
		// The UID is checked before the user name, and focus moves to the first empty field; the
		// password may be empty.
		String uid = uidField.getText().toString().trim();
		String user = userField.getText().toString().trim();
		if (TextUtils.isEmpty(uid)) {
			uidField.requestFocus();
			ToastUtil.showWarningToastResId(this, R.string.s_uid_blank);
			return false;
		} else if (TextUtils.isEmpty(user)) {
			userField.requestFocus();
			ToastUtil.showWarningToastResId(this, R.string.s_blank_username);
			return false;
		} else {
			return true;
		}
	}

	private void startConfig() {
		// Runs after the device was saved (1800). Every camera session is logged out before
		// AddDeviceTask starts, and the task is given this handler.
		configuring = true;
		CommonUtils.logoutCam(deviceConfig);
		CommonUtils.logoutAllCams();
		AppState.cachedThreadPool.execute(new AddDeviceTask(this, handler));
	}

	private EmptyMessageListener deviceCallback = new EmptyMessageListener() {

		@Override
		public void onResult5Success(Message msg) {
			// A positive handle with user right 2 goes on to fetch device info; any other right
			// logs out with the permission error. A non-positive handle, or a run that has ended,
			// does nothing.
			if (connecting && deviceConfig.getHandle() > 0) {
				if (deviceConfig.getUserRight() == 2) {
					if (progressDialog != null) {
						progressDialog.setTitleText(getResources().getString(
								R.string.s_get_dev_info));
					}
					CommonUtils.requestDevInfoFor(deviceConfig);
					return;
				}
				CommonUtils.logoutCam(deviceConfig);
				dismissProgress(R.string.fs_setup_permission_err);
			}
		}

		@Override
		public void onResult5Code4(Message msg) {
			// Each failure callback logs the camera out and ends the run with its own tip, without
			// checking connecting.
			CommonUtils.logoutCam(deviceConfig);
			dismissProgress(R.string.bdc_no_permission);
		}

		@Override
		public void onResult5Code11(Message msg) {
			CommonUtils.logoutCam(deviceConfig);
			dismissProgress(R.string.s_camera_outline);
		}

		@Override
		public void onResult5Code10(Message msg) {
			CommonUtils.logoutCam(deviceConfig);
			dismissProgress(R.string.s_err_login_refused);
		}

		@Override
		public void onResult5Code267386880(Message msg) {
			CommonUtils.logoutCam(deviceConfig);
			dismissProgress(R.string.s_login_timeout);
		}

		@Override
		public void onResult5Failure(Message msg) {
			CommonUtils.logoutCam(deviceConfig);
			dismissProgress(R.string.s_login_fail);
		}

		@Override
		public void onResult5Code3(Message msg) {
			CommonUtils.logoutCam(deviceConfig);
			dismissProgress(R.string.s_exceed_max_user);
		}

		@Override
		public void onResult5Code2(Message msg) {
			CommonUtils.logoutCam(deviceConfig);
			dismissProgress(R.string.s_err_userorpwd);
		}

		public void onSearchResult(Message msg) {
			if (IPCamera_QR_nonEZLink.this.connecting) {
				FosDiscovery_Node[] result = (FosDiscovery_Node[]) msg.obj;
				if (result != null) {
					for (int i = 0; i < result.length; i++) {
						if ((result[i] != null)) {
							// UIDs are compared without regard to case, using Locale.US, against
							// the trimmed field; the first match supplies the device type.
							if ((result[i].uid.toLowerCase(Locale.US).equals(
									IPCamera_QR_nonEZLink.this.uidField
											.getText().toString().trim()
											.toLowerCase(Locale.US)))) {
								IPCamera_QR_nonEZLink.this.deviceConfig
										.setType(result[i].type);
								break;
							}
						}
					}
				}
				// Logs in only if the run is still active and a dialog exists.
				if (IPCamera_QR_nonEZLink.this.connecting) {
					if (IPCamera_QR_nonEZLink.this.progressDialog == null) {
						return;
					}
					IPCamera_QR_nonEZLink.this
							.login(IPCamera_QR_nonEZLink.this.deviceConfig);
				}
			}
		}

		@Override
		public void onResult126Success(Message msg) {
			Logger.logDebug(logTag, "onGetDevInfoSucc");
			DevInfo devInfo = (DevInfo) msg.obj;
			if (devInfo != null) {
				deviceConfig.setInfo(devInfo);
				String ver = devInfo.firmwareVer;
				deviceConfig.setProductName(devInfo.productName);
				deviceConfig.setDeviceName(devInfo.devName);
				deviceConfig.setMac(devInfo.mac);
				if (ver.matches("(\\d{2,}|[2-9])\\.\\d+\\.\\d+\\.\\d+(_[pP]\\d+)?")) {
					CommonUtils.requestProductInfoFor(deviceConfig);
				} else {
					// ver now holds the product name, and the name built from it replaces the
					// devName set above.
					ver = deviceConfig.getProductName();
					String name = CredentialHelper.deviceNameFor(ver);
					deviceConfig.setDeviceName(name);
					addDevice();

				}
			} else {
				Logger.logError(logTag,
						"onGetDevInfoSucc,DevInfo is null.");
				CommonUtils.logoutCam(deviceConfig);
				dismissProgress(R.string.failed_get_device_info);
			}

		}

		@Override
		public void onResult126Failure(Message msg) {
			Logger.logError(logTag, "onGetDevInfoFail");
			CommonUtils.logoutCam(deviceConfig);
			dismissProgress(R.string.failed_get_device_info);
		}

		@Override
		public void onResult127Failure(Message msg) {
			Logger.logError(logTag, "onGetProductAllInfoFail");
			CommonUtils.logoutCam(deviceConfig);
			dismissProgress(R.string.failed_get_device_info);
		}

		@Override
		public void onResult127Success(Message msg) {
			ProductAllInfo productInfo = (ProductAllInfo) msg.obj;
			if (productInfo != null) {
				deviceConfig.setProductInfo(productInfo);
				addDevice();
			} else {
				Logger.logError(logTag,
						"onGetProductAllInfoSucc,ProductAllInfo is null.");
				CommonUtils.logoutCam(deviceConfig);
				dismissProgress(R.string.failed_get_device_info);
			}
		}
	};

	/**
	 * Returns to the add-camera page.
	 */
	@Override
	public void onBackPressed() {
		// Back always opens the add-camera page rather than returning to the previous screen.
		startActivity(new Intent(IPCamera_QR_nonEZLink.this,
				IPCameraAddActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_conn:
				// All camera sessions are logged out before a manual retry.
				CommonUtils.logoutAllCams();
				submitConfig();
				break;
			case R.id.btn_navigate_left:
				startActivity(new Intent(IPCamera_QR_nonEZLink.this,
						IPCameraAddActivity.class));
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Saves the device to the database and reports the result to the handler.
	 */
	private void addDevice() {
		// Reached from the device-info or product-info success callbacks.
		if (progressDialog != null) {
			progressDialog.setTitleText(getResources().getString(
					R.string.s_add_device));
		}
		CameraDatabaseHelper ddh = new CameraDatabaseHelper(this);
		long ret = ddh.insertCamera(deviceConfig);
		// A return of -1 counts as failure and posts 1801. Any other value posts 1800, which
		// handleMessage turns into startConfig.
		if (-1 == ret) {
			handler.sendEmptyMessage(1801);
		} else {
			handler.sendEmptyMessage(1800);
		}
	}
}
