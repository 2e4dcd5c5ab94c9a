/*
 * Lets the user switch a camera's infrared night-vision mode between automatic and scheduled, and
 * edit three scheduled time windows. Each device call runs on AppState.cachedThreadPool and posts
 * its result code, a numeric tag and a payload through sendMessage to callbackHandler, and from
 * there to messageCallback. The tag 133, 134, 135 or 136 matches the onResult method that
 * continues that step, and the onResult5 methods handle the outcome of requestLogin. onResume
 * starts the chain: it logs in if needed, reads the mode (133), then reads the schedule (135).
 * Picker edits land in the four hour and minute arrays and are written back by saveSchedule (136)
 * once validateTimes passes.
 */
package com.welrolio.technaxx.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.ScheduleInfraledConfig;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.extend.LoginThread;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.camera.RecordMode;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.userwidget.pickview.NumericWheelAdapter;
import com.welrolio.technaxx.userwidget.pickview.OnWheelChangedListener;
import com.welrolio.technaxx.userwidget.pickview.WheelView;
import com.welrolio.technaxx.util.CommonUtils;

import java.lang.ref.WeakReference;

/**
 * Registered as the click listener for the back button, the toggle, the save row, the six time
 * rows and both popup buttons, so every tap is dispatched by view id in onClick.
 */
public class NightVisionSettingFragment extends BaseFragment implements View.OnClickListener
{
    
    /**
     * 标志当前设置的时间点，0表示第一个时间段的开始时间
     */
    private int currentSlot = 0;
    
    /**
     * 操作状态数据
     */
    private int pendingAction = 0;
    
    /**
     * Static, so once any instance has loaded a schedule this stays true for the rest of the
     * process. Later instances then skip the fetch in onResult134Success.
     */
    private static boolean isScheduleLoaded;
    
    private LayoutInflater inflater;
    
    /**
     * Working copy of the three window start hours, with index 0 to 2 for windows 1 to 3. It stays
     * null until showConfig clones it from a loaded config, and applyTimeSlot writes picker edits
     * into it.
     */
    public int[] startHours;
    
    public int[] startMins;
    
    public int[] endHours;
    
    public int[] endMins;
    
    /**
     * 全屏Window
     */
    public PopupWindow timePopup;
    
    public View popupView;
    
    private WheelView hourWheel;
    
    private WheelView minuteWheel;
    
    private LoadingDialog loadingDialog = null;
    
    /**
     * Ordinal of the RecordMode last confirmed by the device. Failure callbacks pass it to
     * updateSwitchUi to put the toggle back to the confirmed state.
     */
    private int currentMode = 0;
    
    /**
     * Last schedule read from or written to the device. saveSchedule overwrites its arrays from
     * the working copies, and the 135 and 136 success callbacks replace it with msg.obj.
     */
    private ScheduleInfraledConfig scheduleConfig = new ScheduleInfraledConfig();
    
    /**
     * 备份访问接口不通的话把原值填入
     */
    private ScheduleInfraledConfig backupConfig = new ScheduleInfraledConfig();
    
    /**
     * Continues each asynchronous step after its result arrives. Login results decide between
     * fetching and saving, 133 chains to 135, and failures redraw the UI from currentMode and
     * scheduleConfig.
     */
    private EmptyMessageListener messageCallback = new EmptyMessageListener()
    {
        
        // 轮询登录成功
        @Override
        public void onResult5Success(Message msg)
        {
            // pendingAction is 0 when onResume asked for the login and 1 when the save button did.
            // The login path resumes whichever action it holds.
            if (pendingAction == 0)
            {
                fetchSwitchState();
            }
            else
            {
                saveSchedule();
            }
        }
        
        // Each login failure logs the device out and redraws the toggle and times from the last
        // confirmed state, then shows its own error text in the loading dialog.
        @Override
        public void onResult5Code2(Message msg)
        {
            CommonUtils.logoutCam(AppState.currentDevice);
            updateSwitchUi(currentMode);
            showConfig(scheduleConfig);
            dismissLoadingDialog(R.string.s_err_userorpwd);
        }
        
        @Override
        // 登录失败
        public void onResult5Code3(Message msg)
        {
            CommonUtils.logoutCam(AppState.currentDevice);
            updateSwitchUi(currentMode);
            showConfig(scheduleConfig);
            dismissLoadingDialog(R.string.s_exceed_max_user);
        }
        
        // These login codes log out and redraw the toggle and times, but leave the loading dialog
        // as it is.
        @Override
        public void onResult5Code10(Message msg)
        {
            CommonUtils.logoutCam(AppState.currentDevice);
            
            showConfig(scheduleConfig);
            updateSwitchUi(currentMode);
        }
        
        @Override
        public void onResult5Code4(Message msg)
        {
            CommonUtils.logoutCam(AppState.currentDevice);
            
            showConfig(scheduleConfig);
            updateSwitchUi(currentMode);
        }
        
        @Override
        public void onResult5Code11(Message msg)
        {
            CommonUtils.logoutCam(AppState.currentDevice);
            
            showConfig(scheduleConfig);
            updateSwitchUi(currentMode);
        }
        
        @Override
        public void onResult5Code267386880(Message msg)
        {
            CommonUtils.logoutCam(AppState.currentDevice);
            updateSwitchUi(currentMode);
            showConfig(scheduleConfig);
            dismissLoadingDialog(R.string.s_login_timeout);
        }
        
        @Override
        public void onResult5Failure(Message msg)
        {
            CommonUtils.logoutCam(AppState.currentDevice);
            updateSwitchUi(currentMode);
            showConfig(scheduleConfig);
            dismissLoadingDialog(R.string.s_login_fail);
        }
        
        @Override
        public void onResult133Success(Message msg)
        {
            // msg.obj is the Integer that fetchSwitchState passed to GetInfraLedConfig.
            currentMode = (Integer)msg.obj;
            updateSwitchUi(currentMode);
            // 数据获取成功再往下执行
            fetchSchedule();
        }
        
        @Override
        public void onResult133Failure(Message msg)
        {
            updateSwitchUi(currentMode);
            dismissLoadingDialog(R.string.night_vision_setting_get_fail);
        }
        
        @Override
        public void onResult134Success(Message msg)
        {
            // msg.obj is the ordinal that saveSwitchState sent, so on success the UI follows the
            // mode just written.
            dismissLoadingDialog(0);
            currentMode = (Integer)msg.obj;
            updateSwitchUi(currentMode);
            //第一次计划任务列表加载	
            if (currentMode == RecordMode.SCHEDULE.ordinal() && !isScheduleLoaded)
            {
                fetchSchedule();				
            }
        }
        
        @Override
        public void onResult134Failure(Message msg)
        {
            // The toggle has already flipped to the requested state, so the text names the action
            // that failed; updateSwitchUi then flips it back to currentMode.
            dismissLoadingDialog(getSwitchStatusText(true));
            updateSwitchUi(currentMode);
        }
        
        @Override
        public void onResult135Success(Message msg)
        {
            dismissLoadingDialog(0);
            // msg.obj replaces scheduleConfig even when it is null. In that case nothing is drawn
            // and isScheduleLoaded stays false.
            scheduleConfig = (ScheduleInfraledConfig)msg.obj;
            if(scheduleConfig != null)
            {
               isScheduleLoaded = true;
               showConfig(scheduleConfig);
            }
        }
        
        @Override
        public void onResult135Failure(Message msg)
        {
            showConfig(scheduleConfig);
            dismissLoadingDialog(R.string.night_vision_setting_get_fail);
        }
        
        @Override
        public void onResult136Success(Message msg)
        {
            dismissLoadingDialog(0);
            // The config that was sent is what comes back here, so showConfig redraws the saved
            // times and refreshes backupConfig from them.
            scheduleConfig = (ScheduleInfraledConfig)msg.obj;
            if (scheduleConfig != null)
            {
                showConfig(scheduleConfig);
                ToastUtil.showToastResId(NightVisionSettingFragment.this.getActivity(), R.string.s_set_all_read_suss);
            }
            
        }
        
        @Override
        public void onResult136Failure(Message msg)
        {
            
            // On a failed save, the times shown are rolled back to backupConfig, which holds the
            // values from the last successful showConfig.
            dismissLoadingDialog(R.string.s_set_all_read_fail);
            if(backupConfig != null){
                showConfig(backupConfig);
            }
        }
        
    };
    
    /**
     * Created with this fragment so that replies from worker threads are handled through
     * messageCallback.
     */
    private TimeHandler callbackHandler = new TimeHandler(messageCallback, this);
    
    /**
     * Holds the fragment only weakly, so a pending SDK reply does not keep it reachable by itself.
     */
    private static class TimeHandler extends SdkMsgHandler
    {
        
        private WeakReference<NightVisionSettingFragment> fragmentRef;
        
        public TimeHandler(MessageHandler handler, NightVisionSettingFragment fragmentObj)
        {
            super(handler);
            fragmentRef = new WeakReference<NightVisionSettingFragment>(fragmentObj);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            // Once the fragment has been collected, the message is dropped instead of reaching
            // callbacks that would touch its views.
            NightVisionSettingFragment fragmentObj = fragmentRef.get();
            if (fragmentObj == null)
            {
                return;
            }
            // 调用父类的方法
            super.handleMessage(msg);
        }
    }
    
    private TextView startTime1View;
    
    private TextView endTime1View;
    
    private TextView startTime2View;
    
    private TextView endTime2View;
    
    private TextView startTime3View;
    
    private TextView endTime3View;
    
    private RelativeLayout saveLayout;
    
    private ToggleButton switchToggle;
    
    private LinearLayout scheduleLayout;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }
    
    @SuppressLint("CommitTransaction")
    @Override
    public void onClick(View v)
    {
        // A ToggleButton changes its checked state before onClick runs, so for the switch case
        // isChecked already reports the state the user asked for.
        switch (v.getId())
        {
            // Slots 0 to 5 alternate start and end for windows 1 to 3; applyTimeSlot maps slot n
            // to array index n / 2.
            case R.id.night_vision_start_1:
                // 开始时间1
                currentSlot = 0;
                timePopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                break;
            case R.id.night_vision_end_1:
                // 结束时间1
                currentSlot = 1;
                timePopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                break;
            case R.id.night_vision_start_2:
                // 开始时间2
                currentSlot = 2;
                timePopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                break;
            case R.id.night_vision_end_2:
                // 结束时间2
                currentSlot = 3;
                timePopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                break;
            case R.id.night_vision_start_3:
                // 开始时间3
                currentSlot = 4;
                timePopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                break;
            case R.id.night_vision_end_3:
                // 结束时间3
                currentSlot = 5;
                timePopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                break;
            case R.id.btn_plan_day_ok:
                // The wheel positions are passed as the hour and minute, which matches adapters
                // that count up from 0 in steps of 1.
                applyTimeSlot(hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
                if (timePopup != null)
                {
                    timePopup.dismiss();
                }
                break;
            case R.id.btn_plan_day_cancel:
                if (timePopup != null)
                {
                    timePopup.dismiss();
                }
                break;
            case R.id.btn_navigate_left:
                // Goes back to the camera settings screen; the back key handler set in onResume
                // does the same.
                replaceFragmentBackward(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
                break;
            case R.id.night_vision_switch:
                // Without a live session the toggle only starts a login, and what follows depends
                // on pendingAction rather than on the new toggle state.
                if (isDeviceLoggedIn())
                {
                    saveSwitchState();
                }
                else
                {
                    requestLogin();
                }
                break;
            case R.id.rl_night_vision_set_save:
                // Invalid or overlapping windows stop here with a toast, before any login or
                // device call.
                if (validateTimes())
                {
                    if (isDeviceLoggedIn())
                    {
                        saveSchedule();
                    }
                    else
                    {
                        // Marks the save so that onResult5Success calls saveSchedule after logging
                        // in.
                        pendingAction = 1;
                        requestLogin();
                    }
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Writes the picked time into the row's label and into the working array for the current slot.
     * For example, slot 3 with 7 and 5 sets endTime2View to "07:05" and endHours[1] to 7 and
     * endMins[1] to 5.
     */
    private void applyTimeSlot(int hour, int minute)
    {
        String time = formatTime(hour) + ":" + formatTime(minute);
        switch (currentSlot)
        {
            case 0:
                startTime1View.setText(time);
                startHours[0] = hour;
                startMins[0] = minute;
                break;
            case 1:
                endTime1View.setText(time);
                endHours[0] = hour;
                endMins[0] = minute;
                break;
            case 2:
                startTime2View.setText(time);
                startHours[1] = hour;
                startMins[1] = minute;
                break;
            case 3:
                endTime2View.setText(time);
                endHours[1] = hour;
                endMins[1] = minute;
                break;
            case 4:
                startTime3View.setText(time);
                startHours[2] = hour;
                startMins[2] = minute;
                break;
            case 5:
                endTime3View.setText(time);
                endHours[2] = hour;
                endMins[2] = minute;
                break;
            default:
                break;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.night_vision_setting, container, false);
    }
    
    /**
     * 发送消息给Handler
     */
    private void sendMessage(int dwErrCode, int messageHandlerId, Object obj)
    {
        // The SDK result code goes in what and the tag in arg1; obj is left unset for a null
        // payload.
        Message msg = Message.obtain();
        msg.what = dwErrCode;
        if (obj != null)
        {
            msg.obj = obj;
        }
        msg.arg1 = messageHandlerId;
        callbackHandler.sendMessage(msg);
    }
    
    /**
     * 显示模式配置
     */
    private void showConfig(ScheduleInfraledConfig config)
    {
        // The config arrays must each hold at least three entries, one per window. If any array is
        // null the screen is left unchanged.
        if (config != null)
        {
        	if(config.startHour == null || config.startMin == null || config.endHour == null || config.endMin == null){
        		return;
        	}
        	
            startTime1View.setText(formatTime(config.startHour[0]) + ":" + formatTime(config.startMin[0]));
            endTime1View.setText(formatTime(config.endHour[0]) + ":" + formatTime(config.endMin[0]));
            startTime2View.setText(formatTime(config.startHour[1]) + ":" + formatTime(config.startMin[1]));
            endTime2View.setText(formatTime(config.endHour[1]) + ":" + formatTime(config.endMin[1]));
            startTime3View.setText(formatTime(config.startHour[2]) + ":" + formatTime(config.startMin[2]));
            endTime3View.setText(formatTime(config.endHour[2]) + ":" + formatTime(config.endMin[2]));
            
            // The arrays are cloned, so picker edits change neither config; backupConfig keeps
            // these values for rollback after a failed save.
            startHours = config.startHour.clone();
            startMins = config.startMin.clone();
            endHours = config.endHour.clone();
            endMins = config.endMin.clone();
            backupConfig.startHour = config.startHour.clone();
            backupConfig.startMin = config.startMin.clone();
            backupConfig.endHour = config.endHour.clone();
            backupConfig.endMin = config.endMin.clone();
        }
    }
    
    /**
     * 获取对应状态的文字描述
     */
    private int getSwitchStatusText(boolean isError)
    {
        // With isError true it returns open-failed or close-failed; otherwise it returns opening
        // or closing. Either way it reads the toggle's current state.
        if (isError)
        {
            if (switchToggle.isChecked())
            {
                return R.string.night_vision_setting_open_fail;
            }
            else
            {
                return R.string.night_vision_setting_close_fail;
            }
        }
        if (switchToggle.isChecked())
        {
            return R.string.night_vision_setting_openning;
        }
        else
        {
            return R.string.night_vision_setting_closing;
        }
    }
    
    private String formatTime(int time)
    {
        // Pads to two characters: 7 becomes "07", while 24 stays "24".
        String timeStr = String.valueOf(time);
        if (timeStr.length() == 1)
        {
            timeStr = "0" + time;
        }
        return timeStr;
    }
    
    /**
     * 根据当前模式，返回对应UI状态
     */
    private void updateSwitchUi(int currentMode)
    {
        // Only the schedule mode checks the toggle and shows the time windows; every other ordinal
        // unchecks it and hides them.
        if (currentMode == RecordMode.SCHEDULE.ordinal())
        {
            switchToggle.setChecked(true);
            scheduleLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            switchToggle.setChecked(false);
            scheduleLayout.setVisibility(View.GONE);
        }
    }
    
    private void initViews()
    {
        // Views are looked up through the activity, so this must run after the fragment's layout
        // is attached, which is why onActivityCreated calls it.
        TextView title = (TextView)getActivity().findViewById(R.id.navigate_title);
        title.setText(R.string.night_vision_setting);
        
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        
        saveLayout = (RelativeLayout)getActivity().findViewById(R.id.rl_night_vision_set_save);
        saveLayout.setOnClickListener(this);
        
        switchToggle = (ToggleButton)getActivity().findViewById(R.id.night_vision_switch);
        scheduleLayout = (LinearLayout)getActivity().findViewById(R.id.night_vision_schedule_layout);
        switchToggle.setOnClickListener(this);
        startTime1View = (TextView)getActivity().findViewById(R.id.night_vision_start_time_1);
        startTime2View = (TextView)getActivity().findViewById(R.id.night_vision_start_time_2);
        startTime3View = (TextView)getActivity().findViewById(R.id.night_vision_start_time_3);
        endTime1View = (TextView)getActivity().findViewById(R.id.night_vision_end_time_1);
        endTime2View = (TextView)getActivity().findViewById(R.id.night_vision_end_time_2);
        endTime3View = (TextView)getActivity().findViewById(R.id.night_vision_end_time_3);
        getActivity().findViewById(R.id.night_vision_start_1).setOnClickListener(this);
        getActivity().findViewById(R.id.night_vision_start_2).setOnClickListener(this);
        getActivity().findViewById(R.id.night_vision_start_3).setOnClickListener(this);
        getActivity().findViewById(R.id.night_vision_end_1).setOnClickListener(this);
        getActivity().findViewById(R.id.night_vision_end_2).setOnClickListener(this);
        getActivity().findViewById(R.id.night_vision_end_3).setOnClickListener(this);
        
        inflater = (LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.alert_cycle_schedule, null, true);
        // A full-screen popup; the final true makes it focusable so its wheels and buttons take
        // input.
        timePopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        timePopup.setAnimationStyle(R.style.animFade);
        timePopup.setOutsideTouchable(true);
        
        Button cycleScheduleCancelBtn = (Button)popupView.findViewById(R.id.btn_plan_day_cancel);
        cycleScheduleCancelBtn.setOnClickListener(this);
        Button cycleScheduleOkBtn = (Button)popupView.findViewById(R.id.btn_plan_day_ok);
        cycleScheduleOkBtn.setOnClickListener(this);
        hourWheel = (WheelView)popupView.findViewById(R.id.wv_hour);
        // Hours run from 0 to 24 so that a window can end at 24:00.
        hourWheel.setAdapter(new NumericWheelAdapter(0, 24, 1));
        hourWheel.setLabel("");
        hourWheel.setCyclic(false);
        
        minuteWheel = (WheelView)popupView.findViewById(R.id.wv_mins);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, 1, "%02d"));
        minuteWheel.setLabel("");
        minuteWheel.setCyclic(false);
        
        hourWheel.addChangingListener(new OnWheelChangedListener()
        {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                // Picking hour 24 resets the minute to 00 and limits the minute wheel to that one
                // value, so the latest time possible is 24:00.
                if (newValue == 24)
                {
                    minuteWheel.setCurrentItem(0);
                    minuteWheel.setAdapter(new NumericWheelAdapter(0, 0, 1, "%02d"));
                }
                else
                {
                    minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, 1, "%02d"));
                }
                
            }
            
        });
        
        minuteWheel.addChangingListener(new OnWheelChangedListener()
        {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                // The same limit is applied again whenever the minute moves, so the minute cannot
                // leave 00 while the hour is 24.
                if (hourWheel.getCurrentItem() == 24)
                {
                    minuteWheel.setAdapter(new NumericWheelAdapter(0, 0, 1, "%02d"));
                    minuteWheel.setCurrentItem(0);
                    
                }
                else
                {
                    minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, 1, "%02d"));
                }
                
            }
        });
    }
    
    private void requestLogin()
    {
        // The result comes back to messageCallback's onResult5 methods through callbackHandler.
        showLoadingDialog(R.string.s_conncting);
        
        // 请求登录
        LoginThread loginThread = new LoginThread(AppState.currentDevice, 1, callbackHandler);
        loginThread.start();
    }
    
    private void showLoadingDialog(int info)
    {
        // One dialog is created lazily and reused, so later calls only change its title and key
        // handling.
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(getActivity(), false);
        }
        
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                
                // Back is swallowed while work is in progress; it shows the current title as a
                // toast instead of closing the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    ToastUtil.showToastText(getActivity().getApplicationContext(), loadingDialog.getTitle());
                    
                    return true;
                }
                else
                { // 默认事件
                    return false;
                }
            }
        });
        
        loadingDialog.setTitleRes(info);
        loadingDialog.show();
    }
    
    /**
     * 解除进度对话框
     */
    private void dismissLoadingDialog(final int info)
    {
        if (loadingDialog != null)
        {
            // Restores default key handling so back works again once the dialog shows a result.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    return false;
                }
            });
            // A zero info closes the dialog quietly; any other string id is shown as a failed
            // result.
            if (info == 0)
            {
                loadingDialog.dismiss();
            }
            else
            {
                loadingDialog.showResult(false, info);
            }
        }
    }
    
    public Integer parseTime(String time)
    {
        int hour = 0;
        int minute = 0;
        if (!TextUtils.isEmpty(time))
        {
            // Removes the colon and reads the digits as HHMM. For example, "07:30" gives "0730",
            // which is 730, and "24:00" gives 2400; since minutes stay below 60, the numeric order
            // matches the clock order. Empty text gives 0.
            hour = time.indexOf(":");
            minute = Integer.parseInt(time.substring(0, hour) + time.substring(hour + 1, time.length()));
        }
        return minute;
    }
    
    /**
     * 判断设备是否登录
     */
    private boolean isDeviceLoggedIn()
    {
        // Only CheckHandle results 2 and 4 count as a live session; the status argument is not
        // read afterwards.
        Integer status = new Integer(-1);
        int result = FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), status);
        return result == 2 || result == 4;
    }
    
    private void fetchSchedule()
    {
        showLoadingDialog(R.string.night_vision_setting_getting);
        AppState.cachedThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // A fresh config object is filled by the SDK call and handed to onResult135 as
                // msg.obj.
                ScheduleInfraledConfig config = new ScheduleInfraledConfig();
                int result = FosSdkJNI.GetScheduleInfraLedConfig(AppState.currentDevice.getHandle(), 1500, config);
                sendMessage(result, 135, config);
            }
        });
    }
    
    private void fetchSwitchState()
    {
        showLoadingDialog(R.string.night_vision_setting_getting);
        AppState.cachedThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                Integer mode = new Integer(-1);
                int result = FosSdkJNI.GetInfraLedConfig(AppState.currentDevice.getHandle(), 1500, mode);
                sendMessage(result, 133, mode);
            }
        });
    }
    
    private void saveSchedule()
    {
        showLoadingDialog(R.string.night_vision_setting_saving);
        AppState.cachedThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Copies each working array into scheduleConfig before the SDK call. A null array
                // or config stops the save with a failure toast, and no 136 message is sent.
                if (scheduleConfig != null)
                {
                	if(startHours == null){
                		ToastUtil.showToastResId(NightVisionSettingFragment.this.getActivity(), R.string.s_set_all_read_fail);
                		return;
                	}
                	
                	scheduleConfig.startHour = startHours.clone();
                	
                	if(startMins == null){
                		ToastUtil.showToastResId(NightVisionSettingFragment.this.getActivity(), R.string.s_set_all_read_fail);
                		return;
                	}
                	
                	scheduleConfig.startMin = startMins.clone();
                	
                	if(endHours == null){
                		ToastUtil.showToastResId(NightVisionSettingFragment.this.getActivity(), R.string.s_set_all_read_fail);
                		return;
                	}
                	
                	scheduleConfig.endHour = endHours.clone();
                	
                	if(endMins == null){
                		ToastUtil.showToastResId(NightVisionSettingFragment.this.getActivity(), R.string.s_set_all_read_fail);
                		return;
                	}
                	
                	scheduleConfig.endMin = endMins.clone();
                    
                    int result = FosSdkJNI.SetScheduleInfraLedConfig(AppState.currentDevice.getHandle(), 1500, scheduleConfig);
                    sendMessage(result, 136, scheduleConfig);
                }
                else{
                	ToastUtil.showToastResId(NightVisionSettingFragment.this.getActivity(), R.string.s_set_all_read_fail);
                }
            }
        });
    }
    
    private void saveSwitchState()
    {
        showLoadingDialog(getSwitchStatusText(false));
        // The mode is read on the main thread before submitting, and the worker only uses that
        // final copy.
        final RecordMode mode = switchToggle.isChecked() ? RecordMode.SCHEDULE : RecordMode.AUTO;
        AppState.cachedThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                int result = FosSdkJNI.SetInfraLedConfig(AppState.currentDevice.getHandle(), 1500, mode.ordinal());
                // The ordinal comes back as a boxed Integer in msg.obj, which
                // onResult134Success casts to int.
                sendMessage(result, 134, mode.ordinal());
            }
        });
    }
    
    /**
     * 验证时间是否合法
     */
    private boolean validateTimes()
    {
        // Times are read from the labels, so what is checked is what the user sees, and it does
        // not depend on the working arrays.
        if(scheduleConfig != null){
	        int startTime1 = parseTime(startTime1View.getText().toString());
	        int endTime1 = parseTime(endTime1View.getText().toString());	
	        int startTime2 = parseTime(startTime2View.getText().toString());
	        int endTime2 = parseTime(endTime2View.getText().toString());
	        int startTime3 = parseTime(startTime3View.getText().toString());
	        int endTime3 = parseTime(endTime3View.getText().toString());
	        
	        // A window fails when it does not end after it starts, unless its start is 00:00. For
	        // example, 18:00 to 08:00 gives 1800 >= 800 and is rejected, while 00:00 to 00:00
	        // passes.
	        if (startTime1 >= endTime1 && startTime1 > 0)
	        {
	            ToastUtil.showToastResId(getActivity(), R.string.night_vision_setting_time_validate_1);
	            return false;
	        }
	        
	        if (startTime2 >= endTime2 && startTime2 > 0)
	        {
	            ToastUtil.showToastResId(getActivity(), R.string.night_vision_setting_time_validate_2);
	            return false;
	        }
	        
	        if (startTime3 >= endTime3 && startTime3 > 0)
	        {
	            ToastUtil.showToastResId(getActivity(), R.string.night_vision_setting_time_validate_3);
	            return false;
	        }
	        
	        // Two windows overlap when each starts before the other ends. For example, 08:00 to
	        // 12:00 and 11:00 to 13:00 give 800 < 1300 and 1200 > 1100, so they are rejected,
	        // while windows that only touch at 12:00 pass because 1200 > 1200 is false.
	        if (startTime1 < endTime2 && endTime1 > startTime2)
	        {
	            ToastUtil.showToastResId(getActivity(), R.string.night_vision_setting_time_overlap);
	            return false;
	        }
	        
	        if (startTime2 < endTime3 && endTime2 > startTime3)
	        {
	            ToastUtil.showToastResId(getActivity(), R.string.night_vision_setting_time_overlap);
	            return false;
	        }
	        
	        if (startTime1 < endTime3 && endTime1 > startTime3)
	        {
	            ToastUtil.showToastResId(getActivity(), R.string.night_vision_setting_time_overlap);
	            return false;
	        }
	        
	        return true;
	    }
        else{
        	ToastUtil.showToastResId(getActivity(), R.string.s_set_all_read_fail);
        	return false;
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Each return to this screen reads the mode again. Without a session it logs in first with
        // pendingAction 0, so the read follows the login.
        if (isDeviceLoggedIn())
        {
            fetchSwitchState();
        }
        else
        {
            pendingAction = 0;
            requestLogin();
        }
        
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @SuppressLint("CommitTransaction")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key release is acted on, so a single back press replaces the fragment
                // once.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    replaceFragmentBackward(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });
    }
    
}
