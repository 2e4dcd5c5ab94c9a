/*
 * Runs the about screen, which shows the installed version, the stored account name and an
 * optional test-host editor, and wires every row to onClick. onActivityCreated creates the
 * UpdateHandler before initViews so that an update check always has a handler to report to.
 * onClick dispatches by view id: detail rows open AboutDetailFragmentActivity with a "tagfragment"
 * extra, some rows launch browser or store intents, and one row shows the logout popup. An update
 * check shows progressDialog and submits AppVersionTask to the shared pool. UpdateHandler then
 * routes the reply to onUpdateChecked or onUpdateCheckFailed, and both of these dismiss the
 * dialog.
 */
package com.welrolio.technaxx.view.subview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.camera.AppVersionInfo;
import com.welrolio.technaxx.log.AppInfo;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.api.ApiUrls;
import com.welrolio.technaxx.task.AppVersionTask;
import com.welrolio.technaxx.util.AppMarketUtils;
import com.welrolio.technaxx.util.BrowserLauncher;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.util.PrefUtil;
import com.welrolio.technaxx.util.ActivityUtil;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.view.LoginActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AboutFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Created on the first showProgress and reused afterwards; nothing here sets it back to null.
	 */
	private LoadingDialog progressDialog;

	/**
	 * The update badge; initViews may show it from cached info, and a failed check hides it again.
	 */
	private ImageView updateSignal;

	/**
	 * Set in onActivityCreated and handed to each AppVersionTask, so results arrive through
	 * UpdateHandler.
	 */
	private Handler handler;
	
	private TextView currentAccountView;

	final String title = "About";
	/**
	 * Built on the first showLogoutPopup and kept for later calls.
	 */
	private PopupWindow popupWindow = null;
	private LinearLayout popupLayout;
	private Button logoutButton, cancelButton;

	private void showProgress(String title) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(getActivity(), false);
		}
		progressDialog.setTitleText(title);
		progressDialog.show();
	}

	private void openStorePage() {
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.ipc.newipc");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
	}

	/**
	 * Picks the shop URL by the device locale's country: exactly "CN" takes the first URL, and any
	 * other country, including an empty one, takes the second.
	 */
	private void openShop() {
		String shopUrl;
		boolean isCN = getResources().getConfiguration().locale.getCountry().equals("CN");
		if (isCN) {
			shopUrl = "http://shop.example/shop/view_shop.htm";
		} else {
			shopUrl = "http://www.amazon.com/gp/aw/s/ref=is_box_?k=ipcamera";
		}
		BrowserLauncher.startBrowser(getActivity(), shopUrl);
	}

	/**
	 * Clears the stored login and logs out every camera before opening LoginActivity; finish()
	 * then removes this screen, so Back does not return to a logged-out page.
	 */
	private void logout() {
		CommonUtils.clearLoginState(getActivity());
		CommonUtils.logoutAllCams();

		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Uses the same "CN" country test as openShop, here to choose the language parameter of the
	 * store page.
	 */
	private void rateApp() {
		boolean isCN = getResources().getConfiguration().locale.getCountry().equals("CN");
		Uri uri;
		if (isCN) {
			uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.camviewer&hl=zh-CN");
		} else {
			uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.camviewer&hl=en");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Shows a full-screen popup anchored at the bottom, with the fade animation and a translucent
	 * background. Its background layout and both buttons report to this fragment's onClick, where
	 * the ll_popuwin, btn_cancel and btn_logout cases handle them.
	 */
	private void showLogoutPopup() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View popurwindow_logout = inflater.inflate(R.layout.pw_logout, null, true);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popurwindow_logout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);

		}
		popupWindow.setAnimationStyle(R.style.animFade);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_tran));
		popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		popupLayout = (LinearLayout) popurwindow_logout.findViewById(R.id.ll_popuwin);
		logoutButton = (Button) popurwindow_logout.findViewById(R.id.btn_logout);
		cancelButton = (Button) popurwindow_logout.findViewById(R.id.btn_cancel);
		popupLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * The dialog is dismissed and the badge hidden before the activity check, so both happen even
	 * when the fragment is detached; only the toast needs the activity.
	 */
	private void onUpdateCheckFailed() {
		dismissProgress();
		updateSignal.setVisibility(View.GONE);
		if (getActivity() == null) {
			return;
		}
		ToastUtil.showToastResId(getActivity().getApplicationContext(),
				R.string.check_update_faild);
	}

	/**
	 * Called from UpdateHandler on success: a newer version shows the badge and the update page.
	 */
	private void onUpdateChecked() {
		dismissProgress();
		if (getActivity() == null) {
			return;
		}
		// The cached remote code is compared with the installed code. When it is not newer, the
		// only visible effect is the closed dialog.
		if (AppState.deviceSearcher.getCode() > AppMarketUtils.getVersionCode(getActivity())) {
			updateSignal.setVisibility(View.VISIBLE);
			Map<String, Serializable> extras = new HashMap<String, Serializable>();
			extras.put("tagfragment", "appupdate");
			ActivityUtil.startActivityWithExtras(getActivity(), AboutDetailFragmentActivity.class, false, extras);
		}
	}

	/**
	 * Views are looked up through getActivity().findViewById, so the fragment's layout must
	 * already be attached to the activity; onActivityCreated guarantees this.
	 */
	public void initViews() {

		// The test-host block is visible only while AppState.testHostEnabled is set, and its
		// fields start with the current ApiUrls hosts.
		if(AppState.testHostEnabled){
			getActivity().findViewById(R.id.ll_test).setVisibility(View.VISIBLE);
			final EditText testhostCn = ((EditText) getActivity().findViewById(R.id.et_test_hostcn));
			final EditText testhostCom = ((EditText) getActivity().findViewById(R.id.et_test_hostcom));
			testhostCn.setText(ApiUrls.cnApiHost);
			testhostCom.setText(ApiUrls.comApiHost);
			getActivity().findViewById(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Saves the trimmed text under "test_hostcn" and "test_hostcom". An empty
					// field stores an empty string, and the ApiUrls fields are not changed here.
					String testHostCN = testhostCn.getText().toString().trim();
					String testHostCOM = testhostCom.getText().toString().trim();
					PrefUtil.setStringPref(getActivity(), "test_hostcn", testHostCN);
					PrefUtil.setStringPref(getActivity(), "test_hostcom", testHostCOM);
				}
			});
		}else{
			getActivity().findViewById(R.id.ll_test).setVisibility(View.GONE);
		}
		
		((TextView) getActivity().findViewById(R.id.tv_currversion)).setText("v"
				+ AppInfo.getVersionName(getActivity()));
		
		currentAccountView = (TextView) getActivity().findViewById(R.id.tv_current_account);
		// With no stored name, or an empty one, the label keeps the text from its layout.
		String account = PrefUtil.getStringPref(getActivity(), "current_login_NAME", null);
		if (account!=null && !TextUtils.isEmpty(account)) {
			currentAccountView.setText(account);
		}

		getActivity().findViewById(R.id.rl_app_setting).setOnClickListener(this);
		getActivity().findViewById(R.id.rl_app_campany).setOnClickListener(this);
		getActivity().findViewById(R.id.rl_app_declaration).setOnClickListener(this);
		
		getActivity().findViewById(R.id.rl_tutorial).setOnClickListener(this);
		getActivity().findViewById(R.id.rl_buy_product).setOnClickListener(this);
		getActivity().findViewById(R.id.rl_rate_app).setOnClickListener(this);
		getActivity().findViewById(R.id.rl_help_feedback).setOnClickListener(this);
		getActivity().findViewById(R.id.rl_check_update).setOnClickListener(this);

		getActivity().findViewById(R.id.rl_logout).setOnClickListener(this);
		getActivity().findViewById(R.id.tv_app_lasted_version).setOnClickListener(this);

		getActivity().findViewById(R.id.rl_faq).setOnClickListener(this);
		
		updateSignal = (ImageView) getActivity().findViewById(R.id.iv_check_update_signal);
		// The badge turns visible here, as in onUpdateChecked, only when the cached code is strictly
		// greater than the installed one. For example, 12 versus 11 shows it, while 11 versus 11
		// does not. With no cached info it keeps its layout state.
		AppVersionInfo versionInfo = AppState.deviceSearcher;
		if (versionInfo != null) {
			int versionCode = AppMarketUtils.getVersionCode(getActivity());
			if (versionInfo.getCode() > versionCode) {
				updateSignal.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Does nothing if the dialog was never created.
	 */
	protected void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The handler must exist before initViews wires rl_check_update, because a click on that
		// row passes handler to the task.
		handler = new UpdateHandler(this);
		initViews();
	}

	@Override
	public void onClick(View view) {
		// Clears any toast still showing from an earlier action before the new action runs.
		ToastUtil.cancelToast();
		Map<String, Serializable> extras;
		switch (view.getId()) {
		// The three popup ids: cancel and a tap on the background only close the popup, while
		// logout closes it and then logs out.
		case R.id.btn_cancel:
			if (popupWindow == null) {
				return;
			}
			popupWindow.dismiss();
			break;
		case R.id.btn_logout:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			logout();
			break;
		case R.id.ll_popuwin:
			if (popupWindow == null) {
				return;
			}
			popupWindow.dismiss();
			break;
		// Each detail row follows the same pattern: a "tagfragment" extra names the page to open,
		// false is passed to startActivityWithExtras, and a slide transition is applied.
		case R.id.rl_app_campany:
			extras = new HashMap<String,Serializable>();
			extras.put("tagfragment","campany_impression");
			ActivityUtil.startActivityWithExtras(getActivity(), AboutDetailFragmentActivity.class, false,extras);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.rl_app_setting:
			extras = new HashMap<String,Serializable>();
			extras.put("tagfragment","appsetting");
			ActivityUtil.startActivityWithExtras(getActivity(), AboutDetailFragmentActivity.class, false,extras);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.rl_app_declaration:
			extras = new HashMap<String,Serializable>();
			extras.put("tagfragment", "campany_declaration");
			ActivityUtil.startActivityWithExtras(getActivity(), AboutDetailFragmentActivity.class, false,extras);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			
		// This row has a listener but takes no action.
		case R.id.rl_tutorial:
			break;
		case R.id.rl_faq:
			extras = new HashMap<String,Serializable>();
			extras.put("tagfragment","faq");
			ActivityUtil.startActivityWithExtras(getActivity(), AboutDetailFragmentActivity.class, false,extras);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.rl_buy_product:
			openShop();
			break;
		case R.id.rl_rate_app:
			rateApp();
			break;
		case R.id.rl_help_feedback:
			extras = new HashMap<String,Serializable>();
			extras.put("tagfragment", "feedback");
			ActivityUtil.startActivityWithExtras(getActivity(), AboutDetailFragmentActivity.class, false,extras);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.rl_check_update:
			// The task runs on the shared pool and reports back only through handler. The dialog
			// shown here is dismissed in onUpdateChecked or onUpdateCheckFailed.
			showProgress(getResources().getString(R.string.checking_app_update));
			AppState.cachedThreadPool.submit(new AppVersionTask(getActivity(), handler));
			break;
		case R.id.rl_logout:
			showLogoutPopup();
			break;
		case R.id.tv_app_lasted_version:
			openStorePage();
			break;
		}
	}
	
	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		// Inflated without attaching; the views inside are looked up later, in initViews.
		return inflater.inflate(R.layout.about, container, false);
	};
	
	/**
	 * Holds the fragment only weakly, so a queued reply does not keep a destroyed fragment alive.
	 * The no-argument Handler binds to the Looper of the thread that constructs it, which is the
	 * thread running onActivityCreated.
	 */
	private static class UpdateHandler extends Handler {

		private WeakReference<AboutFragment> reference;

		UpdateHandler(AboutFragment fragment) {
			reference = new WeakReference<AboutFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			AboutFragment fragment = reference.get();
			if (fragment == null) {
				return;
			}

			// only these message codes may carry an update-check failure
			switch (msg.what) {
			// Code 1243 goes straight to onUpdateChecked and returns, without checking arg1.
			case 1243:
				fragment.onUpdateChecked();
				return;
			case 1244:
				break;
			case 1248:
				break;
			case 1256:
				break;
			case 1263:
				break;
			case 1270:
				break;
			case 1325:
				break;
			case 1320:
				break;
			case 1321:
				break;
			case 1322:
				break;
			case 1323:
				break;
			default:
				return;
			}

			// For the listed codes, failure handling runs only when arg1 is 36. For example, what
			// 1244 with arg1 36 calls onUpdateCheckFailed, while the same code with arg1 0 does
			// nothing.
			if (msg.arg1 == 36) {
				fragment.onUpdateCheckFailed();
			}
		}
	}

	
}
