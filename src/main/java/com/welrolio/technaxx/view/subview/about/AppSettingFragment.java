/*
 * Shows the app settings screen: two switches whose state is kept both in AppState and in the
 * preferences, and a list of cameras that can receive push messages. The MessageHandler is also
 * handed to PushMsgAdapter. It reacts to start codes 1670 and 1671 by opening the loading dialog.
 * Result codes close the dialog, store the outcome per camera and redraw the list. The list is
 * only rebuilt from AppState.deviceList when a code from 1351 to 1355 arrives. onActivityCreated
 * must create the handler before initViews, so the adapter receives a live handler rather than
 * null.
 */
package com.welrolio.technaxx.view.subview.about;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.extend.PushMsgAdapter;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.userwidget.ToggleButtonView;
import com.welrolio.technaxx.view.subview.AboutDetailFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Settings screen with two stored toggles (Wi-Fi only, help UI) and a camera list. Push on/off
 * results arrive through MessageHandler and are stored per camera under "tb_" + mac in the "welrolio"
 * preferences.
 */
public class AppSettingFragment extends BaseFragment
        implements View.OnClickListener, ToggleButtonView.OnCheckedChangeListener {

    private ToggleButtonView wifiToggle;

    private ToggleButtonView helpToggle;

    private LoadingDialog loadingDialog;

    /**
     * Set to false when the loading dialog opens and back to true after each push on/off result or
     * failure; it is static, so every instance shares it and other classes can read it.
     */
    public static boolean dialogShowing = true;

    private LinearLayout emptyView;

    private ListView msgListView;

    private PushMsgAdapter adapter;

    /**
     * Shared with the adapter: refreshList fills this same list in place, so notifyDataSetChanged
     * is enough for the adapter to show the change.
     */
    private ArrayList<DeviceConfig> items = new ArrayList<DeviceConfig>();

    /**
     * Created in onActivityCreated and null until then.
     */
    private MessageHandler handler = null;

    private Thread thread = null;

    /**
     * Creates the dialog on first use and reuses it afterwards, changing only its title.
     */
    private void showLoading(String text) {
        dialogShowing = false;

        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(getActivity(), false);
        }

        loadingDialog.setTitleText(text);
        loadingDialog.show();

    }
    
    private void initViews() {
        TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
        title.setText(R.string.app_setting);
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_share_manager).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_flow_statistics).setOnClickListener(this);

        msgListView = (ListView) getActivity().findViewById(R.id.lv_msg_camera);
        emptyView = (LinearLayout) getActivity().findViewById(R.id.ll_msg_camera_text_item);
        // The adapter is built only once, so a later call keeps the same adapter and handler; the
        // views are looked up again each time.
        if (adapter == null) {
            adapter = new PushMsgAdapter(getActivity(), items, handler);
        }
        msgListView.setAdapter(adapter);

        wifiToggle = (ToggleButtonView) getActivity().findViewById(R.id.tb_wifi_connect);
        // The switches start from the in-memory AppState values, and the listener is attached only
        // after setChecked, so it is not yet registered while the initial state is set.
        wifiToggle.setChecked(AppState.wifiOnly);
        wifiToggle.setOnCheckedChangeListener(this);

        helpToggle = (ToggleButtonView) getActivity().findViewById(R.id.tb_open_help_ui);
        helpToggle.setChecked(AppState.helpUiOpen);
        helpToggle.setOnCheckedChangeListener(this);
    }

    private void refreshList() {
        // Iterates over a copy of AppState.deviceList rather than the shared list itself.
        ArrayList<DeviceConfig> deviceList = (ArrayList<DeviceConfig>) AppState.deviceList.clone();
        if (deviceList.size() > 0) {
            items.clear();
            for (int i = 0; i < deviceList.size(); i++) {
                DeviceConfig mConfig = deviceList.get(i);
                // Keeps only entries that are non-null, whose mac is not the empty string and
                // whose add type is 2; for example, devices with add types 2, 1 and 2 leave two
                // rows.
                if (null != mConfig && !"".equals(mConfig.getMac()) && mConfig.getAddType() == 2) {
                    items.add(mConfig);
                }
            }

            if (items.size() != 0) {
                msgListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        // Reached when the copy is empty or no entry passed the filter; the list is hidden and the
        // empty-state layout is shown in its place.
        msgListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

    }

    /**
     * Leaves the dialog alone if it was never created, so onStop and every result message can call
     * this alike.
     */
    protected void hideLoading() {
        thread = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Stores the state of a toggled switch in the preferences.
     */
    @Override
    public void onCheckedChanged(View view, boolean isChecked) {
        // Each switch updates both the stored preference and the matching AppState field, so the
        // in-memory value and the stored one agree.
        SharedPreferences settings = getActivity().getSharedPreferences("welrolio", Context.MODE_PRIVATE);
        SharedPreferences.Editor toggleButtonEditor = settings.edit();

        switch (view.getId()) {
        case R.id.tb_wifi_connect:
            if (isChecked) {
                toggleButtonEditor.putBoolean("wifi_only", true);
                AppState.wifiOnly = true;
            } else {
                toggleButtonEditor.putBoolean("wifi_only", false);
                AppState.wifiOnly = false;
            }
            break;
        case R.id.tb_open_help_ui:
            if (isChecked) {
                toggleButtonEditor.putBoolean("open_help_ui", true);
                AppState.helpUiOpen = true;
            } else {
                toggleButtonEditor.putBoolean("open_help_ui", false);
                AppState.helpUiOpen = false;
            }
            break;
        default:
            break;
        }
        // commit writes synchronously; for an id other than the two switches the edit is empty and
        // nothing changes.
        toggleButtonEditor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initViews, which passes this handler to the adapter.
        handler = new MessageHandler(this);
        initViews();
    }

    @Override
    public void onClick(View view) {

        // Clears any toast still on screen before handling the tap.
        ToastUtil.cancelToast();
        switch (view.getId()) {
        case R.id.btn_navigate_left:
            ((AboutDetailFragmentActivity) getActivity()).onClick(view);
            break;
        case R.id.rl_flow_statistics:
            FlowStatisticsFragment containerFragment = new FlowStatisticsFragment();

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            final int container = R.id.ll_aboutdetailfragmentactivity;
            // Swaps the flow statistics screen into the activity's container through the base
            // class helper.
            replaceFragmentForward(transaction, container, containerFragment);
            break;
        default:
            break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appsetting, container, false);
    }

    @Override
    public void onStop() {
        // Closes the loading dialog when the screen stops, so it is not left open over another
        // screen.
        hideLoading();
        super.onStop();
    }

    /**
     * @title 消息处理类
     */
    private static class MessageHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a destroyed fragment alive; once the
         * fragment is collected, messages are dropped.
         */
        private WeakReference<AppSettingFragment> activityRef;

        MessageHandler(AppSettingFragment activity) {
            activityRef = new WeakReference<AppSettingFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppSettingFragment appSetting = activityRef.get();
            if (appSetting == null) {
                return;
            }

            String mac = null;
            switch (msg.what) {
            // push switched off for the camera given in msg.obj
            case 1380:
            case 1381:
            case 1386:
                appSetting.hideLoading();
                // msg.obj carries the camera mac as a String; with a null or empty mac nothing is
                // stored and a failure toast is shown instead.
                mac = (String) msg.obj;
                Logger.logInfo("AppSetting", "CLOSE_MSGPUSH_SUCC  mac2 = " + mac);
                if (!TextUtils.isEmpty(mac)) {
                    SharedPreferences settings =
                        appSetting.getActivity().getSharedPreferences("welrolio", Context.MODE_PRIVATE);
                    SharedPreferences.Editor toggleButtonEditor = settings.edit();
                    // The key is "tb_" plus the mac (for mac "cam1" the key is "tb_cam1"), set to
                    // false for a switched-off push.
                    toggleButtonEditor.putBoolean("tb_" + mac, false);
                    toggleButtonEditor.commit();

                    // 1380 stores the same false value but shows a different toast from 1381 and
                    // 1386.
                    if (msg.what == 1380) {
                        ToastUtil.showToastResId(appSetting.getActivity(), R.string.FS_Push_Hasbeen_Subscribed);
                    } else {
                        ToastUtil.showToastResId(appSetting.getActivity(), R.string.s_close_msgpush_succ);
                    }
                } else {
                    ToastUtil.showWarningToastResId(appSetting.getActivity(), R.string.s_close_msgpush_fail);
                }
                // Redraws only when there are rows to show.
                if (appSetting.adapter != null && appSetting.items.size() > 0) {
                    appSetting.adapter.notifyDataSetChanged();
                }
                // Result cases set back the flag that showLoading cleared.
                dialogShowing = true;
                break;
            // operation failed
            case 1244:
            case 1344:
            case 1345:
            case 1346:
            case 1382:
            case 1383:
            case 1385:
            case 1387:
                // Failure codes store nothing: they close the dialog, redraw and show one common
                // failure toast.
                appSetting.hideLoading();
                if (appSetting.adapter != null && appSetting.items.size() > 0) {
                    appSetting.adapter.notifyDataSetChanged();
                }
                dialogShowing = true;
                ToastUtil.showWarningToastResId(appSetting.getActivity(), R.string.s_operation_fail);
                break;
            // push switched on for the camera given in msg.obj
            case 1384:
            case 1388:
                appSetting.hideLoading();

                mac = (String) msg.obj;
                // The same check as TextUtils.isEmpty in the close branch: a null or "" mac leads
                // to the failure toast.
                if (mac != null && !"".equals(mac)) {
                    SharedPreferences settings1 =
                        appSetting.getActivity().getSharedPreferences("welrolio", Context.MODE_PRIVATE);
                    SharedPreferences.Editor toggleButtonEditor1 = settings1.edit();
                    // Stores true under the same "tb_" + mac key that the close branch sets to
                    // false.
                    toggleButtonEditor1.putBoolean("tb_" + mac, true);
                    toggleButtonEditor1.commit();
                    ToastUtil.showToastResId(appSetting.getActivity(), R.string.s_open_msgpush_succ);

                } else {
                    ToastUtil.showWarningToastResId(appSetting.getActivity(), R.string.s_open_msgpush_fail);
                }
                if (appSetting.adapter != null && appSetting.items.size() > 0) {
                    appSetting.adapter.notifyDataSetChanged();
                }
                dialogShowing = true;
                break;
            // user tag status received, refresh the camera list
            case 1351:
            case 1352:
            case 1353:
            case 1354:
            case 1355:
                appSetting.hideLoading();
                // Only 1351 and 1353 show a toast; all five codes rebuild the list, and this group
                // leaves dialogShowing unchanged.
                if (msg.what == 1351 || msg.what == 1353) {
                    ToastUtil.showToastResId(appSetting.getActivity(), R.string.s_getusertag_status_fail);
                }
                appSetting.refreshList();
                break;
            case 1671:
                // Start codes only open the dialog with the matching text; a result code closes it
                // later.
                appSetting.showLoading(appSetting.getActivity().getString(R.string.s_close_msgpush));
                break;
            case 1670:
                appSetting.showLoading(appSetting.getActivity().getString(R.string.s_open_msgpush));
                break;
            default:
                break;
            }
            // Base Handler processing runs after every case, including unknown codes.
            super.handleMessage(msg);
        }
    }

}
