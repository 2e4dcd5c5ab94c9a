/*
 * Feedback screen inside the about-detail activity. Once the activity exists it sets up the shared
 * navigation bar and two text fields. When the commit button is tapped, both fields must be
 * non-empty; then a progress dialog that ignores the back key is shown, and the two texts plus the
 * stored login account go to a FeedbackCommitTask on the shared thread pool. The task reports back
 * through FeedbackHandler, which closes the dialog and either leaves the page with an animation or
 * shows a failure toast. validateInput writes the two string fields and the click handler reads
 * them, so validation must run first.
 */
package com.welrolio.technaxx.view.subview.about;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.task.FeedbackCommitTask;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.userwidget.TextChangeWatcher;
import com.welrolio.technaxx.userwidget.TextFieldLocker;
import com.welrolio.technaxx.util.PrefUtil;
import com.welrolio.technaxx.view.subview.AboutDetailFragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Feedback page
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Built with the no-argument Handler constructor while the fragment is constructed, so
	 * messages run on that thread's Looper.
	 */
	private FeedbackHandler mHandler = new FeedbackHandler(this);
	/**
	 * Created on the first showProgress call and reused after that.
	 */
	private LoadingDialog mPrmptDialog = null;
	
	private EditText mAddressEt;//Feedback title
	private EditText mContentEt;//Feedback content

	private String mAddressEtStr;// feedback title
	private String mContentEtStr;// feedback content
	
	/**
	 * Views are looked up through the activity rather than a fragment view, which works only once
	 * the fragment's layout is attached; onActivityCreated calls this for that reason.
	 */
	private void initViews() {
		((TextView) getActivity().findViewById(R.id.navigate_title))
				.setText(R.string.help_feedback);
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		RelativeLayout mCommitButton = (RelativeLayout) getActivity().findViewById(R.id.btn_navigate_right_commit);
		mCommitButton.setVisibility(View.VISIBLE);
		mCommitButton.setOnClickListener(this);
		mAddressEt = (EditText) getActivity().findViewById(R.id.et_feedback_title);
		mContentEt = (EditText) getActivity().findViewById(R.id.et_feedback_content);
		// Above API 11 each field is handed to TextFieldLocker; on API 11 and below, long-press is
		// turned off on both fields instead.
		if (Build.VERSION.SDK_INT > 11) {
			TextFieldLocker l = new TextFieldLocker(mAddressEt);
			l.lock();
			TextFieldLocker l2 = new TextFieldLocker(mContentEt);
			l2.lock();
		} else {
			mContentEt.setLongClickable(false);
			mAddressEt.setLongClickable(false);
		}
		mContentEt.addTextChangedListener(new TextChangeWatcher(mContentEt));
		mAddressEt.addTextChangedListener(new TextChangeWatcher(mAddressEt));
	}

	/**
	 * Shows the progress dialog; the back key is swallowed while it is shown.
	 */
	private void showProgress(int titleId) {
		// Any exception while building or showing the dialog is only logged, so the caller still
		// submits the feedback with no dialog on screen.
		try {
			if (mPrmptDialog == null) {
				mPrmptDialog = new LoadingDialog(getActivity(), false);

			}
			// Set again on every call. Returning true for the back key stops the user from
			// dismissing the dialog while a submission runs.
			mPrmptDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			mPrmptDialog.setTitleRes(titleId);
			mPrmptDialog.show();
		} catch (Exception e) {
			Logger.logError("FeedBack", "showProgress exception");
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses the progress dialog
	 */
	private void dismissProgress() {
		if (mPrmptDialog != null) {
			// The key listener is removed before dismissal; showProgress installs it again next
			// time.
			mPrmptDialog.setOnKeyListener(null);
			mPrmptDialog.dismiss();
		}
	}

	/**
	 * Checks that title and content of the feedback are filled in
	 * 
	 * @return true if both are non-empty, false otherwise
	 */
	private boolean validateInput() {
		// The texts are kept in fields because onClick passes them to the commit task right after
		// this check. Nothing is trimmed, so a text made only of spaces passes.
		mAddressEtStr = mAddressEt.getText().toString();
		mContentEtStr = mContentEt.getText().toString();

		// The title is checked first, so when both fields are empty only the title warning
		// appears.
		if (TextUtils.isEmpty(mAddressEtStr)) {
			ToastUtil.showWarningToastResId(getActivity(),
					R.string.fs_feedback_hint_title);
			return false;
		}
		if (TextUtils.isEmpty(mContentEtStr)) {
			ToastUtil.showWarningToastResId(getActivity(),
					R.string.fs_feedback_hint_content);
			return false;
		}
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}


	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.btn_navigate_left:
			// The host must be AboutDetailFragmentActivity; the back tap is passed to it
			// unchanged.
			AboutDetailFragmentActivity aboutDetailFragmentActivity = (AboutDetailFragmentActivity) getActivity();
			aboutDetailFragmentActivity.onClick(arg0);
			break;
		case R.id.btn_navigate_right_commit:
			if (validateInput()) {
				showProgress(R.string.fs_commit_feedback);
				// The account is null when no value is stored and is passed on as it is.
				final String account = PrefUtil.getStringPref(getActivity(), "current_login_account", null);
				AppState.cachedThreadPool.submit(new FeedbackCommitTask(getActivity(), mHandler, mAddressEtStr, account, mContentEtStr));//client to submit
			}
			break;
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.feedback, container, false);
	}
	
	private static class FeedbackHandler extends Handler {
		/**
		 * The weak reference lets the fragment be collected while a submission is still pending.
		 */
		private WeakReference<FeedbackFragment> mFragmnetRef;
		FeedbackHandler(FeedbackFragment fragment) {
			mFragmnetRef = new WeakReference<FeedbackFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			FeedbackFragment fragment = mFragmnetRef.get();
			// Results that arrive after the fragment is gone or detached are dropped.
			if (fragment==null || fragment.getActivity() == null) {
				return;
			}
			// Codes not listed here are ignored, and the dialog stays up.
			switch (msg.what) {
				// feedback submitted
				case 1243:
					fragment.dismissProgress();
					((AboutDetailFragmentActivity) fragment.getActivity()).exitWithAnimation();
					break;
				// submitting failed
				case 1244:
				case 1248:
				case 1256:
				case 1263:
					fragment.dismissProgress();
					ToastUtil.showToastResId(fragment.getActivity().getApplicationContext(), R.string.fs_commit_feedback_fail);
					break;
			}
		}
		
	}
}
