/*
 * Shows and switches a camera's motion or activity detection setting. On resume it registers
 * MotionHandler as the app-wide UI handler and logs in or fetches product info if needed. It then
 * reads the record path and the motion config on the shared thread pool, and each result is posted
 * to MotionHandler tagged with a request code that matches a numbered callback in deviceListener.
 * The product model picks between two config shapes, and the fetched object is cached in
 * AppState.deviceConfigs and drawn by the matching apply method. Tapping the toggle writes the
 * enable flag into the cached config and sends it back to the device.
 */
package com.welrolio.technaxx.view.subview.alert;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.MotionDetectConfig;
import com.fos.sdk.MotionDetectConfig1;
import com.fos.sdk.ProductAllInfo;
import com.fos.sdk.RecordPath;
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
import com.welrolio.technaxx.util.CommonUtils;

import java.lang.ref.WeakReference;

public class MotionDetectionFragment extends BaseFragment implements View.OnClickListener {
    private LoadingDialog progressDialog = null;
    /**
     * Filled by loadRecordPath and read by the apply methods and MotionHandler. Path 0 shows SD
     * card, 2 shows FTP, and any other value leaves the recording text as it is. saveConfig sends
     * this path back to the device with each save.
     */
    private RecordPath recordPath = new RecordPath();
    private ToggleButton detectToggle = null;
    private LinearLayout settingLayout = null;
    private TextView sensitivityText = null;
    private TextView recordingText = null;
    private TextView intervalText = null;
    String[] sensitivityNames = null;
    String[] weekNames = null;
    /**
     * The state the user asked for on the last toggle tap. saveConfig turns it into the 0/1 enable
     * value, and activityStringId picks the progress and failure text from it.
     */
    private boolean activityEnabled = false;
    /**
     * 0 after onResume, 1 after a toggle tap. When a login or product-info request finishes, 0
     * leads to loading the config and 1 to saving the tapped state, so a tap made while
     * disconnected is still applied once the connection is up.
     */
    private int userToggled = 0;
    /**
     * True while enableAlarms is sending a config the user did not ask for. Read by
     * onResult86Failure and cleared by both 86 callbacks.
     */
    private boolean syncingAlarms = false;
    /**
     * Callbacks named after the request code passed to sendMessage: 85/86 for MotionDetectConfig
     * get/set, 235/236 for MotionDetectConfig1 get/set, 127 for product info. The 5 callbacks log
     * the device out on every failure code. updateDialog(0) closes the progress dialog, and a
     * nonzero id turns it into an error.
     */
    private EmptyMessageListener deviceListener = new EmptyMessageListener() {

        @Override
        public void onResult85Success(Message msg) {
            updateDialog(0);
            // Only one config shape stays cached. Clearing the Config1 copy leaves AppState
            // holding just the object this device answered with.
            AppState.deviceConfigs.motionDetectConfig1 = null;
            AppState.deviceConfigs.motionDetectConfig = (MotionDetectConfig) msg.obj;
            applyMotionConfig(AppState.deviceConfigs.motionDetectConfig);
        }

        @Override
        public void onResult85Failure(Message msg) {
            updateDialog(R.string.s_dev_info_mac_is_null);
        }

        @Override
        public void onResult86Success(Message msg) {
            syncingAlarms = false;
            updateDialog(0);
            // The set call reports back the object it sent, so the UI is redrawn from it. On a PIR
            // device this re-enters applyMotionConfig, where enableAlarms finds both alarm flags
            // on and sends nothing more.
            AppState.deviceConfigs.motionDetectConfig = (MotionDetectConfig) msg.obj;
            applyMotionConfig(AppState.deviceConfigs.motionDetectConfig);
        }

        @Override
        public void onResult86Failure(Message msg) {
            // After a tap the click has already flipped the toggle, so flipping it back makes it
            // show the state the device still holds.
            if (!syncingAlarms) {
                detectToggle.setChecked(!detectToggle.isChecked());
            }
            syncingAlarms = false;
            updateDialog(R.string.s_set_all_read_fail);
        }

        @Override
        public void onResult5Success(Message msg) {
            // With no product info the model is unknown and no config call can be picked. The flow
            // continues in onResult127Success once the info arrives.
            if (AppState.currentDevice.getProductInfo() == null) {
                CommonUtils.requestProductInfo();
            } else {
                // A fresh visit loads the config, while a tap made before the login finished is
                // saved.
                if (userToggled == 0) {
                    loadRecordPath();
                    loadMotionConfig();
                } else {
                    saveConfig();
                }
            }
        }

        @Override
        public void onResult5Code2(Message msg) {
            // Every failure outcome below logs the device out first, then turns the progress
            // dialog into an error with its own message.
            CommonUtils.logoutCam(AppState.currentDevice);
            updateDialog(R.string.s_err_userorpwd);
        }

        @Override
        public void onResult5Code3(Message msg) {
            CommonUtils.logoutCam(AppState.currentDevice);
            updateDialog(R.string.s_exceed_max_user);
        }

        @Override
        public void onResult5Code4(Message msg) {
            CommonUtils.logoutCam(AppState.currentDevice);
            updateDialog(R.string.bdc_no_permission);
        }

        @Override
        public void onResult5Code11(Message msg) {
            CommonUtils.logoutCam(AppState.currentDevice);
            updateDialog(R.string.s_camera_outline);
        }

        @Override
        public void onResult5Code10(Message msg) {
            CommonUtils.logoutCam(AppState.currentDevice);
            updateDialog(R.string.s_err_login_refused);
        }

        @Override
        public void onResult5Code267386880(Message msg) {
            CommonUtils.logoutCam(AppState.currentDevice);
            updateDialog(R.string.s_login_timeout);
        }

        @Override
        public void onResult5Failure(Message msg) {
            CommonUtils.logoutCam(AppState.currentDevice);
            updateDialog(R.string.s_login_fail);
        }

        @Override
        public void onResult127Success(Message msg) {
            // Product info decides which config API the device uses, so it is stored before the
            // load or save below reads model.
            ProductAllInfo info = (ProductAllInfo) msg.obj;
            if (info != null) {
                AppState.currentDevice.setProductInfo(info);
                if (userToggled == 0) {
                    loadRecordPath();
                    loadMotionConfig();
                } else {
                    saveConfig();
                }
                // The header and switch label depend on the PIR flag, which is only known now.
                // initViews set them from whatever info was cached at that time.
                if (info.isEnablePIRDetect == 1) {
                    TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
                    title.setText(R.string.activity_detection);
                    ((TextView) getActivity().findViewById(R.id.tv_detection)).setText(R.string.enable_activity_detection);
                } else {
                    TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
                    title.setText(R.string.motion_detection);
                    ((TextView) getActivity().findViewById(R.id.tv_detection)).setText(R.string.enable_motion_detection);
                }
            }
        }

        @Override
        public void onResult127Failure(Message msg) {
        }

        @Override
        public void onResult235Success(Message msg) {
            updateDialog(0);
            // Mirrors onResult85Success: the older config shape is dropped so only the Config1
            // copy stays cached.
            AppState.deviceConfigs.motionDetectConfig = null;
            AppState.deviceConfigs.motionDetectConfig1 = (MotionDetectConfig1) msg.obj;
            applyMotionConfig1(AppState.deviceConfigs.motionDetectConfig1);
        }

        @Override
        public void onResult235Failure(Message msg) {
            updateDialog(R.string.s_dev_info_mac_is_null);
        }

        @Override
        public void onResult236Success(Message msg) {
            updateDialog(0);
            AppState.deviceConfigs.motionDetectConfig1 = (MotionDetectConfig1) msg.obj;
            applyMotionConfig1(AppState.deviceConfigs.motionDetectConfig1);
        }

        @Override
        public void onResult236Failure(Message msg) {
            // No sync check is needed here: enableAlarms only sends MotionDetectConfig, so a 236
            // failure always follows a tap and the toggle is flipped back.
            detectToggle.setChecked(!detectToggle.isChecked());
            updateDialog(R.string.s_set_all_read_fail);
        }
    };
    /**
     * Holds the fragment weakly and drops messages once the fragment has been collected.
     */
    private MotionHandler handler = new MotionHandler(deviceListener, this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.motiondetection, container, false);
    }

    /**
     * Binds views through the activity rather than getView(), so it runs from onActivityCreated,
     * once the activity's views exist.
     */
    private void initViews() {
        ProductAllInfo info = AppState.currentDevice.getProductInfo();
        // -1 marks the record path as not yet loaded until MotionHandler stores the fetched value.
        AppState.recordPath = -1;
        // Without product info the motion wording is used. onResult127Success corrects it once the
        // info arrives.
        if (info != null && info.isEnablePIRDetect == 1) {
            TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
            title.setText(R.string.activity_detection);
            ((TextView) getActivity().findViewById(R.id.tv_detection)).setText(R.string.enable_activity_detection);
        } else {
            TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
            title.setText(R.string.motion_detection);
            ((TextView) getActivity().findViewById(R.id.tv_detection)).setText(R.string.enable_motion_detection);
        }
        getActivity().findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        sensitivityNames = getActivity().getResources().getStringArray(R.array.sensitivity);
        weekNames = getActivity().getResources().getStringArray(R.array.week);
        detectToggle = (ToggleButton) getActivity().findViewById(R.id.tb_detection);
        sensitivityText = (TextView) getActivity().findViewById(R.id.tv_sensitivity);
        recordingText = (TextView) getActivity().findViewById(R.id.tv_recording);
        intervalText = (TextView) getActivity().findViewById(R.id.tv_triggered_interval);
        settingLayout = (LinearLayout) getActivity().findViewById(R.id.ll_alert_setting);

        // A click listener is used instead of a checked-change listener, so the setChecked calls
        // made while drawing a config do not trigger a save.
        detectToggle.setOnClickListener(this);
        getActivity().findViewById(R.id.item_sensitivity).setOnClickListener(this);
        getActivity().findViewById(R.id.item_recording).setOnClickListener(this);
        getActivity().findViewById(R.id.item_triggered_interval).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_schedule).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before any request below starts, so that code posting through AppState.uiHandler
        // reaches this fragment's listener.
        AppState.uiHandler = handler;
        // Each visit starts as a load. Only a tap switches later login and product-info replies
        // over to saving.
        userToggled = 0;
        // With product info cached, the path and config are fetched at once. Otherwise
        // onResult127Success or onResult5Success carries the flow on when the reply arrives.
        if (isConnected()) {
            if (AppState.currentDevice.getProductInfo() == null) {
                CommonUtils.requestProductInfo();
            } else {
                loadRecordPath();
                loadMotionConfig();
            }
        } else {
            connectDevice();
        }
        // The root view must be focusable and focused, or it does not receive the back key events
        // handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press navigates once rather than on both down
                // and up.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        replaceFragmentBackward(getActivity().getSupportFragmentManager().beginTransaction(),
                                R.id.ll_mycameradetailfragmentactivity, new AlarmSettingFragment());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Creates the dialog once and reuses it for every later request.
     */
    private void showDialog(int resId) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity(), false);
        }

        // While a request runs, back does not close the dialog. It shows the current title as a
        // toast and consumes the key.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ToastUtil.showToastText(getActivity().getApplicationContext(), progressDialog.getTitle());
                    return true;
                }
                return false;
            }
        });
        progressDialog.setTitleRes(resId);
        progressDialog.show();
    }

    /**
     * Picks text from the tapped state. With activityEnabled true, fail=true gives
     * open_activity_fail and fail=false gives openning_activity.
     */
    private int activityStringId(boolean fail) {
        if (fail) {
            return activityEnabled ? R.string.open_activity_fail : R.string.close_activity_fail;
        }
        return activityEnabled ? R.string.openning_activity : R.string.closing_activity;
    }

    /**
     * Restores normal back handling, then either closes the dialog (resId 0) or leaves it open
     * showing the failure text. Does nothing if no dialog was ever shown.
     */
    private void updateDialog(int resId) {
        if (progressDialog != null) {
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            if (resId == 0) {
                progressDialog.dismiss();
            } else {
                progressDialog.showResult(false, resId);
            }
        }
    }

    /**
     * Called from pool threads. The SDK status goes into what, the request code into arg1 and the
     * config into obj. The Handler delivers the message on its own looper thread, where the
     * listener callbacks touch views.
     */
    private void sendMessage(int what, int resId, Object info) {
        Message msg = Message.obtain();
        msg.what = what;
        if (info != null) {
            msg.obj = info;
        }
        msg.arg1 = resId;
        handler.sendMessage(msg);
    }

    private boolean isConnected() {
        Integer sessionStatus = new Integer(-1);
        // Only a CheckHandle result of 2 counts as connected. Any other result makes callers go
        // through connectDevice.
        int result = FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), sessionStatus);
        return result == 2;
    }

    /**
     * Shows the connecting dialog, which the login callbacks later close or turn into an error.
     */
    private void connectDevice() {
        showDialog(R.string.s_conncting);
        new LoginThread(AppState.currentDevice, 1, handler).start();
    }

    private void saveConfig() {
        // Computed before the pool task, so the worker writes the state chosen at tap time.
        final int bit = activityEnabled ? 1 : 0;
        showDialog(activityStringId(false));
        // Both branches need a config cached by an earlier load. With no product info or no cached
        // config, control falls to the end, where the toggle is put back and a failure is shown.
        if (AppState.currentDevice.getProductInfo() != null) {
            // Models above 4000 use the Config1 calls. This must match the choice in
            // loadMotionConfig, since that decides which cached object gets filled.
            if (AppState.currentDevice.getProductInfo().model > 4000) {
                if (AppState.deviceConfigs.motionDetectConfig1 != null) {
                    AppState.cachedThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            // The cached object is edited in place, so AppState keeps the new
                            // enable value even if the set call fails.
                            AppState.deviceConfigs.motionDetectConfig1.isEnable = bit;
                            int linkage = AppState.deviceConfigs.motionDetectConfig1.linkage;
                            // Linkage values of 136 or more are sent unchanged. Below that, 8 is
                            // added when getBit reports position 3 clear, and 128 when it reports
                            // position 7 clear. If getBit is a plain bit test, a linkage of 1
                            // becomes 9 and then 137, and 8 becomes 136.
                            if (linkage < 136) {
                                if (CommonUtils.getBit(linkage, 3) == 0) {
                                    linkage += 8;
                                }
                                if (CommonUtils.getBit(linkage, 7) == 0) {
                                    linkage += 128;
                                }
                            }
                            AppState.deviceConfigs.motionDetectConfig1.linkage = linkage;
                            // Only this status is reported back. The record path call's return
                            // value and its output object are not looked at.
                            int result = FosSdkJNI.SetMotionDetectConfig1(AppState.currentDevice.getHandle(), 1500,
                                    AppState.deviceConfigs.motionDetectConfig1);
                            //设置录像路径
                            RecordPath recordPath = new RecordPath();
                            // Inside this task, recordPath names the local output object, so the
                            // fragment's loaded path has to be reached through
                            // MotionDetectionFragment.this.
                            FosSdkJNI.SetRecordPath(AppState.currentDevice.getHandle(), 1500, MotionDetectionFragment.this.recordPath.path, recordPath);
                            sendMessage(result, 236, AppState.deviceConfigs.motionDetectConfig1);
                        }
                    });
                    // Returning here skips the fallback at the end, and the dialog stays up until
                    // the 236 reply arrives.
                    return;
                }
            } else {
                if (AppState.deviceConfigs.motionDetectConfig != null) {
                    AppState.cachedThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            AppState.deviceConfigs.motionDetectConfig.isEnable = bit;
                            // The older shape has a separate motion alarm flag, which is set
                            // together with the enable value.
                            AppState.deviceConfigs.motionDetectConfig.isMovAlarmEnable = bit;
                            int linkage = AppState.deviceConfigs.motionDetectConfig.linkage;
                            if (linkage < 136) {
                                if (CommonUtils.getBit(linkage, 3) == 0) {
                                    linkage += 8;
                                }
                                if (CommonUtils.getBit(linkage, 7) == 0) {
                                    linkage += 128;
                                }
                            }
                            AppState.deviceConfigs.motionDetectConfig.linkage = linkage;
                            // Each of the ten area entries gets the same value, replacing whatever
                            // area layout was loaded.
                            AppState.deviceConfigs.motionDetectConfig.areas = new int[]{0x3FF, 0x3FF, 0x3FF, 0x3FF, 0x3FF, 0x3FF, 0x3FF, 0x3FF, 0x3FF, 0x3FF};
                            int result = FosSdkJNI.SetMotionDetectConfig(AppState.currentDevice.getHandle(), 1500, AppState.deviceConfigs.motionDetectConfig);
                            //设置录像路径
                            RecordPath recordPath = new RecordPath();
                            FosSdkJNI.SetRecordPath(AppState.currentDevice.getHandle(), 1500, MotionDetectionFragment.this.recordPath.path, recordPath);
                            sendMessage(result, 86, AppState.deviceConfigs.motionDetectConfig);
                        }
                    });
                    return;
                }
            }
        }
        // Reached when nothing could be sent. activityEnabled holds the tapped state, so the
        // toggle is set to its opposite: a tap to enable with no cached config shows the switch
        // off with the open_activity_fail text.
        detectToggle.setChecked(!activityEnabled);
        updateDialog(activityStringId(true));
    }

    /**
     * Used for PIR devices to turn on both the motion and PIR alarms when exactly one of them is
     * on. With flags 1 and 0, OR gives 1 and AND gives 0, so a set is sent. With 1 and 1, AND
     * gives 1 and nothing is sent, which ends the loop after the 86 reply redraws. The worker
     * edits AppState's cached config, which is the object callers pass in.
     */
    private void enableAlarms(final MotionDetectConfig config1) {
        if (config1 == null) {
            return;
        }
        if ((config1.isMovAlarmEnable | config1.isPirAlarmEnable) == 1) {
            if ((config1.isMovAlarmEnable & config1.isPirAlarmEnable) == 0) {
                // Marks the set as automatic, so a failure does not flip the toggle, which no tap
                // changed.
                syncingAlarms = true;
                showDialog(R.string.s_get_dev_info);
                AppState.cachedThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        AppState.deviceConfigs.motionDetectConfig.isEnable = 1;
                        AppState.deviceConfigs.motionDetectConfig.isMovAlarmEnable = 1;
                        AppState.deviceConfigs.motionDetectConfig.isPirAlarmEnable = 1;
                        int linkage = AppState.deviceConfigs.motionDetectConfig.linkage;
                        if (linkage < 136) {
                            if (CommonUtils.getBit(linkage, 3) == 0) {
                                linkage += 8;
                            }
                            if (CommonUtils.getBit(linkage, 7) == 0) {
                                linkage += 128;
                            }
                        }
                        AppState.deviceConfigs.motionDetectConfig.linkage = linkage;
                        AppState.deviceConfigs.motionDetectConfig.areas = new int[]{0x3FF, 0x3FF, 0x3FF, 0x3FF, 0x3FF, 0x3FF, 0x3FF, 0x3FF, 0x3FF, 0x3FF};
                        int result = FosSdkJNI.SetMotionDetectConfig(AppState.currentDevice.getHandle(), 1500, AppState.deviceConfigs.motionDetectConfig);
                        // Shares code 86 with saveConfig, so the same callbacks handle it, and
                        // syncingAlarms tells them apart.
                        sendMessage(result, 86, AppState.deviceConfigs.motionDetectConfig);
                    }
                });
            }
        }
    }

    /**
     * Runs alongside loadMotionConfig, so either reply can arrive first. Only a zero result
     * replaces the field, so on failure the previous object stays. The reply is a plain message
     * 10000 or 10001, and on 10000 MotionHandler sets the recording text itself.
     */
    private void loadRecordPath() {
        AppState.cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                RecordPath result = new RecordPath();
                int eventResult = FosSdkJNI.GetRecordPath(AppState.currentDevice.getHandle(), 5000, result);
                if (eventResult == 0) {
                    recordPath = result;
                    handler.sendEmptyMessage(10000);
                } else {
                    handler.sendEmptyMessage(10001);
                }
            }
        });
    }

    /**
     * Picks the get call by model, as saveConfig does, and reports with code 235 or 85. Without
     * product info it cannot choose, so it shows the failure at once.
     */
    private void loadMotionConfig() {
        showDialog(R.string.s_get_dev_info);
        if (AppState.currentDevice.getProductInfo() != null) {
            if (AppState.currentDevice.getProductInfo().model > 4000) {
                AppState.cachedThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        // A new object is filled for each request, and the success callback caches
                        // it in AppState.
                        MotionDetectConfig1 result = new MotionDetectConfig1();
                        int status = FosSdkJNI.GetMotionDetectConfig1(AppState.currentDevice.getHandle(), 1500, result);
                        sendMessage(status, 235, result);
                    }
                });
            } else {
                AppState.cachedThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        MotionDetectConfig config = new MotionDetectConfig();
                        int status = FosSdkJNI.GetMotionDetectConfig(AppState.currentDevice.getHandle(), 1500, config);
                        sendMessage(status, 85, config);
                    }
                });
            }
        } else {
            updateDialog(R.string.s_dev_info_mac_is_null);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_navigate_left:// 返回
                replaceFragmentBackward(getActivity().getSupportFragmentManager().beginTransaction(),
                        R.id.ll_mycameradetailfragmentactivity, new AlarmSettingFragment());
                break;
            case R.id.tb_detection: // 侦测开关
                // A ToggleButton has already flipped before onClick runs, so isChecked is the
                // state the user wants.
                activityEnabled = ((ToggleButton) v).isChecked();
                // Marks the pending work as a save, so if a login is needed first, its success
                // callback saves instead of loading.
                userToggled = 1;
                if (isConnected()) {
                    saveConfig();
                } else {
                    connectDevice();
                }
                break;
            case R.id.item_sensitivity: // 灵敏度
                // The sensitivity, interval and schedule screens are told which alert type to
                // edit. The recording screen gets no extra.
                intent = new Intent(getActivity(), AlertSensitivityActivity.class);
                intent.putExtra("alertType", AlertTypeConstants.typeMotion);
                break;
            case R.id.item_recording: // 录像
                intent = new Intent(getActivity(), AlertRecordStoreActivity.class);
                break;
            case R.id.item_triggered_interval: // 触发间隔
                intent = new Intent(getActivity(), TriggerIntervalActivity.class);
                intent.putExtra("alertType", AlertTypeConstants.typeMotion);
                break;
            case R.id.rl_schedule: // 时间表
                intent = new Intent(getActivity(), AlertCycleActivity.class);
                intent.putExtra("alertType", AlertTypeConstants.typeMotion);
                break;
            default:
                break;
        }
        if (intent != null) {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Handles the record-path reply itself and passes every message on to SdkMsgHandler, which was
     * given the listener.
     */
    private static class MotionHandler extends SdkMsgHandler {
        private WeakReference<MotionDetectionFragment> fragmentRef;

        public MotionHandler(MessageHandler listener, MotionDetectionFragment fragment) {
            super(listener);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected fragment means its views are gone, so the message is dropped, including
            // the super call below.
            MotionDetectionFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // record path loaded
                case 10000:
                    // AppState.recordPath is updated for every value, but the text only for 0 and
                    // 2.
                    AppState.recordPath = fragment.recordPath.path;
                    if (fragment.recordPath.path == 0) {
                        fragment.recordingText.setText(R.string.sd_card);
                    } else if (fragment.recordPath.path == 2) {
                        fragment.recordingText.setText(R.string.ftp);
                    }
                    break;
                default:
                    break;
            }
            // Runs after the switch for every message, 10000 included.
            super.handleMessage(msg);
        }
    }

    /**
     * Draws a MotionDetectConfig1. Enabled shows the settings list with sensitivity, interval and
     * recording target, and disabled hides the list. Returns early if no product info is cached.
     */
    private void applyMotionConfig1(MotionDetectConfig1 config1) {
        if (AppState.currentDevice.getProductInfo() == null) {
            Logger.logDebug("MotionDetection", AppState.currentDevice.getDeviceName() + ",productAllInfo is null.");
            return;
        }
        if (config1 == null) {
            return;
        }
        if (config1.isEnable == 1) {
            detectToggle.setChecked(true);
            settingLayout.setVisibility(View.VISIBLE);
            showSensitivityConfig1();
            // The interval is shown as the stored value plus 5 seconds, so a stored 0 reads as 5
            // and a stored 10 as 15.
            intervalText.setText((config1.triggerInterval + 5) + " " + getActivity().getResources().getString(R.string.second));
            // The returns in these branches only skip the recording text: with path 0 and no
            // device state, or a path other than 0 or 2, the earlier text stays.
            if (recordPath.path == 0) {
                // sd卡录像
                if (AppState.currentDevice.getState() == null) {
                    return;
                }
                recordingText.setText(R.string.sd_card);
            } else if (recordPath.path == 2) {
                // ftp录像
                recordingText.setText(R.string.ftp);
            } else {
                return;
            }
        } else {
            detectToggle.setChecked(false);
            settingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On PIR devices the switch shows on only when the enable flag is 1 and at least one of the
     * motion or PIR alarm flags is 1, and off otherwise. Other devices follow the enable flag
     * alone.
     */
    private void applyMotionConfig(MotionDetectConfig config) {
        if (AppState.currentDevice.getProductInfo() == null) {
            Logger.logDebug("MotionDetection", AppState.currentDevice.getDeviceName() + ",productAllInfo is null.");
            return;
        }
        boolean hasActivityDetect = (AppState.currentDevice.getProductInfo().isEnablePIRDetect == 1);
        if (hasActivityDetect) {
            if (config == null) {
                return;
            }
            if (config.isEnable == 1) {
                // With 0/1 flags the OR is 1 when either alarm is on, and enableAlarms then turns
                // the other one on as well.
                if ((config.isMovAlarmEnable | config.isPirAlarmEnable) == 1) {
                    enableAlarms(config);
                    detectToggle.setChecked(true);
                    settingLayout.setVisibility(View.VISIBLE);
                    showSensitivity();
                    intervalText.setText((config.triggerInterval + 5) + " " + getActivity().getResources().getString(R.string.second));
                } else {
                    detectToggle.setChecked(false);
                    settingLayout.setVisibility(View.GONE);
                }
                // On PIR devices the recording text is updated whenever isEnable is 1, even when
                // the alarm flags have left the switch shown off.
                if (recordPath.path == 0) {
                    // sd卡录像
                    if (AppState.currentDevice.getState() == null) {
                        return;
                    }
                    recordingText.setText(R.string.sd_card);
                } else if (recordPath.path == 2) {
                    // ftp录像
                    recordingText.setText(R.string.ftp);
                } else {
                    return;
                }
            } else {
                detectToggle.setChecked(false);
                settingLayout.setVisibility(View.GONE);
            }
        } else {
            if (config == null) {
                return;
            }
            if (config.isEnable == 1) {
                detectToggle.setChecked(true);
                settingLayout.setVisibility(View.VISIBLE);
                showSensitivity();
                intervalText.setText((config.triggerInterval + 5) + " " + getActivity().getResources().getString(R.string.second));
                if (recordPath.path == 0) {
                    // sd卡录像
                    if (AppState.currentDevice.getState() == null) {
                        return;
                    }
                    recordingText.setText(R.string.sd_card);
                } else if (recordPath.path == 2) {
                    // ftp录像
                    recordingText.setText(R.string.ftp);
                } else {
                    return;
                }
            } else {
                detectToggle.setChecked(false);
                settingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the cached MotionDetectConfig rather than a parameter, so it only works after that
     * config is cached, which the apply path ensures. Values outside 0 to 4 leave the previous
     * text.
     */
    private void showSensitivity() {
        if (sensitivityText != null) {
            switch (AppState.deviceConfigs.motionDetectConfig.sensitivity) {
                case 0:
                    sensitivityText.setText(R.string.low);
                    break;
                case 1:
                    sensitivityText.setText(R.string.medium);
                    break;
                case 2:
                    sensitivityText.setText(R.string.high);
                    break;
                case 3:
                    sensitivityText.setText(R.string.lower);
                    break;
                case 4:
                    sensitivityText.setText(R.string.lowest);
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Config1 holds parallel arrays. The first entry whose valid flag is 1 supplies the shown
     * sensitivity, and entry 0 is used if none is valid. For valid {0, 1, 1} and sensitivity {2,
     * 0, 4}, index 1 is picked and low is shown.
     */
    private void showSensitivityConfig1() {
        if (sensitivityText != null) {
            int[] sensitivitys = AppState.deviceConfigs.motionDetectConfig1.sensitivity;
            int[] valids = AppState.deviceConfigs.motionDetectConfig1.valid;
            int index = 0;
            for (int i = 0; i < valids.length; i++) {
                if (valids[i] == 1) {
                    index = i;
                    break;
                }
            }
            int sensitivity = sensitivitys[index];
            switch (sensitivity) {
                case 0:
                    sensitivityText.setText(R.string.low);
                    break;
                case 1:
                    sensitivityText.setText(R.string.medium);
                    break;
                case 2:
                    sensitivityText.setText(R.string.high);
                    break;
                case 3:
                    sensitivityText.setText(R.string.lower);
                    break;
                case 4:
                    sensitivityText.setText(R.string.lowest);
                    break;
                default:
                    return;
            }
        }
    }
}
