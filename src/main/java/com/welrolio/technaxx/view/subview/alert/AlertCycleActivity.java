/*
 * Lets the user pick the weekdays and one half-hour-aligned time window during which an alarm type
 * is armed, and writes the result back to the device. onCreate reads the alarm type from the
 * intent, and initViews copies the matching schedule array from AppState into the weekday adapter
 * and builds a wheel popup for editing the start and end times. Saving turns the two time labels
 * into minutes, encodes the window as a bit mask and puts it in the slot of each checked weekday.
 * saveSchedule stores that array in the shared config and sends it from a pool thread.
 * CycleHandler turns the thread's result codes into toasts on the UI thread.
 */
package com.welrolio.technaxx.view.subview.alert;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.task.SaveScheduleTask;
import com.welrolio.technaxx.userwidget.pickview.NumericWheelAdapter;
import com.welrolio.technaxx.userwidget.pickview.OnWheelChangedListener;
import com.welrolio.technaxx.userwidget.pickview.WheelView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlertCycleActivity extends Activity implements View.OnClickListener, TimePicker.OnTimeChangedListener {

	/**
	 * Chooses which AppState config initViews reads and saveSchedule writes; onCreate replaces it
	 * from the intent before initViews runs.
	 */
	private int alertType = AlertTypeConstants.typeMotion;
	private ListView weekdayList;//星期选项
	private TextView startText;
	private TextView endText = null;
	public PopupWindow cyclePopup;
	private CycleHandler handler;
	/**
	 * Set by whichever row opened the popup, so its OK button knows whether to update the start or
	 * the end label.
	 */
	private boolean editingStart = true;
	private RelativeLayout startLayout;
	private RelativeLayout endLayout;
	/**
	 * One mask per weekday, built by the save click and copied into the shared config by
	 * saveSchedule.
	 */
	private long[] newSchedules = new long[7];
	/**
	 * Stays all zeros when no config for the current alarm type is loaded.
	 */
	private long[] schedules = new long[7];
	private int startMinutes;// 设布防的开始时间，单位为分钟，从0:00开始到24:00
	private int endMinutes;// 设布防的结束时间，单位为分钟，从0:00开始到24:00
	private LayoutInflater inflater;
	public View scheduleView;
	private WheelView wv_hour;
	private WheelView wv_mins;
	private AlertCycleAdapter weekdayAdapter;
	private RelativeLayout navigateRightButton;

	/**
	 * Encodes the range [start, end) in minutes as a 48-bit mask of half hours.
	 * Returns -1 if start is not before end.
	 */
	private long encodeRange(int start, int end) {
		// An end of 0 is read as 24:00, so a window can run up to midnight.
		if (end == 0) {
			end = 1440;
		}
		// 计算start和end转换成时间段的位置，从0开始
		int startindex, endindex = 0;

		// Bit k of the result stands for the half hour from k*30 to (k+1)*30 minutes, and string
		// index i maps to bit 47-i. So the two indices bound the '1' run that covers bits start/30
		// through end/30-1. Example: start 60 and end 120 give endindex 44 and startindex 45, bits
		// 3 and 2 are set, and the result is 12.
		endindex = 47 - ((end / 30) - 1);
		startindex = 47 - (start / 30);

		if (start >= end) {
			return (long) -1;
		}

		String timeStr = "";// 接收返回的binarystr字符串。用于赋给对应的weeks数组
		for (int i = 0; i < 48; i++) {
			// 48个半小时，从0开始，如果对应的位置 为start,其下标就是startindex
			if (i >= endindex && i <= startindex) {
				timeStr = timeStr + "1";
			} else {
				timeStr = timeStr + "0";
			}
		}

		// 将字符串转换成数字
		long result = binaryToLong(timeStr);

		return result;

	}

	/**
	 * Pads single-digit values with a leading zero for the HH:mm labels, e.g. 7 becomes "07" and
	 * 30 stays "30".
	 */
	private String formatTwoDigits(int num) {
		String numStr = String.valueOf(num);
		if (numStr.length() == 1) {
			numStr = "0" + num;
		}
		return numStr;
	}

	/**
	 * Converts a string of '0' and '1' characters to its binary value.
	 */
	private long binaryToLong(String str) {
		// 将字符串转换成数字
		long result = 0;
		// The last character is bit 0, and each '1' adds 2 raised to its distance from the end,
		// built by repeated doubling. Any character other than '1' counts as 0. For example,
		// "0110" gives 4 + 2 = 6.
		for (int i = str.length() - 1; i >= 0; i--) {
			if (str.charAt(i) == '1') {
				long temp = 1;
				for (int j = 0; j < (str.length() - i - 1); j++) {
					temp *= 2;
				}
				result += temp;
			}
		}
		return result;
	}

	private void initViews() {
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.alarm_setting);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.btn_navigate_left)).setOnClickListener(this);
		navigateRightButton = (RelativeLayout) findViewById(R.id.btn_navigate_right);
		navigateRightButton.setVisibility(View.VISIBLE);
		navigateRightButton.setOnClickListener(this);
		((ImageView) findViewById(R.id.im_navigate_right)).setImageResource(R.drawable.sel_save_check);

		startText = (TextView) findViewById(R.id.tv_alert_cycle_start);
		endText = (TextView) findViewById(R.id.tv_alert_cycle_end);
		weekdayList = (ListView) findViewById(R.id.lv_cycle_weekday);
		// The device values are cloned so that editing the list leaves AppState unchanged until a
		// save succeeds in writing newSchedules back. For motion, motionDetectConfig is used in
		// preference to motionDetectConfig1.
		if (alertType == AlertTypeConstants.typeMotion) {
			if (AppState.deviceConfigs.motionDetectConfig != null) {
				schedules = AppState.deviceConfigs.motionDetectConfig.schedules.clone();
			} else if (AppState.deviceConfigs.motionDetectConfig1 != null) {
				schedules = AppState.deviceConfigs.motionDetectConfig1.schedules.clone();
			}

		} else if (alertType == AlertTypeConstants.typeSound) {
			if (AppState.deviceConfigs.audioConfig != null) {
				schedules = AppState.deviceConfigs.audioConfig.schedules.clone();
			}
		} else if (alertType == AlertTypeConstants.typeTemperature) {
			// 温度布防
			if (AppState.deviceConfigs.tempAlarmConfig != null) {
				schedules = AppState.deviceConfigs.tempAlarmConfig.schedule.clone();
			}
		} else if (alertType == AlertTypeConstants.typeHumidity) {
			// 湿度布防
			if (AppState.deviceConfigs.humidityAlarmConfig != null) {
				schedules = AppState.deviceConfigs.humidityAlarmConfig.schedule.clone();
			}

		} else if (alertType == AlertTypeConstants.typeIo) {
			// IO布防
			if (AppState.deviceConfigs.ioAlarmConfig != null) {
				schedules = AppState.deviceConfigs.ioAlarmConfig.schedules.clone();
			}

		}
		weekdayAdapter = new AlertCycleAdapter(this, schedules);
		weekdayList.setAdapter(weekdayAdapter);
		weekdayAdapter.notifyDataSetChanged();
		// The adapter derives its options from the schedules. When it offers at least two, the
		// first two fill the start and end labels; otherwise the labels keep their layout text.
		if (weekdayAdapter.options != null && weekdayAdapter.options.size() >= 2) {
			startText.setText(weekdayAdapter.options.get(0));
			endText.setText(weekdayAdapter.options.get(1));
		}
		startLayout = (RelativeLayout) findViewById(R.id.rl_alert_start);
		startLayout.setOnClickListener(this);
		endLayout = (RelativeLayout) findViewById(R.id.rl_cycle_end);
		endLayout.setOnClickListener(this);

		// 日期/时间选择框
		inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		scheduleView = inflater.inflate(R.layout.alert_cycle_schedule, null, true);
		cyclePopup = new PopupWindow(scheduleView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		cyclePopup.setAnimationStyle(R.style.animFade);
		cyclePopup.setOutsideTouchable(true);
		((Button) scheduleView.findViewById(R.id.btn_plan_day_cancel)).setOnClickListener(this);
		((Button) scheduleView.findViewById(R.id.btn_plan_day_ok)).setOnClickListener(this);

		wv_hour = (WheelView) scheduleView.findViewById(R.id.wv_hour);
		// The hour wheel runs from 0 to 24 so that 24:00 can be picked as an end time.
		wv_hour.setAdapter(new NumericWheelAdapter(0, 24, 1));
		wv_hour.setLabel("");
		wv_hour.setCyclic(false);
		wv_mins = (WheelView) scheduleView.findViewById(R.id.wv_mins);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 1, 30, "%02d"));// 每半小时一格
		wv_mins.setLabel("");
		wv_mins.setCyclic(false);

		// Together with the minute listener below, this pins the minutes to 0 while the hour is
		// 24, so the latest pickable time is 24:00 (1440 minutes).
		wv_hour.addChangingListener(new com.welrolio.technaxx.userwidget.pickview.OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				if (newValue == 24) {
					wv_mins.setCurrentItem(0);
				}
			}
		});
		wv_mins.addChangingListener(new com.welrolio.technaxx.userwidget.pickview.OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				if (wv_hour.getCurrentItem() == 24) {
					wv_mins.setCurrentItem(0);
				}
			}
		});

	}

	/**
	 * Converts an "HH:mm" label to minutes after midnight, e.g. "07:30" gives 450. An empty string
	 * gives 0.
	 */
	private int parseTimeToMinutes(String timeS) {
		int result = 0;// 返回的是结果，格式的单位是分钟，00:00为0分钟 ，24:00为1440分钟
		if (!TextUtils.isEmpty(timeS)) {
			// Handled before parsing: a lenient SimpleDateFormat would roll 24:00 over to 00:00 of
			// the next day and yield 0.
			if (timeS.equals("24:00")) {
				return 1440;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Date d1 = null;
			try {
				d1 = sdf.parse(timeS);
			} catch (ParseException e) {

				e.printStackTrace();
			}

			Calendar cl = Calendar.getInstance();
			cl.setTime(d1);
			result = cl.getTime().getHours() * 60 + cl.getTime().getMinutes();
		}

		return result;
	}

	private void saveSchedule() {
		// The shared config is updated before the device call is made. A pool thread then posts
		// 100 on success or 101 on failure to the handler.
		if (alertType == AlertTypeConstants.typeMotion) {
			// Without product info the motion branch returns without sending anything or showing a
			// toast.
			if (AppState.currentDevice.getProductInfo() == null) {
				return;
			}

			// Models above 4000 use motionDetectConfig1 and its SDK call; all others use
			// motionDetectConfig.
			if (AppState.currentDevice.getProductInfo().model > 4000) {
				if (AppState.deviceConfigs.motionDetectConfig1 != null) {
					AppState.deviceConfigs.motionDetectConfig1.schedules = newSchedules.clone();
					AppState.cachedThreadPool.submit(new Runnable() {
						@Override
						public void run() {
							if (FosSdkJNI.SetMotionDetectConfig1(AppState.currentDevice.getHandle(), 5000,
									AppState.deviceConfigs.motionDetectConfig1) == 0) {
								handler.sendEmptyMessage(100);
							} else {
								handler.sendEmptyMessage(101);
							}
						}
					});
					return;
				}
			} else {
				if (AppState.deviceConfigs.motionDetectConfig != null) {

					AppState.deviceConfigs.motionDetectConfig.schedules = newSchedules.clone();
					AppState.cachedThreadPool.submit(new Runnable() {
						@Override
						public void run() {
							if (FosSdkJNI.SetMotionDetectConfig(AppState.currentDevice.getHandle(), 5000,
									AppState.deviceConfigs.motionDetectConfig) == 0) {
								handler.sendEmptyMessage(100);
							} else {
								handler.sendEmptyMessage(101);
							}
						}
					});
					return;
				}
			}
		} else if (alertType == AlertTypeConstants.typeSound) {

			if (AppState.deviceConfigs.audioConfig != null) {

				AppState.deviceConfigs.audioConfig.schedules = newSchedules.clone();

				AppState.cachedThreadPool.submit(new SaveScheduleTask(AppState.currentDevice.getHandle(), handler,
						AppState.deviceConfigs.audioConfig));

				return;
			}
		} else if (alertType == AlertTypeConstants.typeTemperature) {
			// 温度布防
			if (AppState.deviceConfigs.tempAlarmConfig != null) {
				AppState.deviceConfigs.tempAlarmConfig.schedule = newSchedules.clone();
				AppState.cachedThreadPool.submit(new Runnable() {
					@Override
					public void run() {
						if (FosSdkJNI.SetTemperatureAlarmConfig(AppState.currentDevice.getHandle(), 1500,
								AppState.deviceConfigs.tempAlarmConfig) == 0) {
							handler.sendEmptyMessage(100);
						} else {
							handler.sendEmptyMessage(101);
						}
					}
				});
				return;
			}
		} else if (alertType == AlertTypeConstants.typeHumidity) {
			// 湿度布防
			if (AppState.deviceConfigs.humidityAlarmConfig != null) {
				AppState.deviceConfigs.humidityAlarmConfig.schedule = newSchedules.clone();
				AppState.cachedThreadPool.submit(new Runnable() {
					@Override
					public void run() {
						if (FosSdkJNI.SetHumidityAlarmConfig(AppState.currentDevice.getHandle(), 1500,
								AppState.deviceConfigs.humidityAlarmConfig) == 0) {
							handler.sendEmptyMessage(100);
						} else {
							handler.sendEmptyMessage(101);
						}
					}
				});
				return;
			}
		} else if (alertType == AlertTypeConstants.typeIo) {
			// IO布防
			if (AppState.deviceConfigs.ioAlarmConfig != null) {
				AppState.deviceConfigs.ioAlarmConfig.schedules = newSchedules.clone();
				AppState.cachedThreadPool.submit(new Runnable() {
					@Override
					public void run() {
						if (FosSdkJNI.SetIOAlarmConfig(AppState.currentDevice.getHandle(), AppState.deviceConfigs.ioAlarmConfig,
								1500) == 0) {
							handler.sendEmptyMessage(100);
						} else {
							handler.sendEmptyMessage(101);
						}
					}
				});
				return;
			}
		} else {
			return;
		}

		// Reached only when the config for the chosen type is null, so nothing was sent.
		ToastUtil.showToastResId(AlertCycleActivity.this, R.string.s_set_all_read_fail);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before initViews, which picks the schedule source by this type.
		alertType = getIntent().getShortExtra("alertType", AlertTypeConstants.typeMotion);
		setContentView(R.layout.alert_cycle_activity);
		handler = new CycleHandler(this);
		initViews();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left: {// 返回
			finish();
		}
			break;
		case R.id.btn_navigate_right: {// 保存
			// The labels are re-parsed here, so the minutes set by the popup are recomputed from
			// the text that is shown.
			startMinutes = parseTimeToMinutes(startText.getText().toString());
			endMinutes = parseTimeToMinutes(endText.getText().toString());

			// An equal or reversed window is rejected with a toast and nothing is sent. Because of
			// this check, encodeRange always receives a valid range here.
			if (startMinutes < endMinutes) {
				long result = encodeRange(startMinutes, endMinutes);
				// Unchecked days are cleared to 0, and every checked day gets the same mask.
				// Example: 08:00–09:00 sets bits 16 and 17, so each checked day stores 196608.
				for (int i = 0; i < 7; i++) {
					if (!weekdayAdapter.checked[i]) {
						newSchedules[i] = 0;
					} else {
						newSchedules[i] = result;
					}
				}
				saveSchedule();
			} else {
				ToastUtil.showToastResId(AlertCycleActivity.this, R.string.time_is_illegal);
			}
		}
			break;

		case R.id.btn_plan_day_cancel:
			if (cyclePopup != null)
				cyclePopup.dismiss();
			break;
		case R.id.btn_plan_day_ok:// 选取开始时间/结束时间
			if (editingStart) {// 设置开始  60*小时+分钟
				// The minute wheel's item index (0 or 1) times 30 gives the minutes, e.g. hour 7
				// with item 1 gives 450 and the label "07:30".
				startMinutes = wv_hour.getCurrentItem() * 60 + wv_mins.getCurrentItem() * 30;
				startText.setText(formatTwoDigits(wv_hour.getCurrentItem()) + ":" + formatTwoDigits(wv_mins.getCurrentItem() * 30));
			} else {//设置结束
				endMinutes = wv_hour.getCurrentItem() * 60 + wv_mins.getCurrentItem() * 30;
				endText.setText(formatTwoDigits(wv_hour.getCurrentItem()) + ":" + formatTwoDigits(wv_mins.getCurrentItem() * 30));
			}

			if (cyclePopup != null)
				cyclePopup.dismiss();
			break;

		case R.id.rl_alert_start:// 设开始时间
			editingStart = true;
			cyclePopup.showAtLocation(scheduleView, Gravity.CENTER, 0, 0);
			break;
		case R.id.rl_cycle_end:// 设结束时间
			editingStart = false;
			cyclePopup.showAtLocation(scheduleView, Gravity.CENTER, 0, 0);
			break;

		}
	}

	/**
	 * Holds the activity through a WeakReference, so queued results don't keep a finished activity
	 * alive; messages that arrive after it is collected are dropped.
	 */
	private static class CycleHandler extends Handler {
		private WeakReference<AlertCycleActivity> activityRef;

		CycleHandler(AlertCycleActivity activity) {
			this.activityRef = new WeakReference<AlertCycleActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AlertCycleActivity activity = this.activityRef.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case 100:
				ToastUtil.showToastResId(activity, R.string.s_set_all_read_suss);
				break;
			case 101:
				ToastUtil.showToastResId(activity, R.string.s_set_all_read_fail);
				// On failure the list is redrawn from the adapter's data.
				activity.weekdayAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

			// A second protocol alongside codes 100 and 101: a message with arg1 77 reports
			// success when what is 0 and failure otherwise.
			if (msg.arg1 == 77) {
				if (msg.what == 0) {// 提示设置成功
					ToastUtil.showToastResId(activity, R.string.s_set_all_read_suss);
				} else {
					ToastUtil.showToastResId(activity, R.string.s_set_all_read_fail);
					activity.weekdayAdapter.notifyDataSetChanged();
				}
			}

			super.handleMessage(msg);
		}
	};

}
