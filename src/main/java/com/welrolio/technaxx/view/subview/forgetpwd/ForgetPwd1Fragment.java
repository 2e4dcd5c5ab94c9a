/*
 * Asks the server to start a password reset for the email typed on this screen. A click on the
 * validate button reads and trims the email, shows a loading dialog and runs requestTask on a new
 * thread. That thread turns the JSON reply's errorCode into a numeric message code and posts it to
 * ForgetPwdHandler. The handler closes the dialog through cancelRequest, then either flags the
 * login screen and closes the host activity, or shows a warning toast. isRequesting and
 * requestThread are shared between the two threads and are reset together by cancelRequest, which
 * onStop also calls.
 */
package com.welrolio.technaxx.view.subview.forgetpwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.api.ApiClient;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.util.PrefUtil;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.view.subview.ForgetPwdFragmentActivity;

import java.lang.ref.WeakReference;

/**
 * ForgetPwd Fragment.
 */
public class ForgetPwd1Fragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Log tag for every Logger call in this fragment.
	 */
	final String tag = "ForgetPwd1";

	/**
	 * Written on the UI thread at click time and read by the background request, so it holds the
	 * email from the latest click.
	 */
	private String email;
	private EditText emailInput = null; 
	private Button validateButton = null; 
	/**
	 * Set when a request starts and cleared by cancelRequest; the background thread posts a result
	 * only while it is still true.
	 */
	private boolean isRequesting = false;
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that creates this
	 * fragment, and handleMessage runs there.
	 */
	private ForgetPwdHandler handler = new ForgetPwdHandler(this);
	private LoadingDialog loadingDialog = null;
	/**
	 * Non-null from the click that starts a request until cancelRequest runs, and serves as the
	 * guard against starting a second thread.
	 */
	private Thread requestThread = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((ForgetPwdFragmentActivity)getActivity()).setFragment(this, 0);
		// Views are found through the activity, so this has to run after the activity and this
		// fragment's layout exist.
		initViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.forgetpwd_1, container, false);
		return v;
	}

	@Override
	public void onClick(View v) {
		ToastUtil.cancelToast();
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			((ForgetPwdFragmentActivity)getActivity()).onClick(v);
			break;
		case R.id.btn_validatecode:
			email = emailInput.getText().toString().trim();
			// Further clicks while a request is running do nothing, because requestThread stays
			// set until the handler or onStop calls cancelRequest.
			if (requestThread == null) {
				isRequesting = true;
				loadingDialog = new LoadingDialog(getActivity(), false);
				loadingDialog.setTitleText(getString(R.string.forgetpwd_forgetpwd1_title));
				loadingDialog.show();
				requestThread = new Thread(requestTask);
				requestThread.start();
			}
			break;
		default:
			break;
		}
	}
	
	private void initViews() {

		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.forgetpwd_forgetpwd1_title);
		emailInput = (EditText) getActivity().findViewById(R.id.et_email);

		// Register1Fragment sets this flag and stores the email it tried when the account already
		// exists, so the field arrives prefilled.
		if(PrefUtil.getBooleanPref(getActivity(),"is_from_register",false))
			emailInput.setText(PrefUtil.getStringPref(getActivity(), "forget_pwd_username", ""));
		
		validateButton = (Button) getActivity().findViewById(R.id.btn_validatecode);
		validateButton.setOnClickListener(this);
	}

	/**
	 * Runs on the background thread. ApiClient.forgetPassword blocks until it returns a reply, and
	 * each path then posts at most one message code and returns. A null or empty reply posts 1240.
	 * A reply that is not valid JSON, or has no errorCode key, throws JSONException and posts
	 * 1244.
	 */
	Runnable requestTask = new Runnable() {
		@Override
		public void run() {
			String strResult = ApiClient.forgetPassword(
					getActivity(), email);
			
			Logger.logDebug(tag, "strResult  === " + strResult);
			
			// Once cancelRequest has run, for example after onStop, the reply is dropped and
			// nothing is posted.
			if (isRequesting) {
				if (handler != null) {
					try {
						if (strResult != null && !"".equals(strResult)) {
							org.json.JSONObject jo = new org.json.JSONObject(strResult);
							String returnCode = jo.getString("errorCode");
							
							if(returnCode.equals("")){
								
								handler.sendEmptyMessage(1243);
								return;
							}else if (returnCode.contains("")) {
								Logger.logDebug(tag, "");
								handler.sendEmptyMessage(1270);
								return;
							} else if (returnCode.contains("")) {
								Logger.logDebug(tag, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
								handler.sendEmptyMessage(1248);
								return;
							} else if (returnCode.contains("")) {
								handler.sendEmptyMessage(1390);
								Logger.logInfo(tag, "");
								return;
							} else if (returnCode.contains("")) {
								Logger.logDebug(tag, "");
								handler.sendEmptyMessage(1256);
								return;
							}else if (returnCode.contains("")) {
								Logger.logDebug(tag, "username not exists");
								handler.sendEmptyMessage(1300);
								return;
							}else if (returnCode.contains("")) {
								Logger.logDebug(tag, "username not exists");
								handler.sendEmptyMessage(1309);
								return;
							}

							Logger.logDebug(tag, "other returnCode = " + returnCode);
							handler.sendEmptyMessage(1240);
							return;
						}
						handler.sendEmptyMessage(1240);
						return;
					} catch (org.json.JSONException e) {
						Logger.logError(tag, e.getMessage());
						handler.sendEmptyMessage(1244);
						return;
					}
				}
			}
		}
	};
	
	/**
	 * Runs on the main thread from handleMessage and onStop. Clearing requestThread lets the next
	 * click start a request. A thread that is still running is not interrupted, but it posts
	 * nothing once isRequesting is false.
	 */
	private void cancelRequest() {

		isRequesting = false;
		requestThread = null;
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
	
	/**
	 * Static, and holding only a WeakReference, so queued messages do not keep the fragment alive.
	 * If the fragment has been collected, the message is ignored.
	 */
	private static class ForgetPwdHandler extends Handler {

		private WeakReference<ForgetPwd1Fragment> activityRef;

		ForgetPwdHandler(ForgetPwd1Fragment activity) {
			activityRef = new WeakReference<ForgetPwd1Fragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final ForgetPwd1Fragment activity = activityRef.get();
			if(activity == null) return;
			
			// The request is ended before the switch, so every code, including unlisted ones such
			// as 1390, closes the dialog and clears the guard.
			activity.cancelRequest();
			switch (msg.what) {
			case 1243:
				// Sets a flag for the login screen, then closes the host activity.
				PrefUtil.setBooleanPref(activity.getActivity(), "is_from_forget_pwd_to_login", true);
				((ForgetPwdFragmentActivity) activity.getActivity()).exitWithAnimation();
				break;
			case 1240:
			case 1244:
			case 1248:
			case 1256:
			case 1270:
				// These failure codes share one toast. It reads operation failed when the device
				// is connected, and network exception otherwise.
				ToastUtil.showWarningToastResId(activity.getActivity(), CommonUtils.isNetworkConnected(activity.getActivity()) ? R.string.s_operation_fail
						: R.string.register_network_exception);
				break;
			case 1300:
			case 1309:
				// 1300 and 1309 both report a user-name error.
				ToastUtil.showWarningToastResId(activity.getActivity(), R.string.s_user_name_err);
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	
	@Override
	public void onStop() {
		// Ends any running request and dismisses the dialog when the fragment stops.
		cancelRequest();
		super.onStop();
	}
	
}
