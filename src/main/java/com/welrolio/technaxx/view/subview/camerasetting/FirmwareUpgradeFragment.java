/*
 * Drives a camera's online firmware upgrade screen: each resume logs in to the camera, fetches its
 * device info, asks the cloud for newer firmware, and shows the current version, any newer one and
 * its description. Background tasks report back through UpgradeHandler and the messageCallback
 * listener, and these drive the chain login, then device info, then firmware check, then the
 * optional upgrade command. The dialogActive flag is shared state: most results only update the
 * screen while a progress or message dialog counts as active. Tapping upgrade and confirming sets
 * upgradeRequested and reruns the whole chain, so the upgrade command goes out only after a fresh
 * firmware check returns links. Progress of the running upgrade arrives as SDK events from an
 * EventPollThread and is parsed in fosEventCallback.
 */
package com.welrolio.technaxx.view.subview.camerasetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fos.sdk.DevInfo;
import com.fos.sdk.FosEvet_Data;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.StrData;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.PrefKeys;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.extend.EventPollThread;
import com.welrolio.technaxx.handler.DataListener;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.EventHandler;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.task.FirmwareUpdateTask;
import com.welrolio.technaxx.task.LoginTask;
import com.welrolio.technaxx.userwidget.AppUpdateDialog;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.view.LoginActivity;

import java.lang.ref.WeakReference;

public class FirmwareUpgradeFragment extends BaseFragment implements View.OnClickListener {
    private TextView currentVersionText;
    private TextView congratulationsText;
    private TextView newVersionText;
    private LinearLayout upgradeDescLayout;
    private TextView upgradeDescText;
    private Button upgradeButton;

    private TextView percentText;
    private ProgressBar percentProgressBar;
    private TextView tipText;
    private TextView warningText;

    /**
     * Created in onActivityCreated and handed to every background task, so their results are
     * handled on the thread that owns this handler.
     */
    private UpgradeHandler handler;

    /**
     * Set when the user confirms the upgrade dialog; the next firmware-check result with links
     * then starts the upgrade and clears it again. onActivityCreated and onResume reset it so a
     * plain revisit never upgrades.
     */
    private boolean upgradeRequested = false;
    /**
     * One LoadingDialog is built lazily and reused for every progress step and for its result
     * text.
     */
    private LoadingDialog progressDialog = null;
    /**
     * Gate for handler results: showProgress and showMessage set it, hideProgress clears it. A
     * result that arrives after hideProgress, for example a late firmware-check reply, is ignored
     * by the branches that test it.
     */
    private boolean dialogActive = false;
    /**
     * Kept apart from progressDialog, so showing an upgrade error does not replace the loading
     * dialog's content.
     */
    private LoadingDialog messageDialog = null;
    private AppUpdateDialog updateDialog;

    /**
     * Static nested class holding only a weak reference, so queued or delayed messages (such as
     * the two-second delayed return to login) do not keep a destroyed fragment alive.
     */
    private static class UpgradeHandler extends SdkMsgHandler {
        private WeakReference<FirmwareUpgradeFragment> fragmentRef;

        UpgradeHandler(MessageHandler callback, FirmwareUpgradeFragment fragment) {
            // The base handler receives messageCallback, the listener with the login and
            // device-info result methods.
            super(callback);
            fragmentRef = new WeakReference<FirmwareUpgradeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base class sees every message first; the switch below then handles the codes
            // this screen reacts to.
            super.handleMessage(msg);
            FirmwareUpgradeFragment fragment = fragmentRef.get();
            // The fragment may already be collected when a late message is delivered; nothing is
            // touched then.
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case 1292:
                    // Only acts while a dialog is active: hides progress and shows the no-upgrade
                    // state.
                    if (fragment.dialogActive) {
                        fragment.hideProgress(0);
                        fragment.setUpgradeVisible(false);
                    }
                    break;

                // 登录失效
                case 1320:
                case 1321:
                case 1323:
                case 1324:
                case 1325:
                    // Login info is cleared and the 1623 message is queued two seconds later, so
                    // the failure text stays visible before the login screen opens. With no
                    // progressDialog nothing happens, not even the clearing.
                    if (fragment.dialogActive) {
                        if (null != fragment.progressDialog) {
                            fragment.progressDialog.showResult(false, R.string.s_login_expired);
                            fragment.clearLoginInfo();
                            fragment.handler.sendEmptyMessageDelayed(1623, 2000);
                        }
                    }
                    break;

                // back to the login screen
                case 1623:
                    // Opens LoginActivity and finishes the current activity, so back does not
                    // return to this screen.
                    fragment.startActivity(new Intent().setClass(fragment.getActivity(), LoginActivity.class));
                    fragment.getActivity().finish();
                    break;

                case 1720:
                    if (fragment.dialogActive) {
                        fragment.hideProgress(0);
                        fragment.setUpgradeVisible(false);
                    }
                    break;

                // the cloud's firmware list is empty: no newer firmware
                case 1722:
                    if (fragment.dialogActive) {
                        fragment.hideProgress(R.string.s_firmware_latest_version);
                        fragment.setUpgradeVisible(false);
                    }
                    break;

                // result of the SetOnlineUpgrade request
                case 223:
                    // arg1 is the raw return value of CallCGIRaw from startUpgrade; arg2 is the
                    // operation passed on from the firmware-check result.
                    int ret = msg.arg1;
                    int operation = msg.arg2;

                    // On success the button is disabled so the command cannot be sent twice;
                    // onUpgradeEvent enables it again only when the device reports an error.
                    if (ret == 0) {
                        Logger.logInfo("FirmwareUpgrade", "");
                        fragment.upgradeButton.setEnabled(false);
                        if (operation == 9) {
                            fragment.warningText
                                    .setVisibility(View.VISIBLE);
                            fragment.warningText.setText(R.string.s_firmware_upgrading);
                        }
                    } else {
                        Logger.logInfo("FirmwareUpgrade", "");
                    }
                    break;

                // firmware check result with the upgrade links
                case 1721:
                    if (fragment.dialogActive) {
                        // The firmware task puts the cloud's link list in msg.obj and an operation
                        // value in arg2; arg2 is kept so it can reach the 223 result through
                        // startUpgrade.
                        org.json.JSONArray linkJsonArray = (org.json.JSONArray) msg.obj;
                        int operation2 = msg.arg2;

                        UpgradeInfo[] infos = fragment.parseUpgradeLinks(linkJsonArray);

                        // Only the first parsed entry is shown and used for the upgrade; an empty
                        // array produces a zero-length result and leads to the latest-version text
                        // instead.
                        if (infos != null && infos.length > 0 && infos[0] != null) {
                            Resources resource = fragment.getResources();
                            fragment.newVersionText.setText(resource
                                    .getString(R.string.s_firmware_updated_version)
                                    + infos[0].name);

                            fragment.upgradeDescText.setText(infos[0].description);
                            fragment.setUpgradeVisible(true);

                            // Upgrade is sent only when this check was started by confirmUpgrade;
                            // the flag is cleared right after, so a later check does not upgrade
                            // again.
                            if (fragment.upgradeRequested) {
                                fragment.startUpgrade(infos[0], operation2);
                                fragment.upgradeRequested = false;
                            }
                        } else {
                            fragment.hideProgress(R.string.s_firmware_latest_version);
                        }
                        fragment.hideProgress(0);
                    }

                    break;

                // firmware check failed
                case 1240:
                case 1244:
                case 1248:
                case 1256:
                case 1270:
                case 1295:
                case 1322:
                    // Each of these codes shows the same check-failed text in the progress dialog.
                    if (fragment.dialogActive) {
                        if (fragment.progressDialog != null) {
                            fragment.hideProgress(R.string.s_firmware_check_fail);
                        }
                    }

                    break;
                case 1293:
                case 1294:
                    // setUpgradeVisible(false) shows the congratulations text, so it is hidden
                    // again right after: the screen then shows only the old-version message, not a
                    // claim that the firmware is current.
                    if (fragment.dialogActive) {
                        fragment.hideProgress(0);
                        fragment.showMessage(fragment.getActivity().getResources()
                                .getString(R.string.s_firmware_old_version), false);
                        fragment.setUpgradeVisible(false);
                        fragment.congratulationsText.setVisibility(View.GONE);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Taken from AppState.currentDevice; holds the SDK handle used by every login and CGI call and
     * the DevInfo filled in after a device-info query.
     */
    private DeviceConfig deviceInfo = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The handler must exist before login or any task starts, because all of them post results
        // to it.
        handler = new UpgradeHandler(messageCallback, this);
        // Keeps the screen on while this fragment's activity is visible, so the device does not
        // sleep during a long upgrade.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        upgradeRequested = false;
        // Publishes this fragment's handler in the shared AppState.
        AppState.uiHandler = handler;

        deviceInfo = AppState.currentDevice;

        initViews();

    }

    private void initViews() {
        // Title bar views are found through the activity, while the upgrade button is looked up in
        // this fragment's own view.
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        TextView text = (TextView) getActivity().findViewById(R.id.navigate_title);
        text.setText(R.string.s_firmware);

        currentVersionText = ((TextView) getActivity().findViewById(R.id.tv_current_version));
        congratulationsText = ((TextView) getActivity().findViewById(R.id.tv_congratulations));
        newVersionText = ((TextView) getActivity().findViewById(R.id.tv_new_version));
        upgradeDescLayout = ((LinearLayout) getActivity().findViewById(R.id.ll_upgrade_desc));
        upgradeDescText = ((TextView) getActivity().findViewById(R.id.tv_desc));
        upgradeButton = ((Button) getView().findViewById(R.id.btn_upgrade));
        percentText = (TextView) getActivity().findViewById(R.id.tv_percent);
        percentProgressBar = (android.widget.ProgressBar) getActivity().findViewById(R.id.pb_percent);
        tipText = (TextView) getActivity().findViewById(R.id.tv_tip);
        warningText = (TextView) getActivity().findViewById(R.id.tv_warning);

        // Progress, tip and warning views start hidden; only onUpgradeEvent and the 223 result
        // reveal them.
        percentText.setVisibility(View.GONE);
        percentProgressBar.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);

        // Device info may not be loaded yet; the version line is then filled later by
        // onResult126Success.
        if (deviceInfo != null && deviceInfo.getInfo() != null) {
            // Current version is shown as hardware and firmware version joined by an underscore,
            // for example hardware "H1" and firmware "2.0" give "H1_2.0" after the label.
            currentVersionText.setText(getResources().getString(R.string.s_firmware_current_version)
                    + deviceInfo.getInfo().hardwareVer + "_" + deviceInfo.getInfo().firmwareVer);
        }

        getActivity().findViewById(R.id.btn_upgrade).setOnClickListener(this);

    }

    private void clearLoginInfo() {
        // Login state is cleared in both places it lives: the private preferences (commit writes
        // synchronously) and the in-memory AppState fields, so the login screen finds no session.
        SharedPreferences pref = this.getActivity().getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PrefKeys.prefIsLogin, false);
        editor.putString(PrefKeys.prefOpenId, "");
        editor.putString(PrefKeys.prefAccessToken, "");
        editor.putString(PrefKeys.prefRefreshToken, "");
        editor.putInt(PrefKeys.prefTokenExpires, -1);
        editor.putString(PrefKeys.prefUserTag, "");
        editor.commit();

        AppState.isLoggedIn = false;
        AppState.openId = "";
        AppState.accessToken = "";
        AppState.refreshToken = "";
        AppState.tokenExpiresAt = -1;
        AppState.userTag = "";
    }

    private void showProgress(int resId) {
        // Marked active before the dialog shows, so results from the task started right after are
        // not dropped.
        dialogActive = true;
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity(), false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                    // Returning false leaves key handling to the dialog's default behaviour.
                    return false;
                }
            });
        }

        progressDialog.showLoadingText(resId);
        progressDialog.show();
    }

    private void login() {
        Integer ret = new Integer(-1);
        // CheckHandle reports the state of the stored SDK handle; the returned code chooses
        // between a fresh login and reusing the handle.
        int handle = FosSdkJNI.CheckHandle(deviceInfo.getHandle(), ret);

        // These codes and any code not listed start a LoginTask in the background with the
        // progress dialog shown; its result comes back through messageCallback.
        if (handle == 0 || handle == 5
                || handle == 6 || handle == 4) {
            showProgress(R.string.fs_logining);
            AppState.cachedThreadPool.execute(new LoginTask(deviceInfo, -1, handler));
        } else if (handle == 2) {
            // retain the existing handle and query the device info directly
            FosSdkJNI.RetainHandle(deviceInfo.getHandle(), ret);
            // Handle is reused, so no login task runs and the chain continues straight with the
            // device-info query.
            getDevInfo();
        } else {
            showProgress(R.string.fs_logining);
            AppState.cachedThreadPool.execute(new LoginTask(deviceInfo, -1, handler));
        }
    }

    private void hideProgress(int resId) {
        // Cleared first, so any result already queued behind this call is ignored by the branches
        // that check the flag.
        dialogActive = false;

        if (progressDialog != null) {
            progressDialog.setOnKeyListener(null);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                    return false;
                }
            });

            // A non-zero string id turns the open dialog into a failure message; zero just closes
            // it.
            if (resId != 0) {
                progressDialog.showResult(false, resId);
            } else {
                progressDialog.dismiss();
            }
        }
    }

    private void getDevInfo() {
        // Only one poll thread is started; onStop stops it and sets the field to null, so the next
        // getDevInfo after a stop starts a new one.
        if (null == devInfoThread) {
            // This thread polls the SDK events for the device handle and delivers them to
            // fosEventCallback, which is where upgrade progress shows up.
            devInfoThread = new EventPollThread(deviceInfo.getHandle(), fosEventCallback);
            devInfoThread.start();
        }

        showProgress(R.string.s_get_dev_info);
        // The device-info reply arrives in onResult126Success or onResult126Failure.
        CommonUtils.requestDevInfoFor(this.deviceInfo);
    }

    /**
     * Needs device info to know which firmware to ask for: with DevInfo present the cloud check
     * runs, without it the device info is fetched first, and onResult126Success calls this method
     * again.
     */
    private void checkFirmware() {
        if (this.deviceInfo != null) {
            if (this.deviceInfo.getInfo() != null) {
                showProgress(R.string.s_firmware_check_firmware);

                // The cloud check runs on the shared pool; its result reaches the handler as code
                // 1721 or one of the failure codes.
                AppState.cachedThreadPool.execute(new FirmwareUpdateTask(getActivity(),
                        this.deviceInfo.getInfo(), handler));
            } else {
                getDevInfo();
            }
        } else {
            Logger.logInfo("FirmwareUpgrade", "");
            // Without a device there is nothing to check; hideProgress is called with a message
            // id, so an open dialog shows that text.
            hideProgress(R.string.s_dev_info_mac_is_null);
        }
    }

    private void confirmUpgrade() {
        // Setting the flag before login is required: the upgrade is only sent from the 1721 branch
        // of a check that starts after this.
        upgradeRequested = true;
        login();
    }

    private void startUpgrade(final UpgradeInfo info, final int arg) {
        // CallCGIRaw blocks until the camera answers or the given timeout passes, so it runs on
        // the pool, and only the result is posted back to the handler.
        AppState.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The download link goes in the CGI command Base64-encoded (see
                // parseUpgradeLinks), so its own separators cannot break up the query string.
                String cgiCmd = "cmd=SetOnlineUpgrade&update_type=1&url=" + info.encodedUri
                                + "&cycle=0";
                StrData outData = new StrData();
                Integer outLen = new Integer(-1);
                int ret = FosSdkJNI.CallCGIRaw(deviceInfo.getHandle(), cgiCmd, outData, outLen, 1500);

                // The handler is created in onActivityCreated before any login, so it is normally
                // set here; the check guards the worker thread.
                if (handler != null) {
                    Message message = new Message();
                    message.what = 223;
                    message.arg1 = ret;
                    message.arg2 = arg;
                    handler.sendMessage(message);
                }
            }
        });
    }

    private FirmwareUpgradeFragment.UpgradeInfo[] parseUpgradeLinks(org.json.JSONArray upgradeLinksJsonArray) {
        // One UpgradeInfo is built for each array entry, in array order, so index 0 stays the
        // entry the handler uses.
        FirmwareUpgradeFragment.UpgradeInfo[] infos = new FirmwareUpgradeFragment.UpgradeInfo[upgradeLinksJsonArray
                                                                                              .length()];

        for (int i = 0; i < infos.length; ++i) {
            FirmwareUpgradeFragment.UpgradeInfo info = new FirmwareUpgradeFragment.UpgradeInfo();
            // opt returns the raw element; each element is expected to be a JSON object.
            org.json.JSONObject jsonObj = (org.json.JSONObject) upgradeLinksJsonArray.opt(i);

            boolean enable = false;
            String uri = "";
            String version1 = "";
            String version2 = "";
            String version3 = "";
            String version4 = "";
            String desc = "";
            String name = "";

            // Fields read before a JSONException keep their values and the rest stay at their
            // defaults; the entry is still stored, so one bad field does not drop the whole list.
            try {
                enable = jsonObj.isNull("") ? false : jsonObj.getBoolean("");
                uri = jsonObj.isNull("downloadUri") ? "" : jsonObj.getString("downloadUri");
                version1 = jsonObj.isNull("version1") ? "" : jsonObj.getString("version1");
                version2 = jsonObj.isNull("version2") ? "" : jsonObj.getString("version2");
                version3 = jsonObj.isNull("version3") ? "" : jsonObj.getString("version3");
                version4 = jsonObj.isNull("version4") ? "" : jsonObj.getString("version4");

                // desc is a string that itself holds a JSON object, so it is parsed a second time
                // and then looked up by a key chosen after reading the locale's country.
                if (!jsonObj.isNull("desc")) {
                    String descObj = jsonObj.getString("desc");
                    org.json.JSONObject descJson = new org.json.JSONObject(descObj);
                    String language = this.getResources().getConfiguration().locale.getCountry();
                    desc = descJson.getString(language.equals("") ? "" : "");
                }

                name = jsonObj.isNull("name") ? "" : jsonObj.getString("name");
            } catch (org.json.JSONException e) {
                Logger.logInfo("FirmwareUpgrade", "analyseUpgradeLink: JSONException=" + e.getMessage());
            }

            info.enabled = enable;
            // NO_WRAP keeps the Base64 text on one line with no line breaks, as it is placed
            // directly in the CGI URL.
            info.encodedUri = Base64.encodeToString(uri.getBytes(), Base64.NO_WRAP);
            info.version = version1 + "." + version2 + "." + version3 + "." + version4;
            info.description = desc;
            info.name = name;

            infos[i] = info;
        }

        return infos;
    }

    /**
     * Login and device-info results for this screen; they move the chain on or end it.
     */
    private EmptyMessageListener messageCallback = new EmptyMessageListener() {
        @Override
        public void onResult126Success(Message msg) {
            DevInfo devInfo = (DevInfo) msg.obj;
            // With info present it is stored on the device, the version line is refreshed and the
            // firmware check starts, which is the next step of the chain.
            if (null != devInfo) {
                deviceInfo.setInfo(devInfo);
                currentVersionText.setText(getResources().getString(R.string.s_firmware_current_version)
                        + devInfo.hardwareVer + "_" + devInfo.firmwareVer);
                checkFirmware();
            } else {
                Logger.logError("FirmwareUpgrade", "onGetDevInfoSucc,DevInfo is null.");
                hideProgress(R.string.failed_get_device_info);
            }
        }

        @Override
        public void onResult126Failure(Message msg) {
            // A failed query ends the chain with a message and logs the camera out, so the next
            // login starts from a clean state.
            hideProgress(R.string.failed_get_device_info);
            CommonUtils.logoutCam(deviceInfo);
        }

        @Override
        public void onResult5Success(Message msg) {
            // Continues only if the progress dialog is still active and the login produced a
            // positive handle; otherwise the chain stops here.
            if (dialogActive) {
                if (deviceInfo.getHandle() > 0) {
                    getDevInfo();
                }
            }
        }

        @Override
        public void onResult5Code2(Message msg) {
            // Each login failure code shows its own text and logs the camera out, leaving the
            // screen without upgrade data until the next resume.
            hideProgress(R.string.s_err_userorpwd);
            CommonUtils.logoutCam(deviceInfo);
        }

        @Override
        public void onResult5Code3(Message msg) {
            hideProgress(R.string.s_exceed_max_user);
            CommonUtils.logoutCam(deviceInfo);
        }

        @Override
        public void onResult5Code4(Message msg) {
            hideProgress(R.string.bdc_no_permission);
            CommonUtils.logoutCam(deviceInfo);
        }

        @Override
        public void onResult5Code11(Message msg) {
            hideProgress(R.string.s_camera_outline);
            CommonUtils.logoutCam(deviceInfo);
        }

        @Override
        public void onResult5Code10(Message msg) {
            hideProgress(R.string.s_err_login_refused);
            CommonUtils.logoutCam(deviceInfo);
        }

        @Override
        public void onResult5Code267386880(Message msg) {
            hideProgress(R.string.s_login_timeout);
            CommonUtils.logoutCam(deviceInfo);
        }

        @Override
        public void onResult5Failure(Message msg) {
            hideProgress(R.string.s_login_fail);
            CommonUtils.logoutCam(deviceInfo);
        }
    };

    /**
     * Only onUpgradeEvent acts; the other event types from the poll thread are received and
     * ignored on this screen.
     */
    private EventHandler fosEventCallback = new EventHandler(new DataListener() {

        @Override
        public void onAlarmEvent(FosEvet_Data data) {
        }

        @Override
        public void onVolumeEvent(FosEvet_Data data) {
        }

        @Override
        public void onOsdEvent(FosEvet_Data data) {
        }

        @Override
        public void onInfraLedEvent(FosEvet_Data data) {

        }

        @Override
        public void onNetStateEvent(FosEvet_Data data) {

        }

        @Override
        public void onPresetPointListEvent(FosEvet_Data data) {


        }

        @Override
        public void onCruiseMapListEvent(FosEvet_Data data) {

        }

        @Override
        public void onMirrorFlipEvent(FosEvet_Data data) {

        }

        @Override
        public void onVideoStreamParamEvent(FosEvet_Data data) {

        }

        @Override
        public void onSubStreamParamEvent(FosEvet_Data data) {
        }

        @Override
        public void onMotionDetectEvent(FosEvet_Data data) {
        }

        @Override
        public void onPrivacyMaskEvent(FosEvet_Data data) {
        }

        @Override
        public void onStreamTypeEvent(FosEvet_Data data) {
        }

        @Override
        public void onCruiseStateEvent(FosEvet_Data data) {
        }

        @Override
        public void onPresetStateEvent(FosEvet_Data data) {

        }

        @Override
        public void onDeletePresetResultEvent(FosEvet_Data data) {
        }

        @Override
        public void onSetPresetResultEvent(FosEvet_Data data) {
        }

        @Override
        public void onRecordFileMaxSizeEvent(FosEvet_Data data) {
        }

        @Override
        public void onRecordNoSpaceEvent(FosEvet_Data data) {
        }

        @Override
        public void onRecordFileMaxTimeEvent(FosEvet_Data data) {
        }

        @Override
        public void onRecordWrongDataEvent(FosEvet_Data data) {

        }


        @Override
        public void onRecordPathErrorEvent(FosEvet_Data data) {
        }

        @Override
        public void onMusicStateEvent(FosEvet_Data data) {
        }

        @Override
        public void onMusicListEvent(FosEvet_Data data) {

        }

        @Override
        public void onTalkStateEvent(FosEvet_Data data) {
        }

        @Override
        public void onAudioStateEvent(FosEvet_Data data) {
        }

        @Override
        public void onDevStateChangeEvent(FosEvet_Data data) {

        }

        @Override
        public void onSdCardEvent(FosEvet_Data data) {

        }

        @Override
        public void onUpgradeEvent(FosEvet_Data data) {
            // get online upgrade state
            upgradeButton.setEnabled(false);
            String xmlText = new String(data.data);
            Logger.logError("FirmwareUpgrade", "onCGIOnlineUpgradeState=" + xmlText);
            // The payload must contain all three tag pairs. Offsets skip the opening tag:
            // "<state>" and "<error>" are 7 characters, "<progress>" is 10. For
            // "<state>1</state><progress>42</progress><error>0</error>" this gives state "1",
            // percent "42" and error "0", which leads to the download branch showing "42%".
            int stateStart = xmlText.indexOf("<state>");
            int stateEnd = xmlText.indexOf("</state>");
            String state = xmlText.substring(stateStart + 7, stateEnd);

            int percentStart = xmlText.indexOf("<progress>");
            int percentEnd = xmlText.indexOf("</progress>");
            String percent = xmlText.substring(percentStart + 10, percentEnd);

            int errorStart = xmlText.indexOf("<error>");
            int errorEnd = xmlText.indexOf("</error>");
            String error = xmlText.substring(errorStart + 7, errorEnd);

            Logger.logInfo("FirmwareUpgrade", "" + error);

            // Error "0" means the state value decides what is shown; any other error value ends
            // the progress display.
            if (error.equals("0")) {
                switch (state) {
                    case "0":
                        // rebooting
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText(R.string.s_firmware_rebooting);
                        percentText.setVisibility(View.GONE);
                        percentProgressBar.setVisibility(View.GONE);
                        warningText.setVisibility(View.VISIBLE);
                        break;

                    case "1":
                        // download
                        percentText.setVisibility(View.VISIBLE);
                        percentText.setText(percent + "%");
                        percentProgressBar.setVisibility(View.VISIBLE);
                        int percentInt = 0;
                        try {
                            // A percent that is not a whole number leaves the bar at 0 while the
                            // text still shows the raw value.
                            percentInt = Integer.parseInt(percent);
                        } catch (Exception e) {
                            Logger.logError("FirmwareUpgrade", e.getMessage());
                        }
                        percentProgressBar.setProgress(percentInt);

                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText(R.string.s_firmware_downloading);
                        break;

                    case "2":
                    // Both states share one display: tip text only, with the percent views hidden.
                    case "3":
                        // checking
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText(R.string.s_firmware_checking);
                        percentText.setVisibility(View.GONE);
                        percentProgressBar.setVisibility(View.GONE);
                        break;

                    default:
                        // An unlisted state is shown as its raw text in a message dialog.
                        showMessage("" + state, false);
                        break;
                }
            } else {
                // Every error hides the tip and progress views and shows a message dialog; the
                // text depends on the error value, with a fallback text for values not listed.
                if (error.equals("1")) {
                    tipText.setVisibility(View.GONE);
                    percentText.setVisibility(View.GONE);
                    percentProgressBar.setVisibility(View.GONE);
                    showMessage(getActivity().getResources()
                            .getString(R.string.s_firmware_net_err), false);
                } else if (error.equals("2")) {
                    tipText.setVisibility(View.GONE);
                    percentText.setVisibility(View.GONE);
                    percentProgressBar.setVisibility(View.GONE);
                    showMessage(getActivity().getResources()
                            .getString(R.string.s_firmware_file_err), false);
                } else if (error.equals("255")) {
                    tipText.setVisibility(View.GONE);
                    percentText.setVisibility(View.GONE);
                    percentProgressBar.setVisibility(View.GONE);
                    showMessage(getActivity().getResources()
                            .getString(R.string.s_firmware_internal_err), false);
                } else {
                    tipText.setVisibility(View.GONE);
                    percentText.setVisibility(View.GONE);
                    percentProgressBar.setVisibility(View.GONE);
                    showMessage(getActivity().getResources()
                            .getString(R.string.s_firmware_undefine_err), false);
                }

                // Re-enabled only after an error, so the user can try the upgrade again.
                upgradeButton.setEnabled(true);
            }

        }

        @Override
        public void onNightLightEvent(FosEvet_Data data) {


        }

        @Override
        public void onHdrSupportEvent(FosEvet_Data data) {
        }
    });

    private void showMessage(String message, boolean isSuccess) {
        // Setting dialogActive here means later handler results marked with that flag are still
        // handled while this message is open.
        dialogActive = true;
        if (messageDialog == null) {
            messageDialog = new LoadingDialog(getActivity(), false);
        }
        // The key listener is set on every call and returns false, leaving keys to the dialog's
        // default handling.
        messageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                return false;
            }
        });

        // Shows the given text in the dialog's result view; isSuccess selects success or failure
        // display.
        messageDialog.showResult(isSuccess, message);
        messageDialog.show();
    }

    private void setUpgradeVisible(boolean isVisible) {
        // Two exclusive layouts: new version, description and button when an upgrade exists, or
        // just the congratulations text when not.
        if (isVisible) {
            congratulationsText.setVisibility(View.GONE);
            newVersionText.setVisibility(View.VISIBLE);
            upgradeDescLayout.setVisibility(View.VISIBLE);
            upgradeButton.setVisibility(View.VISIBLE);
        } else {
            congratulationsText.setVisibility(View.VISIBLE);
            newVersionText.setVisibility(View.GONE);
            upgradeDescLayout.setVisibility(View.GONE);
            upgradeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Consumes the first back press on the confirmation dialog so back cannot close it; together
     * with setCancelable(false) it is closed only by its buttons.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    /**
     * Owned by this fragment: started in getDevInfo and stopped in onStop.
     */
    private EventPollThread devInfoThread = null;

    /**
     * Holds one parsed link entry; encodedUri is already Base64 so startUpgrade can append it
     * directly.
     */
    class UpgradeInfo {
        public boolean enabled = false;
        public String encodedUri = "";
        public String version = "";
        public String description = "";
        public String name = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.firmwareupgrade, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each return to this screen runs the full chain again, starting with login, without
        // upgrading unless the user confirms again.
        upgradeRequested = false;
        login();

        // The root view must be focusable and focused, or it never receives the back key events
        // handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Acting on ACTION_UP only makes one back press navigate once, not twice for its
                // down and up events.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        CameraSettingFragment fragmentClient = new CameraSettingFragment();
                        // Back goes to a new CameraSettingFragment in the same container, like the
                        // title-bar back button in onClick.
                        replaceFragmentBackward(transaction, R.id.ll_mycameradetailfragmentactivity, fragmentClient);
                        result = true;
                    }
                }
                return result;
            }

        });

    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping the thread ends the event delivery to this fragment; nulling the field lets
        // getDevInfo start a new one.
        if (null != devInfoThread) {
            devInfoThread.stopThread();
            devInfoThread = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                CameraSettingFragment fragment = new CameraSettingFragment();
                replaceFragmentBackward(transaction, R.id.ll_mycameradetailfragmentactivity, fragment);
                break;
            case R.id.btn_upgrade:
                // The upgrade button only opens a confirmation; nothing is sent to the camera
                // until its positive button is tapped.
                showUpgradeDialog(getActivity().getResources().getString(R.string.s_tip), getActivity().getResources().getString(R.string.s_firmware_alerttipcontent));
                break;
            default:
                break;
        }

    }

    private void showUpgradeDialog(String title, String message) {
        AppUpdateDialog.Builder builder = new AppUpdateDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle(title);
        // Confirming starts the chain again with upgradeRequested set; the dialog is dismissed
        // right after confirmUpgrade returns.
        builder.setPositiveButton(R.string.app_update, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmUpgrade();
                dialog.dismiss();
            }
        });
        builder.setKeyListener(keyListener).setCancelable(false);
        builder.setNegativeButton(R.string.s_cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        updateDialog = builder.create();
        updateDialog.show();
    }
}
