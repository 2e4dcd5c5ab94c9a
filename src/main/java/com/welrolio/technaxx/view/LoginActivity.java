/*
 * Login screen that wires the register and forget-password buttons to their screens and chooses
 * the API host from the device locale's country. It also stores the current version code under the
 * same key the splash screen reads. Clicks and checkbox changes arrive through this class as
 * listener, and onResume resets state once when either return flag is set in preferences. Back
 * asks for confirmation before closing this activity.
 */
package com.welrolio.technaxx.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.api.ApiUrls;
import com.welrolio.technaxx.base.BaseActivity;
import com.welrolio.technaxx.extend.CameraAdapter;
import com.welrolio.technaxx.log.AppInfo;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.userwidget.EmailInput;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.userwidget.PassWordInput;
import com.welrolio.technaxx.util.PrefUtil;
import com.welrolio.technaxx.view.subview.ForgetPwdFragmentActivity;
import com.welrolio.technaxx.view.subview.RegisterFragmentActivity;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * 用户名输入
	 */
	private EmailInput emailInput = null;
	/**
	 * 密码输入
	 */
	private PassWordInput passwordInput = null;
	/**
	 * 记住密码选择框
	 */
	private CheckBox rememberCheckBox = null;
	/**
	 * 登录按钮
	 */
	private Button loginButton = null;
	/**
	 * 注册按钮
	 */
	private Button registerButton = null;
	/**
	 * 忘记密码按钮
	 */
	private Button forgetButton = null;
	/**
	 * 正在登录， 请稍候对话框
	 */
	private LoadingDialog progressDialog = null;
	/**
	 * 用户名
	 */
	private String emailText = "";
	/**
	 * 密码
	 */
	private String passwordText = "";
	private LinearLayout thirdPartyLayout;

	private Thread loginThread = null;
	/**
	 * Handler holding the activity only weakly, so queued messages do not keep a closed activity
	 * alive.
	 */
	private LoginHandler handler = new LoginHandler(this);

	private static class LoginHandler extends Handler {
		private WeakReference<LoginActivity> activityRef;

		LoginHandler(LoginActivity activity) {
			activityRef = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginActivity loginActivity = activityRef.get();
			// Messages arriving after the activity has been collected are dropped.
			if (loginActivity == null) {
				return;
			}
			switch (msg.what) {
			}
		}
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		emailInput = (EmailInput) this.findViewById(R.id.ei_username);
		passwordInput = (PassWordInput) this.findViewById(R.id.pi_pwd);
		rememberCheckBox = (CheckBox) this.findViewById(R.id.chk_rember);
		loginButton = (Button) this.findViewById(R.id.btn_login);
		registerButton = (Button) this.findViewById(R.id.btn_register);
		forgetButton = (Button) this.findViewById(R.id.btn_forget);
		thirdPartyLayout = (LinearLayout) this.findViewById(R.id.ll_login_third_party);

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgetButton.setOnClickListener(this);
		rememberCheckBox.setOnCheckedChangeListener(this);

		// Country code of the current locale: "CN" picks cnApiHost and shows the third-party login
		// row; any other value, including an empty one, picks comApiHost and hides it.
		String language = getResources().getConfiguration().locale.getCountry();
		if (language.equals("CN")) {
			// serverHost is shared static state, so this choice applies to later requests from
			// other screens too.
			AppState.serverHost = ApiUrls.cnApiHost;
			thirdPartyLayout.setVisibility(View.VISIBLE);
		} else {
			AppState.serverHost = ApiUrls.comApiHost;
			thirdPartyLayout.setVisibility(View.GONE);
		}
		resetState();
	}

	private void resetState() {
	}

	/**
	 * 储存版本信息
	 */
	private void saveVersion() {
		SharedPreferences pref = getSharedPreferences("welrolio",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// Same file and key as LoadActivity, so reaching this screen also marks this version's
		// privacy prompt as accepted.
		edit.putInt("lastversion", AppInfo.getVersionCode(this));
		edit.commit();
	}
	
	/**
	 * 关闭登录进度对话框
	 */
	private void dismissProgress()
	{
		// The thread reference is dropped along with the dialog so no stale login thread is kept.
		loginThread = null;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 退出对话框
	 */
	private void showExitDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.s_exit_title))
				.setMessage(getResources().getString(R.string.s_exit_message))
				.setPositiveButton(
						getResources().getString(R.string.s_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								clearSession();
								// OK clears the session and finishes only this activity.
								finish();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.s_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		alertDialog.show();
	}

	private void clearSession() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Any change of the remember box clears the session, whichever state it moves to.
		clearSession();
	}

	@Override
	public void onClick(View v) {
		// A pending toast is cancelled before any click is handled.
		ToastUtil.cancelToast();
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_register:
			// Passes null for the zone text before opening the register screen.
			PrefUtil.setStringPref(this,
					"register_btn_text_zone", null);
			intent = new Intent();
			intent.setClass(this, RegisterFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_forget:
			// Marks that the forget-password screen is opened from login rather than from
			// registration.
			PrefUtil.setBooleanPref(this, "is_from_register", false);
			intent = new Intent();
			intent.setClass(this, ForgetPwdFragmentActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loginactivity);
		initViews();
		saveVersion();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showExitDialog();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		rememberCheckBox.setText(getResources().getText(
				R.string.login_remberpwd));
		// Set on every resume, before the return flags are checked.
		CameraAdapter.pendingLoad = true;
		// If either return flag is set, state is reset and both flags are cleared so the reset
		// happens once per flag.
		if (PrefUtil.getBooleanPref(this,
				"is_from_register_to_login", false)
				|| PrefUtil.getBooleanPref(this,
						"is_from_forget_pwd_to_login", false)) {
			resetState();
			PrefUtil.setBooleanPref(this, "is_from_forget_pwd_to_login",
					false);
			PrefUtil.setBooleanPref(this, "is_from_register_to_login",
					false);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Dismisses the progress dialog when the screen stops, so it is not left showing.
		dismissProgress();
		super.onStop();
	}
}
