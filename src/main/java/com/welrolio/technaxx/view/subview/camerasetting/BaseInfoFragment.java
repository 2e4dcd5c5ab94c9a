/*
 * Lets the user edit the current device's display name, login name and password, which are filled
 * in from AppState.currentDevice once the activity exists. A TextWatcher on those three fields
 * sets a modified flag. On the right navigation button, the input is validated; if something
 * changed, a copy of the device with the new values goes to ModifyDeviceTask on the shared thread
 * pool while a loading dialog is shown. The task answers through BaseInfoHandler by message code:
 * success writes the values into AppState.currentDevice and returns to CameraSettingFragment,
 * failures show a toast, and expired-login codes wipe the stored session and open LoginActivity.
 */
package com.welrolio.technaxx.view.subview.camerasetting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.PrefKeys;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.task.ModifyDeviceTask;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.userwidget.LoadingDialog.CancelListener;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.view.LoginActivity;

import java.lang.ref.WeakReference;

public class BaseInfoFragment extends BaseFragment implements OnClickListener {

	/**
	 * Looked up in the activity's layout by initViews, not in this fragment's own view.
	 */
	private EditText nameEdit, usernameEdit, passwordEdit;
	private EditText connEdit;
	/**
	 * Set by any edit in the name, username or password field; the connection field has no
	 * watcher, so edits there never count.
	 */
	private boolean modified = false;

	/**
	 * Copy holding the edited values for ModifyDeviceTask; AppState.currentDevice stays unchanged
	 * until the success message arrives.
	 */
	private DeviceConfig device = null;
	/**
	 * True while a save is pending. showLoading sets it, while dismissLoading and cancelling the
	 * dialog clear it. The success case in the handler does nothing when it is false, so a
	 * cancelled save leaves the current device as it was.
	 */
	private boolean requesting = false;
	private LoadingDialog loadingDialog = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before initViews, so the handler exists before any click can start a task that
		// reports to it.
		handler = new BaseInfoHandler(this);
		initViews();
	}

	private void initViews() {
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.basic_info);
		// The right button is hidden here but still gets this fragment as its click listener.
		getActivity().findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
		getActivity().findViewById(R.id.btn_navigate_rightok).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

		nameEdit = (EditText) getActivity().findViewById(R.id.et_camera_name);
		connEdit = (EditText) getActivity().findViewById(R.id.et_conn_info);
		usernameEdit = (EditText) getActivity().findViewById(R.id.et_ipc_username);
		passwordEdit = (EditText) getActivity().findViewById(R.id.et_ipc_password);

		// Filling the fields fires the text watcher, which is why modified is reset at the end of
		// this method.
		nameEdit.setText(AppState.currentDevice.getDeviceName());
		usernameEdit.setText(AppState.currentDevice.getLoginName());
		passwordEdit.setText(AppState.currentDevice.getLoginPwd());

		nameEdit.addTextChangedListener(textWatcher);
		usernameEdit.addTextChangedListener(textWatcher);
		passwordEdit.addTextChangedListener(textWatcher);
		// The connection info is display only and is never read back or saved.
		fillConnInfo();
		modified = false;
	}
	
	/**
	 * Holds the fragment weakly, so a pending message does not keep it alive. A message that
	 * arrives after the fragment is collected or detached is dropped.
	 */
	private static class BaseInfoHandler extends Handler {
		private WeakReference<BaseInfoFragment> activityRef;
		
		BaseInfoHandler(BaseInfoFragment fragment) {
			activityRef = new WeakReference<BaseInfoFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			BaseInfoFragment fragment = activityRef.get();
			if (fragment == null || fragment.getActivity() == null)
				return;
			switch (msg.what) {
			// The values are read from the edit fields when the message is handled. They are the
			// same trimmed strings onClick put into the copy unless the fields changed in between.
			case 1243:
				if (fragment.requesting) {
					String cameraName = fragment.nameEdit.getText().toString().trim();
					String username = fragment.usernameEdit.getText().toString()
							.trim();
					String password = fragment.passwordEdit.getText().toString()
							.trim();

					AppState.currentDevice.setLoginName(username);
					AppState.currentDevice.setLoginPwd(password);
					AppState.currentDevice.setDeviceName(cameraName);

					fragment.dismissLoading();
					fragment.replaceFragmentBackward(fragment.getActivity().getSupportFragmentManager().beginTransaction(),
							R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
				}
				break;
			// All generic failure codes share one toast. dismissLoading clears requesting, so the
			// user can press save again.
			case 1240:
			case 1244:
			case 1248:
			case 1256:
			case 1270:
				fragment.dismissLoading();
				ToastUtil.showWarningToastResId(fragment.getActivity(), R.string.s_err_modified_device);
				break;
			case 1305:
				fragment.dismissLoading();
				ToastUtil.showWarningToastResId(fragment.getActivity(), R.string.s_device_not_exists);
				break;
			// the login is no longer valid
			case 1320:
			case 1321:
			case 1322:
			case 1323:
			case 1324:
			case 1325:
				fragment.dismissLoading();
				ToastUtil.showWarningToastResId(fragment.getActivity(), R.string.s_login_expired);
				// The session is cleared both on disk and in memory before LoginActivity starts.
				// finish() removes this screen, so pressing back does not return to it.
				fragment.clearLoginInfo();
				fragment.startActivity(new Intent().setClass(fragment.getActivity(), LoginActivity.class));
				fragment.getActivity().finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	private BaseInfoHandler handler;

	/**
	 * 监听输入框修改
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			modified = true;
		}

	};

	/**
	 * Cancelling the dialog clears requesting but does not stop the task. Its success message is
	 * then ignored, while its error codes still show a toast.
	 */
	private void showLoading(String tipString) {
		requesting = true;
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), false);
			loadingDialog.setCancelListener(new CancelListener() {
				@Override
				public void onCancel() {
					requesting = false;
				}
			});
		}
		loadingDialog.setTitleText(tipString);
		loadingDialog.show();
	}

	/**
	 * Safe to call before the dialog was ever created. Both onStop and every handled message use
	 * it.
	 */
	private void dismissLoading() {
		requesting = false;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Shows the IP if there is one; otherwise shows the DDNS name with the HTTP port appended.
	 */
	private void fillConnInfo() {
		// java代码设置字符串
		if (!TextUtils.isEmpty(AppState.currentDevice.getIp())) {
			connEdit.setText(AppState.currentDevice.getIp());
		} else if (!TextUtils.isEmpty(AppState.currentDevice.getDdns())) {
			connEdit.setText(AppState.currentDevice.getDdns()
					+ ""
					+ AppState.currentDevice.getHttpPort());
		} else {
			connEdit.setText(AppState.currentDevice.getIp() + ""
					+ AppState.currentDevice.getHttpPort());
		}
	}

	@SuppressWarnings("static-access")
	private void clearLoginInfo() {
		SharedPreferences sp = getActivity().getSharedPreferences("", getActivity().MODE_PRIVATE);
		sp.edit().putBoolean(PrefKeys.prefIsLogin, false)
				.putString(PrefKeys.prefOpenId, "")
				.putString(PrefKeys.prefAccessToken, "")
				.putString(PrefKeys.prefRefreshToken, "")
				.putInt(PrefKeys.prefTokenExpires, -1)
				.putString(PrefKeys.prefUserTag, "")
				.commit();
		AppState.isLoggedIn = false;
		AppState.openId = "";
		AppState.accessToken = "";
		AppState.refreshToken = "";
		AppState.tokenExpiresAt = -1;
		AppState.userTag = "";
	}

	/**
	 * 校验输入
	 * 
	 * @return true if the input is valid
	 */
	private boolean validateInput() {
		String cameraName = nameEdit.getText().toString().trim();
		if ("".equals(cameraName)) {
			ToastUtil.showToastText(getActivity(), getResources().getString(R.string.s_input_device_name));
			return false;
		}
		if (!cameraName.matches("")) {
			ToastUtil.showToastText(getActivity(), getResources().getString(R.string.camera_name_) +
					getResources().getString(R.string.mycamera_device_name_err));
			return false;
		}

		String username = usernameEdit.getText().toString().trim();
		if ("".equals(username)) {
			ToastUtil.showToastText(getActivity(), getResources().getString(R.string.s_blank_username));
			return false;
		}
		if (!username.matches("")) {
			ToastUtil.showToastText(getActivity(), getResources().getString(R.string.account_name) +
					getResources().getString(R.string.s_user_name_err));
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		// Clears any warning still on screen so it does not overlap the outcome of this click.
		ToastUtil.cancelToast();
		switch (v.getId()) {
		case R.id.btn_navigate_left: // 返回..
			CommonUtils.hideKeyboard(getActivity());
			replaceFragmentBackward(
					getActivity().getSupportFragmentManager()
							.beginTransaction(),
					R.id.ll_mycameradetailfragmentactivity,
					new CameraSettingFragment());
			break;

		case R.id.btn_navigate_rightok: // 保存编辑结果
			CommonUtils.hideKeyboard(getActivity());
			// Validation runs even without changes, so invalid stored values also block leaving
			// through this button.
			if (!validateInput()) { // 校验
				return;
			}
			if (modified) { // 如果修改过, 保存新数据
				// Stops a second ModifyDeviceTask from starting while one is pending.
				if (requesting) {
					return;
				}
				String name = nameEdit.getText().toString().trim();
				String usernameString = usernameEdit.getText().toString().trim();
				String passwordString = passwordEdit.getText().toString().trim();

				// Editing a copy means a failed or cancelled save leaves AppState.currentDevice
				// unchanged.
				device = AppState.currentDevice.copy();
				device.setLoginName(usernameString);
				device.setLoginPwd(passwordString);
				device.setDeviceName(name);
				// Runs before the task is queued, so requesting is already true when the task's
				// success message is handled.
				showLoading(getString(R.string.s_modified_device));
				AppState.cachedThreadPool.execute(new ModifyDeviceTask(
						getActivity(), device, handler));
			} else { // 跳转
				replaceFragmentBackward(
						getActivity().getSupportFragmentManager()
								.beginTransaction(), R.id.ll_mycameradetailfragmentactivity,
						new CameraSettingFragment());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.baseinfo, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 获取输入框焦点
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent keyEvent) {
				// Back is handled on key release and consumed, so the activity's default back
				// handling does not also run. Other keys and ACTION_DOWN return false and pass
				// through.
				if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						replaceFragmentBackward(
								getActivity().getSupportFragmentManager()
										.beginTransaction(),
								R.id.ll_mycameradetailfragmentactivity,
								new CameraSettingFragment());
						return true;

					} else {
						return false;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onStop() {
		// Dismisses the dialog and clears requesting, so a success that arrives after the fragment
		// stops is ignored.
		dismissLoading();
		super.onStop();
	}
}
