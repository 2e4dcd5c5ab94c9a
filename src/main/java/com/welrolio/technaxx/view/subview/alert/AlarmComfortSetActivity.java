/*
 * Edits the comfort range of a device's temperature or humidity alarm, picked by the "alertType"
 * intent extra. initViews fills the inputs from the shared configs in AppState.deviceConfigs and
 * keeps the shown values as a rollback baseline. Save validates the input, writes the limits into
 * that shared config object and sends it to the device on AppState.cachedThreadPool. The worker
 * posts 100 or 101 to ComfortHandler, which on the main thread dismisses the loading dialog, shows
 * a toast and, on failure, rolls the shared config back to the last loaded or saved values.
 */
package com.welrolio.technaxx.view.subview.alert;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.HumidityAlarmConfig;
import com.fos.sdk.TempAlarmConfig;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.util.CommonUtils;

import java.lang.ref.WeakReference;

/**温度和湿度报警设置
 * */
public class AlarmComfortSetActivity extends Activity
		implements
			View.OnClickListener{

	/**
	 * Created in onCreate on the UI thread, so messages posted from the pool thread are handled
	 * there.
	 */
	private ComfortHandler handler;
	
	private short alertType;
	private RelativeLayout navigateRightButton;
	private EditText topLimitInput;
	private EditText lowerLimitInput;
	private RadioGroup unitGroup;
	private int temperatureUnit = 0;
	private LoadingDialog dialog = null;
	/**
	 * Last values loaded or accepted by the device; restoreSavedValues writes them back after a
	 * failed save.
	 */
	private int savedTopLimit = 0;
	private int savedLowerLimit = 0;
	private int savedUnit = 0;
	/**
	 * Temperature linkage as last loaded or saved; restoreSavedValues puts it back after a failed
	 * save.
	 */
	private int linkage;
	
	/** 初始化布局组件*/
	private void initViews(){
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		navigateRightButton = (RelativeLayout) findViewById(R.id.btn_navigate_right);
		navigateRightButton.setVisibility(View.VISIBLE);
		navigateRightButton.setOnClickListener(this);
		((ImageView)findViewById(R.id.im_navigate_right)).setImageResource(R.drawable.sel_save_check);
		topLimitInput = (EditText)findViewById(R.id.alarm_comfort_top_limit);
		lowerLimitInput = (EditText)findViewById(R.id.alarm_comfort_lower_limit);
		unitGroup = (RadioGroup) findViewById(R.id.rg_alarm_comfort_temp_unit);
		unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.temp_unit_centigrade:
					temperatureUnit = 0;
					break;
				case R.id.temp_unit_fahrenheit:
					temperatureUnit = 1;
					break;
				default:
					break;
				}
			}
		});
		// If the matching config is null, the inputs stay empty and the saved values stay 0.
		if(alertType == AlertTypeConstants.typeTemperature){
			((TextView)findViewById(R.id.navigate_title)).setText(R.string.temperature_detection_comfortable);
			TempAlarmConfig temperatureAlarm = AppState.deviceConfigs.tempAlarmConfig;
			if(temperatureAlarm != null){
				// Bit 10 of linkage gives the unit: 0 is Celsius, 1 is Fahrenheit.
				int temUnit = CommonUtils.getBit(temperatureAlarm.linkage,10);
				linkage = temperatureAlarm.linkage;
				fillFields(temperatureAlarm.lowerLimit,temperatureAlarm.topLimit,temUnit);
			}
		}else if(alertType == AlertTypeConstants.typeHumidity){
			((TextView)findViewById(R.id.navigate_title)).setText(R.string.humidity_detection_comfortable);
			// Humidity has no unit choice, so the radio group is hidden and fixed unit labels are
			// shown instead.
			unitGroup.setVisibility(View.GONE);
			findViewById(R.id.alarm_humidity_unit_from).setVisibility(View.VISIBLE);
			findViewById(R.id.alarm_humidity_unit_to).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.alarm_comfort_set_notice)).setText(R.string.humidity_detection_comfortable_notice);
			HumidityAlarmConfig humidityConfig = AppState.deviceConfigs.humidityAlarmConfig;
			if(humidityConfig != null){
				fillFields(humidityConfig.lowerLimit,humidityConfig.topLimit,humidityConfig.linkage);
			}
		}
	}
	/**
	 * The dialog is reused across saves; while it shows, the back key is consumed and only shows
	 * the title as a toast, so the dialog stays up during a save.
	 */
	private void showLoadingDialog(int resId) {
		if (dialog == null)
			dialog = new LoadingDialog(this, false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ToastUtil.showToastText(AlarmComfortSetActivity.this,dialog.getTitle());
					return true;
				} else
					return false;
			}
		});
		dialog.showLoadingText(resId);
		dialog.show();
	}
	/**
	 * unitGroup.check fires the listener set in initViews, so temperatureUnit follows the loaded
	 * unit.
	 */
	private void fillFields(int lowerLimit,int topLimit,int linkage){
		lowerLimitInput.setText("" + lowerLimit);
		topLimitInput.setText("" + topLimit);
		unitGroup.check(linkage == 0?R.id.temp_unit_centigrade:R.id.temp_unit_fahrenheit);
		this.savedTopLimit = topLimit;
		this.savedLowerLimit = lowerLimit;
		this.savedUnit = linkage;
	}
	/**
	 * Celsius needs a lower limit of at least 0, a top limit of at most 40 and a gap of at least
	 * 5; only input that passes all checks is saved.
	 */
	private void validateTemperature(){
		String topLimit = topLimitInput.getText().toString().trim();
		String lowerLimit = lowerLimitInput.getText().toString().trim();
		int topLimitValue = 0;
		int lowerLimitValue = 0;
		try{
			// Empty or non-numeric input throws here and ends in the illegal-input toast.
			topLimitValue = Integer.parseInt(topLimit);
			lowerLimitValue = Integer.parseInt(lowerLimit);
			if(temperatureUnit == 0){//摄氏度验证
				// For example, 20 to 24 is a gap of 4 and is rejected, while 20 to 25 passes.
				if((topLimitValue-lowerLimitValue) < 5){
					ToastUtil.showToastResId(AlarmComfortSetActivity.this, R.string.temperature_detection_centigrade_verify);
					return;
				}
				if(lowerLimitValue < 0){
					ToastUtil.showToastResId(AlarmComfortSetActivity.this, R.string.temperature_detection_centigrade_verify);
					return;
				}
				if(topLimitValue > 40){
					ToastUtil.showToastResId(AlarmComfortSetActivity.this, R.string.temperature_detection_centigrade_verify);
					return;
				}
			}else{//华氏度验证
				// These bounds are the Celsius ones converted: a 9 °F gap matches 5 °C, and 32 to
				// 104 °F matches 0 to 40 °C.
				if((topLimitValue-lowerLimitValue) < 9){
					ToastUtil.showToastResId(AlarmComfortSetActivity.this, R.string.temperature_detection_fahrenheit_verify);
					return;
				}
				if(lowerLimitValue < 32){
					ToastUtil.showToastResId(AlarmComfortSetActivity.this, R.string.temperature_detection_fahrenheit_verify);
					return;
				}
				if(topLimitValue > 104){
					ToastUtil.showToastResId(AlarmComfortSetActivity.this, R.string.temperature_detection_fahrenheit_verify);
					return;
				}
			}
			saveAlarmConfig(lowerLimitValue, topLimitValue, temperatureUnit);
		}catch(NumberFormatException e){
			ToastUtil.showToastResId(AlarmComfortSetActivity.this, R.string.temperature_detection_input_illegal);
		}
	}
	private void validateHumidity(){
		String topLimit = topLimitInput.getText().toString().trim();
		String lowerLimit = lowerLimitInput.getText().toString().trim();
		int topLimitValue = 0;
		int lowerLimitValue = 0;
		try{
			topLimitValue = Integer.parseInt(topLimit);
			lowerLimitValue = Integer.parseInt(lowerLimit);
			// Humidity needs a gap of at least 5 between limits, all within 0 to 100.
			if((topLimitValue-lowerLimitValue) < 5){
				ToastUtil.showToastResId(AlarmComfortSetActivity.this, R.string.humidity_detection_comfortable_verify);
				return;
			}
			if(lowerLimitValue < 0){
				ToastUtil.showToastResId(AlarmComfortSetActivity.this, R.string.humidity_detection_comfortable_verify);
				return;
			}
			if(topLimitValue > 100){
				ToastUtil.showToastResId(AlarmComfortSetActivity.this, R.string.humidity_detection_comfortable_verify);
				return;
			}
			saveAlarmConfig(lowerLimitValue, topLimitValue, temperatureUnit);
		}catch(NumberFormatException e){
			ToastUtil.showToastResId(AlarmComfortSetActivity.this, R.string.temperature_detection_input_illegal);
		}
	}
	/**
	 * Gives the back key its default handling again, then dismisses on 0 or shows the failure
	 * result otherwise.
	 */
	private void handleDialogResult(final int result) {
		if (dialog == null)
			return;
		else {
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					return false;
				}
			});
		}
		if (result == 0) {
			dialog.dismiss();
		} else
			dialog.showResult(false, result);
	}

	/**
	 * Nothing is sent, and no dialog appears, when the matching config was never loaded.
	 */
	private void saveAlarmConfig(final int lowerLimitValue,final int topLimitValue,final int linkage){
		if(alertType == AlertTypeConstants.typeTemperature){
			if (AppState.deviceConfigs.tempAlarmConfig == null)
				return;
			showLoadingDialog(R.string.live_video_sava_config);
			// bit 10 of linkage holds the temperature unit
			if(savedUnit != temperatureUnit){
				// Runs only when the unit differs from the saved one; adding or subtracting 1024
				// flips bit 10, so a linkage of 3 with Celsius becomes 1027 for Fahrenheit, and
				// switching back gives 3.
				if(temperatureUnit == 0)
					AppState.deviceConfigs.tempAlarmConfig.linkage = (AppState.deviceConfigs.tempAlarmConfig.linkage - 1024);
				else				
					AppState.deviceConfigs.tempAlarmConfig.linkage = (AppState.deviceConfigs.tempAlarmConfig.linkage + 1024);
			}
			// The shared config is changed before the send; a failure reverts it through
			// restoreSavedValues.
			AppState.deviceConfigs.tempAlarmConfig.lowerLimit = lowerLimitValue;
			AppState.deviceConfigs.tempAlarmConfig.topLimit = topLimitValue;
			AppState.cachedThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					// On success the baseline is updated on the pool thread before 100 is posted,
					// so a later failure rolls back to these new values.
					if (FosSdkJNI.SetTemperatureAlarmConfig(AppState.currentDevice.getHandle(),5000,AppState.deviceConfigs.tempAlarmConfig) == 0) {
						savedUnit = temperatureUnit;
						savedTopLimit = topLimitValue;
						savedLowerLimit = lowerLimitValue;
						AlarmComfortSetActivity.this.linkage = AppState.deviceConfigs.tempAlarmConfig.linkage;
						handler.sendEmptyMessage(100);
					} else
						handler.sendEmptyMessage(101);
				}
			});
		}else if(alertType == AlertTypeConstants.typeHumidity){
			if (AppState.deviceConfigs.humidityAlarmConfig == null)
				return;
			showLoadingDialog(R.string.live_video_sava_config);
			AppState.deviceConfigs.humidityAlarmConfig.lowerLimit = lowerLimitValue;
			AppState.deviceConfigs.humidityAlarmConfig.topLimit = topLimitValue;
			AppState.cachedThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					// Only the limits are saved for humidity; the baseline unit and linkage are
					// left untouched.
					if (FosSdkJNI.SetHumidityAlarmConfig(AppState.currentDevice.getHandle(),1500,AppState.deviceConfigs.humidityAlarmConfig) == 0) {
						savedTopLimit = topLimitValue;
						savedLowerLimit = lowerLimitValue;
						handler.sendEmptyMessage(100);
					} else
						handler.sendEmptyMessage(101);
				}
			});
		}
	}
	/**
	 * Reached only after a save started, which already returned early on a null config.
	 */
	private void restoreSavedValues() {
		if(alertType == AlertTypeConstants.typeTemperature){
			AppState.deviceConfigs.tempAlarmConfig.topLimit = this.savedTopLimit;
			AppState.deviceConfigs.tempAlarmConfig.lowerLimit = this.savedLowerLimit;
			// Puts back the linkage of the last load or successful save, undoing any unit-bit change
			// when the device rejects the save.
			AppState.deviceConfigs.tempAlarmConfig.linkage = this.linkage;
		}else if(alertType == AlertTypeConstants.typeHumidity){
			AppState.deviceConfigs.humidityAlarmConfig.topLimit = this.savedTopLimit;
			AppState.deviceConfigs.humidityAlarmConfig.lowerLimit = this.savedLowerLimit;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			finish();
			break;
		case R.id.btn_navigate_right:
			if(alertType == AlertTypeConstants.typeTemperature){
				validateTemperature();
			}else if(alertType == AlertTypeConstants.typeHumidity){
				validateHumidity();
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_comfort_set);
		// Falls back to the temperature alarm when the extra is missing.
		alertType = getIntent().getShortExtra("alertType", AlertTypeConstants.typeTemperature);
		this.handler = new ComfortHandler(this);
		initViews();
	}
	/**
	 * Holds the activity weakly, so a late message for a closed activity is dropped.
	 */
	private static class ComfortHandler extends Handler{
		private WeakReference<AlarmComfortSetActivity> activityRef;
		ComfortHandler(AlarmComfortSetActivity activity){
			this.activityRef = new WeakReference<AlarmComfortSetActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			AlarmComfortSetActivity activity = this.activityRef.get();
			if(activity == null) return;
			// The dialog is dismissed for both results before the toast.
			activity.handleDialogResult(0);
			switch (msg.what) {
			case 100:
				ToastUtil.showToastResId(activity, R.string.s_set_all_read_suss);
				break;
			case 101:
				ToastUtil.showToastResId(activity, R.string.s_set_all_read_fail);
				// Rolls the shared config back so it matches what the device last accepted.
				activity.restoreSavedValues();
				break;
			}
			super.handleMessage(msg);
		}
	}
}
