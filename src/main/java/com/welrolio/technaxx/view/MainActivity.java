/*
 * Main screen with a camera-list tab and an about tab that a FragmentSwitcher drives from the
 * radio group. onCreate builds the views, shows a progress dialog and runs AddDeviceTask on the
 * shared thread pool, passing MainHandler. The task's result arrives as message 1802 or 1803,
 * which hides the progress and initializes the switcher. For 1803 while the activity is stopped,
 * initialization is deferred through navigatorInitPending until onResume. inForeground is set in
 * onResume and cleared in onStop. Back shows a reused exit dialog that sets shared flags, logs out
 * all cameras and finishes.
 */
package com.welrolio.technaxx.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.FileExtraKeys;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragmentActivity;
import com.welrolio.technaxx.extend.CameraAdapter;
import com.welrolio.technaxx.extend.FragmentSwitcher;
import com.welrolio.technaxx.log.AppInfo;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.task.AddDeviceTask;
import com.welrolio.technaxx.userwidget.AppUpdateDialog;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.view.subview.AboutFragment;
import com.welrolio.technaxx.view.subview.MyCameraFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {

	private FrameLayout fragmentContainer;
	private RadioGroup menuGroup;
	private RadioButton myCameraRadio;
	private AlertDialog exitDialog;
	private LoadingDialog progressDialog;
	private AppUpdateDialog loadingDialog;
	private FragmentSwitcher fragmentNavigator;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private boolean justCreated = false;
	private boolean loadingPending = false;
	/**
	 * Passed to AddDeviceTask, which reports back with message codes 1802 or 1803.
	 */
	private MainHandler handler = new MainHandler(this);
	private boolean inForeground = false;
	private boolean navigatorInitPending = false;

	private static class MainHandler extends Handler {
		/**
		 * Held weakly so a queued result does not keep a finished activity alive.
		 */
		private WeakReference<MainActivity> activityRef;

		MainHandler(MainActivity activity) {
			activityRef = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity mainActivity = activityRef.get();
			if (mainActivity == null) {
				return;
			}
			// An exception from hiding the progress or initializing the switcher is only logged,
			// and that message is dropped.
			try {
				switch (msg.what) {
				// Both codes hide the progress and set up the tabs. 1803 also shows a load-error
				// toast, but does both only while in the foreground; otherwise tab setup waits for
				// onResume.
				case 1802:
					mainActivity.hideProgress();
					mainActivity.fragmentNavigator.init();
					break;
				case 1803:
					mainActivity.hideProgress();
					if (mainActivity.inForeground) {
						Logger.logInfo("MainActivity", "isInMainActivity");
						ToastUtil.showWarningToastResId(mainActivity, R.string.s_loadding_err);
						mainActivity.fragmentNavigator.init();
					} else {
						Logger.logInfo("MainActivity", "not isInMainActivity");
						mainActivity.navigatorInitPending = true;
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				Logger.logError("MainActivity", "handle message exception");
			}
		}
	}

	private void showProgress(String message) {
		try {
			// Created once and reused; only the title changes per call.
			if (progressDialog == null)
				progressDialog = new LoadingDialog(this, false);
			progressDialog.setTitleText(message);
			progressDialog.show();
		} catch (Exception e) {
			Logger.logError("MainActivity", "showProgress exception");
			e.printStackTrace();
		}
	}

	private void hideProgress() {
		// Dismiss failures, for example after the window is gone, are logged rather than thrown.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			Logger.logError("MainActivity", "hideProgress exception");
			e.printStackTrace();
		}
	}

	private void initViews() {
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_left).setVisibility(View.GONE);

		menuGroup = (RadioGroup) findViewById(R.id.rg_main_menu);
		fragmentContainer = (FrameLayout) findViewById(R.id.fl_container);
		myCameraRadio = (RadioButton) findViewById(R.id.rb_main_menu_mycamera);

		// MyCameraFragment is added first and AboutFragment second; the switcher receives them in
		// this order along with the menu group.
		fragments.add(new MyCameraFragment());
		fragments.add(new AboutFragment());

		final TextView navigateTitle = (TextView) findViewById(R.id.navigate_title);
		navigateTitle.setText(R.string.mycamera_mycameras_title);

		// The switcher is built here, but its init waits for the load result message or for
		// onResume.
		fragmentNavigator = new FragmentSwitcher(this, fragments,
				R.id.fl_container, menuGroup);
		fragmentNavigator.setOnTabChangedListener(new FragmentSwitcher.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int radioButtonId) {
				// Title and add button follow the selected tab: the add button shows only on the
				// camera tab.
				switch (radioButtonId) {
				case R.id.rb_main_menu_mycamera:
					navigateTitle.setText(R.string.mycamera_mycameras_title);
					findViewById(R.id.btn_navigate_rightadd).setVisibility(
							View.VISIBLE);
					break;
				case R.id.rb_main_menu_about:
					navigateTitle.setText(R.string.s_about_title);
					findViewById(R.id.btn_navigate_rightadd).setVisibility(
							View.GONE);
					break;
				default:
					break;
				}
			}
		});
	}

	private void showExitDialog() {
		// Built on the first back press and reused afterwards.
		if (exitDialog == null) {
			exitDialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.s_exit_title))
					.setMessage(
							getResources().getString(R.string.s_exit_message))
					.setPositiveButton(
							getResources().getString(R.string.s_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Shared static flags are set before all cameras are logged
									// out and the activity finishes.
									CameraAdapter.pendingLoad = true;
									FileExtraKeys.fileSelected = true;
									FileExtraKeys.fileDeleting = true;
									CommonUtils.logoutAllCams();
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
		}
		exitDialog.show();
	}
	
	DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the first back event (repeat count 0) is consumed, so a dialog using this
			// listener skips its default back handling; repeats and other keys return false.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int[] metrics = AppInfo.getScreenMetrics(this);
		// Screen size is stored again here, so AppState is filled even when this screen starts
		// without the splash.
		AppState.screenWidth = metrics[0];
		AppState.screenHeight = metrics[1];
		
		setContentView(R.layout.mainactivity);
		
		initViews();
		// The listener stays registered, so the container size in AppState is refreshed on every
		// layout pass.
		fragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						AppState.containerHeight = fragmentContainer.getHeight();
						AppState.containerWidth = fragmentContainer.getWidth();
					}
				});

		// Progress is shown and the task started before justCreated is set.
		loadData();
		// Makes the first onResume after creation skip the tab-selection check.
		justCreated = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ToastUtil.cancelToast();
			showExitDialog();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so onResume reads its extras; e.g. "tabSelection" = "MyCamera"
		// checks the camera tab.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Skipped on the first resume after onCreate, where the default tab already applies.
		if (!justCreated && intent != null
				&& "MyCamera".equals(intent.getStringExtra("tabSelection"))) {
			myCameraRadio.setChecked(true);
		}
		inForeground = true;
		justCreated = false;
		// Runs the switcher initialization deferred by an 1803 that arrived while stopped.
		if (navigatorInitPending) {
			navigatorInitPending = false;
			fragmentNavigator.init();
		}
		// The update dialog is shown only when loadingPending is set and the dialog exists.
		if (loadingPending && loadingDialog != null) {
			loadingDialog.show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onStop() {
		// Cleared before hiding the progress, so an 1803 result that arrives while stopped skips
		// the toast and defers tab setup to onResume.
		inForeground = false;
		hideProgress();
		super.onStop();
	}

	private void loadData() {
		// Shown before the task is queued so that a quick result's hideProgress finds the dialog.
		showProgress(getString(R.string.s_loadding));
		AppState.cachedThreadPool.execute(new AddDeviceTask(this, handler));
	}
}
