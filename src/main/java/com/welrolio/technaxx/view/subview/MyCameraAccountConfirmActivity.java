/*
 * Lets the user enter a username and password for the current camera, check them with a camera
 * login, and save them. The save button runs validateInput, opens the loading dialog through
 * showProgress, then has saveAccountToCamera start a LoginThread on a copy of
 * AppState.currentDevice that carries the new credentials. The LoginThread reports to
 * ResultHandler, whose SdkMsgHandler base is built with responseListener. On onResult5Success with
 * the required user right, localCheckTask writes the credentials to the local database. Each
 * outcome ends in dismissProgress, finish, or a delayed jump to LoginActivity; cameraDevice
 * carries the copy from the pool thread to the listener.
 */
package com.welrolio.technaxx.view.subview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.api.ApiClient;
import com.welrolio.technaxx.base.BaseActivity;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.extend.LoginThread;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.view.LoginActivity;

import java.lang.ref.WeakReference;

/**
 * 监控点账号密码
 *
 */
public class MyCameraAccountConfirmActivity extends BaseActivity implements View.OnClickListener, LoadingDialog.SureListener {

	private EditText accountNameView;
	

	private EditText passwordView;

	private View saveButton;

	private ImageView showPasswordButton;

	/**
	 * True while the password is shown as plain text; only the iv_show_pass click flips it.
	 */
	private boolean isShowPassword;

	/**
	 * Created on the first showProgress call and reused after that, so every dismiss path checks
	 * it for null in case it was never shown.
	 */
	private LoadingDialog passwordDialog;

	/**
	 * Copy of the current device with the entered credentials, set on a pool thread in
	 * saveAccountToCamera; responseListener logs it out and clears it on success.
	 */
	private DeviceConfig cameraDevice;

	/**
	 * Rebuilt in every onResume; a LoginThread already running keeps the handler instance it was
	 * given.
	 */
	private ResultHandler handler;

	/**
	 * Turns the result codes sent by the login thread and the tasks into dialog states, finishing,
	 * or a switch to the login screen.
	 */
	@SuppressLint("HandlerLeak")
	private class ResultHandler extends SdkMsgHandler {
		private WeakReference<MyCameraAccountConfirmActivity> weakReference;

		public ResultHandler(MessageHandler msgHandler, MyCameraAccountConfirmActivity context) {
			super(msgHandler);
			this.weakReference = new WeakReference<MyCameraAccountConfirmActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// The weak reference lets a queued message skip all handling, base dispatch included,
			// once the activity has been collected.
			MyCameraAccountConfirmActivity outter = weakReference.get();
			if (outter == null)
				return;
			// The base class handles every message first, before the code switch below.
			super.handleMessage(msg);
			switch (msg.what) {
			// Closes the dialog with no message and finishes; localCheckTask sends 1808 after the
			// database update succeeds.
			case 1243:
			case 1808:
				Logger.logDebug("MyCameraAccountConfirmActivity", "");
				MyCameraAccountConfirmActivity.this.dismissProgress(0);
				outter.finish();
				break;
			// These codes show the login-failure text in the dialog and keep the screen open so
			// the user can retry.
			case 1244:
			case 1248:
			case 1256:
			case 1270:
			case 1305:
			case 1322:
			case 1809:
				Logger.logDebug("MyCameraAccountConfirmActivity", "msg.what err");
				MyCameraAccountConfirmActivity.this.dismissProgress(R.string.s_login_fail);
				break;
			case 1240:
				MyCameraAccountConfirmActivity.this.dismissProgress(R.string.s_err_login_refused);
				break;
			// Shows the expired text, clears the saved login state and all camera logins, then
			// queues 1623 to run two seconds later.
			case 1320:
			case 1321:
			case 1323:
			case 1324:
			case 1325:
				Logger.logDebug("MyCameraAccountConfirmActivity", "msg.what expired");
				MyCameraAccountConfirmActivity.this.showProgress(getResources().getString(R.string.s_login_expired));
				MyCameraAccountConfirmActivity.this.clearCameraSession();
				// 2秒后跳转到登录界面
				if (MyCameraAccountConfirmActivity.this.handler != null) {
					MyCameraAccountConfirmActivity.this.handler.sendEmptyMessageDelayed(1623, 2000);
				}
				break;
			// Queued by the expired branch above; opens LoginActivity and closes this screen.
			case 1623:
				Logger.logDebug("MyCameraAccountConfirmActivity", "msg.what goto login");
				MyCameraAccountConfirmActivity.this.dismissProgress(0);
				MyCameraAccountConfirmActivity.this.startActivity(new Intent().setClass(outter, LoginActivity.class));
				outter.finish();
				break;
			}
		}
	}

	/**
	 * Runs on its own thread, started from onResult5Success. It stores the entered name and
	 * password for AppState.currentDevice in the camera database. Only if that update succeeds
	 * does it copy them onto the in-memory device and send 1808, so memory and database stay in
	 * step; otherwise it sends 1809.
	 */
	private Runnable localCheckTask = new Runnable() {

		@Override
		public void run() {
			final String name = accountNameView.getText().toString().trim();
			final String pwd = passwordView.getText().toString().trim();
			CameraDatabaseHelper dbHelper = new CameraDatabaseHelper(MyCameraAccountConfirmActivity.this);
			// Works on the original AppState.currentDevice, because the listener has already
			// cleared the cameraDevice copy before starting this task.
			boolean success = dbHelper.updateCamera(AppState.currentDevice, name, pwd);
			if (success) {
				AppState.currentDevice.setLoginName(name);
				AppState.currentDevice.setLoginPwd(pwd);
				handler.sendEmptyMessage(1808);

				Logger.logDebug("MyCameraAccountConfirmActivity", "");
			} else {
				handler.sendEmptyMessage(1809);
			}
		}
	};

	private Runnable cloudLoginTask = new Runnable() {

		@Override
		public void run() {
			Logger.logDebug("MyCameraAccountConfirmActivity", "");
			final String name = accountNameView.getText().toString().trim();
			final String pwd = passwordView.getText().toString().trim();
			String response = ApiClient.requestCameraLogin(MyCameraAccountConfirmActivity.this, AppState.currentDevice, null, name, pwd);
			if (handler != null) {
				if (response != null && !"".equals(response)) {
					try {
						org.json.JSONObject obj = new org.json.JSONObject(response);
						String errorCode = obj.getString("errorCode");
						if (errorCode.equals("")) {
							try {
								AppState.currentDevice.setLoginName(name);
								AppState.currentDevice.setLoginPwd(pwd);
							} catch (Exception e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(1243);

							Logger.logDebug("MyCameraAccountConfirmActivity", "");
						} else if (errorCode.contains("")) {
							Logger.logDebug("MyCameraAccountConfirmActivity", "");
							handler.sendEmptyMessage(1270);
						} else if (errorCode.contains("")) {
							Logger.logDebug("MyCameraAccountConfirmActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							handler.sendEmptyMessage(1248);
						} else if (errorCode.contains("")) {
							handler.sendEmptyMessage(1390);
							Logger.logInfo("MyCameraAccountConfirmActivity", "");
						} else if (errorCode.contains("")) {
							Logger.logDebug("MyCameraAccountConfirmActivity", "");
							handler.sendEmptyMessage(1256);
						} else if (errorCode.contains("")) {
							Logger.logDebug("MyCameraAccountConfirmActivity", "appkey not exists");
							handler.sendEmptyMessage(1320);
						} else if (errorCode.contains("")) {
							Logger.logDebug("MyCameraAccountConfirmActivity", "appsecret not match appkey");
							handler.sendEmptyMessage(1321);
						} else if (errorCode.contains("")) {
							Logger.logDebug("MyCameraAccountConfirmActivity", "openid not exists");
							handler.sendEmptyMessage(1322);
						} else if (errorCode.contains("")) {
							Logger.logDebug("MyCameraAccountConfirmActivity", "openid not match appkey");
							handler.sendEmptyMessage(1323);
						} else if (errorCode.contains("")) {
							Logger.logDebug("MyCameraAccountConfirmActivity", "accesstoken not match openid");
							handler.sendEmptyMessage(1324);
						} else if (errorCode.contains("")) {
							Logger.logDebug("MyCameraAccountConfirmActivity", "accesstoken expired");
							handler.sendEmptyMessage(1325);
						} else if (errorCode.contains("")) {
							Logger.logDebug("MyCameraAccountConfirmActivity", "openid not match appkey");
							handler.sendEmptyMessage(1323);
						} else if (errorCode.contains("")) {
							Logger.logDebug("MyCameraAccountConfirmActivity", "user ipcsetting not exists");
							handler.sendEmptyMessage(1305);
						} else {
							Logger.logDebug("MyCameraAccountConfirmActivity", "" + errorCode);
							handler.sendEmptyMessage(1244);
						}
					} catch (org.json.JSONException e) {
						Logger.logError("MyCameraAccountConfirmActivity", e.getMessage());
						handler.sendEmptyMessage(1244);
					}

				} else {
					handler.sendEmptyMessage(1240);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycamera_name_password_confirm);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // The handler is made here, not in onCreate, so each return to the foreground gets a new
        // one bound to responseListener.
        handler = new ResultHandler(responseListener, this);
	}

	@Override
	public void onBackPressed() {
		// Finishes this screen and every activity in AppState.activityStack, then plays the
		// slide-out animation; the left navigation button does the same.
		finish();
		for (Activity activity : AppState.activityStack) {
			activity.finish();
		}
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * 保存账号
	 */
	private void saveAccountToCamera() {
		// Without a current device no login is started, and the dialog that onClick just opened is
		// closed.
		if (AppState.currentDevice != null) {
			AppState.cachedThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					// Flag passed to LoginThread, computed from the device uid.
					final int isCloudCam = "".equals(AppState.currentDevice.getUid()) ? 1 : 0;
					final String name = accountNameView.getText().toString().trim();
					final String pwd = passwordView.getText().toString().trim();
					// Logs in with a copy, so the stored device keeps its old credentials until
					// localCheckTask saves the new ones.
					cameraDevice = AppState.currentDevice.copy();
					cameraDevice.setLoginName(name);
					cameraDevice.setLoginPwd(pwd);
					LoginThread loginThread = new LoginThread(cameraDevice, isCloudCam, handler);
					loginThread.start();
				}
			});
		} else {
			if (passwordDialog != null)
				passwordDialog.dismiss();
		}
	}



	/**
	 * 确保输入格式符合要求
	 */
	private boolean validateInput() {
		// Checks run in order and return false at the first failure, after a warning toast. An
		// empty name also moves focus to the name field. An empty password returns true before any
		// format or strength check, so it is accepted.
		String accountName = accountNameView.getText().toString().trim();
		String accountPwd = passwordView.getText().toString().trim();
		if (TextUtils.isEmpty(accountName)) {
			accountNameView.requestFocus();
			ToastUtil.showWarningToastResId(this, R.string.s_input_camera_username);
			return false;
		} else if (!accountName.matches("")) {
			accountNameView.requestFocus();
			ToastUtil.showWarningToastResId(this, R.string.s_user_name_err);
			return false;
		} else if (TextUtils.isEmpty(accountPwd)) {
			return true;
		} else if (!accountPwd.matches("")) {
			ToastUtil.showWarningToastText(this, getResources().getString(R.string.pwd_format_err) + "\"");
			return false;
		} else if (accountPwd.matches("") || accountPwd.matches("") || accountPwd.matches("")) {
			ToastUtil.showWarningToastText(this, getResources().getString(R.string.s_cloud_pw_strength_weak));
			return false;
		}
		return true;
	}


	/**
	 * Used by the expired codes before moving to the login screen.
	 */
	private void clearCameraSession() {
		CommonUtils.clearLoginState(this);
		CommonUtils.logoutAllCams();
	}

	/**
	 * 隐藏小窗口
	 *
	 */
	private void dismissProgress(int code) {
		// Code 0 closes the dialog; any other value is a string resource shown in the dialog as a
		// failed result, and onSure closes it later. The key listener is replaced with one that
		// returns false, so key events get default handling again. Does nothing if the dialog was
		// never created.
		if (passwordDialog != null) {
			passwordDialog.setOnKeyListener(null);
			passwordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});
			if (code != 0){
				passwordDialog.showResult(false, code);
			}else{
				passwordDialog.dismiss();
			}
		}
	}

	/**
	 * 显示小窗口
	 *
	 */
	private void showProgress(String msg) {
		// Registers this activity as the dialog's SureListener, so onSure closes it. Errors while
		// creating or showing the dialog are printed and swallowed.
		try {
			if (passwordDialog == null) {
				passwordDialog = new LoadingDialog(this, false);
				passwordDialog.setSureListener(this);
			}
			passwordDialog.setTitleText(msg);
			passwordDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every failure callback shows its own message in the dialog and logs out the trial copy.
	 */
	private EmptyMessageListener responseListener = new EmptyMessageListener() {

		@Override
		public void onResult5Success(Message msg) {
			// The trial login is logged out before the result is checked, even on success.
			CommonUtils.logoutCam(cameraDevice);
			if (cameraDevice != null) {
				// Only a user right of 2 goes on to save the credentials; any other value closes
				// the dialog and shows a permission warning.
				if (cameraDevice.getUserRight() == 2) {
					cameraDevice = null;
					Thread thread = new Thread(localCheckTask);
					thread.start();
				} else {
					dismissProgress(0);
					ToastUtil.showWarningToastResId(MyCameraAccountConfirmActivity.this, R.string.fs_setup_permission_err);
					cameraDevice = null;
				}
			}
		}

		@Override
		public void onResult5Code2(Message msg) {
			dismissProgress(R.string.s_err_userorpwd);
			CommonUtils.logoutCam(cameraDevice);
		}

		@Override
		public void onResult5Code3(Message msg) {
			dismissProgress(R.string.s_exceed_max_user);
			CommonUtils.logoutCam(cameraDevice);
		}

		@Override
		public void onResult5Code4(Message msg) {
			dismissProgress(R.string.bdc_no_permission);
			CommonUtils.logoutCam(cameraDevice);
		}

		@Override
		public void onResult5Code11(Message msg) {
			dismissProgress(R.string.s_camera_outline);
			CommonUtils.logoutCam(cameraDevice);
		}

		@Override
		public void onResult5Code10(Message msg) {
			dismissProgress(R.string.s_err_login_refused);
			CommonUtils.logoutCam(cameraDevice);
		}

		@Override
		public void onResult5Code267386880(Message msg) {
			dismissProgress(R.string.s_login_timeout);
			CommonUtils.logoutCam(cameraDevice);
		}

		@Override
		public void onResult5Failure(Message msg) {
			dismissProgress(R.string.camera_connect_fail);
			CommonUtils.logoutCam(cameraDevice);
		}

	};

	@Override
	public void onSure() {
		if (passwordDialog != null)
			passwordDialog.dismiss();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		TextView mTitle = (TextView) this.findViewById(R.id.navigate_title);
		mTitle.setText(R.string.s_user_account);

		this.findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		// The plain right button is hidden and btn_navigate_right_modifyok serves as the save
		// button.
		this.findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		this.saveButton = this.findViewById(R.id.btn_navigate_right_modifyok);
		this.saveButton.setVisibility(View.VISIBLE);
		this.saveButton.setOnClickListener(this);

		accountNameView = (EditText) findViewById(R.id.mycamera_account_name);
		passwordView = (EditText) findViewById(R.id.mycamera_account_password);
        // Password input types default to a monospace font; this keeps the field in sans-serif.
        passwordView.setTypeface(Typeface.SANS_SERIF);
		showPasswordButton = (ImageView) this.findViewById(R.id.iv_show_pass);
		showPasswordButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_navigate_left:
				finish();
				for (Activity activity : AppState.activityStack) {
					activity.finish();
				}
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				break;

			case R.id.btn_navigate_right_modifyok:
				// The dialog opens only after validation passes; saveAccountToCamera closes it
				// again if there is no current device.
				if (validateInput()) {
					String message = getResources().getString(R.string.fs_logining);
					showProgress(message);
					saveAccountToCamera();
				}
				break;

			case R.id.iv_show_pass:
				String pwd = this.passwordView.getText().toString().trim();
				// The show/hide toggle does nothing while the password field is empty.
				if (TextUtils.isEmpty(pwd)) {
					return;
				}
				if (!isShowPassword) {
					isShowPassword = true;
					this.passwordView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					isShowPassword = false;
					this.passwordView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
				// After the input type change, the cursor is placed at the end of the text.
				CharSequence text = this.passwordView.getText();
				if (text instanceof Spannable) {
					Spannable spText = (Spannable) text;
					Selection.setSelection(spText, text.length());
				}
				break;
		}
	}
}
