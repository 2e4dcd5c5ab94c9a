/*
 * Lets the user change the login name and password stored on the current camera
 * (AppState.currentDevice), then mirrors the change into the local camera database. A save click
 * validates the input, shows a loading dialog and checks the SDK handle. It either starts the
 * credential change directly or logs in first through LoginThread. SDK results reach
 * messageListener through ModifyHandler, while worker runnables post numeric message codes that
 * ModifyHandler.handleMessage turns into dialog updates, a retry with the old credentials, or
 * navigation. The retryLogin and paused flags are shared by all these callbacks and decide which
 * outcomes are still acted on.
 */
package com.welrolio.technaxx.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.PrefKeys;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.api.ApiClient;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.extend.LoginThread;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.task.ChangeCredentialsTask;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.view.LoginActivity;

import java.lang.ref.WeakReference;

/**
 * Shows the old credentials read-only and collects, validates and submits the new ones; also acts
 * as the loading dialog's confirm listener.
 */
public class ModifyCameraNameFragment extends BaseFragment implements View.OnClickListener, LoadingDialog.SureListener {
    private EditText oldNameInput;
    private EditText oldPasswordInput;
    private EditText newNameInput;
    private EditText newPasswordInput;
    private EditText retypePasswordInput;
    private View saveButton;
    private LoadingDialog loadingDialog;
    /**
     * Rebuilt in every onResume; runnables and tasks post their result codes to whichever instance
     * is current when they run.
     */
    private ModifyHandler handler;
    /**
     * Set once a change has failed or the session expired, so later results come from logging back
     * in with the old credentials; it changes how the result-30 callbacks and loginCamera report
     * outcomes.
     */
    private boolean retryLogin;
    /**
     * True between onStop and the next onResume; every callback and the handler drop their work
     * while it is set, so no dialog or navigation happens on a stopped fragment.
     */
    private boolean paused;
    private ImageView showPasswordButton;
    /**
     * Tracks whether the new password is shown as plain text; it is toggled only by the
     * show-password button.
     */
    private boolean passwordVisible;
    private ImageView strengthIcon;
    private TextView strengthText;
    private View strengthLayout;
    private String logTag = "";

    /**
     * Receives the SDK results that ModifyHandler passes to its base class. Result-5 callbacks
     * report a login attempt, and result-30 callbacks are handled as the outcome of the credential
     * change or of the retry.
     */
    private EmptyMessageListener messageListener = new EmptyMessageListener() {
        @Override
        public void onResult30Success(Message msg) {
        	Logger.logDebug(logTag, "");

            // Ignore results that arrive after onStop.
            if (paused) return;

            // On a normal change, success moves on to saving the new credentials locally in
            // loginTask. During a retry, the device object is simply reset to the old credentials
            // that were used to log back in.
            if (!retryLogin) {
                showLoading(getResources().getString(R.string.s_add_device));
                new Thread(loginTask).start();
            } else {
                try {
                    AppState.currentDevice.setLoginName(oldNameInput.getText().toString().trim());
                    AppState.currentDevice.setLoginPwd(oldPasswordInput.getText().toString().trim());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onResult30Failure(Message msg) {
        	Logger.logDebug(logTag, "");

            if (paused) return;

            // Only a first attempt reports failure here; during a retry the handler has already
            // shown the failure message.
            if (!retryLogin) {
                updateDialog(R.string.s_modify_dev_name_fail);
            }

            // Whatever happened, the in-memory device goes back to the old credentials before the
            // camera session is closed.
            try {
                AppState.currentDevice.setLoginName(oldNameInput.getText().toString().trim());
                AppState.currentDevice.setLoginPwd(oldPasswordInput.getText().toString().trim());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            CommonUtils.logoutCurrentCam();
        }

        @Override
        public void onResult5Success(Message msg) {
        	Logger.logInfo(logTag, "");

            if (paused) return;

            // A successful login in submitModify's LoginThread path continues straight into the
            // credential change with the values now in the new-name and new-password fields.
            String userName = newNameInput.getText().toString().trim();
            String password = newPasswordInput.getText().toString().trim();
            loginCamera(userName, password);
        }

        @Override
        public void onResult5Code2(Message msg) {
        	Logger.logInfo(logTag, "");

            if (paused) return;

            // Each login error code below shows its own message in the dialog and then logs out of
            // the camera, ending the change attempt.
            updateDialog(R.string.camera_connect_fail);
            CommonUtils.logoutCurrentCam();
        }

        @Override
        public void onResult5Code3(Message msg) {
        	Logger.logInfo(logTag, "");

            if (paused) return;
            updateDialog(R.string.s_exceed_max_user);
            CommonUtils.logoutCurrentCam();
        }

        @Override
        public void onResult5Code4(Message msg) {
        	Logger.logInfo(logTag, "");

            if (paused) return;
            updateDialog(R.string.bdc_no_permission);
            CommonUtils.logoutCurrentCam();
        }

        @Override
        public void onResult5Code11(Message msg) {
        	Logger.logInfo(logTag, "");

            if (paused) return;
            updateDialog(R.string.s_camera_outline);
            CommonUtils.logoutCurrentCam();
        }

        @Override
        public void onResult5Code10(Message msg) {
        	Logger.logInfo(logTag, "");

            if (paused) return;
            updateDialog(R.string.s_err_login_refused);
            CommonUtils.logoutCurrentCam();
        }

        @Override
        public void onResult5Code267386880(Message msg) {
        	Logger.logInfo(logTag, "");

            if (paused) return;
            updateDialog(R.string.s_login_timeout);
            CommonUtils.logoutCurrentCam();
        }

        @Override
        public void onResult5Failure(Message msg) {
        	Logger.logInfo(logTag, "");

            if (paused) return;
            updateDialog(R.string.camera_connect_fail);
            CommonUtils.logoutCurrentCam();
        }
    };

    /**
     * Runs on its own thread after a successful change. It stores the new credentials in the local
     * database and, only if that write succeeds, in the in-memory device. It then posts 1808 on
     * success or 1809 on failure.
     */
    private Runnable loginTask = new Runnable() {
        public void run() {
            String userName = newNameInput.getText().toString().trim();
            String password = newPasswordInput.getText().toString().trim();
            CameraDatabaseHelper dbHelper = new CameraDatabaseHelper(getActivity());

            // The database row is updated first, so the in-memory device never holds credentials
            // the database refused.
            if (dbHelper.updateCamera(AppState.currentDevice, userName, password)) {
                AppState.currentDevice.setLoginName(userName);
                AppState.currentDevice.setLoginPwd(password);
                // 1808 makes the handler close the dialog, show the success toast and return to
                // CameraSettingFragment.
                handler.sendEmptyMessage(1808);
                Logger.logDebug(logTag, "");
            } else {
                handler.sendEmptyMessage(1809);
                Logger.logDebug(logTag, "");
            }
        }
    };

    /**
     * Changes the camera user through ApiClient and turns the JSON reply into a message code for
     * ModifyHandler; every outcome, including a parse error, posts exactly one code.
     */
    private Runnable modifyTask = new Runnable() {
        public void run() {
        	Logger.logDebug(logTag, "");

            String userName = newNameInput.getText().toString().trim();
            String password = newPasswordInput.getText().toString().trim();
            String result = ApiClient.modifyCameraUser(getActivity(), AppState.currentDevice, null, userName, password);

            // The API call can take time, so the handler is checked only after it returns.
            if (handler == null) return;

            // A null or empty reply is reported as 1240, which the handler treats as a failed
            // change and follows with a retry.
            if (result == null || "".equals(result)) {
                handler.sendEmptyMessage(1240);
                return;
            }

            try {
                org.json.JSONObject json = new org.json.JSONObject(result);
                // The reply's error code is compared with each value in turn, and the first branch
                // that matches decides the message; the in-memory device is updated only in the
                // first branch.
                String errcode = json.getString("");

                if (errcode.equals("")) {
                    try {
                        AppState.currentDevice.setLoginName(userName);
                        AppState.currentDevice.setLoginPwd(password);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    handler.sendEmptyMessage(1243);
                    Logger.logDebug(logTag, "");

                } else if (errcode.contains("")) {
                    Logger.logDebug(logTag, "");
                    handler.sendEmptyMessage(1270);

                } else if (errcode.contains("")) {
                    Logger.logDebug(logTag, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                    handler.sendEmptyMessage(1248);

                } else if (errcode.contains("")) {
                    handler.sendEmptyMessage(1390);
                    Logger.logInfo(logTag, "");

                } else if (errcode.contains("")) {
                    Logger.logDebug(logTag, "");
                    handler.sendEmptyMessage(1256);

                } else if (errcode.contains("")) {
                    Logger.logDebug(logTag, "");
                    handler.sendEmptyMessage(1320);

                } else if (errcode.contains("")) {
                    Logger.logDebug(logTag, "");
                    handler.sendEmptyMessage(1321);

                } else if (errcode.contains("")) {
                    Logger.logDebug(logTag, "");
                    handler.sendEmptyMessage(1322);

                } else if (errcode.contains("")) {
                    Logger.logDebug(logTag, "");
                    handler.sendEmptyMessage(1323);

                } else if (errcode.contains("")) {
                    Logger.logDebug(logTag, "");
                    handler.sendEmptyMessage(1324);

                } else if (errcode.contains("")) {
                    Logger.logDebug(logTag, "");
                    handler.sendEmptyMessage(1325);

                } else if (errcode.contains("")) {
                    Logger.logDebug(logTag, "");
                    // This branch posts 1323 like an earlier one, so both lead to the same
                    // session-expired handling.
                    handler.sendEmptyMessage(1323);

                } else if (errcode.contains("")) {
                    Logger.logDebug(logTag, "");
                    handler.sendEmptyMessage(1305);

                } else {
                    // Any error code not matched above ends as 1244, the same generic failure used
                    // when the JSON cannot be parsed.
                    Logger.logDebug(logTag, "" + errcode);
                    handler.sendEmptyMessage(1244);

                }
            } catch (org.json.JSONException ex) {
            	// A malformed reply is handled like an unknown error code.
            	Logger.logError(logTag, ex.getMessage());
                handler.sendEmptyMessage(1244);
            }
        }
    };

    /**
     * Turns the loading dialog into a final state: a non-zero resId shows a failure result with
     * that string, and 0 closes the dialog. It does nothing if the dialog was never created.
     */
    private void updateDialog(int resId) {
        if (loadingDialog != null) {
            loadingDialog.setOnKeyListener(null);
            // The new key listener returns false, so key presses are no longer consumed and reach
            // the dialog's default handling.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            if (resId != 0) {
                loadingDialog.showResult(false, resId);
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Creates the loading dialog on first use and reuses it afterwards, only changing its title.
     * Any exception while creating or showing it is printed and ignored.
     */
    private void showLoading(String message) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity(), false);
                // Pressing the dialog's confirm button calls onSure, which closes it.
                loadingDialog.setSureListener(this);
            }

            loadingDialog.setTitleText(message);
            loadingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts the credential change on the shared thread pool when the device has a positive handle
     * and a user right of 2. The task reports back through handler. With no positive handle,
     * nothing happens.
     */
    private void loginCamera(String username, String password) {
        if (AppState.currentDevice.getHandle() > 0) {
            if (AppState.currentDevice.getUserRight() == 2) {
                try {
                    AppState.cachedThreadPool.execute(new ChangeCredentialsTask(
                            AppState.currentDevice, handler, username, password));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Without the required right, a first attempt shows a permission error; a retry
                // stays silent.
                if (!retryLogin) {
                    updateDialog(R.string.fs_setup_permission_err);
                }
            }
        }
    }

    /**
     * Binds the navigation bar and form views in the hosting activity. It runs on every resume, so
     * listeners are set again each time.
     */
    private void initViews() {
        ((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.s_user_account);
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

        saveButton = getActivity().findViewById(R.id.btn_navigate_right_modifyok);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);

        oldNameInput = (EditText) getActivity().findViewById(R.id.et_old_camera_name);
        oldPasswordInput = (EditText) getActivity().findViewById(R.id.et_old_camera_password);
        newNameInput = (EditText) getActivity().findViewById(R.id.et_new_camera_name);
        newPasswordInput = (EditText) getActivity().findViewById(R.id.et_new_camera_password);
        retypePasswordInput = (EditText) getActivity().findViewById(R.id.et_retype_new_camera_password);

        // Applies the same sans-serif typeface to all three password fields.
        oldPasswordInput.setTypeface(Typeface.SANS_SERIF);
        newPasswordInput.setTypeface(Typeface.SANS_SERIF);
        retypePasswordInput.setTypeface(Typeface.SANS_SERIF);

        showPasswordButton = (ImageView) getActivity().findViewById(R.id.iv_show_pass);
        showPasswordButton.setOnClickListener(this);

        strengthIcon = (ImageView) getActivity().findViewById(R.id.iv_modify_pwd_strength);
        strengthText = (TextView) getActivity().findViewById(R.id.tv_pwd_strength);
        strengthLayout = getActivity().findViewById(R.id.rl_modify_pwd_strength);

        // Removing the key listener keeps the old name and password visible but not editable.
        oldNameInput.setKeyListener(null);
        oldPasswordInput.setKeyListener(null);

        // Any edit to the new password shows the strength row and refreshes its indicator.
        newPasswordInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                strengthLayout.setVisibility(View.VISIBLE);
                updatePasswordStrength();
            }
        });

        // Fills in the current credentials only when a device is selected; otherwise the old
        // fields stay empty.
        if (AppState.currentDevice != null) {
            DeviceConfig device = AppState.currentDevice;
            oldNameInput.setText(device.getLoginName());
            oldPasswordInput.setText(device.getLoginPwd());
            Logger.logDebug(logTag, "" + device.getDeviceName());
            Logger.logDebug(logTag, "" + device.getLoginName());
            Logger.logDebug(logTag, "" + device.getLoginPwd());
        }
    }

    /**
     * Checks the new password against three tiers of patterns, weak first, then fair, then good,
     * and shows the first tier that matches. It returns true only when no tier matches, and then
     * leaves the indicator unchanged.
     */
    private boolean updatePasswordStrength() {
        String password = newPasswordInput.getText().toString().trim();

        if (password.matches("") || password.matches("") || password.matches("")) {
            strengthIcon.setBackgroundResource(R.drawable.pwd_strength_weak);
            strengthText.setText(getResources().getString(R.string.register_password_strength_weak));
        } else if (password.matches("") || password.matches("") || password.matches("")) {
            strengthIcon.setBackgroundResource(R.drawable.pwd_strength_fair);
            strengthText.setText(getResources().getString(R.string.register_password_strength_fair));
        } else if (password.matches("")) {
            strengthIcon.setBackgroundResource(R.drawable.pwd_strength_good);
            strengthText.setText(getResources().getString(R.string.register_password_strength_good));
        } else {
            return true;
        }

        return false;
    }

    /**
     * Runs the checks in order and stops at the first one that fails, showing a warning toast:
     * user right, name present and well-formed, password present and well-formed, password not
     * weak, and confirmation equal. Only a full pass lets onClick submit.
     */
    private boolean validateInput() {
        Logger.logDebug(logTag, "" + AppState.currentDevice.getUserRight());

        // Only a user right of 2 may change the account; the same value is required again in
        // loginCamera.
        if (AppState.currentDevice.getUserRight() != 2) {
            ToastUtil.showWarningToastResId(getActivity(), R.string.fs_setup_permission_err);
            return false;
        }

        String username = newNameInput.getText().toString().trim();
        String password = newPasswordInput.getText().toString().trim();
        String confirmPassword = retypePasswordInput.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            newNameInput.requestFocus();
            ToastUtil.showWarningToastResId(getActivity(), R.string.s_input_camera_username);
            return false;
        }

        if (!username.matches("")) {
            newNameInput.requestFocus();
            ToastUtil.showWarningToastResId(getActivity(), R.string.s_user_name_err);
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            newPasswordInput.requestFocus();
            ToastUtil.showWarningToastResId(getActivity(), R.string.s_input_camera_password);
            return false;
        }

        // Format and weakness errors only show a toast and do not move focus, unlike the empty and
        // mismatch checks.
        if (!password.matches("")) {
            ToastUtil.showWarningToastText(getActivity(), getResources().getString(R.string.pwd_format_err) + "");
            return false;
        }

        if (password.matches("") || password.matches("") || password.matches("")) {
            ToastUtil.showWarningToastText(getActivity(), getResources().getString(R.string.s_cloud_pw_strength_weak));
            return false;
        }

        // The comparison uses the trimmed texts, so spaces at either end do not cause a mismatch.
        if (!password.equals(confirmPassword)) {
            retypePasswordInput.requestFocus();
            ToastUtil.showWarningToastResId(getActivity(), R.string.register_err_pwd_diffrent);
            return false;
        }

        return true;
    }

    /**
     * Works on the shared thread pool because the SDK handle check blocks. If no device is
     * selected, it only closes the loading dialog that onClick opened.
     */
    private void submitModify() {
        if (AppState.currentDevice != null) {
            AppState.cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    Integer sessionId = new Integer(-1);
                    // The SDK writes into sessionId; only the returned status is used to choose
                    // the path.
                    int status = FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), sessionId);
                    // A flag derived from the device uid that is passed on to LoginThread.
                    int wifiFlag = "".equals(AppState.currentDevice.getUid()) ? 1 : 0;

                    // With status 2 the existing session is used directly; any other status logs
                    // in first, and onResult5Success then continues with loginCamera.
                    if (status == 2) {
                        AppState.currentDevice.setOnline(true);
                        Logger.logDebug(logTag, "");

                        String username = newNameInput.getText().toString().trim();
                        String password = newPasswordInput.getText().toString().trim();
                        loginCamera(username, password);
                    } else {
                        Logger.logDebug(logTag, "");
                        new LoginThread(AppState.currentDevice, wifiFlag, handler).start();
                    }
                }
            });
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Signs the app user out by clearing the saved session in shared preferences and resetting the
     * same values in AppState, so both copies agree.
     */
    private void clearSavedCredentials() {
        SharedPreferences prefs = getActivity().getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PrefKeys.prefIsLogin, false);
        editor.putString(PrefKeys.prefOpenId, "");
        editor.putString(PrefKeys.prefAccessToken, "");
        editor.putString(PrefKeys.prefRefreshToken, "");
        editor.putInt(PrefKeys.prefTokenExpires, -1);
        editor.putString(PrefKeys.prefUserTag, "");
        // commit writes synchronously, so the cleared session is on disk before the login screen
        // opens.
        editor.commit();

        AppState.isLoggedIn = false;
        AppState.openId = "";
        AppState.accessToken = "";
        AppState.refreshToken = "";
        AppState.tokenExpiresAt = -1;
        AppState.userTag = "";
    }

    /**
     * The loading dialog's confirm button only closes it; any task still running keeps going and
     * reports to the handler.
     */
    @Override
    public void onSure() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    @SuppressLint("CommitTransaction")
	public void onClick(View v) {
        // The back arrow and the save button are in the activity's navigation bar; the
        // show-password icon is in this layout.
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                replaceFragmentBackward(getActivity().getSupportFragmentManager().beginTransaction(),
                        R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
                break;
            case R.id.btn_navigate_right_modifyok:
                // The dialog is shown only after validation passes, so a rejected form never
                // leaves a spinner open.
                if (validateInput()) {
                    showLoading(getResources().getString(R.string.s_account_changing));
                    submitModify();
                }
                break;
            case R.id.iv_show_pass:
                String text = newPasswordInput.getText().toString().trim();
                // The visibility toggle ignores clicks while the new password is empty.
                if (TextUtils.isEmpty(text)) return;

                if (!passwordVisible) {
                    passwordVisible = !passwordVisible;
                    newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordVisible = !passwordVisible;
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                // Keep the cursor at the end after changing the input type
                CharSequence spannable = newPasswordInput.getText();
                if (spannable instanceof Spannable) {
                    Selection.setSelection((Spannable) spannable, spannable.length());
                }
                break;
        }
    }

    /**
     * The layout is only inflated here; the views are bound later in onResume through initViews.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.modify_camera_name_password, container, false);
    }

    public void onResume() {
        super.onResume();
        paused = false;
        // A new handler is created with the current fragment on every resume, and paused is
        // cleared first so its messages are not dropped.
        handler = new ModifyHandler(messageListener, this);
        initViews();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @SuppressLint("CommitTransaction")
			public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Action 1 is ACTION_UP and key code 4 is KEYCODE_BACK; the hardware back key goes
                // to CameraSettingFragment just like the navigation arrow.
                if (event.getAction() == 1 && keyCode == 4) {
                    replaceFragmentBackward(getActivity().getSupportFragmentManager().beginTransaction(),
                            R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // From now on, late SDK results and posted codes are ignored.
        paused = true;
        // The save button belongs to the activity's shared navigation bar, so it is hidden here
        // and shown again by initViews.
        getActivity().findViewById(R.id.btn_navigate_right_modifyok).setVisibility(View.GONE);
    }

    /**
     * Holds the fragment through a WeakReference and passes SDK results to the listener through
     * its base class before acting on the fragment's own codes.
     */
    @SuppressLint("HandlerLeak")
    private class ModifyHandler extends SdkMsgHandler {
        private WeakReference<ModifyCameraNameFragment> fragmentRef;

        public ModifyHandler(MessageHandler listener, ModifyCameraNameFragment fragment) {
            super(listener);
            fragmentRef = new WeakReference<ModifyCameraNameFragment>(fragment);
        }

        public void handleMessage(Message msg) {
            ModifyCameraNameFragment fragment = (ModifyCameraNameFragment) fragmentRef.get();
            // Messages are dropped once the fragment is gone or stopped, including the delayed
            // 1623.
            if (fragment == null || paused) return;

            // The base handler first gives SDK results to messageListener; the switch below
            // handles only the codes this fragment posts.
            super.handleMessage(msg);

            switch (msg.what) {
                // Change failed: log in again with the old account
                case 1240:
                case 1244:
                case 1248:
                case 1256:
                case 1270:
                case 1305:
                case 1322:
                case 1809:
                    // Shows the failure, then logs back in with the old credentials; retryLogin
                    // makes the result-30 callbacks restore the old values instead of starting
                    // loginTask.
                    Logger.logDebug(logTag, "");
                    updateDialog(R.string.s_modify_dev_name_fail);
                    retryLogin = true;
                    loginCamera(oldNameInput.getText().toString().trim(), oldPasswordInput.getText().toString().trim());
                    break;
                // Success from the API (1243) or from the local database update (1808) closes the
                // dialog and returns to the settings screen.
                case 1243:
                case 1808:
                    Logger.logDebug(logTag, "");
                    updateDialog(0);
                    ToastUtil.showWarningToastText(getActivity(),
                            getActivity().getResources().getString(R.string.mycamera_modify_dev_name_succ));
                    replaceFragmentBackward(getActivity().getSupportFragmentManager().beginTransaction(),
                            R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
                    break;
                // Login expired: clear the saved session and open the login screen after a delay
                case 1320:
                case 1321:
                case 1323:
                case 1324:
                case 1325:
                    // Also restores the camera session with the old credentials while the expiry
                    // message is on screen.
                    Logger.logDebug(logTag, "");
                    showLoading(getResources().getString(R.string.s_login_expired));
                    clearSavedCredentials();
                    retryLogin = true;
                    loginCamera(oldNameInput.getText().toString().trim(), oldPasswordInput.getText().toString().trim());
                    // Example: a 1321 reply posts 1623 here, and about 2000 ms later the case
                    // below closes the dialog and opens the login screen, unless the fragment has
                    // stopped by then.
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1623, 2000L);
                    }
                    break;
                case 1623:
                    Logger.logDebug(logTag, "");
                    updateDialog(0);
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                    // Finishing the activity keeps the user from navigating back into the camera
                    // settings after signing out.
                    getActivity().finish();
                    break;
            }
        }
    }
}
