/*
 * Lets the user choose how long the trigger interval is for motion or IO alarms from a group of
 * radio buttons and saves the choice to the camera. Each button label holds a number of seconds,
 * and the stored value is that number minus 5. initViews checks the button for the stored value
 * before the change listener is attached. A change then writes the new value into the shared
 * config in AppState.deviceConfigs and sends it on AppState.cachedThreadPool. IntervalHandler
 * receives 100 or 101 and either keeps the new value or restores previousInterval and re-checks
 * the old button.
 */
package com.welrolio.technaxx.view.subview.alert;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.log.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * @Description 延时设置
 */
public class TriggerIntervalActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Stored form of the interval, which is the label's seconds minus 5, so a label of 5s gives 0
	 * and 15s gives 10. The initial 5 is overwritten before any save.
	 */
	private int selectedInterval = 5;
	private short alertType;
	/**
	 * Value to restore if a save fails. It stays at 0 when no config is loaded, which checks the
	 * 5s button.
	 */
	private int previousInterval;
	private RadioGroup intervalGroup;
	/**
	 * When true, a check change is parsed and saved. When false, the next change is ignored and
	 * the flag flips back to true; the 101 handler uses this so its own re-check of the old button
	 * does not start another save.
	 */
	private boolean suppressCheckChange = true;
	IntervalHandler handler = new IntervalHandler(this);
	
	private void initViews(){
		((TextView)findViewById(R.id.navigate_title)).setText(R.string.s_triggered_interval);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		
		if(alertType == AlertTypeConstants.typeMotion){
			if(AppState.deviceConfigs.motionDetectConfig != null){
				previousInterval = AppState.deviceConfigs.motionDetectConfig.triggerInterval;
			}else if(AppState.deviceConfigs.motionDetectConfig1 != null){
				previousInterval = AppState.deviceConfigs.motionDetectConfig1.triggerInterval;
			}
		}else if(alertType == AlertTypeConstants.typeIo){
			if(AppState.deviceConfigs.ioAlarmConfig != null){
				previousInterval = AppState.deviceConfigs.ioAlarmConfig.triggerInterval;
			}
		}
				
		// Runs before the listener is attached at the next step, so checking the initial button
		// does not trigger a save.
		selectIntervalButton(previousInterval);
		
		intervalGroup = (RadioGroup)findViewById(R.id.rg_trigger_interval);
		intervalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(suppressCheckChange){
					int radioButtonId = group.getCheckedRadioButtonId();
					RadioButton radioButton = (RadioButton) findViewById(radioButtonId);
					String text = radioButton.getText().toString();
					// Reads the digits before the first "s" in the checked button's label. For
					// example, "8s" parses to 8 and is stored as 3. A label that does not start
					// with an integer followed by "s" would make parsing throw.
					selectedInterval = Integer.parseInt(text.subSequence(0, text.indexOf("s")).toString());
					selectedInterval = selectedInterval - 5;
					applyInterval();
				}else{
					suppressCheckChange = true;
				}
			}
		});		
	}
	
	/**
	 * Maps a stored value from 0 to 10 to the button showing value + 5 seconds; for example, 3
	 * checks rb_secs_8. Values outside 0 to 10 leave the group's checked button unchanged.
	 */
	private void selectIntervalButton(int interval){
		switch(interval){
			case 0:
				((RadioButton)findViewById(R.id.rb_secs_5)).setChecked(true);
				break;
			case 1:
				((RadioButton) findViewById(R.id.rb_secs_6)).setChecked(true);
				break;
			case 2:
				((RadioButton) findViewById(R.id.rb_secs_7)).setChecked(true);
				break;
			case 3:
				((RadioButton) findViewById(R.id.rb_secs_8)).setChecked(true);
				break;
			case 4:
				((RadioButton) findViewById(R.id.rb_secs_9)).setChecked(true);
				break;
			case 5:
				((RadioButton) findViewById(R.id.rb_secs_10)).setChecked(true);
				break;
			case 6:
				((RadioButton) findViewById(R.id.rb_secs_11)).setChecked(true);
				break;
			case 7:
				((RadioButton) findViewById(R.id.rb_secs_12)).setChecked(true);
				break;
			case 8:
				((RadioButton) findViewById(R.id.rb_secs_13)).setChecked(true);
				break;
			case 9:
				((RadioButton) findViewById(R.id.rb_secs_14)).setChecked(true);
				break;
			case 10:
				((RadioButton) findViewById(R.id.rb_secs_15)).setChecked(true);
				break;
		}
	}
	
	/**
	 * Keeps the old value in previousInterval before overwriting the shared config, so a 101 reply
	 * can put it back. Alert types other than typeMotion and typeIo save nothing.
	 */
	private void applyInterval(){
		if(alertType == AlertTypeConstants.typeMotion){
			if(AppState.deviceConfigs.motionDetectConfig != null){
				previousInterval = AppState.deviceConfigs.motionDetectConfig.triggerInterval;
				AppState.deviceConfigs.motionDetectConfig.triggerInterval = selectedInterval; 
				AppState.cachedThreadPool.submit(new Runnable() {
					@Override
					public void run() {
						// Runs on a pool thread. A result of 0 posts what=100 and anything else
						// posts what=101.
						int result = FosSdkJNI.SetMotionDetectConfig(AppState.currentDevice.getHandle(), 5000, AppState.deviceConfigs.motionDetectConfig);
						if(result == 0){
							handler.sendEmptyMessage(100);
						}else{
							handler.sendEmptyMessage(101);
						}
					}
				});
			}else if(AppState.deviceConfigs.motionDetectConfig1 != null){
				previousInterval = AppState.deviceConfigs.motionDetectConfig1.triggerInterval;
				AppState.deviceConfigs.motionDetectConfig1.triggerInterval = selectedInterval; 
				AppState.cachedThreadPool.submit(new Runnable() {
					@Override
					public void run() {
						int result = FosSdkJNI.SetMotionDetectConfig1(AppState.currentDevice.getHandle(), 5000, AppState.deviceConfigs.motionDetectConfig1);
						if(result == 0){
							handler.sendEmptyMessage(100);
						}else{
							handler.sendEmptyMessage(101);
						}								
					}
				});
			}else{
				ToastUtil.showToastResId(this, R.string.s_set_all_read_fail);
			}
		}else if(alertType == AlertTypeConstants.typeIo){
			//IO告警
			if(AppState.deviceConfigs.ioAlarmConfig != null){
				previousInterval = AppState.deviceConfigs.ioAlarmConfig.triggerInterval;
				AppState.deviceConfigs.ioAlarmConfig.triggerInterval = selectedInterval;
				AppState.cachedThreadPool.submit(new Runnable() {
					@Override
					public void run() {
						// This call takes the config before the handle's companion argument,
						// unlike the motion calls, which pass 5000 before the config.
						int result = FosSdkJNI.SetIOAlarmConfig(AppState.currentDevice.getHandle(), AppState.deviceConfigs.ioAlarmConfig, 5000);
						if(result == 0){
							handler.sendEmptyMessage(100);
						}else{
							handler.sendEmptyMessage(101);
						}
					}
				});			
			}else{
				ToastUtil.showToastResId(this, R.string.s_set_all_read_fail);	
				return;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_navigate_left:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trigger_interval_activity);
		
		alertType = this.getIntent().getShortExtra("alertType", AlertTypeConstants.typeMotion);
		initViews();        
	}
    
    /**
     * Static, and holds the activity only through a WeakReference, so queued replies do not keep a
     * finished activity alive. Replies arriving after collection are ignored.
     */
    private static class IntervalHandler extends Handler {
    	private WeakReference<TriggerIntervalActivity> activityRef;
    	
    	IntervalHandler(TriggerIntervalActivity activity) {
    		activityRef = new WeakReference<TriggerIntervalActivity>(activity);
    	}
    	
    	@Override
    	public void handleMessage(Message msg) {
    		final TriggerIntervalActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			
    		switch(msg.what){
    			case 100:
    				// The device accepted the value already in the shared config, so that value
    				// becomes the baseline for the next rollback.
    				if(activity.alertType == AlertTypeConstants.typeMotion){
    					if(AppState.deviceConfigs.motionDetectConfig != null){
    						activity.previousInterval = AppState.deviceConfigs.motionDetectConfig.triggerInterval;    				
    					}else if(AppState.deviceConfigs.motionDetectConfig1 != null){
    						activity.previousInterval = AppState.deviceConfigs.motionDetectConfig1.triggerInterval;
    					}
    				}else if(activity.alertType == AlertTypeConstants.typeIo){
    					if(AppState.deviceConfigs.ioAlarmConfig != null){
    						activity.previousInterval = AppState.deviceConfigs.ioAlarmConfig.triggerInterval;
    					}    				
    				}    				
    				ToastUtil.showToastResId(activity, R.string.s_set_all_read_suss);
    				break;
    			case 101:
    				// Cleared before selectIntervalButton so the programmatic re-check is not
    				// saved as a new user choice.
    				activity.suppressCheckChange = false;
    				if(activity.alertType == AlertTypeConstants.typeMotion){
    					if(AppState.deviceConfigs.motionDetectConfig != null){
    						AppState.deviceConfigs.motionDetectConfig.triggerInterval = activity.previousInterval;
    					}else if(AppState.deviceConfigs.motionDetectConfig1 != null){
    						AppState.deviceConfigs.motionDetectConfig1.triggerInterval = activity.previousInterval;
    					}
    				}else if(activity.alertType == AlertTypeConstants.typeIo){
    					if(AppState.deviceConfigs.ioAlarmConfig != null){
    						AppState.deviceConfigs.ioAlarmConfig.triggerInterval = activity.previousInterval;
    					}    					    				
    				}    				    				
    				activity.selectIntervalButton(activity.previousInterval);
    				// Set back to true unconditionally. The next user change is then saved even if
    				// re-checking fired no change event, for example when the old value was
    				// already checked or out of range.
    				activity.suppressCheckChange = true;
    				ToastUtil.showToastResId(activity, R.string.s_set_all_read_fail);
    				break;
    		}
        	super.handleMessage(msg);
        }
    }
}
