/*
 * Runs a camera's settings page. It opens sub-setting screens, switches the night light, LED and
 * HDR through FosSdkJNI calls on AppState.cachedThreadPool, and deletes the camera with its local
 * files and database row. Worker results come back as Messages to CameraSettingHandler, whose base
 * class hands them to cameraMessageListener. On resume, the page either posts 1672 or 1673
 * straight away or runs checkDeviceState, which may start a LoginThread; a successful login starts
 * an EventPollThread that reports HDR support. pendingSwitchId and pendingEnable carry the
 * requested switch from the click handlers through applySwitchConfig to the result callbacks. The
 * devInfoReady, productInfoReady and hdrStateReady flags decide when checkAllReady closes the
 * progress dialog.
 */
package com.welrolio.technaxx.view.subview.camerasetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fos.sdk.DevInfo;
import com.fos.sdk.FosEvet_Data;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.ProductAllInfo;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.extend.EventPollThread;
import com.welrolio.technaxx.extend.LoginThread;
import com.welrolio.technaxx.handler.DataListener;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.EventHandler;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.util.ActivityUtil;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.util.FileUtil;
import com.welrolio.technaxx.view.MainActivity;
import com.welrolio.technaxx.view.subview.MyCameraDetailFragmentActivity;
import com.welrolio.technaxx.view.subview.alert.AlarmSettingFragment;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Listens for clicks on the settings rows and the HDR toggle, and for check changes on the
 * night-light and LED toggles.
 */
public class CameraSettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Created in onActivityCreated and set as AppState.uiHandler in onResume. Worker runnables,
     * LoginThread and sendDeleteResult post their results to it.
     */
    private CameraSettingHandler messageHandler = null;

    /**
     * devInfoReady, productInfoReady and hdrStateReady are set by the result callbacks.
     * checkAllReady hides the progress dialog only once all three are true, then clears them.
     * onResume also clears them.
     */
    private boolean devInfoReady;

    private boolean productInfoReady;

    private static final String TAG = "CameraSetting";

    private PopupWindow popupWindow = null;

    private ImageView firmwareNewImage = null;

    private FragmentTransaction fragmentTransaction = null;

    /**
     * R.id of the toggle whose change is in progress (tb_nightlight, tb_led or tb_hdr), or 0
     * before any switch. applySwitchConfig, getSwitchFailStringId and restoreToggleState branch on
     * it.
     */
    int pendingSwitchId = 0;

    /**
     * The state the user asked for: true means switch on. applySwitchConfig sends it to the SDK as
     * 1 or 0.
     */
    boolean pendingEnable = false;

    /**
     * Created on first use in showDeleteDialog and reused after that. The 1806 success message
     * dismisses it.
     */
    private Dialog deleteDialog = null;

    private CheckBox deleteFileCheckBox;

    private boolean progressShowing = false;

    private LoadingDialog progressDialog = null;

    private Thread pollThread = null;

    private EventPollThread stateThread = null;

    /**
     * checkDeviceState's worker reads the live field when it runs, not when it is scheduled. A
     * later click can therefore change which branch it takes.
     */
    private boolean needCheckState = true;

    private boolean hdrStateReady;

    /**
     * Wraps a DataListener for the EventPollThread started in onResult5Success. Of the callbacks
     * below, onHdrSupportEvent is the only one with code; every other event is accepted and
     * dropped.
     */
    private EventHandler fosEventDispatcher = new EventHandler(new DataListener()
    {
        @Override
        public void onAlarmEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onVolumeEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onOsdEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onInfraLedEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onNetStateEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onPresetPointListEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onCruiseMapListEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onMirrorFlipEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onVideoStreamParamEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onSubStreamParamEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onMotionDetectEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onPrivacyMaskEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onStreamTypeEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onCruiseStateEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onPresetStateEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onDeletePresetResultEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onSetPresetResultEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onRecordFileMaxSizeEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onRecordNoSpaceEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onRecordFileMaxTimeEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onRecordWrongDataEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onRecordPathErrorEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onMusicStateEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onMusicListEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onTalkStateEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onAudioStateEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onDevStateChangeEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onSdCardEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onUpgradeEvent(FosEvet_Data event)
        {
        }

        @Override
        public void onNightLightEvent(FosEvet_Data event)
        {
        }

        // The event data is text carrying a support flag between an opening tag of 15 characters
        // and its closing tag.
        @Override
        public void onHdrSupportEvent(FosEvet_Data event)
        {
            // The poll thread is stopped as soon as this result arrives, so a thread started in
            // onResult5Success is not left running after the HDR answer.
            if (stateThread != null)
            {
                stateThread.stopThread();
                stateThread = null;
            }

            // hideProgress(0, 0) only dismisses the dialog and shows no result text.
            hideProgress(0, 0);

            String temp = new String(event.data);
            Logger.logDebug(TAG, "\ufffd\u8c78\ufffd\u01f7\ufffd\u05a7\ufffd\ufffdHDR\ufffd\ufffd\ufffd\u05b6\ufffd  enable hdr: " + temp);
            // With no data, the camera is recorded as not supporting HDR and HDR state counts as
            // ready at once.
            if (TextUtils.isEmpty(temp))
            {
                Logger.logDebug(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd   \ufffd\u8c78\ufffd\ufffd\u05a7\ufffd\ufffdHDR\ufffd\ufffd\ufffd\u0721\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdresult is null\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd/ ");
                AppState.currentDevice.setHdrSupport(0);
                hdrStateReady = true;
                return;
            }

            try
            {
                // The 15 skips past the opening tag. Example: for the opening tag, then 1, then
                // the closing tag, indexOf returns 0, beginIndex is 15, and substring(15, 16)
                // gives "1", which parses to 1.
                int beginIndex = temp.indexOf("<ambarellaFlag>") + 15;
                int enHdr = Integer.parseInt(temp.substring(beginIndex, temp.indexOf("</ambarellaFlag>")));
                Logger.logDebug(TAG, "isEnableHdr: " + enHdr);

                if (enHdr == 1)
                {
                    Logger.logDebug(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd    \ufffd\u8c78\u05a7\ufffd\ufffdHDR\ufffd\ufffd\ufffd\ufffd~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ ");

                    // Index 1 is what checkDeviceState and onResume later turn into message 1672,
                    // which shows the HDR row. Index 0 turns into 1673, which hides it.
                    // hdrStateReady stays false here and is set when the GetHDRMode result reaches
                    // onResult233Success or onResult233Failure.
                    AppState.currentDevice.setHdrSupport(1);

                    queryHdrMode();
                }
                else
                {
                    // Any flag other than 1 marks HDR as unsupported and ready, with no mode
                    // query.
                    Logger.logDebug(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd   \ufffd\u8c78\ufffd\ufffd\u05a7\ufffd\ufffdHDR\ufffd\ufffd\ufffd\u0721\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd/ ");
                    AppState.currentDevice.setHdrSupport(0);
                    hdrStateReady = true;
                }
            }
            catch (Exception e)
            {
            }
        }
    });

    /**
     * With hasResult false it returns the in-progress text shown while a night-light or LED switch
     * runs. With hasResult true it returns the failure text. Example: for tb_led with
     * pendingEnable true, false gives opening_led and true gives open_led_fail. It returns 0 for
     * any other id, and for tb_hdr when hasResult is false.
     */
    private int getSwitchFailStringId(boolean hasResult)
    {
        int failStringId = 0;

        if (pendingSwitchId == R.id.tb_nightlight)
        {
            if (hasResult)
            {
                failStringId = pendingEnable ? R.string.open_nightlight_fail : R.string.close_nightlight_fail;
            }
            else
            {
                failStringId = pendingEnable ? R.string.openning_nightlight : R.string.closing_nightlight;
            }
        }
        else if (pendingSwitchId == R.id.tb_led)
        {
            if (hasResult)
            {
                failStringId = pendingEnable ? R.string.open_led_fail : R.string.close_led_fail;
            }
            else
            {
                failStringId = pendingEnable ? R.string.opening_led : R.string.closing_led;
            }
        }
        else if (pendingSwitchId == R.id.tb_hdr)
        {
            //显示失败消息
            if (hdrToggle != null)
            {
                // The HDR branch also changes state. It re-enables the toggle on every call, and
                // with hasResult true it puts the toggle and the busy flag back to the opposite of
                // the request.
                hdrToggle.setEnabled(true);
            }
            if (hasResult)
            {
                hdrStateReady = true;
                // A failed attempt to switch HDR on leaves it off, and a failed attempt to switch
                // it off leaves it on. The device's busy flag holds the last known HDR state on
                // this page.
                if (pendingEnable)
                {
                    if (hdrToggle != null)
                    {
                        hdrToggle.setChecked(false);
                        if (AppState.currentDevice != null)
                        {
                            AppState.currentDevice.setBusy(false);
                        }
                    }
                    failStringId = R.string.open_hdr_fail;
                }
                else
                {
                    if (hdrToggle != null)
                    {
                        hdrToggle.setChecked(true);
                        if (AppState.currentDevice != null)
                        {
                            AppState.currentDevice.setBusy(true);
                        }
                    }
                    failStringId = R.string.close_hdr_fail;
                }
            }
        }

        return failStringId;
    }

    /**
     * getMac() "abc" gives "abc.jpg".
     */
    private String getCameraFileName(DeviceConfig camera)
    {
        // The MAC string is used as is. An empty or null MAC is not checked here;
        // deleteCameraFiles checks it before calling.
        StringBuffer nameBuffer = new StringBuffer();
        nameBuffer.append(camera.getMac()).append(".jpg");
        return nameBuffer.toString();
    }

    /**
     * Time of the last click on the time-setting row, in milliseconds. It drives the 4-second
     * click guard in onClick, and onStop resets it to 0.
     */
    private long lastClickTime = 0;

    /**
     * Holds the fragment through a WeakReference and returns early once the fragment is gone. The
     * 1672 and 1673 cases also use the enclosing fragment's fields directly, since this is an
     * inner class.
     */
    private class CameraSettingHandler extends SdkMsgHandler
    {
        private WeakReference<CameraSettingFragment> activityRef;

        public CameraSettingHandler(MessageHandler msghandler, CameraSettingFragment settingAcitvity)
        {
            super(msghandler);

            activityRef = new WeakReference<CameraSettingFragment>(settingAcitvity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                CameraSettingFragment theAcitivity = activityRef.get();

                if (theAcitivity == null)
                {
                    return;
                }

                // The base SdkMsgHandler sees every message first, which includes the SDK results
                // that reach cameraMessageListener. The switch below then handles only this page's
                // own message codes.
                super.handleMessage(msg);

                switch (msg.what)
                {
                    // Codes 1240, 1244 and 1807 end camera removal with the remove-device error.
                    // sendDeleteResult sends 1807 when the database delete returns false.
                    case 1240:
                    case 1244:
                    case 1807:
                        theAcitivity.hideProgress(R.string.s_err_remove_device, 0);
                        break;
                    // 1806 comes from sendDeleteResult after the database row is deleted. The
                    // camera is logged out, dropped from AppState.deviceList, a push update is
                    // broadcast, and MainActivity is started with the extra flag set to true.
                    case 1243:
                    case 1806:
                        if (theAcitivity.deleteDialog != null)
                        {
                            theAcitivity.deleteDialog.dismiss();
                        }
                        CommonUtils.logoutCam(AppState.currentDevice);
                        AppState.deviceList.remove(AppState.currentDevice);
                        theAcitivity.hideProgress(0, 0);
                        CommonUtils.sendUpdatePushBroadcast(theAcitivity.getActivity().getApplicationContext());
                        ActivityUtil.startActivity(theAcitivity.getActivity(), MainActivity.class, true);
                        break;
                    // 1673 is posted when the camera's HDR support is 0. HDR counts as ready,
                    // device and product info are requested only when not cached, and the HDR row
                    // and its divider are hidden.
                    case 1673:
                    {
                        hdrStateReady = true;
                        if (AppState.currentDevice.getInfo() == null)
                        {
                            CommonUtils.requestDevInfo();
                        }
                        else
                        {
                            devInfoReady = true;
                        }

                        if (AppState.currentDevice.getProductInfo() == null)
                        {
                            CommonUtils.requestProductInfo();
                        }
                        else
                        {
                            productInfoReady = true;
                        }
                        // checkAllReady hides the dialog only if both info flags are already set.
                        // Otherwise the 126 and 127 callbacks call it again.
                        checkAllReady();
                        if (hdrDivider != null)
                        {
                            hdrDivider.setVisibility(View.GONE);
                        }
                        if (hdrLayout != null)
                        {
                            hdrLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                    // 1672 is posted when HDR support is 1. The toggle first shows the cached busy
                    // flag, and queryHdrMode then asks the camera for its actual mode.
                    case 1672:
                    {
                        hdrStateReady = true;
                        hdrToggle.setChecked(AppState.currentDevice.isBusy());
                        if (AppState.currentDevice.getInfo() == null)
                        {
                            CommonUtils.requestDevInfo();
                        }
                        else
                        {
                            devInfoReady = true;
                        }

                        if (AppState.currentDevice.getProductInfo() == null)
                        {
                            CommonUtils.requestProductInfo();
                        }
                        else
                        {
                            productInfoReady = true;
                        }
                        // No checkAllReady call is made here. The GetHDRMode result arrives
                        // through onResult233Success or onResult233Failure, and both of those call
                        // it.
                        queryHdrMode();
                        break;
                    }
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    ;

    /**
     * Runs on the caller's thread: it looks up the current camera by UID, deletes its row, and
     * posts 1806 or 1807 to report the outcome.
     */
    private void sendDeleteResult()
    {
        CameraDatabaseHelper cameraDatabaseHelper = new CameraDatabaseHelper(getActivity());
        DeviceConfig c = cameraDatabaseHelper.findCameraByUid(AppState.currentDevice.getUid());

        // Nothing is posted when the handler is missing or the UID has no database row.
        if (messageHandler != null && c != null)
        {
            if (cameraDatabaseHelper.deleteCamera(c))
            {
                messageHandler.sendEmptyMessage(1806);
            }
            else
            {
                messageHandler.sendEmptyMessage(1807);
            }
        }
    }

    ;

    /**
     * Receives results that the handler's base class dispatches. The onResult5 callbacks follow a
     * LoginThread. The 126 and 127 callbacks follow CommonUtils.requestDevInfo and
     * requestProductInfo. Types 162, 226, 233 and 234 follow the night-light, LED, HDR-read and
     * HDR-set requests that this page sends through sendResultMessage.
     */
    EmptyMessageListener cameraMessageListener = new EmptyMessageListener()
    {

        // Each onResult5 code callback and onResult5Failure react the same way: log the camera
        // out, return the toggle to its stored state, and show the switch's failure text.
        @Override
        public void onResult5Code3(Message msg)
        {
            CommonUtils.logoutCam(AppState.currentDevice);

            restoreToggleState();
            // If no switch is pending (pendingSwitchId 0), the early return leaves the progress
            // dialog as it is. For tb_hdr, getSwitchFailStringId runs twice here, and it
            // re-enables and reverts the HDR toggle each time.
            if (getSwitchFailStringId(true) == 0)
            {
                return;
            }
            hideProgress(getSwitchFailStringId(true), 0);
        }

        @Override
        public void onResult5Code4(Message msg)
        {
            CommonUtils.logoutCam(AppState.currentDevice);

            restoreToggleState();
            if (getSwitchFailStringId(true) == 0)
            {
                return;
            }
            hideProgress(getSwitchFailStringId(true), 0);
        }

        @Override
        public void onResult5Code10(Message msg)
        {
            CommonUtils.logoutCam(AppState.currentDevice);

            restoreToggleState();
            if (getSwitchFailStringId(true) == 0)
            {
                return;
            }
            hideProgress(getSwitchFailStringId(true), 0);
        }

        @Override
        public void onResult5Code11(Message msg)
        {
            CommonUtils.logoutCam(AppState.currentDevice);

            restoreToggleState();
            if (getSwitchFailStringId(true) == 0)
            {
                return;
            }
            hideProgress(getSwitchFailStringId(true), 0);
        }

        @Override
        public void onResult5Code267386880(Message msg)
        {
            CommonUtils.logoutCam(AppState.currentDevice);

            restoreToggleState();
            if (getSwitchFailStringId(true) == 0)
            {
                return;
            }
            hideProgress(getSwitchFailStringId(true), 0);
        }

        @Override
        public void onResult5Failure(Message msg)
        {
            Logger.logDebug(TAG, "onLoginFail--------------------------------");
            CommonUtils.logoutCam(AppState.currentDevice);
            restoreToggleState();
            if (getSwitchFailStringId(true) == 0)
            {
                return;
            }
            hideProgress(getSwitchFailStringId(true), 0);
        }

        @Override
        public void onResult5Code2(Message msg)
        {
            CommonUtils.logoutCam(AppState.currentDevice);

            restoreToggleState();
            if (getSwitchFailStringId(true) == 0)
            {
                return;
            }
            hideProgress(getSwitchFailStringId(true), 0);
        }

        // Called after a successful login started by checkDeviceState.
        @Override
        public void onResult5Success(Message msg)
        {
            // needCheckState starts true, is cleared by a switch action and is set again in
            // onResume. After a switch, this callback applies the pending switch instead of
            // re-reading device state until the page resumes.
            if (needCheckState)
            {
                // At most one poll thread runs at a time; the reference is cleared in
                // onHdrSupportEvent and onStop.
                if (stateThread == null)
                {
                    Logger.logDebug(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00bc\ufffd\ufffd\u07f3\ufffd: \ufffd\ufffd ");
                    // The poll thread delivers events to fosEventDispatcher. Its HDR support event
                    // later leads to queryHdrMode or marks HDR as ready.
                    stateThread = new EventPollThread(AppState.currentDevice.getHandle(), fosEventDispatcher);
                    stateThread.start();
                }


                if (AppState.currentDevice.getInfo() == null)
                {
                    CommonUtils.requestDevInfo();
                }
                else
                {
                    devInfoReady = true;
                }

                if (AppState.currentDevice.getProductInfo() == null)
                {
                    CommonUtils.requestProductInfo();
                }
                else
                {
                    productInfoReady = true;
                }
            }
            else
            {
                // When a switch started the login, the requested change is sent as soon as the
                // camera is reachable.
                applySwitchConfig();
            }
        }

        // Result of SetHDRMode. msg.obj is the state that was requested, as handed to
        // sendResultMessage in applySwitchConfig.
        @Override
        public void onResult234Success(Message msg)
        {
            hideProgress(0, 0);

            if (hdrToggle != null)
            {
                hdrToggle.setEnabled(true);
            }

            hdrStateReady = true;
            Integer hdrState = (Integer) msg.obj;
            Logger.logDebug(TAG, "\ufffd\ufffd\ufffd\ufffdhdr\ufffd\ufffd\u03e2\ufffd\u0279\ufffd: " + hdrState);
            // Requested state 1 means HDR is now on, so the toggle is checked and busy is set to
            // true. Any other value records HDR as off.
            if (hdrState == 1)
            {
                if (hdrToggle != null)
                {
                    hdrToggle.setChecked(true);
                }

                if (AppState.currentDevice != null)
                {
                    AppState.currentDevice.setBusy(true);
                }
            }
            else
            {
                if (hdrToggle != null)
                {
                    hdrToggle.setChecked(false);
                }
                if (AppState.currentDevice != null)
                {
                    AppState.currentDevice.setBusy(false);
                }
            }
        }

        // msg.obj is the requested state. The toggle and busy flag are returned to the opposite of
        // that state.
        @Override
        public void onResult234Failure(Message msg)
        {
            if (hdrToggle != null)
            {
                hdrToggle.setEnabled(true);
            }
            hdrStateReady = true;
            Integer ibState = (Integer) msg.obj;
            Logger.logDebug("iii", "\ufffd\ufffd\ufffd\ufffdhdr\ufffd\ufffd\u03e2\u02a7\ufffd\ufffd: " + ibState);

            int failStringId;
            if (ibState == 1)
            {
                if (hdrToggle != null)
                {
                    hdrToggle.setChecked(false);
                    if (AppState.currentDevice != null)
                    {
                        AppState.currentDevice.setBusy(false);
                    }
                }
                failStringId = R.string.open_hdr_fail;
            }
            else
            {
                if (hdrToggle != null)
                {
                    hdrToggle.setChecked(true);
                    if (AppState.currentDevice != null)
                    {
                        AppState.currentDevice.setBusy(true);
                    }
                }
                failStringId = R.string.close_hdr_fail;
            }

            // A changeResult of -1 makes hideProgress show the failure text instead of just
            // dismissing the dialog.
            hideProgress(failStringId, -1);
        }

        // Result of GetHDRMode from queryHdrMode. msg.obj is the Integer handed to
        // sendResultMessage, which starts at -1. Only the value 1 counts as on.
        @Override
        public void onResult233Success(Message msg)
        {
            if (hdrToggle != null)
            {
                hdrToggle.setEnabled(true);
            }
            hdrStateReady = true;
            Integer hdrState = (Integer) msg.obj;
            Logger.logDebug(TAG, "\ufffd\ufffd\u0221HDR\ufffd\ufffd\u03e2\ufffd\u0279\ufffd: " + hdrState);
            if (hdrState == 1)
            {
                if (hdrToggle != null)
                {
                    hdrToggle.setChecked(true);
                }

                if (AppState.currentDevice != null)
                {
                    AppState.currentDevice.setBusy(true);
                }
            }
            else
            {
                if (hdrToggle != null)
                {
                    hdrToggle.setChecked(false);
                }
                if (AppState.currentDevice != null)
                {
                    AppState.currentDevice.setBusy(false);
                }
            }
            // This is the point where HDR readiness joins the device and product info flags. It
            // can close the dialog opened in onResume or by a switch.
            checkAllReady();
        }

        // The toggle is re-enabled with the cached busy flag, since the current mode is unknown.
        @Override
        public void onResult233Failure(Message msg)
        {
            Logger.logDebug(TAG, "\ufffd\ufffd\u0221hdr\ufffd\ufffd\u03e2\u02a7\ufffd\ufffd: " + (Integer) msg.obj);

            hdrStateReady = true;
            if (hdrToggle != null)
            {
                hdrToggle.setEnabled(true);
                hdrToggle.setChecked(AppState.currentDevice.isBusy());
            }
            if (AppState.currentDevice != null)
            {
                AppState.currentDevice.setBusy(AppState.currentDevice.isBusy());
            }
            checkAllReady();
            // checkAllReady may already have dismissed the dialog. This call then shows the
            // failure text in it.
            hideProgress(R.string.get_hdr_message_fail, -1);
        }

        @Override
        public void onResult126Success(Message msg)
        {

            // onResult126Failure, the failure path, also marks device info ready, so a missing answer
            // does not keep the progress dialog open.
            devInfoReady = true;

            // A null DevInfo keeps any cached info and still counts as ready.
            DevInfo info = (DevInfo) msg.obj;
            Logger.logDebug(TAG, "\ufffd\ufffd\u0221devInfo\ufffd\u0279\ufffd: " + (info != null));
            if (info != null)
            {
                AppState.currentDevice.setInfo(info);
            }

            checkAllReady();
        }

        // Failure counts as ready as well, so a missing answer cannot keep the progress dialog
        // open.
        @Override
        public void onResult126Failure(Message msg)
        {
            devInfoReady = true;
            checkAllReady();
        }

        // Result of SetLedEnableState. msg.obj is the requested state, and it is stored in the
        // activity's ledState, which restoreToggleState and setupSwitchVisibility read later.
        @Override
        public void onResult226Success(Message msg)
        {
            // On success the toggle already shows the requested state. setChecked then changes
            // nothing, so onCheckedChanged is not fired again.
            if ((Integer) msg.obj == 1)
            {
                ledToggle.setChecked(true);
                ((MyCameraDetailFragmentActivity) getActivity()).ledState = 1;
            }
            else
            {
                ledToggle.setChecked(false);
                ((MyCameraDetailFragmentActivity) getActivity()).ledState = 0;
            }

            hideProgress(0, 0);
        }

        // The toggle goes back to the activity's stored ledState. The text depends on whether the
        // request was to switch on (1) or off.
        @Override
        public void onResult226Failure(Message msg)
        {
            if ((Integer) msg.obj == 1)
            {
                restoreToggleState();
                hideProgress(R.string.open_led_fail, 0);
            }
            else
            {
                restoreToggleState();
                hideProgress(R.string.close_led_fail, 0);
            }
        }

        // A null ProductAllInfo keeps any cached value and still counts as ready.
        @Override
        public void onResult127Success(Message msg)
        {
            productInfoReady = true;

            ProductAllInfo productInfo = (ProductAllInfo) msg.obj;
            Logger.logDebug(TAG, "\ufffd\ufffd\u0221ProductAllInfo\ufffd\u0279\ufffd: " + (productInfo != null));
            if (productInfo != null)
            {
                AppState.currentDevice.setProductInfo(productInfo);
            }

            checkAllReady();
        }

        // Failure counts as ready as well, matching onResult126Failure.
        @Override
        public void onResult127Failure(Message msg)
        {
            productInfoReady = true;
            checkAllReady();
        }

        // Result of SetNightLightState. The requested state is kept in the activity's
        // nightLightState, which restoreToggleState falls back to on failure.
        @Override
        public void onResult162Success(Message msg)
        {
            if ((Integer) msg.obj == 1)
            {
                nightLightToggle.setChecked(true);
                ((MyCameraDetailFragmentActivity) getActivity()).nightLightState = 1;
            }
            else
            {
                nightLightToggle.setChecked(false);
                ((MyCameraDetailFragmentActivity) getActivity()).nightLightState = 0;
            }

            hideProgress(0, 0);
        }

        // The night-light toggle goes back to its stored state. The requested state chooses the
        // open or close failure text.
        @Override
        public void onResult162Failure(Message msg)
        {
            if ((Integer) msg.obj == 1)
            {
                restoreToggleState();
                hideProgress(R.string.open_nightlight_fail, 0);
            }
            else
            {
                restoreToggleState();
                hideProgress(R.string.close_nightlight_fail, 0);
            }
        }

    };

    /**
     * msgId is a string resource shown as loading text. The dialog is created once and reused by
     * hideProgress.
     */
    private void showProgress(int msgId)
    {
        progressShowing = true;

        if (progressDialog == null)
        {
            progressDialog = new LoadingDialog(getActivity(), false);
        }
        // While loading, Back does not close the dialog. It shows the dialog's title as a toast
        // and consumes the key.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    ToastUtil.showToastText(getActivity().getApplicationContext(), progressDialog.getTitle());
                    return true;
                }

                return false;
            }
        });
        progressDialog.showLoadingText(msgId);
        progressDialog.show();
    }

    ;

    /**
     * Closes or updates the shared dialog. hideProgress(0, 0) dismisses it. Any other pair, for
     * example (R.string.open_hdr_fail, -1), keeps the dialog open and shows msgId as a failed
     * result.
     */
    private void hideProgress(int msgId, int changeResult)
    {
        progressShowing = false;

        pollThread = null;

        if (progressDialog == null)
        {
            progressDialog = new LoadingDialog(getActivity(), false);
        }
        // The key listener is replaced with one that consumes nothing, so Back closes the result
        // dialog again.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                return false;
            }
        });

        if (msgId == 0 && changeResult == 0)
        {
            progressDialog.dismiss();
        }
        else
        {
            // Because of the check above, this branch runs with a non-zero msgId in the calls made
            // in this code. getString would throw if given 0.
            Logger.logDebug(TAG, "hideProgress  showConfigResultView-->" + getResources().getString(msgId));
            progressDialog.showResult(false, msgId);
            progressDialog.show();
        }
    }

    ;


    @Override
    public void onClick(View v)
    {
        // Any toast still showing is cancelled before the click is handled.
        ToastUtil.cancelToast();
        switch (v.getId())
        {
            // The back arrow is forwarded to the hosting MyCameraDetailFragmentActivity, so the
            // fragment must be hosted there for the cast to work.
            case R.id.btn_navigate_left:
            	((MyCameraDetailFragmentActivity)getActivity()).onClick(v);
                break;
            case R.id.item_basic_info:
                // 摄像机配置页面“基本信息”
                replaceFragmentForward(fragmentTransaction, R.id.ll_mycameradetailfragmentactivity, new BaseInfoFragment());
                break;
            case R.id.item_device_info:
                // “设备信息”
                replaceFragmentForward(fragmentTransaction, R.id.ll_mycameradetailfragmentactivity, new CameraInfoFragment());
                break;
            case R.id.item_time_setting:
                // 摄像机配置页面“时间设置”
                long currentClickTime = System.currentTimeMillis();

                // Clicks less than 4000 ms after the previous one are ignored, and ignored clicks
                // also reset the timer. Example: clicks at 10000 and 12500 make the second one
                // ignored, and a third at 15000 is ignored too, since 15000 - 12500 = 2500.
                if ((currentClickTime - lastClickTime) < 4000)
                {
                    lastClickTime = currentClickTime;
                    return;
                }
                lastClickTime = currentClickTime;

                replaceFragmentForward(fragmentTransaction, R.id.ll_mycameradetailfragmentactivity, new TimeSettingFragment());
                break;
            case R.id.item_video_quality:
                // 摄像机配置页面“录像画质”
                replaceFragmentForward(fragmentTransaction, R.id.ll_mycameradetailfragmentactivity, new VideoQualityFragment());
                break;
            case R.id.item_firmware:
                // 摄像机配置页面“固件版本”
                replaceFragmentForward(fragmentTransaction, R.id.ll_mycameradetailfragmentactivity, new FirmwareUpgradeFragment());
                break;
            case R.id.item_osd:
                // 摄像机配置页面“OSD设置”
                replaceFragmentForward(fragmentTransaction, R.id.ll_mycameradetailfragmentactivity, new OsdSettingFragment());
                break;
            case R.id.rl_del_camera:
                // 摄像机配置页面“删除摄像机”
                showDeleteDialog();
                break;
            case R.id.item_modify_name_pass:
                // 摄像机配置页面“修改名称密码”
                replaceFragmentForward(fragmentTransaction, R.id.ll_mycameradetailfragmentactivity, new ModifyCameraNameFragment());
                break;
            case R.id.tv_night_version:
                // 摄像机配置页面“设置夜视模式”
                replaceFragmentForward(fragmentTransaction, R.id.ll_mycameradetailfragmentactivity, new NightVisionSettingFragment());
                break;
            case R.id.tb_hdr:
                // The click has already flipped the toggle, so isChecked() is the requested HDR
                // state. Clearing needCheckState makes checkDeviceState apply the switch, or, if
                // login is needed, onResult5Success does.
                hdrStateReady = false;
                needCheckState = false;
                pendingEnable = hdrToggle.isChecked();
                pendingSwitchId = hdrToggle.getId();
                // With no current device the toggle stays flipped and no request is sent.
                if (AppState.currentDevice != null)
                {
                    showProgress(pendingEnable ? R.string.opening_hdr : R.string.closing_hdr);
                    checkDeviceState();
                }
                break;
            case R.id.item_alert:
                replaceFragmentForward(fragmentTransaction, R.id.ll_mycameradetailfragmentactivity, new AlarmSettingFragment());
                break;
            case R.id.item_wifi_setting:
            {
                // 摄像机配置页面“wifi配置”
                if (AppState.currentDevice.getStreamType() == 2)
                {
                    replaceFragmentForward(fragmentTransaction, R.id.ll_mycameradetailfragmentactivity, new WifiSettingFragment());
                }
                else
                {
                    ToastUtil.showToastResId(getActivity(), R.string.s_permission_limited);
                }
            }
            break;
            // Both the popup background and its cancel button only dismiss popupWindow, if it
            // exists.
            case R.id.ll_popuwin:
            case R.id.btn_cancel:
                if (popupWindow != null)
                {
                    popupWindow.dismiss();
                }
                break;
            // Clicks from views without a case are ignored.
            default:
                return;
        }
    }

    private View hdrDivider;

    private View hdrLayout;

    /**
     * Fired for the night-light and LED toggles only. HDR uses onClick, so setting the HDR toggle
     * from code never sends a request.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        Logger.logInfo(TAG, "onCheckedChanged");
        switch (buttonView.getId())
        {
            case R.id.tb_nightlight:
                // Clearing needCheckState makes both checkDeviceState and onResult5Success apply the
                // pending switch instead of re-reading device state.
                needCheckState = false;
                pendingEnable = isChecked;
                pendingSwitchId = buttonView.getId();
                // 检查当前设备是否连接,没有连接就要先连接登录,登录成功后才进行设置
                if (isDeviceConnected())
                {
                    // isDeviceConnected makes a JNI call on this thread. If the camera is
                    // reachable, the switch is sent without logging in.
                    applySwitchConfig();
                }
                else
                {
                    // Otherwise a connecting dialog opens, and checkDeviceState logs in before the
                    // switch is applied.
                    connectAndCheck();
                }
                break;
            case R.id.tb_led:
                needCheckState = false;
                pendingEnable = isChecked;
                pendingSwitchId = buttonView.getId();
                // 检查当前设备是否连接,没有连接就要先连接登录,登录成功后才进行设置
                if (isDeviceConnected())
                {
                    applySwitchConfig();
                }
                else
                {
                    connectAndCheck();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The night-light, LED and HDR toggles are found in initViews. Their visibility depends on the
     * camera sub-type and on HDR support.
     */
    public ToggleButton nightLightToggle;

    public ToggleButton ledToggle;

    public ToggleButton hdrToggle;

    /**
     * These rows are shown or hidden by setupSwitchVisibility.
     */
    private RelativeLayout nightLightLayout;

    private RelativeLayout ledLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is not attached to the container here. initViews later looks its views up
        // through the activity, once the fragment's view is in place.
        View fragmentView = inflater.inflate(R.layout.camerasetting, container, false);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A single transaction is created here and handed to every replaceFragmentForward call in
        // onClick.
        fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        // The handler must exist before onResume, which posts to it and sets it as
        // AppState.uiHandler.
        messageHandler = new CameraSettingHandler(this.cameraMessageListener, this);
        initViews();
    }

    /**
     * Removes per-camera media in folders named by getMac(). This covers the frame-cache
     * snapshot, the Image, Video and .Cache folders on external storage, and the AlarmPic folder.
     * AlarmPic falls back to the app's internal files directory when external storage is not
     * mounted. Paths are appended directly to AppState.appRootDir.
     */
    private void deleteCameraFiles(DeviceConfig camera, Context context)
    {
        // Without a MAC, each path below would name a shared parent folder instead of this
        // camera's own folder.
        if (TextUtils.isEmpty(camera.getMac()))
        {
            return;
        }
        // The cache snapshot and the Image, Video and .Cache folders are removed only when
        // external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Logger.logInfo(TAG, "\u027e\ufffd\ufffd\ufffd\ufffd\u02b7\u037c\u01ac\ufffd\ufffd\u00bc\ufffd\ufffd--\ufffd\ufffd\u02bc");
            String dirPath = AppState.appRootDir + ".Cache" + File.separator + camera.getMac() + File.separator;
            File cacheDirFile = new File(dirPath);

            // getFrameCacheDir creates the frame-cache folder if it is missing. Its result ends
            // with a separator, so the MAC file name can be appended directly.
            String faceFileName = getFrameCacheDir(camera) + getCameraFileName(camera);
            File faceFile = new File(faceFileName);
            if (faceFile.exists())
            {
                faceFile.delete();
            }

            String photoPath = AppState.appRootDir + "Image" + File.separator + camera.getMac() + File.separator;
            String recordPath = AppState.appRootDir + "Video" + File.separator + camera.getMac() + File.separator;

            File photoDirectory = new File(photoPath);
            File recordDirectory = new File(recordPath);
            if (photoDirectory.exists())
            {
                // FileUtil.deleteAndNotify gets the context along with each folder to delete.
                FileUtil.deleteAndNotify(photoDirectory, context);
            }
            if (recordDirectory.exists())
            {
                FileUtil.deleteAndNotify(recordDirectory, context);
            }

            if (cacheDirFile.exists())
            {
                FileUtil.deleteAndNotify(cacheDirFile, context);
            }

            Logger.logInfo(TAG, "\u027e\ufffd\ufffd\ufffd\ufffd\u02b7\u037c\u01ac\ufffd\ufffd\u00bc\ufffd\ufffd--\ufffd\ufffd\ufffd\ufffd");
        }
        // 如果sdcard不存在的话,就用apk的内置目录来存储
        String captureDirPath = "";
        // The alarm-picture folder is handled whether or not storage is mounted. Only its base
        // directory changes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            captureDirPath = AppState.appRootDir + "AlarmPic" + File.separator + camera.getMac();
        }
        else
        {
            captureDirPath = getActivity().getFilesDir().getAbsolutePath() + "/WelroLioTechnaxxApp/" + "AlarmPic" + File.separator + camera.getMac();
        }
        File captureFile = new File(captureDirPath);
        if (captureFile.exists())
        {
            FileUtil.deleteAndNotify(captureFile, context);
        }
    }

    /**
     * When a switch is shown, the toggle is checked from the activity's stored state before its
     * listener is attached. Setting up the toggle therefore never sends a request.
     */
    private void setupSwitchVisibility(boolean showNightLight, boolean showLed)
    {
        if (showNightLight)
        {
            // A stored state of 1 means on, and any other value means off.
            nightLightToggle.setChecked(((MyCameraDetailFragmentActivity) getActivity()).nightLightState == 1);
            nightLightToggle.setOnCheckedChangeListener(this);
            nightLightLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            nightLightLayout.setVisibility(View.GONE);
        }

        if (showLed)
        {
            ledToggle.setChecked(((MyCameraDetailFragmentActivity) getActivity()).ledState == 1);
            ledToggle.setOnCheckedChangeListener(this);
            ledLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            ledLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the frame-cache folder under AppState.appRootDir with a trailing separator, creating
     * the folder if needed. For a root ending in a separator, the result is that root, then
     * .FrameCache, then the separator.
     */
    private String getFrameCacheDir(DeviceConfig camera)
    {
        StringBuffer faceFileName = new StringBuffer();

        faceFileName.append(AppState.appRootDir).append(".FrameCache");
        File temp = new File(faceFileName.toString());
        // The return value of mkdirs is not checked. The path is returned even if the folder could
        // not be created.
        if (!temp.exists())
        {
            temp.mkdirs();
        }

        return faceFileName.append(File.separator).toString();
    }

    /**
     * Views are looked up through the hosting activity, so it must already hold this fragment's
     * layout. onActivityCreated is the point that guarantees this.
     */
    private void initViews()
    {
        // This page has no right-side confirm button, so the shared title bar's button is hidden.
        getActivity().findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
        TextView textView = (TextView) getActivity().findViewById(R.id.navigate_title);
        textView.setText(R.string.camera_setting);
        /**
         * 初始化控件
         */
        nightLightLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_nightlight);
        ledLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_led);

        nightLightToggle = (ToggleButton) getActivity().findViewById(R.id.tb_nightlight);
        hdrDivider = getActivity().findViewById(R.id.v_hdr);
        hdrLayout = getActivity().findViewById(R.id.rl_hdr);
        ledToggle = (ToggleButton) getActivity().findViewById(R.id.tb_led);
        hdrToggle = (ToggleButton) getActivity().findViewById(R.id.tb_hdr);

        firmwareNewImage = (ImageView) getActivity().findViewById(R.id.imgv_firmware_new);

        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        getActivity().findViewById(R.id.item_basic_info).setOnClickListener(this);
        getActivity().findViewById(R.id.item_device_info).setOnClickListener(this);
        getActivity().findViewById(R.id.item_time_setting).setOnClickListener(this);
        getActivity().findViewById(R.id.item_video_quality).setOnClickListener(this);
        getActivity().findViewById(R.id.item_firmware).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_del_camera).setOnClickListener(this);
        getActivity().findViewById(R.id.item_osd).setOnClickListener(this);
        getActivity().findViewById(R.id.item_modify_name_pass).setOnClickListener(this);
        getActivity().findViewById(R.id.tv_night_version).setOnClickListener(this);
        // HDR uses a click listener, unlike the other two toggles. Changes the code makes to its
        // checked state therefore never trigger requests.
        hdrToggle.setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.item_alert)).setOnClickListener(this);

        TextView wifiSetView = (TextView) getActivity().findViewById(R.id.item_wifi_setting);
        // Only cameras that CommonUtils reports as Wi-Fi cameras get the Wi-Fi row, its divider
        // and a click handler.
        if (CommonUtils.isWifiCamera(AppState.currentDevice))
        {
            wifiSetView.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.v_wifi_setting).setVisibility(View.VISIBLE);
            wifiSetView.setOnClickListener(this);
        }
        else
        {
            wifiSetView.setVisibility(View.GONE);
            getActivity().findViewById(R.id.v_wifi_setting).setVisibility(View.GONE);
        }

        // 根据摄像机子类型显示相应功能
        int subType = CommonUtils.getDeviceSubType(AppState.currentDevice);

        // largeSize shows both the night-light and LED switches, mediumSize only the night light,
        // and smallSize only the LED. Any other sub-type shows neither.
        if (subType == DeviceConfig.largeSize)
        {
            setupSwitchVisibility(true, true);

            getActivity().findViewById(R.id.v_nightlight).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.v_led).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.v_osd).setVisibility(View.VISIBLE);
        }
        else if (subType == DeviceConfig.mediumSize)
        {
            setupSwitchVisibility(true, false);

            getActivity().findViewById(R.id.v_nightlight).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.v_led).setVisibility(View.GONE);
            getActivity().findViewById(R.id.v_osd).setVisibility(View.VISIBLE);
        }
        else if (subType == DeviceConfig.smallSize)
        {
            setupSwitchVisibility(false, true);

            getActivity().findViewById(R.id.v_nightlight).setVisibility(View.GONE);
            getActivity().findViewById(R.id.v_led).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.v_osd).setVisibility(View.VISIBLE);
        }
        else
        {
            // The OSD divider's visibility is left unchanged in this case.
            setupSwitchVisibility(false, false);

            getActivity().findViewById(R.id.v_nightlight).setVisibility(View.GONE);
            getActivity().findViewById(R.id.v_led).setVisibility(View.GONE);
        }

        // The firmware marker is shown only while the current camera is logged in.
        if (AppState.currentDevice != null)
        {
            if (!AppState.currentDevice.isLoggedIn())
            {
                firmwareNewImage.setVisibility(View.GONE);
            }
            else
            {
                firmwareNewImage.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Works on a pool thread so the JNI call stays off the UI thread. CheckHandle state 2 means
     * the camera is reachable; that is the same test isDeviceConnected uses.
     */
    private void checkDeviceState()
    {
        Logger.logDebug(TAG, "checkDeviceState camera==null : " + (AppState.currentDevice == null));
        if (AppState.currentDevice != null)
        {
            boolean needOnlineCheck = needCheckState;
            Logger.logDebug(TAG, "checkDeviceState");
            AppState.cachedThreadPool.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    Integer streamState = new Integer(-1);
                    int state = FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), streamState);
                    Logger.logDebug(TAG, "state== " + state);
                    if (state == 2)
                    {
                        AppState.currentDevice.setOnline(true);
                        Logger.logDebug(TAG, "\ufffd\u8c78\ufffd\ufffd\ufffd\ufffd");
                        // A pending switch is applied directly on this pool thread.
                        // applySwitchConfig disables the HDR toggle through runOnUiThread because
                        // of that.
                        if (!needCheckState)
                        {
                            applySwitchConfig();
                            return;
                        }

                        // A connected camera's HDR support of 0 or 1 becomes message 1673 or 1672.
                        // -1 means support is still unknown and leads to a login, whose success
                        // starts the event poll. Any other value does nothing.
                        if (AppState.currentDevice.getHdrSupport() == 0)
                        {
                            Logger.logDebug(TAG, "\ufffd\u8c78\ufffd\ufffd\ufffd\ufffd  \ufffd\ufffd\u05a7\ufffd\ufffdhdr");
                            messageHandler.sendEmptyMessage(1673);
                            return;
                        }
                        else if (AppState.currentDevice.getHdrSupport() == 1)
                        {
                            Logger.logDebug(TAG, "\ufffd\u8c78\ufffd\ufffd\ufffd\ufffd  \u05a7\ufffd\ufffdhdr");
                            messageHandler.sendEmptyMessage(1672);
                            return;
                        }
                        else if (AppState.currentDevice.getHdrSupport() == -1)
                        {
                            Logger.logDebug(TAG, "\ufffd\u8c78\ufffd\ufffd\ufffd\ufffd  hdr\u03aa -1");
                            try
                            {
                                Thread.sleep(200);
                            }
                            catch (InterruptedException e1)
                            {
                                e1.printStackTrace();
                            }
                            // After a 200 ms pause, a LoginThread with the value 1 reports to
                            // messageHandler, and the onResult5 callbacks react to it.
                            LoginThread loginThread = new LoginThread(AppState.currentDevice, 1, messageHandler);
                            loginThread.start();
                        }
                        else
                        {
                            return;
                        }
                    }
                    else
                    {
                        // An unreachable camera always triggers a login after 200 ms, whatever its
                        // HDR support.
                        try
                        {
                            Thread.sleep(200);
                        }
                        catch (InterruptedException e1)
                        {
                            e1.printStackTrace();
                        }
                        LoginThread loginThread = new LoginThread(AppState.currentDevice, 1, messageHandler);
                        loginThread.start();
                    }
                }
            });
        }
    }

    /**
     * The dialog object is kept for reuse, but its content and listeners are set up again on every
     * call.
     */
    private void showDeleteDialog()
    {
        if (deleteDialog == null)
        {
            deleteDialog = new AlertDialog.Builder(getActivity()).create();
        }

        deleteDialog.show();
        Window window = deleteDialog.getWindow();
        // The content is set after show(), because AlertDialog installs its own layout when it is
        // shown for the first time.
        window.setContentView(R.layout.delete_camera);
        Button deleteCamera_ok = (Button) window.findViewById(R.id.bt_delete_ok);
        Button deleteCamera_cancel = (Button) window.findViewById(R.id.bt_delete_cancel);
        deleteFileCheckBox = (CheckBox) window.findViewById(R.id.checkBox_delete_file);
        // The checkbox starts from AppState.deleteHistoryFile. Each change is saved to
        // SharedPreferences and mirrored back into that field, so the choice carries over to the
        // next deletion.
        deleteFileCheckBox.setChecked(AppState.deleteHistoryFile);
        deleteFileCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                SharedPreferences sp = getActivity().getSharedPreferences("welrolio", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("del_his_file", isChecked);
                editor.commit();

                AppState.deleteHistoryFile = isChecked;
            }
        });
        deleteCamera_ok.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Logger.logInfo(TAG, "Global.currentPlayCamera == null: " + (AppState.currentDevice == null));

                if (AppState.currentDevice != null)
                {
                    ToastUtil.cancelToast();

                    // Local media is deleted first, while AppState.currentDevice still points at
                    // the camera.
                    if (deleteFileCheckBox.isChecked())
                    {
                        // 删除录像文件夹
                        deleteCameraFiles(AppState.currentDevice, getActivity());
                    }

                    // Every activity in AppState.activityStack is finished before the database
                    // delete. The 1806 handler then starts MainActivity.
                    for (Activity item : AppState.activityStack)
                    {
                        item.finish();
                    }
                    // The dialog closes only when the 1806 message is handled. The 1807 path shows
                    // the remove-device error instead.
                    sendDeleteResult();
                }
            }
        });
        deleteCamera_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ToastUtil.cancelToast();

                // Cancel only dismisses the dialog. The checkbox choice already saved stays saved.
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Shows a connecting dialog, then lets checkDeviceState either apply the pending switch or log
     * in first. Without a current device nothing happens.
     */
    private void connectAndCheck()
    {
        if (AppState.currentDevice != null)
        {
            showProgress(R.string.s_conncting);
            checkDeviceState();
        }
    }


    private void restoreToggleState()
    {
        // The listener is off while the toggle goes back, so the restore sends no new request.
        if (pendingSwitchId == R.id.tb_nightlight)
        {
            // The toggle is set back from the activity's nightLightState or ledState. HDR is not
            // handled here; getSwitchFailStringId and the 234 callbacks restore it.
            nightLightToggle.setOnCheckedChangeListener(null);
            nightLightToggle.setChecked(((MyCameraDetailFragmentActivity) getActivity()).nightLightState == 1);
            nightLightToggle.setOnCheckedChangeListener(this);
        }
        else if (pendingSwitchId == R.id.tb_led)
        {
            ledToggle.setOnCheckedChangeListener(null);
            ledToggle.setChecked(((MyCameraDetailFragmentActivity) getActivity()).ledState == 1);
            ledToggle.setOnCheckedChangeListener(this);
        }
    }

    /**
     * 检测所有界面数据是否已经获取
     */
    private void checkAllReady()
    {
        // The dialog closes only when all three flags are true, and the flags are cleared so the
        // next load waits again. Example: if device info and product info are ready but HDR is
        // not, nothing happens until a 233 or 1673 path sets hdrStateReady and calls this again.
        if ((devInfoReady && productInfoReady && hdrStateReady))
        {
            hdrStateReady = false;
            productInfoReady = false;
            devInfoReady = false;

            hideProgress(0, 0);
        }
    }

    /**
     * Sends the pending switch to the camera on the pool. Each request reports back through
     * sendResultMessage with its type number: 162 for the night light, 226 for the LED, 234 for
     * HDR.
     */
    protected void applySwitchConfig()
    {
        // HDR already has its opening or closing text from onClick. The other switches show their
        // in-progress text from getSwitchFailStringId(false).
        if (pendingSwitchId != R.id.tb_hdr)
        {
            showProgress(getSwitchFailStringId(false));
        }

        // pendingEnable is copied into a final value, so a later click cannot change what a queued
        // request sends.
        final int state = pendingEnable ? 1 : 0;
        if (pendingSwitchId == R.id.tb_nightlight)
        {
            AppState.cachedThreadPool.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    int result = FosSdkJNI.SetNightLightState(AppState.currentDevice.getHandle(), 1500, state);
                    sendResultMessage(result, 162, state);
                }
            });
        }
        else if (pendingSwitchId == R.id.tb_led)
        {
            AppState.cachedThreadPool.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    int result = FosSdkJNI.SetLedEnableState(AppState.currentDevice.getHandle(), 1500, state);
                    sendResultMessage(result, 226, state);
                }
            });
        }
        else if (pendingSwitchId == R.id.tb_hdr)
        {
            Logger.logDebug(TAG, "setSwitchConfig  \ufffd\ufffd\ufffd\ufffd hdr");
            // The toggle stays disabled until a 234 result or getSwitchFailStringId re-enables it,
            // which blocks a second click while the request runs.
            if (hdrToggle != null)
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hdrToggle.setEnabled(false);
                    }
                });

            }
            AppState.cachedThreadPool.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    int result = FosSdkJNI.SetHDRMode(AppState.currentDevice.getHandle(), 1500, state);
                    sendResultMessage(result, 234, state);
                }
            });

        }
    }

    /**
     * The SDK result code goes in what, the request type in arg1, and the requested state or
     * returned value in obj. The handler's base class reads this message to choose the callback in
     * cameraMessageListener.
     */
    private void sendResultMessage(int result, int msgType, Object object)
    {
        Message resultMsg = Message.obtain();
        resultMsg.what = result;
        if (object != null)
        {
            resultMsg.obj = object;
        }

        resultMsg.arg1 = msgType;

        messageHandler.sendMessage(resultMsg);
    }

    ;

    @Override
    public void onResume()
    {
        // Sets this page's handler as AppState.uiHandler again each time it resumes, since other
        // pages can replace it.
        AppState.uiHandler = messageHandler;
        // A resume always re-reads device state, even after a switch action cleared this flag.
        needCheckState = true;

        // For a reachable camera, a known HDR support of 0 or 1 is posted straight away as 1673 or
        // 1672, without a login.
        if (isDeviceConnected())
        {
            hdrStateReady = true;
            if (AppState.currentDevice.getHdrSupport() == 0)
            {
                Logger.logDebug(TAG, "onResume \ufffd\u8c78\ufffd\ufffd\ufffd\ufffd  \ufffd\ufffd\u05a7\ufffd\ufffdhdr");
                messageHandler.sendEmptyMessage(1673);
            }
            else if (AppState.currentDevice.getHdrSupport() == 1)
            {
                messageHandler.sendEmptyMessage(1672);
            }
        }
        else
        {
            // For an unreachable camera, the HDR row is shown from cached support and busy state
            // before checkDeviceState runs the login.
            if (AppState.currentDevice.getHdrSupport() == 1)
            {
                if (hdrDivider != null)
                {
                    hdrDivider.setVisibility(View.VISIBLE);
                }
                if (hdrLayout != null)
                {
                    hdrLayout.setVisibility(View.VISIBLE);
                }
                hdrToggle.setChecked(AppState.currentDevice.isBusy());
            }
            checkDeviceState();
        }
        // The flags are cleared last. Messages 1672 and 1673 posted above set hdrStateReady again
        // when they are handled.
        devInfoReady = false;
        productInfoReady = false;
        hdrStateReady = false;

        // The base fragment's onResume runs after the handler and state checks above.
        super.onResume();
    }

    /**
     * Shows the HDR row and holds the toggle off and disabled until GetHDRMode answers.
     * onResult233Success and onResult233Failure re-enable it.
     */
    private void queryHdrMode()
    {
        // The row and divider stay shown even if the read later fails; only message 1673 hides
        // them.
        if (hdrDivider != null)
        {
            hdrDivider.setVisibility(View.VISIBLE);
        }
        if (hdrLayout != null)
        {
            hdrLayout.setVisibility(View.VISIBLE);
        }
        if (hdrToggle != null)
        {
            hdrToggle.setChecked(false);
            hdrToggle.setEnabled(false);
        }
        // GetHDRMode runs on the pool. Its result code and the Integer value arrive as a type 233
        // message.
        AppState.cachedThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                Integer hdrState = new Integer(-1);
                int result = FosSdkJNI.GetHDRMode(AppState.currentDevice.getHandle(), 1500, hdrState);
                sendResultMessage(result, 233, hdrState);
            }
        });
    }

    /**
     * Runs CheckHandle on the caller's thread, which for onResume and onCheckedChanged is the UI
     * thread. Any state other than 2 counts as not connected.
     */
    private boolean isDeviceConnected()
    {
        Integer streamState = new Integer(-1);
        int state = FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), streamState);

        return (state == 2);
    }


    @Override
    public void onStop()
    {
        // The progress dialog is dismissed so it does not stay open behind the next screen.
        hideProgress(0, 0);
        // Resetting the click time lets the time-setting row open at once after the page comes
        // back.
        lastClickTime = 0;

        // Stops the HDR event poll. The next login success in onResult5Success, while
        // needCheckState is true, starts a new one.
        if (stateThread != null)
        {
            stateThread.stopThread();
            stateThread = null;
        }
        super.onStop();

    }


}
