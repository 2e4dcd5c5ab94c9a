/*
 * Lets the user choose whether the device stores alarm recordings on its SD card (path type 0) or
 * over FTP (path type 2). onCreate starts a device-state query, to learn whether an SD card can be
 * used, and a fetch of the current record path. Each SDK call runs on AppState's pool and reports
 * a code from 100 to 105 to RecordStoreHandler, which updates the two check icons on the UI
 * thread. The pool threads write currentPath and sdState, and the handler reads them. Tapping a
 * row sends the chosen type and marks it selected only once the device confirms.
 */
package com.welrolio.technaxx.view.subview.alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fos.sdk.DevState;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.RecordPath;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.log.ToastUtil;

import java.lang.ref.WeakReference;

public class AlertRecordStoreActivity extends Activity implements View.OnClickListener {

	/**
	 * Filled by GetRecordPath on the pool thread and read by the handler on code 100.
	 */
	private RecordPath currentPath = new RecordPath();
	private RecordPath newPath = new RecordPath();
	/**
	 * Stays -1 until a GetDevState call succeeds.
	 */
	private int sdState = -1;
	private RelativeLayout sdCardLayout;
	private RelativeLayout ftpLayout;
	private ImageView sdCardIcon;
	private ImageView ftpIcon;
	private TextView sdCardTip;
	/**
	 * Remembers the tapped row's type, so that the handler can update the icons and
	 * AppState.recordPath only after the device confirms.
	 */
	private int pendingPathType;

	private RecordStoreHandler handler;

	private void fetchRecordPath() {
		AppState.cachedThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				if (FosSdkJNI.GetRecordPath(AppState.currentDevice.getHandle(), 5000, currentPath) == 0) {
					handler.sendEmptyMessage(100);
				} else {
					handler.sendEmptyMessage(101);
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void initViews() {
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		sdCardLayout = (RelativeLayout) findViewById(R.id.rl_sd_card);
		sdCardLayout.setOnClickListener(this);
		ftpLayout = (RelativeLayout) findViewById(R.id.rl_ftp);
		ftpLayout.setOnClickListener(this);
		sdCardIcon = (ImageView) findViewById(R.id.iv_sd_card);
		ftpIcon = (ImageView) findViewById(R.id.iv_ftp);
		sdCardTip = (TextView) findViewById(R.id.tv_sd_card_tip);
		queryDevState();
	}

	private void saveRecordPath() {
		AppState.cachedThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				if (FosSdkJNI.SetRecordPath(AppState.currentDevice.getHandle(), 5000, pendingPathType, newPath) == 0) {
					handler.sendEmptyMessage(102);
				} else {
					handler.sendEmptyMessage(103);
				}
			}
		});
	}

	/**
	 * A failed query posts 105, which the handler ignores, so the SD row stays enabled.
	 */
	public void queryDevState() {
		AppState.cachedThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				DevState info = new DevState();
				if (FosSdkJNI.GetDevState(AppState.currentDevice.getHandle(), 1500, info) == 0) {
					sdState = info.sdState;
					handler.sendEmptyMessage(104);
				} else {
					handler.sendEmptyMessage(105);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			finish();
			break;
		case R.id.rl_sd_card:
			pendingPathType = 0;
			// A new RecordPath whose path is set to the chosen type is sent for each tap.
			newPath = new RecordPath();
			newPath.path = pendingPathType;
			saveRecordPath();
			break;
		case R.id.rl_ftp:
			pendingPathType = 2;
			newPath = new RecordPath();
			newPath.path = pendingPathType;
			saveRecordPath();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_record_store_activity);
		handler = new RecordStoreHandler(this);
		initViews();
		fetchRecordPath();
	}

	private static class RecordStoreHandler extends Handler {
		private WeakReference<AlertRecordStoreActivity> activityRef;

		RecordStoreHandler(AlertRecordStoreActivity activity) {
			this.activityRef = new WeakReference<AlertRecordStoreActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AlertRecordStoreActivity activity = this.activityRef.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case 100:
				// The SD check is shown only while the SD tip is hidden. A card that code 104 has
				// already reported as missing or unsupported therefore keeps both icons off.
				if (activity.currentPath.path == 0) {// sd卡
					if (activity.sdCardTip.getVisibility() == View.GONE) {
						activity.sdCardIcon.setVisibility(View.VISIBLE);
						activity.ftpIcon.setVisibility(View.GONE);
					}
				} else if (activity.currentPath.path == 2) {
					activity.sdCardIcon.setVisibility(View.GONE);
					activity.ftpIcon.setVisibility(View.VISIBLE);
				}
				break;
			case 101:
				ToastUtil.showToastResId(activity, R.string.s_set_all_read_fail);
				break;

			case 102: {
				if (activity.pendingPathType == 0) {
					activity.sdCardIcon.setVisibility(View.VISIBLE);
					activity.ftpIcon.setVisibility(View.GONE);
				} else if (activity.pendingPathType == 2) {
					activity.sdCardIcon.setVisibility(View.GONE);
					activity.ftpIcon.setVisibility(View.VISIBLE);
				}

				// The choice is recorded app-wide only after the device accepts it.
				AppState.recordPath = activity.pendingPathType;

				ToastUtil.showToastResId(activity, R.string.s_set_all_read_suss);
			}

				break;
			case 103:
				ToastUtil.showToastResId(activity, R.string.s_set_all_read_fail);
				break;
			case 104:
				// A state of 0 shows the no-card tip and 2 shows the not-supported tip. Both grey
				// out and disable the SD row and hide its check. Any other state leaves the row as
				// it is.
				if (activity.sdState == 0) {
					((TextView) activity.findViewById(R.id.tv_sd_card)).setTextColor(activity.getResources().getColor(R.color.text_assist_default));
					activity.sdCardTip.setTextColor(activity.getResources().getColor(R.color.text_assist_default));
					activity.sdCardLayout.setEnabled(false);
					activity.sdCardTip.setVisibility(View.VISIBLE);
					activity.sdCardTip.setText(R.string.no_sd);
					activity.sdCardIcon.setVisibility(View.GONE);
				} else if (activity.sdState == 2) {
					((TextView) activity.findViewById(R.id.tv_sd_card)).setTextColor(activity.getResources().getColor(R.color.text_assist_default));
					activity.sdCardTip.setTextColor(activity.getResources().getColor(R.color.text_assist_default));
					activity.sdCardLayout.setEnabled(false);
					activity.sdCardTip.setVisibility(View.VISIBLE);
					activity.sdCardTip.setText(R.string.no_supported);
					activity.sdCardIcon.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
}
