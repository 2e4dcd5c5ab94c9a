/*
 * Lets the user pick one of five sensitivity levels for motion or audio detection and pushes the
 * choice to the camera. On start it reads the current level from the shared AppState.deviceConfigs
 * and marks the matching row. A tap marks the row at once, writes the new value into the shared
 * config object, and sends that object to the device on AppState.cachedThreadPool. The save result
 * returns through SensitivityHandler on the thread that created it. On success the stored level
 * becomes the new baseline. On failure the shared config and the check marks are rolled back to
 * currentSensitivity.
 */
package com.welrolio.technaxx.view.subview.alert;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.task.SaveScheduleTask;

import java.lang.ref.WeakReference;

/**
 * @Description 灵敏度设置
 */
public class AlertSensitivityActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Holds the level last read at start or confirmed by a successful save, and it is the value
	 * restored when a save fails. The levels are not ordered by label: 0 is low, 1 middle, 2 high,
	 * 3 lower and 4 very low. When no config is loaded it stays at the field default of 0, so the
	 * low row is marked.
	 */
	private int currentSensitivity;//当前灵敏度
	/**
	 * Read from the "alertType" extra. typeMotion edits motion detection and typeSound edits audio
	 * detection; for any other value, saving does nothing.
	 */
	private short alertType;
	/**
	 * Created in onCreate before any row can be tapped. Save tasks post their results to it from
	 * pool threads.
	 */
	private SensitivityHandler handler;

    private RelativeLayout veryLowLayout;
    private RelativeLayout lowerLayout;
    private RelativeLayout lowLayout;
    private RelativeLayout middleLayout;
    private RelativeLayout highLayout;
    private ImageView veryLowCheck;
    private ImageView lowerCheck;
    private ImageView lowCheck;
    private ImageView middleCheck;
    private ImageView highCheck;
	
	/**
	 * Views must be bound before updateCheckMarks runs, and loadSensitivity must run first so the
	 * marks reflect the stored level.
	 */
	private void initViews(){
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		findViewById(R.id.im_navigate_right).setVisibility(View.GONE);
		
		veryLowLayout = (RelativeLayout) findViewById(R.id.rl_sensitivity_very_low);
		veryLowLayout.setOnClickListener(this);
        veryLowCheck = (ImageView) findViewById(R.id.iv_sensitivity_very_low_check);
		
		lowerLayout = (RelativeLayout) findViewById(R.id.rl_sensitivity_lower);
		lowerLayout.setOnClickListener(this);
        lowerCheck = (ImageView) findViewById(R.id.iv_sensitivity_lower_check);

        lowLayout = (RelativeLayout) findViewById(R.id.rl_sensitivity_low);
		lowLayout.setOnClickListener(this);
        lowCheck = (ImageView) findViewById(R.id.iv_sensitivity_low_check);
		
		middleLayout = (RelativeLayout) findViewById(R.id.rl_sensitivity_middle);
		middleLayout.setOnClickListener(this);
        middleCheck = (ImageView) findViewById(R.id.iv_sensitivity_middle_check);

        highLayout = (RelativeLayout) findViewById(R.id.rl_sensitivity_high);
		highLayout.setOnClickListener(this);
        highCheck = (ImageView) findViewById(R.id.iv_sensitivity_high_check);
		
		loadSensitivity();
		updateCheckMarks(currentSensitivity);
	}
	
	/**
	 * Writes the chosen level into the shared config before the device confirms it.
	 * currentSensitivity is deliberately left untouched so a failure reply can restore the old
	 * value. Motion prefers motionDetectConfig over motionDetectConfig1, and any alertType other
	 * than motion or sound sends nothing.
	 */
	private void applySensitivity(final int sensitivity){
		if(alertType == AlertTypeConstants.typeMotion){
			if(AppState.deviceConfigs.motionDetectConfig != null){
				AppState.deviceConfigs.motionDetectConfig.sensitivity = sensitivity; 
				AppState.cachedThreadPool.submit(new Runnable() {

					@Override
					public void run() {
						// Runs on a pool thread. A result of 0 posts what=100 and anything else
						// posts what=101, so the UI and rollback work happen on the handler's
						// thread.
						int result = FosSdkJNI.SetMotionDetectConfig(AppState.currentDevice.getHandle(), 5000, AppState.deviceConfigs.motionDetectConfig);
						if(result == 0){
							handler.sendEmptyMessage(100);
						}else{
							handler.sendEmptyMessage(101);
						}
					}
				});
				
			}else if(AppState.deviceConfigs.motionDetectConfig1 != null){
				// All three entries get the same level, which matches the way loadSensitivity
				// reads back a single entry.
				AppState.deviceConfigs.motionDetectConfig1.sensitivity = new int[]{sensitivity, sensitivity, sensitivity};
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
				// Neither motion config has been loaded, so nothing is sent and only a failure
				// toast is shown.
				ToastUtil.showToastResId(this, R.string.s_set_all_read_fail);	
			}
		}else if(alertType == AlertTypeConstants.typeSound){
			//声音侦测
			if(AppState.deviceConfigs.audioConfig != null){
				AppState.deviceConfigs.audioConfig.sensitivity = sensitivity;
				// The audio save goes through SaveScheduleTask. Its reply is handled by the arg1
				// == 77 branch of the handler, not by the 100/101 cases.
				AppState.cachedThreadPool.submit(new SaveScheduleTask(AppState.currentDevice.getHandle(), handler, AppState.deviceConfigs.audioConfig));
			}else{
				ToastUtil.showToastResId(this, R.string.s_set_all_read_fail);	
				return;
			}
		}		
	}
	
	/**
	 * Copies the stored level for the current alertType into currentSensitivity. If the relevant
	 * config is null, the field keeps its previous value.
	 */
	private void loadSensitivity(){
		if(alertType == AlertTypeConstants.typeMotion){
			if(AppState.deviceConfigs.motionDetectConfig != null){
				currentSensitivity = AppState.deviceConfigs.motionDetectConfig.sensitivity;
			}else if(AppState.deviceConfigs.motionDetectConfig1 != null){
				int[] sensitivities = AppState.deviceConfigs.motionDetectConfig1.sensitivity;
				int[] valid = AppState.deviceConfigs.motionDetectConfig1.valid;
				
				// The first entry whose valid flag is 1 supplies the level, and index 0 is used
				// when none is valid. For example, valid = {0,1,1} with sensitivity = {2,0,4}
				// gives index 1 and level 0.
				int index = 0;
				for(int i = 0; i < valid.length; i++){
					if(valid[i] == 1){
						index = i;
						break;
					}
				}
				
				currentSensitivity = sensitivities[index];
			}
		}else if(alertType == AlertTypeConstants.typeSound){
			if(AppState.deviceConfigs.audioConfig != null){
				currentSensitivity = AppState.deviceConfigs.audioConfig.sensitivity;
			}			
		}
	}
	
	/**
	 * Marks exactly one row for levels 0 to 4. The shared line at the end hides the high mark for
	 * every case except 2. Case 2 shows that mark and returns early to skip the line.
	 */
	private void updateCheckMarks(int sensitivity){
		switch(sensitivity){
			case 0:
                veryLowCheck.setVisibility(View.INVISIBLE);
                lowerCheck.setVisibility(View.INVISIBLE);
                lowCheck.setVisibility(View.VISIBLE);
                middleCheck.setVisibility(View.INVISIBLE);
                break;
			case 1:
                veryLowCheck.setVisibility(View.INVISIBLE);
                lowerCheck.setVisibility(View.INVISIBLE);
                lowCheck.setVisibility(View.INVISIBLE);
				middleCheck.setVisibility(View.VISIBLE);
				break;
			case 2:
                veryLowCheck.setVisibility(View.INVISIBLE);
                lowerCheck.setVisibility(View.INVISIBLE);
                lowCheck.setVisibility(View.INVISIBLE);
                middleCheck.setVisibility(View.INVISIBLE);
                highCheck.setVisibility(View.VISIBLE);
				return;
			case 3:
                veryLowCheck.setVisibility(View.INVISIBLE);
                lowerCheck.setVisibility(View.VISIBLE);
                lowCheck.setVisibility(View.INVISIBLE);
                middleCheck.setVisibility(View.INVISIBLE);
				break;
			case 4:
                veryLowCheck.setVisibility(View.VISIBLE);
                lowerCheck.setVisibility(View.INVISIBLE);
                lowCheck.setVisibility(View.INVISIBLE);
                middleCheck.setVisibility(View.INVISIBLE);
				break;
			// Any value outside 0 to 4 leaves every mark as it was.
			default:
				return;
		}
        highCheck.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Each row updates the marks directly, then saves the level shown in its applySensitivity
		// call. The mapping matches updateCheckMarks: high 2, middle 1, low 0, lower 3 and very
		// low 4.
		switch(v.getId()){
			case R.id.btn_navigate_left:
				finish();
				break;
			case R.id.rl_sensitivity_high:
                veryLowCheck.setVisibility(View.INVISIBLE);
                lowerCheck.setVisibility(View.INVISIBLE);
                lowCheck.setVisibility(View.INVISIBLE);
                middleCheck.setVisibility(View.INVISIBLE);
                highCheck.setVisibility(View.VISIBLE);
				applySensitivity(2);
				break;
			case R.id.rl_sensitivity_middle:
                veryLowCheck.setVisibility(View.INVISIBLE);
                lowerCheck.setVisibility(View.INVISIBLE);
                lowCheck.setVisibility(View.INVISIBLE);
                middleCheck.setVisibility(View.VISIBLE);
                highCheck.setVisibility(View.INVISIBLE);
				applySensitivity(1);
				break;
			case R.id.rl_sensitivity_low:
                veryLowCheck.setVisibility(View.INVISIBLE);
                lowerCheck.setVisibility(View.INVISIBLE);
                lowCheck.setVisibility(View.VISIBLE);
                middleCheck.setVisibility(View.INVISIBLE);
                highCheck.setVisibility(View.INVISIBLE);
				applySensitivity(0);
				break;
			case R.id.rl_sensitivity_lower:
                veryLowCheck.setVisibility(View.INVISIBLE);
                lowerCheck.setVisibility(View.VISIBLE);
                lowCheck.setVisibility(View.INVISIBLE);
                middleCheck.setVisibility(View.INVISIBLE);
                highCheck.setVisibility(View.INVISIBLE);
				applySensitivity(3);
				break;
			case R.id.rl_sensitivity_very_low:
                veryLowCheck.setVisibility(View.VISIBLE);
                lowerCheck.setVisibility(View.INVISIBLE);
                lowCheck.setVisibility(View.INVISIBLE);
                middleCheck.setVisibility(View.INVISIBLE);
                highCheck.setVisibility(View.INVISIBLE);
				applySensitivity(4);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to motion, so both the layout choice and the save path fall
		// back to motion detection.
		alertType = this.getIntent().getShortExtra("alertType", AlertTypeConstants.typeMotion);
		
		if(alertType == AlertTypeConstants.typeSound){
			//声音侦测
			setContentView(R.layout.alert_sound_sensitivity_activity);
		}else{
			setContentView(R.layout.alert_sensitivity_activity);
		}
		handler = new SensitivityHandler(this);
		
		initViews();				
	}    
	
	
	/**
	 * Static, and holds the activity only through a WeakReference, so queued save results do not
	 * keep a finished activity alive. Messages that arrive after the activity has been collected
	 * are dropped.
	 */
	private static class SensitivityHandler extends Handler{
		private WeakReference<AlertSensitivityActivity> activityRef;
		
		SensitivityHandler(AlertSensitivityActivity activity) {
			activityRef = new WeakReference<AlertSensitivityActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final AlertSensitivityActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch(msg.what){
				// The device accepted the value already written into the shared config, so that
				// value is re-read and becomes the new baseline for rollback. Only the motion
				// configs are consulted here.
				case 100:
					if(AppState.deviceConfigs.motionDetectConfig != null){
						activity.currentSensitivity = AppState.deviceConfigs.motionDetectConfig.sensitivity;
					}else if(AppState.deviceConfigs.motionDetectConfig1 != null){
						int[] sensitivities = AppState.deviceConfigs.motionDetectConfig1.sensitivity;
						int[] valid = AppState.deviceConfigs.motionDetectConfig1.valid;
						
						int index = 0;
						for(int i = 0; i < valid.length; i++){
							if(valid[i] == 1){
								index = i;
								break;
							}
						}
						
						activity.currentSensitivity = sensitivities[index];
					}

					ToastUtil.showToastResId(activity, R.string.s_set_all_read_suss);	
					break;
				// The save failed. The old level in currentSensitivity is written back into
				// whichever motion config exists, and the marks are reset to match it.
				case 101:
					
					if(AppState.deviceConfigs.motionDetectConfig != null){
						AppState.deviceConfigs.motionDetectConfig.sensitivity = activity.currentSensitivity;
					}else if(AppState.deviceConfigs.motionDetectConfig1 != null){
						int[] sensitivities = AppState.deviceConfigs.motionDetectConfig1.sensitivity;
						// Every entry is restored, since the save writes the same value to all of them.
						for(int i = 0; i < sensitivities.length; i++){
							sensitivities[i] = activity.currentSensitivity;
						}
						AppState.deviceConfigs.motionDetectConfig1.sensitivity = sensitivities;
					}
					
					activity.updateCheckMarks(activity.currentSensitivity);
					ToastUtil.showToastResId(activity, R.string.s_set_all_read_fail);	
					break;
			}
			
			//声音侦测配置的保存结果
			if(msg.arg1 == 77){
				if(msg.what == 0){
					ToastUtil.showToastResId(activity, R.string.s_set_all_read_suss);
					if(AppState.deviceConfigs.audioConfig != null){
						activity.currentSensitivity = AppState.deviceConfigs.audioConfig.sensitivity;
					}			
				}else{
					ToastUtil.showToastResId(activity, R.string.s_set_all_read_fail);
					if(AppState.deviceConfigs.audioConfig != null){
						AppState.deviceConfigs.audioConfig.sensitivity = activity.currentSensitivity;
					}					
					activity.updateCheckMarks(activity.currentSensitivity);
				}
			}
			
			super.handleMessage(msg);
		}
	}	
}
