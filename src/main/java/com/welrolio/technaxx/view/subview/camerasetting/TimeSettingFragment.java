/*
 * Shows a camera's clock on a settings screen and lets the user overwrite it with the phone's
 * current time. Each resume reads the camera time with syncMode 0. The sync button switches to
 * syncMode 1 and builds a request from the phone clock shifted to UTC. Both paths go through
 * checkCameraHandle, which on a pool thread either continues straight to fetchOrSyncTime or starts
 * a LoginThread that reports to messageHandler. fetchOrSyncTime posts the SDK result as a Message
 * tagged 130 for a read or 129 for a write, and eventListener updates the text, button and wait
 * dialog. The shared syncMode and devTime fields decide which branch and which values each step
 * uses, so they must be set before checkCameraHandle runs.
 */
package com.welrolio.technaxx.view.subview.camerasetting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fos.sdk.DevSystemTime;
import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.extend.LoginThread;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.userwidget.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Registers itself as the click listener for the back navigation button and the sync button; both
 * are looked up through the activity rather than through the fragment's own view.
 */
public class TimeSettingFragment extends BaseFragment implements View.OnClickListener {
    private TextView timeText;
    private Button syncButton;

    /**
     * Shared between both flows: a successful read stores the camera's time here, and a sync click
     * replaces it with the request built from the phone clock, which the write task then sends.
     */
    private DevSystemTime devTime;

    /**
     * Non-null while a login started by checkCameraHandle is pending; checkCameraHandle starts no
     * second login until dismissWaitDialog resets it.
     */
    private LoginThread timeTask;
    /**
     * Created lazily on first use and reused for every later wait.
     */
    private LoadingDialog waitDialog;

    // 同步方式,0=get,1=set
    private int syncMode = 0;

    // 日期格式
    private int dateFormat = 1;

    /**
     * dst and isDst hold the camera's values from the last successful read and are copied
     * unchanged into each sync request.
     */
    private int dst = 0;

    private int isDst = 0;

    /**
     * 时间格式,0=12小时制,1=24小时制
     */
    private int timeFormat = 1;

    /**
     * NTP服务器地址
     */
    private String ntpServer = "time.nist.gov";

    /**
     * Local wall-clock fields captured by buildDevTimeFromNow before the UTC shift. In syncMode 1
     * the display uses them instead of the shifted request values, so the user sees local time;
     * seconds are not captured.
     */
    private int currentYear;
    private int currentMon;
    private int currentDay;
    private int currentHour;
    private int currentMinute;


    /**
     * Overrides handleMessage only to call the superclass, so all dispatch behaviour comes from
     * SdkMsgHandler.
     */
    private static class TimeHandler extends SdkMsgHandler {

        public TimeHandler(MessageHandler messageHandler) {
            super(messageHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Receives results posted to messageHandler. The 129 and 130 in the callback names match the
     * arg1 values fetchOrSyncTime puts on its write and read messages; the 5 callbacks cover login
     * outcomes.
     */
    private EmptyMessageListener eventListener = new EmptyMessageListener() {
        @Override
        public void onResult5Success(Message msg) {
            Logger.logInfo("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\ufffd\u0279\ufffd--->");
            // Login succeeded, so continue with whichever request the current syncMode selects.
            fetchOrSyncTime();
        }

        @Override
        public void onResult129Success(Message msg) {
            Logger.logInfo("TimeSetting", " \u036c\ufffd\ufffd\u02b1\ufffd\ufffd\u0279\ufffd->");
            dismissWaitDialog();

            // This local shadows the field. msg.obj is the same request object the write task
            // sent, and because syncMode is 1 here, showTime takes the date, hour and minute from
            // the local current fields.
            DevSystemTime devTime = (DevSystemTime) msg.obj;
            showTime(devTime);

            ToastUtil.showToastResId(getActivity(), R.string.fs_sync_time_to_cam_succ);
        }

        @Override
        public void onResult129Failure(Message msg) {
            Logger.logInfo("TimeSetting", " \u036c\ufffd\ufffd\u02b1\ufffd\ufffd\u02a7\ufffd\ufffd->");
            dismissWaitDialog();
            ToastUtil.showWarningToastResId(getActivity(), R.string.fs_sync_time_to_cam_fail);
        }

        @Override
        public void onResult130Success(Message msg) {
            Logger.logInfo("TimeSetting", " \ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd->");
            // A successful read re-enables syncing, undoing any disable left by an earlier
            // failure.
            syncButton.setEnabled(true);
            syncButton.setBackgroundResource(R.drawable.a_sel_btn_commit);
            dismissWaitDialog();
            devTime = (DevSystemTime) msg.obj;
            showTime(devTime);

            // Keeps the camera's format, DST and NTP settings so buildDevTimeFromNow sends them
            // back unchanged and a sync only alters the clock; timeFormat also decides whether the
            // display uses 12 or 24 hours.
            dateFormat = devTime.dateFormat;
            dst = devTime.dst;
            isDst = devTime.isDst;
            timeFormat = devTime.timeFormat;
            ntpServer = devTime.ntpServer;

            Logger.logDebug("TimeSetting",
                    "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd   \nyear: " + devTime.year + " \nmon: " + devTime.mon + " \nday: " + devTime.day
                            + " \nhour: " + devTime.hour + " \nminute: " + devTime.minute + " \nsec: "
                            + devTime.sec + " \ndateFormat: " + devTime.dateFormat + " \ndst: " + devTime.dst
                            + " \nisDst: " + devTime.isDst + " \ntimeFormat: " + devTime.timeFormat
                            + " \ntimeSource: " + devTime.timeSource + " \ntimezone:" + devTime.timeZone + " \nntpServer:" + devTime.ntpServer);
        }

        @Override
        public void onResult130Failure(Message msg) {
            Logger.logInfo("TimeSetting", " \u03b4\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd->");
            dismissWaitDialog();
            timeText.setText(R.string.fs_get_time_fail);
            ToastUtil.showWarningToastResId(getActivity(), R.string.fs_get_time_fail);
            // Without a readable camera time the button stays disabled until a later read on
            // resume succeeds.
            syncButton.setEnabled(false);
            syncButton.setBackgroundResource(R.drawable.btn_disabled);
        }

        @Override
        public void onResult5Code4(Message msg) {
            Logger.logInfo("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--onLoginNoPermission->");
            dismissWaitDialog();
            // Only a failed read replaces the time text, so after a failed write the previously
            // shown time stays. In both modes the button is disabled; the other login callbacks
            // below follow the same pattern.
            if (syncMode == 0) {
                timeText.setText(R.string.fs_get_time_fail);
            }
            ToastUtil.showWarningToastResId(getActivity(), R.string.bdc_no_permission);

            syncButton.setEnabled(false);
            syncButton.setBackgroundResource(R.drawable.btn_disabled);
        }

        @Override
        public void onResult5Code3(Message msg) {
            Logger.logInfo("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--onLoginExceedMaxUser->");
            dismissWaitDialog();

            if (syncMode == 0) {
                timeText.setText(R.string.fs_get_time_fail);
            }
            ToastUtil.showWarningToastResId(getActivity(), R.string.s_exceed_max_user);

            syncButton.setEnabled(false);
            syncButton.setBackgroundResource(R.drawable.btn_disabled);
        }

        @Override
        public void onResult5Code2(Message msg) {
            Logger.logInfo("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--onLoginUsernamePasswordErr->");
            dismissWaitDialog();
            if (syncMode == 0) {
                timeText.setText(R.string.fs_get_time_fail);
            }
            ToastUtil.showWarningToastResId(getActivity(), R.string.s_err_userorpwd);

            syncButton.setEnabled(false);
            syncButton.setBackgroundResource(R.drawable.btn_disabled);
        }

        @Override
        public void onResult5Code11(Message msg) {
            Logger.logInfo("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--onLoginOffLine->");
            dismissWaitDialog();
            if (syncMode == 0) {
                timeText.setText(R.string.fs_get_time_fail);
            }
            ToastUtil.showWarningToastResId(getActivity(), R.string.s_camera_outline);

            syncButton.setEnabled(false);
            syncButton.setBackgroundResource(R.drawable.btn_disabled);
        }

        @Override
        public void onResult5Code10(Message msg) {
            Logger.logInfo("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--onLoginAccessDeny->");
            dismissWaitDialog();
            if (syncMode == 0) {
                timeText.setText(R.string.fs_get_time_fail);
            }
            ToastUtil.showWarningToastResId(getActivity(), R.string.s_err_login_refused);

            syncButton.setEnabled(false);
            syncButton.setBackgroundResource(R.drawable.btn_disabled);
        }

        @Override
        public void onResult5Code267386880(Message msg) {
            Logger.logInfo("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--onLoginTimeOut->");
            dismissWaitDialog();
            if (syncMode == 0) {
                timeText.setText(R.string.fs_get_time_fail);
            }
            ToastUtil.showWarningToastResId(getActivity(), R.string.s_login_timeout);

            syncButton.setEnabled(false);
            syncButton.setBackgroundResource(R.drawable.btn_disabled);
        }

        @Override
        public void onResult5Failure(Message msg) {
            Logger.logInfo("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--onLoginFail->");
            dismissWaitDialog();
            if (syncMode == 0) {
                timeText.setText(R.string.fs_get_time_fail);
            }
            ToastUtil.showWarningToastResId(getActivity(), R.string.s_login_fail);

            syncButton.setEnabled(false);
            syncButton.setBackgroundResource(R.drawable.btn_disabled);
        }
    };

    /**
     * Built at field initialisation from eventListener; LoginThread and both tasks in
     * fetchOrSyncTime post their results to this handler.
     */
    private TimeHandler messageHandler = new TimeHandler(eventListener);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                // Replaces this screen with CameraSettingFragment in the detail container; the
                // hardware back key handled in onResume does the same.
                replaceFragmentBackward(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity,
                        new CameraSettingFragment());
                break;

            case R.id.btn_sync_time:
                //提示用户等待
                showWaitDialog(R.string.fs_sync_time_to_cam);
                // syncMode must be 1 and devTime built before checkCameraHandle, because
                // fetchOrSyncTime can run on the pool thread right after the handle check and
                // reads both fields.
                syncMode = 1;
                devTime = buildDevTimeFromNow();
                checkCameraHandle();
                break;

            default:
                break;
        }
    }

    private void showWaitDialog(int resId) {
        if (waitDialog == null) {
            waitDialog = new LoadingDialog(getActivity(), false);
        }
        // Consumes the back key while the dialog is up so a pending request cannot be dismissed;
        // dismissWaitDialog installs a listener that lets keys through again.
        waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        waitDialog.showLoadingText(resId);
        waitDialog.show();
    }

    /**
     * Appends hh:mm:ss to result, plus AM or PM when timeFormat is 0. Second always comes from
     * time; the hour and minute depend on syncMode.
     */
    private void appendClockTime(DevSystemTime time, StringBuffer result) {
        // 12-hour example: hour 0 gives 0 % 12 = 0, raised to 12 with AM; hour 12 stays 12 with
        // PM; hour 15 gives 3 with PM. The 24-hour branch prints the hour as is, padded to two
        // digits.
        int hour = 0;
        if (time.timeFormat == 0) {// 12小时制
            if (syncMode == 1) {// 设置摄像机时间
                hour = currentHour != 12 ? currentHour % 12 : currentHour;
                if (hour == 0) {
                    hour += 12;
                }
            } else {

                // The read path applies the same conversion to the camera's own hour instead of
                // the local current hour.
                hour = time.hour != 12 ? time.hour % 12 : time.hour;
                if (hour == 0) {
                    hour += 12;
                }
            }
            if (hour < 10) {
                result.append("0");
            }
            result.append(hour);
        } else {// 24小时制
            if (syncMode == 1) {// 设置摄像机时间

                hour = currentHour;
            } else {

                hour = time.hour;
            }
            if (hour < 10) {
                result.append("0");
            }
            result.append(hour);
        }
        result.append(":");

        // In syncMode 1 hour and minute come from the local current fields, while the second comes
        // from time; the UTC shift in buildDevTimeFromNow leaves seconds unchanged for offsets of
        // whole minutes.
        int minute = syncMode == 1 ? currentMinute : time.minute;
        if (minute < 10) {
            result.append("0");
        }
        result.append(minute);
        result.append(":");

        if (time.sec < 10) {
            result.append("0");
        }
        result.append(time.sec);

        // Two spaces follow the seconds even in 24-hour mode, where no suffix is appended after
        // them.
        result.append("  ");
        if (time.timeFormat == 0) {
            String appendStr;
            if (syncMode == 1) {// 设置摄像机时间

                appendStr = currentHour >= 12 ? "PM" : "AM";
            } else {
                // AM or PM is chosen from the unconverted 24-hour value, so 0 to 11 is AM and 12
                // to 23 is PM.
                appendStr = time.hour >= 12 ? "PM" : "AM";
            }
            result.append(appendStr);
        }
    }

    /**
     * 用于检查HANDLE是否可用
     */
    private void checkCameraHandle() {
        Logger.logInfo("TimeSetting", "\ufffd\ufffd\ufffdipc\ufffd\u01f7\ufffd\ufffd\u047e\ufffd\ufffd\ufffd\ufffd\ufffd--->");
        // With no current device the wait dialog closes and no request is made.
        if (AppState.currentDevice == null) {
            dismissWaitDialog();
            return;
        }
        AppState.cachedThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // The handle check and any login run on the shared pool, off the calling thread.
                Integer handleCode = new Integer(-1);
                int handleState = FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), handleCode);
                // Comparing against the literal makes a null login name count as not empty; the
                // flag selects the second LoginThread argument, 1 when the name is empty and 0
                // otherwise.
                boolean isUserEmpty = "".equals(AppState.currentDevice.getLoginName());
                // Only handle state 2 skips login; any other returned value goes through
                // LoginThread.
                if (handleState == 2) {
                    Logger.logInfo("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\u8c78\ufffd\ufffd\ufffd\ufffd--->");
                    // Re-checks currentDevice because this runs on a pool thread some time after
                    // the outer check.
                    if (AppState.currentDevice != null) {
                        AppState.currentDevice.setLoggedIn(true);
                        fetchOrSyncTime();
                    }
                } else {
                    Logger.logInfo("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\u8c78\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd--->");
                    // Only one login thread runs at a time. dismissWaitDialog clears timeTask so
                    // the next request can log in again. The login result arrives in
                    // eventListener, whose onResult5Success continues with fetchOrSyncTime.
                    if (timeTask == null) {
                        timeTask = new LoginThread(AppState.currentDevice, isUserEmpty ? 1 : 0, messageHandler);
                        timeTask.start();
                    }
                }
            }
        });
    }

    /**
     * formatDateTime returns null for a null argument, which TextUtils.isEmpty treats as empty, so
     * a missing time shows the failure text.
     */
    private void showTime(DevSystemTime devTime) {
        String deviceTime = formatDateTime(devTime);
        Logger.logInfo("TimeSetting", " showTime  dateTime = " + deviceTime);
        if (TextUtils.isEmpty(deviceTime)) {
            timeText.setText(R.string.fs_get_time_fail);
        } else {
            timeText.setText(getResources().getString(R.string.s_modify_time) + "   " + deviceTime);
        }
    }

    /**
     * Runs on every resume; views are found through the activity, so the layout must already be
     * attached, and the sync button starts enabled with its normal background.
     */
    private void initViews() {
        ((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.time_setting);
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

        timeText = (TextView) getActivity().findViewById(R.id.tv_cam_time);
        syncButton = (Button) getActivity().findViewById(R.id.btn_sync_time);
        syncButton.setOnClickListener(this);
        syncButton.setBackgroundResource(R.drawable.a_sel_btn_commit);
    }

    private void dismissWaitDialog() {
        if (waitDialog != null) {
            // Replaces the back-blocking listener from showWaitDialog so keys pass through once
            // the wait has ended.
            waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            Logger.logInfo("TimeSetting", " dialog_wait.dismiss()->");
            waitDialog.dismiss();
        }
        // Cleared even when no dialog exists, so a finished request lets checkCameraHandle start a
        // new login next time.
        timeTask = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timesetting, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        initViews();
        // Each resume starts a fresh read: the dialog is shown, then syncMode is reset to 0 before
        // checkCameraHandle so the pool task and later callbacks take the read path.
        showWaitDialog(R.string.fs_getting_time_from_cam);

        syncMode = 0;
        checkCameraHandle();
        // The view needs focus for its key listener to receive the back key; acting only on
        // ACTION_UP gives one navigation per press.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && (KeyEvent.KEYCODE_BACK == keyCode)) {
                    replaceFragmentBackward(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Called from a pool thread or from a message callback; it only picks a task by syncMode and
     * submits it to the pool, so the SDK call never runs on the caller's thread.
     */
    private void fetchOrSyncTime() {
        Runnable task;
        if (syncMode == 0) {
            task = new Runnable() {
                @Override
                public void run() {
                    DevSystemTime time2 = new DevSystemTime();
                    // msg.what carries the SDK return code, arg1 130 tags the message as a read,
                    // and obj carries the DevSystemTime passed to the SDK.
                    int ret2 = FosSdkJNI.GetSystemTime(AppState.currentDevice.getHandle(), 1500, time2);
                    Message msg = Message.obtain();
                    msg.what = ret2;
                    Logger.logDebug("TimeSetting", "TimeSetting  \ufffd\ufffd\u0221\u02b1\ufffd\ufffdresult state-->" + ret2 + "  currentCamera.getHandlerNO()-->" + AppState.currentDevice.getHandle());
                    msg.arg1 = 130;
                    msg.obj = time2;
                    messageHandler.sendMessage(msg);
                }
            };
        } else {
            task = new Runnable() {
                @Override
                public void run() {
                    int handlerNo = AppState.currentDevice.getHandle();
                    Logger.logInfo("TimeSetting", "TimeSetting  \ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd hour-->" + devTime.hour + " timesource:" + devTime.timeSource + " handle:" + handlerNo + "  devSystemTime isnull: " + (devTime == null));
                    // Sends the devTime field built in onClick; arg1 129 tags the write, and obj
                    // is the same request object so the success callback can display it.
                    int result = FosSdkJNI.SetSystemTime(handlerNo, 1500, devTime);
                    Message msg = Message.obtain();
                    msg.what = result;
                    msg.arg1 = 129;
                    msg.obj = devTime;
                    Logger.logInfo("TimeSetting", "TimeSetting  \ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffdresult state-->" + result);
                    messageHandler.sendMessage(msg);
                }
            };
        }
        AppState.cachedThreadPool.submit(task);
    }

    /**
     * Returns null for a null argument and otherwise a date followed by the appendClockTime
     * output.
     */
    protected String formatDateTime(DevSystemTime devSystemTime) {
        String result = null;
        if (devSystemTime != null) {
            StringBuffer sb = new StringBuffer();

            // the date is always shown as day.month.year
            switch (1) {
                case 0:
                    if (syncMode == 1) {
                        sb.append(currentYear);
                        sb.append("-");
                        sb.append(currentMon);
                        sb.append("-");
                        sb.append(currentDay);
                    } else {
                        sb.append(devSystemTime.year);
                        sb.append("-");
                        sb.append(devSystemTime.mon);
                        sb.append("-");
                        sb.append(devSystemTime.day);
                    }
                    sb.append("  ");
                    appendClockTime(devSystemTime, sb);
                    break;
                case 1:
                    if (syncMode == 1) {
                        // Day and month are not zero-padded, so the 5th of March renders as 5.3.
                        // and then the year.
                        sb.append(currentDay);
                        sb.append(".");
                        sb.append(currentMon);
                        sb.append(".");
                        sb.append(currentYear);
                        sb.append(" ");
                    } else {
                        sb.append(devSystemTime.day);
                        sb.append(".");
                        sb.append(devSystemTime.mon);
                        sb.append(".");
                        sb.append(devSystemTime.year);
                        sb.append("  ");
                    }
                    appendClockTime(devSystemTime, sb);
                    break;
                case 2:

                    if (syncMode == 1) {
                        sb.append(currentMon);
                        sb.append("/");
                        sb.append(currentDay);
                        sb.append("/");
                        sb.append(currentYear);
                        sb.append("/");
                    } else {
                        sb.append(devSystemTime.mon);
                        sb.append("/");
                        sb.append(devSystemTime.day);
                        sb.append("/");
                        sb.append(devSystemTime.year);
                        sb.append("  ");
                    }

                    appendClockTime(devSystemTime, sb);
                    break;
                default:
                    break;
            }

            result = sb.toString();
        }

        return result;
    }

    private DevSystemTime buildDevTimeFromNow() {
        DevSystemTime devSystemTime = new DevSystemTime();

        // The fixed pattern with Locale.US yields six numeric fields in ASCII digits joined by
        // hyphens, so splitting on the hyphen gives exactly six parts for parseInt.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        String[] timeStr = sdf.format(new Date()).split("-");
        devSystemTime.year = Integer.parseInt(timeStr[0]);
        currentYear = devSystemTime.year;
        devSystemTime.mon = Integer.parseInt(timeStr[1]);
        currentMon = devSystemTime.mon;
        devSystemTime.day = Integer.parseInt(timeStr[2]);
        currentDay = devSystemTime.day;
        devSystemTime.hour = Integer.parseInt(timeStr[3]);
        currentHour = devSystemTime.hour;
        devSystemTime.minute = Integer.parseInt(timeStr[4]);
        currentMinute = devSystemTime.minute;

        devSystemTime.sec = Integer.parseInt(timeStr[5]);

        devSystemTime.timeSource = 1;
        // getRawOffset is in milliseconds and excludes daylight saving; dividing by 1000 and
        // negating gives the seconds to add to local time to reach UTC, so UTC+2 gives -7200 and
        // UTC-5 gives 18000.
        devSystemTime.timeZone = -(TimeZone.getDefault().getRawOffset() / 1000);

        // The format, DST and NTP values come from the last successful read, or from the field
        // defaults if no read has succeeded yet.
        devSystemTime.dateFormat = dateFormat;

        devSystemTime.dst = dst;

        devSystemTime.isDst = isDst;

        /**
         * 时间格式,0=12小时制,1=24小时制
         */
        devSystemTime.timeFormat = timeFormat;

        /**
         * NTP服务器地址
         */
        devSystemTime.ntpServer = ntpServer;
        // With a zero offset the local fields already equal UTC and are sent unchanged.
        if (devSystemTime.timeZone != 0) {// 当时区编号为0时 表示时区为GMT
            // Shifts the local time to UTC by the full offset, partial hours included, and rolls
            // day, month and year over as needed. At UTC+1 and 00:30 on the 1st, the date goes
            // back to the last day of the previous month and the hour becomes 23.
            Calendar shifted = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // clear() drops the fields Calendar.getInstance took from the current time, such as
            // milliseconds, before the local values are set; Calendar months are 0-based, hence
            // mon - 1 here and + 1 when reading back.
            shifted.clear();
            shifted.set(devSystemTime.year, devSystemTime.mon - 1, devSystemTime.day,
                    devSystemTime.hour, devSystemTime.minute, devSystemTime.sec);
            shifted.add(Calendar.SECOND, devSystemTime.timeZone);
            devSystemTime.year = shifted.get(Calendar.YEAR);
            devSystemTime.mon = shifted.get(Calendar.MONTH) + 1;
            devSystemTime.day = shifted.get(Calendar.DAY_OF_MONTH);
            devSystemTime.hour = shifted.get(Calendar.HOUR_OF_DAY);
            devSystemTime.minute = shifted.get(Calendar.MINUTE);
            devSystemTime.sec = shifted.get(Calendar.SECOND);
        }

        Logger.logDebug("TimeSetting",
                "\ufffd\ufffd\ufffd\u00f5\ufffd\u01f0\ufffd\u05bb\ufffd\u02b1\ufffd\ufffd   \nyear: " + devSystemTime.year + " \nmon: " + devSystemTime.mon + " \nday: "
                        + devSystemTime.day + " \nhour: " + devSystemTime.hour + " \nminute: "
                        + devSystemTime.minute + " \nsec: " + devSystemTime.sec + " \ndateFormat: "
                        + devSystemTime.dateFormat + " \ndst: "
                        + devSystemTime.dst + " \nisDst: " + devSystemTime.isDst + " \ntimeFormat: "
                        + devSystemTime.timeFormat + " \ntimeSource: " + devSystemTime.timeSource
                        + " \ntimezone:" + devSystemTime.timeZone
                        + " \nntpserver: " + devSystemTime.ntpServer);
        // The returned object carries UTC fields, while the current fields keep the local time
        // used for display.
        return devSystemTime;
    }
}
