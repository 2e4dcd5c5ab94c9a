/*
 * Lets an administrator change the username and password stored on the current camera. submit
 * checks the input, shows a blocking loading dialog and runs a LoginTask; when onResult5Success
 * fires, ChangeCredentialsTask is started. Once that succeeds, onResult30Success saves the new
 * values to the local database and to AppState.currentDevice. The isWaiting flag, set by
 * showLoading and cleared by hideLoading and onStop, gates most of these steps, so many results
 * arriving after onStop are dropped. Final outcomes arrive as message codes handled in the switch
 * of ModifyMsgHandler.
 */
package com.welrolio.technaxx.view.subview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.PrefKeys;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseActivity;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.task.ChangeCredentialsTask;
import com.welrolio.technaxx.task.LoginTask;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.userwidget.PasswordInputVisible;
import com.welrolio.technaxx.userwidget.PasswordStrengthView;
import com.welrolio.technaxx.util.ActivityUtil;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.view.LoginActivity;
import com.welrolio.technaxx.view.MainActivity;

import java.lang.ref.WeakReference;

/**
 * 修改账号、密码界面
 */
public class ModifyAccountActivity extends BaseActivity
		implements View.OnClickListener {
	private EditText usernameEdit;// 用户名编辑框
	private PasswordStrengthView passwordEdit;// 解密码编辑框
	private EditText confirmPwdEdit;// 确认密码编辑框
	private PasswordInputVisible passwordInputVisible; // 可以设置用户名机密可见与不可见的View
	/**
	 * Built on first use by showLoading and reused afterwards; only the 1623 branch sets it back
	 * to null.
	 */
	private LoadingDialog loadingDialog = null;
	/**
	 * True from showLoading until hideLoading or onStop; the listener and handler check it before
	 * acting, so late results are ignored.
	 */
	private boolean isWaiting = false;
	private void showLoading(final int resId) {
		isWaiting = true;
		// The dialog and its Back-consuming key listener are created only once; later calls reuse
		// the same dialog and just change its text.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, false);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(final DialogInterface dialog,
						final int keyCode, final KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {// 不能够返回
						ToastUtil.showToastText(ModifyAccountActivity.this,
								loadingDialog.getTitle());
						return true;
					}
					return false;
				}
			});
		}

		loadingDialog.showLoadingText(resId);
		loadingDialog.show();
	}

	/**
	 * 回调函数 保存了ModifyAccountActivity弱引用，依然使用了SdkMsgHandler类的方法
	 * 
	 */
	private static class ModifyMsgHandler extends SdkMsgHandler {
		/**
		 * Weak, so a queued message such as the 1623 posted 2000 ms ahead does not keep a closed
		 * activity alive; handleMessage returns at once if the activity has been collected.
		 */
		private WeakReference<ModifyAccountActivity> activityRef;

		public ModifyMsgHandler(final MessageHandler baseListener,
				final ModifyAccountActivity activity) {
			super(baseListener);
			activityRef = new WeakReference<ModifyAccountActivity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			final ModifyAccountActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			try {
				// Runs SdkMsgHandler's own handling first, with cameraListener as the listener
				// passed to its constructor; the switch below then handles this screen's codes.
				super.handleMessage(msg);

				switch (msg.what) {
				case 1240:
				case 1244:
				case 1248:
				case 1256:
				case 1270:
				case 1322:
				case 1805: // 修改失败
					if (activity.isWaiting) {
						activity.hideLoading(
								R.string.s_modify_dev_name_fail);
					}
					break;

				// hideLoading(0) first clears isWaiting and dismisses the dialog, then the same
				// dialog is shown again with a title and two tip lines.
				case 99999:
					if (activity.isWaiting
							&& activity.loadingDialog != null) {
						activity.hideLoading(0);
						activity.loadingDialog
								.showFailWithTips(R.string.configfailt,
										R.string.configfailt_tip1, R.string.configfailt_tip2);
						activity.loadingDialog.show();
					}
					break;

				case 1243:
				case 1804: // 修改成功
					// 1804 is also what onResult30Success sends after the database update, so a
					// saved change closes the screen here.
					if (activity.isWaiting) {
						activity.hideLoading(0);
						activity.finish();
					}
					break;

				case 1320:
				case 1321:
				case 1323:
				case 1324:
				case 1325: // 登录失效：清空登录信息，稍后跳转到登录界面
					// isWaiting stays true here, which the delayed 1623 below relies on to open
					// the login screen two seconds later.
					if (activity.isWaiting) {
						activity.showLoading(
								R.string.s_login_expired);
						activity.clearLoginInfo();
						activity.messageHandler.sendEmptyMessageDelayed(
								1623, 2000L);
					}
					break;

				case 1623: { // 跳转到登录界面
					// Read before hideLoading clears it: the jump happens only if nothing, such as
					// onStop, reset isWaiting during the 2000 ms delay and the dialog still
					// exists.
					final boolean wasWaiting = activity.isWaiting;
					activity.hideLoading(0);
					if (!wasWaiting || activity.loadingDialog == null) {
						return;
					}
					activity.loadingDialog.dismiss();
					activity.loadingDialog = null;
					activity.startActivity(new Intent().setClass(activity,
							LoginActivity.class));
					activity.finish();
					break;
				}
				}
			} catch (final Exception e) {
				// Any exception raised while handling a message is printed and shown to the user
				// as the modify-failed result.
				e.printStackTrace();
				activity.hideLoading(
						R.string.s_modify_dev_name_fail);
			}
		}
	}

	/**
	 * Callbacks reached through the handler; the onResult5 failure callbacks each show their own
	 * message and log the current camera out, without checking isWaiting.
	 */
	private final EmptyMessageListener cameraListener = new EmptyMessageListener() {
		@Override
		public void onResult5Success(final Message msg) {
			// Nothing happens unless a request is still pending and the device handle is positive;
			// the change is sent only when getUserRight() is 2, and any other right shows a
			// permission error.
			if (isWaiting && AppState.currentDevice
					.getHandle() > 0) {
				// 只允许管理员修改摄像头的用户名密码
				if (AppState.currentDevice
						.getUserRight() == 2) {
					showLoading(
							R.string.s_account_changing);
					final String username = usernameEdit.getText().toString()
							.trim();
					// The new password is read from the confirm field, which validateInput
					// required to equal the password field after trimming.
					final String pwd = confirmPwdEdit.getText().toString()
							.trim();
					AppState.cachedThreadPool
							.execute(new ChangeCredentialsTask(
									AppState.currentDevice, messageHandler,
									username, pwd));
				} else {
					hideLoading(R.string.fs_setup_permission_err);
				}
			}
		}

		@Override
		public void onResult5Failure(final Message msg) {
			hideLoading(R.string.s_login_fail);
			CommonUtils.logoutCurrentCam();
		}

		@Override
		public void onResult5Code267386880(final Message msg) {
			hideLoading(R.string.s_login_timeout);
			CommonUtils.logoutCurrentCam();
		}

		@Override
		public void onResult5Code10(final Message msg) {
			hideLoading(R.string.s_err_login_refused);
			CommonUtils.logoutCurrentCam();
		}

		@Override
		public void onResult5Code11(final Message msg) {
			hideLoading(R.string.s_camera_outline);
			CommonUtils.logoutCurrentCam();
		}

		@Override
		public void onResult5Code4(final Message msg) {
			hideLoading(R.string.bdc_no_permission);
			CommonUtils.logoutCurrentCam();
		}

		@Override
		public void onResult5Code3(final Message msg) {
			hideLoading(R.string.s_exceed_max_user);
			CommonUtils.logoutCurrentCam();
		}

		@Override
		public void onResult5Code2(final Message msg) {
			hideLoading(R.string.s_err_userorpwd);
			CommonUtils.logoutCurrentCam();
		}

		@Override
		public void onResult30Failure(final Message msg) {
			Logger.logError("ModifyAccountActivity",
					"onChangeUsernameandPwdTogetherFail");
			hideLoading(
					R.string.s_modify_dev_name_fail);
		}

		@Override
		public void onResult30Success(final Message msg) {
			// The local database row is updated first; the in-memory credentials change only when
			// that succeeds, and the outcome goes back through the handler as 1804 or 1805.
			if (isWaiting) {
				showLoading(R.string.s_add_device);
				final String username = usernameEdit.getText().toString()
						.trim();
				final String pwd = confirmPwdEdit.getText().toString()
						.trim();

				CameraDatabaseHelper camerahelper = new CameraDatabaseHelper(
						ModifyAccountActivity.this);
				final boolean update = camerahelper.updateCamera(
						AppState.currentDevice, username, pwd);
				if (update) {
					AppState.currentDevice.setLoginName(username);
					AppState.currentDevice.setLoginPwd(pwd);
					messageHandler.sendEmptyMessage(1804);
				} else {
					messageHandler.sendEmptyMessage(1805);
				}
			}
		}
	};

	/**
	 * Field initialisers run in order, so cameraListener, declared above, is already set when it
	 * is passed here.
	 */
	private ModifyMsgHandler messageHandler = new ModifyMsgHandler(cameraListener,
			this);

	private void initViews() {
		((TextView) findViewById(R.id.navigate_title))
				.setText(R.string.fs_username_password_title);

		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);

		findViewById(R.id.btn_navigate_left).setOnClickListener(this);

		findViewById(R.id.btn_navigate_rightok).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigate_rightok).setOnClickListener(this);

		usernameEdit = (EditText) findViewById(R.id.et_username);

		passwordEdit = (PasswordStrengthView) findViewById(
				R.id.et_password1);
		// Caps typing at 12 characters, the same upper bound the password pattern in validateInput
		// allows.
		final InputFilter[] filters = { new InputFilter.LengthFilter(12) };
		passwordEdit.editText.setFilters(filters);
		final int hintResId = R.string.password_notice_ipc;
		passwordEdit.setPasswordInfo(hintResId);

		passwordInputVisible = (PasswordInputVisible) findViewById(
				R.id.piv_pwd);
		confirmPwdEdit = passwordInputVisible.editText;
		confirmPwdEdit.setHint(R.string.fs_username_password_confirm);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			returnToMain();
			break;

		case R.id.btn_navigate_rightok:
			submit();
			break;

		}
	}

	/**
	 * 隐藏Loading
	 */
	private void hideLoading(final int resid) {
		// Clears the flag and replaces the Back-consuming key listener with one that consumes
		// nothing; then it either dismisses the dialog (resid 0) or shows a failure result with
		// the given text.
		isWaiting = false;
		if (loadingDialog != null) {
			loadingDialog.setOnKeyListener(null);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(final DialogInterface dialog,
						final int keyCode, final KeyEvent event) {
					return false;
				}
			});
			if (resid != 0) {
				loadingDialog.showResult(false, resid);
			} else {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Only logs into the camera here. The change itself starts in onResult5Success.
	 */
	private void submit() {
		// Returns with a warning toast already shown when validation fails, so no dialog or task
		// is started.
		if (!validateInput()) {
			return;
		}
		showLoading(R.string.fs_logining);
		AppState.cachedThreadPool.execute(new LoginTask(
				AppState.currentDevice, 1, messageHandler));
	}

	private boolean validateInput() {
		// Checks run in order and the first failure wins, moving focus to that field and toasting
		// its message; e.g. the username "cam 1" fails the pattern because of its space, while
		// "cam_1" passes.
		final String username = usernameEdit.getText().toString().trim();
		final String password = passwordEdit.editText.getText().toString()
				.trim();
		final String confirmcodeStr = confirmPwdEdit.getText().toString()
				.trim();
		int resId = 0;
		if (username.equals("")) {
			usernameEdit.requestFocus();
			resId = R.string.s_input_camera_username;
		} else if (!username.matches("[0-9a-zA-Z_\\-@$*]{1,20}")) {
			usernameEdit.requestFocus();
			resId = R.string.s_user_name_err;
		} else if (password.equals("")) {
			passwordEdit.editText.requestFocus();
			resId = R.string.s_input_camera_password;
		} else if (!password.equals(confirmcodeStr)) {
			passwordEdit.editText.requestFocus();
			resId = R.string.register_err_pwd_diffrent;
		} else {
			String tip = null;
			// Allows 1 to 12 characters from letters, digits and the listed symbols. The three
			// lookahead patterns then reject a password made only of digits, only of letters or
			// only of those symbols, so "12345678" is weak and "abc123" returns true.
			if (!password.matches("[0-9a-zA-Z~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]{1,12}")) {
				tip = getResources().getString(R.string.pwd_format_err) + "\"";
			} else if (password.matches(
					"(?=[0-9]+$)(?=[^a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
					|| password.matches(
							"(?=[^0-9]+$)(?=[a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
					|| password.matches(
							"(?=[^0-9]+$)(?=[^a-zA-Z]+$)(?=[~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")) {
				tip = getResources().getString(R.string.s_cloud_pw_strength_weak);
			} else {
				return true;
			}

			ToastUtil.showWarningToastText(ModifyAccountActivity.this, tip);
			return false;
		}

		ToastUtil.showWarningToastResId(ModifyAccountActivity.this, resId);
		return false;
	}

	/*
	 * 清空登录信息
	 */
	private void clearLoginInfo() {
		// 初始化登录状态
		final SharedPreferences preferences = getSharedPreferences(
				"welrolio", 0);
		// Mode 0 is private mode, and commit writes synchronously; the same logged-out values are
		// then copied into AppState, so stored and in-memory state agree.
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(PrefKeys.prefIsLogin, false);
		editor.putString(PrefKeys.prefOpenId, "");
		editor.putString(PrefKeys.prefAccessToken, "");
		editor.putString(PrefKeys.prefRefreshToken, "");
		editor.putInt(PrefKeys.prefTokenExpires, -1);
		editor.putString(PrefKeys.prefUserTag, "");
		editor.commit();

		AppState.isLoggedIn = false;
		AppState.openId = "";
		AppState.accessToken = "";
		AppState.refreshToken = "";
		AppState.tokenExpiresAt = -1;
		AppState.userTag = "";
	}

	private void returnToMain() {
		// Finishes every activity recorded in AppState.activityStack before starting MainActivity;
		// both the left title button and the Back key use this.
		for (final Activity activity : AppState.activityStack) {
			activity.finish();
		}
		ActivityUtil.startActivity(this, MainActivity.class, true);
	}

	@Override
	public void onBackPressed() {
		ToastUtil.cancelToast();
		returnToMain();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyaccountactivity);
		initViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Once stopped, pending results that check isWaiting are ignored, and a 1623 arriving
		// later returns without opening the login screen.
		isWaiting = false;
	}
}
