/*
 * Collects an email, a password and a region for a new account, and sends the registration request
 * on a background thread. onClick refuses to send when the two password fields differ. The
 * agreement checkbox enables and disables the validate button. The thread maps the JSON errorCode
 * to a message code posted to RegisterHandler. After closing the dialog through cancelRequest, the
 * handler does one of three things: shows a toast; offers a dialog that leads to password recovery
 * with the email saved for prefill; or saves the email and zone and moves forward to
 * RegisterFragment. The region comes from comparing the zone button's label with the register_area
 * array, and the chosen label persists in preferences.
 */
package com.welrolio.technaxx.view.subview.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.api.ApiClient;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.camera.Region;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.util.ActivityUtil;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.util.PrefUtil;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.userwidget.PasswordInputVisible;
import com.welrolio.technaxx.userwidget.PasswordStrengthView;
import com.welrolio.technaxx.view.subview.ForgetPwdFragmentActivity;
import com.welrolio.technaxx.view.subview.RegisterFragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Register Fragment.
 */
public class Register1Fragment extends BaseFragment implements OnClickListener, OnCheckedChangeListener {

	private final String tag = "Register_1";

	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that creates this
	 * fragment.
	 */
	private RegisterHandler handler = new RegisterHandler(this);
	private EditText emailInput = null;
	private PasswordStrengthView passwordInput = null;
	private EditText confirmPasswordInput = null;
	private Button zoneButton = null;
	private CheckBox agreeCheckBox = null;
	private Button protocolButton = null;
	private Button validateButton = null;
	/**
	 * Set when a request starts and cleared by cancelRequest; requestTask posts a result only
	 * while it is true.
	 */
	private boolean isRequesting = false;
	private LoadingDialog loadingDialog = null;
	/**
	 * Loaded in initViews. Index 2 is read whenever the label matches neither index 1 nor index 0,
	 * so the array needs at least three entries.
	 */
	private String[] zoneNames = null;
	/**
	 * -1 leaves the dialog with nothing preselected. It is not restored from preferences, so a
	 * fresh instance opens the dialog unchecked even when the button shows a saved label.
	 */
	private int selectedZoneIndex = -1;
	/**
	 * email, password and zone are written by the background thread in requestTask. The handler
	 * reads email and zone on the main thread after a message arrives.
	 */
	private String email = null;
	private String password = null;
	private String zone =null;
	private Thread requestThread = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((RegisterFragmentActivity) getActivity()).replaceFragment(this, 0);
		initViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.register_1, container, false);
		return v;
	}

	@Override
	public void onClick(View v) {
		ToastUtil.cancelToast();
		// The keyboard is hidden before any click is handled, including the back button.
		CommonUtils.hideKeyboard(getActivity());
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			((RegisterFragmentActivity) getActivity()).onClick(v);
			break;
		case R.id.btn_register_area:
			showZoneDialog();
			break;
		case R.id.btn_protocol:
			// Only the label at index 1 gives CN. Indices 0 and 2, and any other text, give COM.
			// For example, a user who never picked a zone still sees the register_btn_area_tip
			// label, so the COM protocol opens.
			Region region = Region.COM;
			if (zoneButton.getText().equals(zoneNames[1])) {
				region = Region.CN;
			} else if (zoneButton.getText().equals(zoneNames[0])) {
				region = Region.COM;
			} else if (zoneButton.getText().equals(zoneNames[2])) {
				region = Region.COM;
			}
			replaceFragmentForward(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_registerfragmentactivity,
					new ProtocolFragment(region));
			break;
		case R.id.btn_validate:
			// Both fields are trimmed before comparing, so "abc " and "abc" count as the same. On
			// a mismatch a toast is shown and no request starts.
			if (!passwordInput.editText.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
				ToastUtil.showWarningToastResId(getActivity(), R.string.register_err_pwd_diffrent);
				break;
			}
			// A click while a request is running does nothing, because requestThread stays set
			// until cancelRequest runs.
			if (requestThread == null) {
				isRequesting = true;
				loadingDialog = new LoadingDialog(getActivity(), false);
				loadingDialog.setTitleText(getString(R.string.register_request_validate));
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
		zoneNames = getActivity().getResources().getStringArray(R.array.register_area);

		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.register_register_title);
		emailInput = (EditText) getActivity().findViewById(R.id.et_email);
		passwordInput = (PasswordStrengthView) getActivity().findViewById(R.id.et_pwd1);
		passwordInput.editText.setBackgroundResource(R.drawable.a_sel_text_input);
		passwordInput.editText.setPadding(12, 0, 0, 0);
		passwordInput.editText.setHintTextColor(getResources().getColor(R.color.text_hint_color));
		// The one filter array caps both password fields at 50 characters.
		InputFilter[] filters = { new InputFilter.LengthFilter(50) };
		passwordInput.editText.setFilters(filters);
		passwordInput.setPasswordInfo(R.string.register_password_notice);
		// The confirm field is the inner EditText of a PasswordInputVisible. Its styling matches
		// the first field, and it is made a single-line password input.
		confirmPasswordInput = ((PasswordInputVisible) getActivity().findViewById(R.id.piv_pwd2)).editText;
		confirmPasswordInput.setFilters(filters);
		confirmPasswordInput.setSingleLine();
		confirmPasswordInput.setPadding(12, 0, 0, 0);
		confirmPasswordInput.setHintTextColor(getResources().getColor(R.color.text_hint_color));
		confirmPasswordInput.setBackgroundResource(R.drawable.a_sel_text_input);
		confirmPasswordInput.setHint(R.string.register_confirm_password);
		confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		zoneButton = (Button) getActivity().findViewById(R.id.btn_register_area);
		// Shows the last zone label saved by showZoneDialog, or the area tip when none has been
		// saved.
		zoneButton.setText(PrefUtil.getStringPref(getActivity(),"register_btn_text_zone",getActivity().getResources().getString(R.string.register_btn_area_tip)));
		agreeCheckBox = (CheckBox) getActivity().findViewById(R.id.chk_agree);
		protocolButton = (Button) getActivity().findViewById(R.id.btn_protocol);
		validateButton = (Button) getActivity().findViewById(R.id.btn_validate);
		protocolButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		zoneButton.setOnClickListener(this);
		agreeCheckBox.setOnCheckedChangeListener(this);
		protocolButton.setOnClickListener(this);
		validateButton.setOnClickListener(this);

	}

	/**
	 * Static, and holding only a WeakReference, so pending messages do not keep the fragment
	 * alive. If the fragment has been collected, the message is skipped.
	 */
	private static class RegisterHandler extends Handler {

		private WeakReference<Register1Fragment> activityRef;

		RegisterHandler(Register1Fragment activity) {
			activityRef = new WeakReference<Register1Fragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final Register1Fragment activity = activityRef.get();
			if (activity == null)
				return;

			// Every code, including unlisted ones such as 1390, closes the dialog and clears the
			// guard before its branch runs.
			activity.cancelRequest();
			switch (msg.what) {
			// failures: the message depends on whether the network is up
			case 1240:
			case 1244:
			case 1248:
			case 1256:
			case 1270:
				ToastUtil.showWarningToastResId(activity.getActivity(), CommonUtils.isNetworkConnected(activity.getActivity()) ? R.string.register_register_fail
						: R.string.register_network_exception);
				break;
			case 1306:
				// 1306 reports an invalid invitation code, and 1311 a failure to send the email.
				ToastUtil.showWarningToastResId(activity.getActivity(), R.string.register_invalid_invitationcode);
				break;
			case 1311:
				ToastUtil.showWarningToastResId(activity.getActivity(), R.string.register_email_send_err);
				break;
				
			case 1310:
				// The account already exists. Confirming stores the submitted email and the
				// is_from_register flag, which ForgetPwd1Fragment reads to prefill its field, then
				// starts ForgetPwdFragmentActivity. Cancel only closes the dialog.
				new AlertDialog.Builder(activity.getActivity()).setTitle(R.string.s_tip).setMessage(R.string.register_tip_register_account_exist)
						.setPositiveButton(R.string.s_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								PrefUtil.setBooleanPref(activity.getActivity(), "is_from_register", true);
								PrefUtil.setStringPref(activity.getActivity(), "forget_pwd_username", activity.email);
								ActivityUtil.startActivity(activity.getActivity(), ForgetPwdFragmentActivity.class,
										true);

							}
						}).setNegativeButton(R.string.s_cancel, null).create().show();
				break;
			case 1243:
			case 1312:
				// 1243 and 1312 both save the email and the region string for the next step, then
				// move forward to RegisterFragment in the same container.
				RegisterFragment loginFragment = new RegisterFragment();
				PrefUtil.setStringPref(activity.getActivity(), "register_email", activity.email);
				PrefUtil.setStringPref(activity.getActivity(), "register_zone", activity.zone);
				activity.replaceFragmentForward(activity.getActivity().getSupportFragmentManager().beginTransaction(),
						R.id.ll_registerfragmentactivity, loginFragment);
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * Runs off the main thread and reads the input fields and the zone label when it starts. It
	 * maps the region the same way the protocol link does, and stores region.toString() in zone. A
	 * null or empty reply posts 1240. Invalid JSON, or a missing errorCode key, posts 1244 through
	 * JSONException.
	 */
	private Runnable requestTask = new Runnable() {
		@Override
		public void run() {
			email = emailInput.getText().toString().trim();
			password = passwordInput.editText.getText().toString().trim();

			Region region = Region.COM;
			if (zoneButton.getText().equals(zoneNames[1])) {
				region = Region.CN;
			} else if (zoneButton.getText().equals(zoneNames[0])) {
				region = Region.COM;
			} else if (zoneButton.getText().equals(zoneNames[2])) {
				region = Region.COM;
			}
			zone = region.toString();
			Logger.logDebug(tag, "zone========" + region);
			// The request is sent with the application context rather than the activity.
			String strResult = ApiClient.register(getActivity().getApplicationContext(), email, password, region);
			Logger.logDebug(tag, "" + strResult);
			// The reply is dropped without posting once cancelRequest has run, for example after
			// onStop.
			if (isRequesting) {
				if (handler != null) {
					try {
						if (strResult != null && !"".equals(strResult)) {

							org.json.JSONObject jo = new org.json.JSONObject(strResult);
							String returnCode = jo.getString("errorCode");
							
							if(returnCode.equals("")){
								// Before the success code is posted, this is called on the
								// background thread with the submitted email and region.
								CommonUtils.onLanguageChangedStub(getActivity().getApplicationContext(),
										email, region);
							
								handler.sendEmptyMessage(1243);
								return;
							}else if (returnCode.contains("")) {
								handler.sendEmptyMessage(1270);
								return;
							} else if (returnCode.contains("")) { 
								handler.sendEmptyMessage(1248);
								return;
							} else if (returnCode.contains("")) { 
								handler.sendEmptyMessage(1390);
								Logger.logInfo(tag, "");
								return;
							} else if (returnCode.contains("")) {
								handler.sendEmptyMessage(1256);
								return;
							} else if (returnCode.contains("")) {
								handler.sendEmptyMessage(1311);
								return;
							} else if (returnCode.contains("")) {
								handler.sendEmptyMessage(1312);
								return;
							}else if (returnCode.contains("")) {
								handler.sendEmptyMessage(1306);
								return;
							}else if (returnCode.contains("")) {
								handler.sendEmptyMessage(1310);
								return;
							}

							handler.sendEmptyMessage(1244);
							return;
						}

						handler.sendEmptyMessage(1240);
						Logger.logVerbose(tag, "");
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
	 * Runs on the main thread. Clearing requestThread lets the next click start a request. A
	 * thread still running is left to finish, but it posts nothing once isRequesting is false.
	 */
	private void cancelRequest() {

		isRequesting = false;
		requestThread = null;
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	private void showZoneDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Picking an item updates the button label and remembers the index for later openings in
		// this instance. It also saves the label, which initViews reads back on the next visit,
		// and closes the dialog.
		builder.setSingleChoiceItems(zoneNames, selectedZoneIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				zoneButton.setText(zoneNames[which]);
				selectedZoneIndex = which;
				PrefUtil.setStringPref(getActivity(), "register_btn_text_zone", zoneNames[which]);
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void onStop() {
		// Ends any running request and dismisses the dialog when the fragment stops.
		cancelRequest();
		super.onStop();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Nothing calls this during setup, so the validate button starts in whatever state the
		// layout gives it. Checked enables it with white text; unchecked disables it with grey
		// styling.
		if (isChecked) {
			validateButton.setEnabled(true);
			validateButton.setTextColor(Color.WHITE);
			validateButton.setBackgroundResource(R.drawable.a_sel_btn_commit);
		} else {
			validateButton.setEnabled(false);
			validateButton.setTextColor(getResources().getColor(R.color.jump_press));
			validateButton.setBackgroundResource(R.drawable.jump_gray);
		}
	}

}
