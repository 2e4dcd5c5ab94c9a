/*
 * Shows the "check your email" step of registration, using the email and zone stored in
 * preferences under register_email and register_zone. The resend button starts requestTask on a
 * new thread behind a loading dialog. The task calls ApiClient.sendResendActivationEmail, maps the
 * JSON reply to a message code and posts it to RegisterHandler, which dismisses the dialog and
 * shows the matching toast on the main thread. Return-to-login sets a preference flag and exits
 * the activity with its animation, while the left navigation button goes to the fragment from
 * getPreviousFragment(1).
 */
package com.welrolio.technaxx.view.subview.register;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.api.ApiClient;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.camera.Region;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.userwidget.LoadingDialog.CancelListener;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.util.Md5Util;
import com.welrolio.technaxx.util.PrefUtil;
import com.welrolio.technaxx.view.subview.RegisterFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class RegisterFragment extends BaseFragment implements OnClickListener {

	private final String logTag = "Register_2";
	private Button btnReturnLogin = null;
	private Button btnResendEmail = null;
	private TextView tvTip = null;

	/**
	 * Written on the main thread and read by requestTask, which posts its result only while it is
	 * true.
	 */
	private boolean requesting = false;
	private LoadingDialog loadingDialog = null;

	private String email = null;
	private String zone = null;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment. Its
	 * messages are therefore handled there, not on the worker thread.
	 */
	private RegisterHandler handler = new RegisterHandler(this);
	/**
	 * Non-null while a request is outstanding; onClick uses it to avoid starting a second thread.
	 * Clearing it only drops the reference, and a thread that is already running keeps going.
	 */
	private Thread requestThread = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((RegisterFragmentActivity) getActivity()).replaceFragment(this, 1);
		initViews();
	}

	private void initViews() {
		email = PrefUtil.getStringPref(getActivity(), "register_email", null);
		zone = PrefUtil.getStringPref(getActivity(), "register_zone", null);

		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.register_register_title);

		btnReturnLogin = (Button) getActivity().findViewById(R.id.btn_register_return_login);
		btnReturnLogin.setOnClickListener(this);

		btnResendEmail = (Button) getActivity().findViewById(R.id.btn_resend_regitser_activate_email);
		// setFlags replaces all of the paint's flags with underline only, which makes the button
		// read like a link.
		btnResendEmail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btnResendEmail.setOnClickListener(this);

		tvTip = (TextView) getActivity().findViewById(R.id.tv_register_tip);
		tvTip.setText(Md5Util.concatResStrings(getActivity(), R.string.register_tv_register_tip1,
				email, R.string.register_tv_register_tip2));
		
		tvTip = (TextView) getActivity().findViewById(R.id.tv_register_tip);
		tvTip.setText(Md5Util.concatResStrings(getActivity(), R.string.register_tv_register_tip1,
				email, R.string.register_tv_register_tip2));
	}

	/**
	 * Cancelling clears both requesting and requestThread, so the next tap can start a new
	 * request.
	 */
	private void showLoading(String tipString) {
		requesting = true;
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), false);
			loadingDialog.setCancelListener(new CancelListener() {

				@Override
				public void onCancel() {
					requesting = false;
					requestThread = null;
				}
			});
		}
		loadingDialog.setTitleText(tipString);
		loadingDialog.show();
	}

	private void dismissLoading() {
		// Called for every handled message, so any reply re-enables the resend button.
		requesting = false;
		requestThread = null;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		ToastUtil.cancelToast();
		CommonUtils.hideKeyboard(getActivity());
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			replaceFragmentBackward(getActivity().getSupportFragmentManager()
					.beginTransaction(), R.id.ll_registerfragmentactivity,
					((RegisterFragmentActivity) getActivity())
							.getPreviousFragment(1));
			break;
		case R.id.btn_resend_regitser_activate_email:
			// Ignores taps while a request thread is outstanding.
			if (requestThread == null) {
				showLoading(getString(R.string.register_request_validate));
				requestThread = new Thread(requestTask);
				requestThread.start();
			}
			break;
		case R.id.btn_register_return_login:
			PrefUtil.setBooleanPref(getActivity(), "is_from_register_to_login", true);
			((RegisterFragmentActivity) getActivity()).exitWithAnimation();
			break;
		default:
			break;
		}
	}

	private static class RegisterHandler extends Handler {
		private WeakReference<RegisterFragment> fragmentRef;
	
		RegisterHandler(RegisterFragment registerFragment) {
			fragmentRef = new WeakReference<RegisterFragment>(registerFragment);
		}
		@Override
		public void handleMessage(Message msg) {
			RegisterFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			// Dismissal happens before the switch, so every code ends the loading state. A code
			// with no case, such as the 1390 sent by requestTask, shows no toast.
			fragment.dismissLoading();
			switch (msg.what) {
			// Both codes count as success and show the same toast.
			case 1243:
			case 1312:
				ToastUtil.showWarningToastResId(fragment.getActivity(), R.string.register_register_succ);
				break;
			// failed requests: tell a failure from a missing network
			case 1240:
			case 1244:
			case 1248:
			case 1256:
			case 1270:
				// Connectivity is checked when the message is handled. A failure is then reported
				// as a network problem only if no network is connected at that point.
				ToastUtil.showWarningToastResId(fragment.getActivity(), CommonUtils.isNetworkConnected(fragment.getActivity()) ?
						R.string.register_register_fail : R.string.register_network_exception);
				break;
			case 1306:
				ToastUtil.showWarningToastResId(fragment.getActivity(),
									R.string.register_invalid_invitationcode);
				break;
			case 1310:
				ToastUtil.showWarningToastResId(fragment.getActivity(),
									R.string.register_account_activated);
				break;
			case 1311:
				ToastUtil.showWarningToastResId(fragment.getActivity(),
									R.string.register_email_send_err);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
		

	/**
	 * Runs on the worker thread. The network call happens before requesting is checked, so a
	 * cancelled request still reaches the server, but its result is not posted. A null or empty
	 * response posts 1240. Otherwise the error code picks the message; with no error, a data
	 * object whose success is true posts 1243, and missing data or success false posts 1244.
	 */
	private Runnable requestTask = new Runnable() {

		@Override
		public void run() {
			Region region = null;
			if (zone.equals("")) {
				region = Region.COM;
			} else if (zone.equals("")) {
				region = Region.CN;
			}

			Logger.logDebug(logTag, "\u05e2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdzone========" + region);
			String response = ApiClient.sendResendActivationEmail(getActivity(), email, region);
			Logger.logDebug(logTag, response + "");

			// handler is a field initialised at construction, so this check only matters through
			// requesting.
			if (requesting && handler != null) {
				if (response == null || "".equals(response)) {
					handler.sendEmptyMessage(1240);
					Logger.logVerbose(logTag,
							"");
					return;
				}
				JSONObject json = null;
				String errorCode = null;
				try {
					json = new JSONObject(response);
					errorCode = json.getString("errorCode");
					if (errorCode.equals("")) {
						String jsonData = json.getString("data");
						if (TextUtils.isEmpty(jsonData)) {
							handler.sendEmptyMessage(1244);
						} else {
							JSONObject json1 = new JSONObject(jsonData);
							System.out.println("jsonData===" + json1);
							if (json1.getBoolean("success")) {
								handler.sendEmptyMessage(1243);
							} else {
								handler.sendEmptyMessage(1244);
							}
						}
					} else {
						// Each check returns at once, so the first match in this order decides the
						// message and later checks are not reached.
						if (errorCode.contains("")) {
							handler.sendEmptyMessage(1270);
							return;
						}
						if (errorCode.contains("")) {
							handler.sendEmptyMessage(1248);
							return;
						}
						if (errorCode.contains("")) {
							handler.sendEmptyMessage(1390);
							Logger.logInfo(logTag, "");
							return;
						}
						if (errorCode
								.contains("")) {
							handler.sendEmptyMessage(1256);
							return;
						}
						if (errorCode
								.contains("")) {
							handler.sendEmptyMessage(1311);
							return;
						}
						if (errorCode
								.contains("")) {
							handler.sendEmptyMessage(1312);
							return;
						}
						if (errorCode
								.contains("")) {
							handler.sendEmptyMessage(1306);
							return;
						}
						if (errorCode
								.contains("")) {
							handler.sendEmptyMessage(1310);
							return;
						}
						// Any error code that matches none of the checks above is reported as a
						// generic failure.
						handler.sendEmptyMessage(1244);
					}
				} catch (JSONException e) {
					Logger.logError(logTag, e.getMessage());
					handler.sendEmptyMessage(1244);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.register_2, container, false);
		return v;
	}

	@Override
	public void onStop() {
		// Clears requesting and requestThread, so a reply that arrives after the fragment stops is
		// dropped and a new request can start on return.
		dismissLoading();
		super.onStop();
	}
}
