/*
 * Shows the user's cameras in a pull-to-refresh list, with AppState.deviceList as the shared
 * source. A pull logs out every camera and reloads the database on a new thread under the
 * fragment's lock; the result comes back to MyCameraHandler as 1802 or 1803. setupAdapter and
 * refreshAdapter copy deviceList under the same lock into cameras, which backs the adapter.
 * onResume publishes handler as AppState.uiHandler; the handler also starts camera rename tasks on
 * code 1700 and reports their outcome. The broadcast receiver is registered in initViews and
 * unregistered in onDestroy.
 */
package com.welrolio.technaxx.view.subview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.camera.KeyValue;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.extend.CameraAdapter;
import com.welrolio.technaxx.task.ModifyCameraNameTask;
import com.welrolio.technaxx.util.ActivityUtil;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.userwidget.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyCameraFragment extends BaseFragment {

	private PullToRefreshListView cameraList;
	private CameraReceiver receiver;
	private LoadingDialog progressDialog;
	RelativeLayout addButtonLayout;

	private PopupWindow popupWindow = null;
	CameraAdapter adapter = null;
	/**
	 * The adapter's backing list; it is refilled from deviceList and a null entry is always
	 * appended at its end.
	 */
	ArrayList<DeviceConfig> cameras = new ArrayList<DeviceConfig>();
	/**
	 * Created during construction, so it binds to the Looper of the constructing thread.
	 */
	MyCameraHandler handler = new MyCameraHandler(this);

	/**
	 * The add button opens IPCameraAddActivity; the popup ids only dismiss popupWindow when it
	 * exists.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			ToastUtil.cancelToast();
			switch (view.getId()) {
			case R.id.btn_cancel:
				if (popupWindow == null) {
					return;
				}
				popupWindow.dismiss();
				break;
			case R.id.ll_popuwin:
				if (popupWindow == null) {
					return;
				}
				popupWindow.dismiss();
				break;

			case R.id.btn_navigate_rightadd:
				ActivityUtil.startActivity(getActivity(), IPCameraAddActivity.class, false);
				break;
			}
		}

	};

	private void initViews() {

		cameraList = (PullToRefreshListView) getActivity().findViewById(R.id.lv_mycameras);
		cameraList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Cameras are logged out first, and the reload then runs on its own thread; its
				// result reaches the UI only through handler.
				CommonUtils.logoutAllCams();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// This lock pairs with the synchronized clone in setupAdapter and
						// refreshAdapter, so no copy sees deviceList half-filled.
						synchronized (MyCameraFragment.this) {
							loadCameras();
						}
					}
				}).start();
			}

		});

		addButtonLayout = (RelativeLayout) getActivity().findViewById(R.id.btn_navigate_rightadd);
		addButtonLayout.setVisibility(View.VISIBLE);
		addButtonLayout.setOnClickListener(clickListener);

		registerMessageReceiver();

	}

	private void showProgress(String title) {
		try {
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(getActivity(), false);

			}
			progressDialog.setTitleText(title);
			progressDialog.show();
		} catch (Exception e) {
			Logger.logError("MyCamera", "showProgress exception");
			e.printStackTrace();
		}
	}

	private void loadCameras() {
		CameraDatabaseHelper db = new CameraDatabaseHelper(getActivity());
		DeviceConfig[] cams = db.queryCameras("");

		// deviceList is cleared before the query result is checked, so a failed query leaves it
		// empty.
		if (AppState.deviceList != null) {
			AppState.deviceList.clear();
		}
		if (cams == null) {
			handler.sendEmptyMessage(1803);
			return;
		}

		// An empty result still reaches 1802, which leaves the list showing only the trailing null
		// entry.
		for (DeviceConfig c : cams) {
			AppState.deviceList.add(c);
		}

		handler.sendEmptyMessage(1802);
	}

	/**
	 * Builds a new adapter on every call. Example: three cameras in deviceList give cameras four
	 * entries, the last of them null.
	 */
	private void setupAdapter() {
		CameraAdapter.pendingLoad = true;
		ArrayList<DeviceConfig> clone;
		synchronized (this) {
			clone = (ArrayList<DeviceConfig>) AppState.deviceList.clone();
		}
		cameras.clear();
		cameras.addAll(clone);
		cameras.add(null);
		adapter = new CameraAdapter(getActivity(), cameras, handler, cameraList);
		cameraList.setAdapter(adapter);
	}

	/**
	 * Copies deviceList the same way but keeps the existing adapter. The adapter is created in
	 * onActivityCreated, which runs before onResume calls this method.
	 */
	private void refreshAdapter() {
		ArrayList<DeviceConfig> clone;
		synchronized (this) {
			clone = (ArrayList<DeviceConfig>) AppState.deviceList.clone();
		}
		cameras.clear();
		cameras.addAll(clone);
		cameras.add(null);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Setting the field to null makes the next showProgress build a fresh dialog; any exception is
	 * logged rather than thrown.
	 */
	private void hideProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			Logger.logError("MyCamera", "hideProgress exception");
			e.printStackTrace();
		}
	}

	private void registerMessageReceiver() {

		try {
			if (receiver == null) {
				receiver = new CameraReceiver();
			}

			IntentFilter filter = new IntentFilter();

			filter.addAction("com.welrolio.technaxx.action_system_msg_received");
			filter.addAction("com.welrolio.technaxx.action_warning_msg_received");

			getActivity().registerReceiver(receiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class CameraReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A matching broadcast only redraws the list from the current data; it does not reload
			// it.
			if (intent == null) {
				return;
			}

			String action = intent.getAction();
			if (action.equals("com.welrolio.technaxx.action_system_msg_received") || action.equals("com.welrolio.technaxx.action_warning_msg_received")) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
		setupAdapter();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mycamera, container, false);
	}

	@Override
	public void onDestroy() {
		try {
			if (receiver != null) {
				getActivity().unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even if unregistering throws, so a later registerMessageReceiver creates a new
		// receiver.
		receiver = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Assigned on every resume so that other code can post to this fragment's handler.
		AppState.uiHandler = handler;
		refreshAdapter();
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private static class MyCameraHandler extends Handler {

		private WeakReference<MyCameraFragment> reference;

		MyCameraHandler(MyCameraFragment fragment) {
			reference = new WeakReference<MyCameraFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {

			MyCameraFragment fragment = reference.get();
			if (fragment == null) {
				return;
			}

			super.handleMessage(msg);
			switch (msg.what) {
			// Both load results stop the refresh spinner; only 1802 rebuilds the adapter.
			case 1803:
				ToastUtil.showWarningToastResId(fragment.getActivity(), R.string.s_loadding_err);
				fragment.cameraList.onRefreshComplete();
				break;
			case 1802:
				Logger.logInfo("MyCamera", "sendUpdatePushMsg ");
				fragment.setupAdapter();
				fragment.cameraList.onRefreshComplete();
				break;
			case 1003:
				ActivityUtil.startActivity(fragment.getActivity(), IPCameraAddActivity.class, false);
				break;
			case 1702:
				fragment.hideProgress();
				ToastUtil.showWarningToastResId(fragment.getActivity(), R.string.s_modify_dev_name_fail);
				break;
			case 1701:
				fragment.hideProgress();

				fragment.adapter.notifyDataSetChanged();

				ToastUtil.showToastResId(fragment.getActivity(), R.string.mycamera_modify_dev_name_succ);
				break;

			case 1700:
				// msg.obj carries the camera's key and new value for ModifyCameraNameTask, which
				// reports back through fragment.handler as 1701 or 1702; a null obj is ignored.
				KeyValue keyValue = (KeyValue) msg.obj;
				if (keyValue != null) {
					fragment.showProgress(fragment.getResources().getString(R.string.mycamera_update_device_name));
					AppState.cachedThreadPool.submit(new ModifyCameraNameTask(fragment.getActivity(), keyValue.key, keyValue.value,
							fragment.handler));
				}
				break;
			case 1080:
				// Shows the toast and then falls through into the empty 1105 and 1180 cases.
				ToastUtil.showToastResId(fragment.getActivity(), R.string.s_open_wifi);
			case 1105:
			case 1180:
				break;

			}
		}
	}
}
