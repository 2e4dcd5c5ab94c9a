/*
 * Shows the alarm settings menu for the current device and routes each tap to the matching
 * detection screen. When the activity is created, initViews reads the device's product info, sets
 * the header title, labels the motion item and shows or hides the other items according to the
 * device's capability flags. Taps on the items replace this fragment with a detail fragment in the
 * activity's container using a forward transition. Both the header's left button and the hardware
 * back key replace it with CameraSettingFragment using a backward transition.
 */
package com.welrolio.technaxx.view.subview.alert;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fos.sdk.ProductAllInfo;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.view.subview.camerasetting.CameraSettingFragment;

/**
 * @Description 报警设置
 */
public class AlarmSettingFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Views are looked up through the activity rather than this fragment's own view, so this only
	 * works once the fragment's layout is attached. That is why it runs from onActivityCreated.
	 */
	private void initViews(){
		ProductAllInfo info = AppState.currentDevice.getProductInfo();
		((TextView)(getActivity().findViewById(R.id.navigate_title))).setText(R.string.alarm_setting);
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		
		TextView motionText = (TextView) getActivity().findViewById(R.id.item_motion_detection);		
		// With no product info, no item is hidden and the motion item keeps the text and
		// visibility the layout gives it.
		if(info != null){
			// The PIR flag changes only the label. The motion item is made visible in both
			// branches and opens the same fragment either way.
			if(info.isEnablePIRDetect == 1){
				motionText.setVisibility(View.VISIBLE);
				motionText.setText(R.string.activity_detection);
			}else{	
				motionText.setVisibility(View.VISIBLE);
				motionText.setText(R.string.motion_detection);
			}
			
			// A flag counts as enabled only when it equals 1; any other value hides the item.
			setItemVisibility(info.isEnableAudioDetect == 1, R.id.item_noise_detection);
			setItemVisibility(info.isEnableTemperatureDetect == 1, R.id.item_temperature_detection);
			setItemVisibility(info.isEnableHumidityDetect == 1, R.id.item_humidity_detection);
			setItemVisibility(info.ioAlarmFlag == 1, R.id.item_io_detection);		
		}

		// Listeners are attached to every item, including hidden ones; items set to GONE receive
		// no taps.
		motionText.setOnClickListener(this);
		getActivity().findViewById(R.id.item_noise_detection).setOnClickListener(this);
		getActivity().findViewById(R.id.item_temperature_detection).setOnClickListener(this);
		getActivity().findViewById(R.id.item_humidity_detection).setOnClickListener(this);
		getActivity().findViewById(R.id.item_io_detection).setOnClickListener(this);
	}
	
	/**
	 * Shows or hides one menu item. Disabling hides only the item itself, so separator lines keep
	 * whatever visibility the layout gave them.
	 */
	private void setItemVisibility(boolean itemEnable, int resId){
		if(itemEnable){
			getActivity().findViewById(resId).setVisibility(View.VISIBLE);		
			
			// Only noise, temperature and humidity have a separator here; the IO item has no case
			// and only its own visibility changes.
			switch(resId){
				case R.id.item_noise_detection:
					getActivity().findViewById(R.id.item_noise_line).setVisibility(View.VISIBLE);
					break;
				case R.id.item_temperature_detection:
					getActivity().findViewById(R.id.item_temperature_line).setVisibility(View.VISIBLE);
					break;
				case R.id.item_humidity_detection:
					getActivity().findViewById(R.id.item_humidity_line).setVisibility(View.VISIBLE);
					break;
			}			
		}else{
			getActivity().findViewById(resId).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft = null;
		BaseFragment fg = null;
		
		// Each case starts a fresh transaction and a new fragment instance in the same container.
		// Only the left button uses the backward transition.
		switch(v.getId()){
			case R.id.btn_navigate_left:
			    ft = getActivity().getSupportFragmentManager().beginTransaction();
				fg = new CameraSettingFragment();
				replaceFragmentBackward(ft, R.id.ll_mycameradetailfragmentactivity, fg);
				break;
			case R.id.item_motion_detection:
				ft = getActivity().getSupportFragmentManager().beginTransaction();
				fg = new MotionDetectionFragment();
				replaceFragmentForward(ft, R.id.ll_mycameradetailfragmentactivity, fg);
				break;
			case R.id.item_noise_detection:
			    ft = getActivity().getSupportFragmentManager().beginTransaction();
				fg = new NoiseDetectionFragment();
				replaceFragmentForward(ft, R.id.ll_mycameradetailfragmentactivity, fg);
				break;
			case R.id.item_temperature_detection:
			    ft = getActivity().getSupportFragmentManager().beginTransaction();
				fg = new TempDetectFragment();
				replaceFragmentForward(ft, R.id.ll_mycameradetailfragmentactivity, fg);
				break;
			case R.id.item_humidity_detection:
			    ft = getActivity().getSupportFragmentManager().beginTransaction();
				fg = new HumidityDetectFragment();
				replaceFragmentForward(ft, R.id.ll_mycameradetailfragmentactivity, fg);
				break;
			case R.id.item_io_detection:
			    ft = getActivity().getSupportFragmentManager().beginTransaction();
				fg = new IoDetectionFragment();
				replaceFragmentForward(ft, R.id.ll_mycameradetailfragmentactivity, fg);
				break;	
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.alarmsetting, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused, or the key listener below never receives
		// the back key. This runs on every resume, so focus is regained after returning to the
		// screen.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP gives one replacement per press instead of one for the
				// down event and one for the up event. Returning true consumes the key, so the
				// activity's default back handling does not also run.
				if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    CameraSettingFragment fg = new CameraSettingFragment();
					replaceFragmentBackward(ft, R.id.ll_mycameradetailfragmentactivity, fg);
					return true;
				}
				return false;
			}
		});
	}
}
