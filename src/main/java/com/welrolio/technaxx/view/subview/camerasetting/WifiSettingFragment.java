/*
 * Shows the camera's current Wi‑Fi network and lets the user pick a network from the phone's scan
 * list to assign to the camera. On resume, checkConnection either reads the camera's Wi‑Fi config
 * at once or starts a LoginThread. Results come back as Messages through WifiSettingHandler, which
 * passes them to wifiCallback and handles a few codes itself. When connectPending is true, a
 * successful handle check or 5-result clears it and calls connectWifi. SDK calls run on
 * AppState.cachedThreadPool, and the UI is updated in the callbacks.
 */
package com.welrolio.technaxx.view.subview.camerasetting;

import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.WifiConfig;
import com.fos.sdk.WifiSetting;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.extend.LoginThread;
import com.welrolio.technaxx.extend.WifiListAdapter;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.userwidget.WifiPasswordDialog;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.wifi.WifiUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;

/**
 * WifiSetting Fragment 类
 */
public class WifiSettingFragment extends BaseFragment implements View.OnClickListener
{
    private TextView currentWifiText;
    
    private ListView wifiListView;
    
    private RelativeLayout navigateRightButton;
    
    private WifiListAdapter wifiAdapter;
    
    /**
     * Network picked in the list, taken from the tapped row view's tag. connectWifi reads it and
     * refuses to run while it is null.
     */
    private ScanResult selectedWifi;
    
    /**
     * connectWifi's background task reads this and passes it to CommonUtils.setWifi. It is public
     * so code holding this fragment can set it.
     */
    public String password = "";
    
    /**
     * When true, the next successful handle check or 5-result calls connectWifi once and resets
     * this to false.
     */
    public boolean connectPending = false;
    
    /**
     * Non-null while a LoginThread started by checkConnection is outstanding. checkConnection
     * starts no second thread until onResult5Success or showResultDialog clears it.
     */
    private LoginThread checkThread = null;
    
    /**
     * Created in initViews. Callbacks that arrive before then skip the dialog work through their
     * null checks.
     */
    private LoadingDialog configDialog;
    
    /**
     * Receives the results that WifiSettingHandler routes to it. The 168-results are the ones
     * loadWifiConfig posts.
     */
    private EmptyMessageListener wifiCallback = new EmptyMessageListener()
    {
        
        @Override
        public void onResult5Success(Message msg)
        {
            // Clearing the thread reference lets a later checkConnection start a fresh login if
            // one is needed.
            checkThread = null;
            loadWifiConfig();
            if (connectPending)
            {
                connectPending = false;
                connectWifi();
            }
        }
        
        @Override
        public void onResult5Code3(Message msg)
        {
            // Each login error code in this group shows its own message in the dialog and then
            // logs the current device out.
            showResultDialog(R.string.s_exceed_max_user);
            CommonUtils.logoutCam(AppState.currentDevice);
        }
        
        @Override
        public void onResult5Code4(Message msg)
        {
            showResultDialog(R.string.bdc_no_permission);
            CommonUtils.logoutCam(AppState.currentDevice);
        }
        
        @Override
        public void onResult5Code10(Message msg)
        {
            showResultDialog(R.string.s_err_login_refused);
            CommonUtils.logoutCam(AppState.currentDevice);
        }
        
        @Override
        public void onResult5Code267386880(Message msg)
        {
            showResultDialog(R.string.s_login_timeout);
            CommonUtils.logoutCam(AppState.currentDevice);
        }
        
        @Override
        public void onResult5Code2(Message msg)
        {
            showResultDialog(R.string.s_err_userorpwd);
            CommonUtils.logoutCam(AppState.currentDevice);
        }
        
        @Override
        public void onResult5Code11(Message msg)
        {
            showResultDialog(R.string.s_camera_outline);
            CommonUtils.logoutCam(AppState.currentDevice);
        }
        
        @Override
        public void onResult167Success(Message msg)
        {
            // Passing 0 dismisses the loading dialog instead of showing a result.
            showResultDialog(0);
            ToastUtil.showToastResId(getActivity(), R.string.set_wifi_succ);
            WifiSetting wifiSetting = (WifiSetting)msg.obj;
            if (wifiSetting != null && wifiSetting.ssid != null && !"".equals(wifiSetting.ssid))
            {
                String encodeString = wifiSetting.ssid;
                try
                {
                    // The SSID is URL-decoded as GB2312, and the raw value is kept if decoding
                    // fails. For example, Home%20Net becomes Home Net.
                    encodeString = URLDecoder.decode(wifiSetting.ssid, "GB2312");
                }
                catch (UnsupportedEncodingException e)
                {
                    encodeString = wifiSetting.ssid;
                    e.printStackTrace();
                }
                currentWifiText.setText(getResources().getString(R.string.s_camera_already_conf_wifi) + " "
                    + encodeString);
            }
        }
        
        @Override
        public void onResult167Failure(Message msg)
        {
            showResultDialog(R.string.set_wifi_fail);
        }
        
        @Override
        public void onResult5Failure(Message msg)
        {
            showResultDialog(0);
            if (null != configDialog)
            {
                // addType 0 and 2 get the login-failure text, and any other value gets the
                // configuration-failure text with its tip. The dialog was just dismissed by
                // showResultDialog(0), so it is shown again here.
                if (0 == AppState.addType || 2 == AppState.addType)
                {
                    configDialog.showResult(false, R.string.s_login_fail);
                }
                else
                {
                    configDialog.showFail(R.string.configfailt, R.string.configfailt_tip3);
                }
                configDialog.show();
            }
            CommonUtils.logoutCurrentCam();
        }
        
        @Override
        public void onResult168Failure(Message msg)
        {
            currentWifiText.setText(getResources().getString(R.string.s_camera_not_conn_wifi));
        }
        
        @Override
        public void onResult168Success(Message msg)
        {
            WifiConfig wifiConfig = (WifiConfig)msg.obj;
            // A null config, a null SSID and an empty SSID all count as not connected.
            if (wifiConfig == null || wifiConfig.ssid == null || "".equals(wifiConfig.ssid))
            {
                currentWifiText.setText(getResources().getString(R.string.s_camera_not_conn_wifi));
            }
            else
            {
                String wifiName = wifiConfig.ssid;
                try
                {
                    wifiName = URLDecoder.decode(wifiConfig.ssid, "GB2312");
                }
                catch (UnsupportedEncodingException e)
                {
                    wifiName = wifiConfig.ssid;
                    e.printStackTrace();
                }
                currentWifiText.setText(getResources().getString(R.string.s_camera_already_conf_wifi) + " " + wifiName);
            }
        }
        
    };
    
    private void loadWifiConfig()
    {
        // The SDK call, given a 1500 timeout argument, runs on the pool instead of the UI thread.
        // Its return code and the filled config are posted with code 168, matching the onResult168
        // callbacks.
        AppState.cachedThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                WifiConfig config = new WifiConfig();
                int ret = FosSdkJNI.GetWifiConfig(AppState.currentDevice.getHandle(), 1500, config);
                CommonUtils.sendResult(ret, 168, config);
            }
        });
    }
    
    private void showResultDialog(int msg)
    {
        // Any result ends the pending login, so the thread reference is cleared here as well.
        checkThread = null;
        if (configDialog != null)
        {
            // The listener returns false, so key events are left to the dialog's default handling.
            configDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    return false;
                }
            });
            // 0 means the dialog is simply dismissed. Any other value is a string resource shown
            // as a failure result.
            if (msg != 0)
            {
                configDialog.showResult(false, msg);
                configDialog.show();
            }
            else
            {
                configDialog.dismiss();
            }
        }
    }
    
    private void initViews()
    {
        TextView title = (TextView)getActivity().findViewById(R.id.navigate_title);
        title.setText(R.string.wifi_setting);
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        navigateRightButton = (RelativeLayout)getActivity().findViewById(R.id.btn_navigate_rightok);
        // The right navigation button is hidden because this screen has no confirm action.
        navigateRightButton.setVisibility(View.GONE);
        configDialog = new LoadingDialog(getActivity(), false);
        
        currentWifiText = (TextView)getActivity().findViewById(R.id.currWifi_name);
        wifiListView = (ListView)getActivity().findViewById(R.id.lv_wifisetting);
        List<ScanResult> scanResultList = WifiUtils.getScanResults(getActivity());
        // 过滤掉SSID为空的WIFI的名称
        for (int i = 0; i < scanResultList.size(); i++)
        {
            // Removing at i shifts the rest of the list left, so i steps back to recheck the same
            // index. With SSIDs "", "", "A", both blanks are removed and only A is kept. The list
            // must be modifiable.
            if ("".equals(scanResultList.get(i).SSID))
            {
                scanResultList.remove(i);
                i--;
            }
        }
        wifiAdapter = new WifiListAdapter(getActivity().getApplicationContext(), scanResultList);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener(itemClickListener);
    }
    
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Row views must carry their ScanResult as their tag; position is not used.
            selectedWifi = (ScanResult)view.getTag();
            // When this check is false, the click does nothing.
            if (WifiUtils.isWifiEnabled2(getActivity()))
            {
                // Capabilities containing WPA or WEP count as secured and keep the password field.
                // Anything else takes the open-network branch.
                if (selectedWifi.capabilities.contains("WPA") || selectedWifi.capabilities.contains("WEP"))
                {
                    WifiPasswordDialog wifiDialog = new WifiPasswordDialog(getActivity(), handler,
                        WifiSettingFragment.this, R.style.wifi_dialog, selectedWifi);
                    wifiDialog.show();
                }
                else
                {
                    // open network: no password field
                    WifiPasswordDialog wifiDialog =
                        new WifiPasswordDialog(getActivity(), handler, WifiSettingFragment.this, R.style.wifi_dialog,
                            selectedWifi);
                    wifiDialog.show();
                    // The field is hidden after show(), once the dialog's content is in place.
                    wifiDialog.findViewById(R.id.et_wifi_dialog).setVisibility(View.GONE);
                }
            }
        }
    };
    
    private void connectWifi()
    {
        // Without a picked network, a warning toast is shown and nothing is sent.
        if (selectedWifi == null)
        {
            ToastUtil.showWarningToastResId(getActivity(), R.string.s_choose_wifi);
            return;
        }
        AppState.cachedThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // selectedWifi and password are read when the task runs, not when it is submitted.
                CommonUtils.setWifi(AppState.currentDevice.getHandle(), selectedWifi.SSID, selectedWifi.capabilities, password);
            }
        });
    }
    
    private void checkConnection()
    {
        Integer loginNo = new Integer(-1);
        // A return of 2 is the case that reads the config at once and sends any pending connect.
        // Any other value starts a LoginThread unless one is already outstanding, and its results
        // come back through handler.
        int ret = FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), loginNo);
        if (2 == ret)
        {
            loadWifiConfig();
            if (connectPending)
            {
                connectPending = false;
                connectWifi();
            }
        }
        else
        {
            if (checkThread == null)
            {
                checkThread = new LoginThread(AppState.currentDevice, -1, handler);
                checkThread.start();
            }
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment's handler as the app-wide UI handler before the views are built.
        AppState.uiHandler = this.handler;
        initViews();
    }
    
    @Override
    public void onClick(View v)
    {
        ToastUtil.cancelToast();
        switch (v.getId())
        {
            case R.id.btn_navigate_left:
                CameraSettingFragment account = new CameraSettingFragment();
                
                // Back navigation swaps CameraSettingFragment into the same container using the
                // backward transition.
                replaceFragmentBackward(getActivity().getSupportFragmentManager().beginTransaction(),
                    R.id.ll_mycameradetailfragmentactivity, account);
                break;
            default:
                break;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.wifisetting, container, false);
        return view;
    }
    
    @Override
    public void onDestroy()
    {
        // AppState.uiHandler may still hold the handler. Its weak reference returns null once the
        // fragment is collected, so late messages are ignored.
        this.handler = null;
        super.onDestroy();
    }
    
    @Override
    public void onResume()
    {
        // Runs on every resume, so returning to the screen rechecks the session and reloads the
        // Wi‑Fi info.
        checkConnection();
        super.onResume();
    }
    
    /**
     * The class is static and holds the fragment only weakly, so queued messages do not keep a
     * destroyed fragment alive. Messages that arrive after the fragment is collected are dropped
     * before any handling.
     */
    private static class WifiSettingHandler extends SdkMsgHandler
    {
        private WeakReference<WifiSettingFragment> activityRef;
        
        public WifiSettingHandler(MessageHandler callback, WifiSettingFragment activity)
        {
            super(callback);
            activityRef = new WeakReference<WifiSettingFragment>(activity);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            WifiSettingFragment fragment = activityRef.get();
            if (fragment == null)
            {
                return;
            }
            // Base SdkMsgHandler handling, given wifiCallback at construction, runs first. The
            // cases below add fragment-specific work.
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1160:
                    fragment.showResultDialog(0);
                    // result XML: <result>0</result> on success, with the configured <ssid>
                    String resultXml = (String)msg.obj;
                    // 8 and 6 are the lengths of <result> and <ssid>. For
                    // <result>0</result><ssid>Home</ssid>, the result is 0 and the name is Home.
                    // The break then skips the not-connected text below, which covers every other
                    // outcome.
                    int start = resultXml.indexOf("<result>");
                    int end = resultXml.indexOf("</result>");
                    if (start >= 0 && end >= 0)
                    {
                        String result = resultXml.substring(start + 8, end);
                        if (result.equals("0"))
                        {
                            String wifiName = resultXml.substring(resultXml.indexOf("<ssid>") + 6, resultXml.indexOf("</ssid>"));
                            if (!"".equals(wifiName))
                            {
                                fragment.currentWifiText.setText(fragment.getResources()
                                    .getString(R.string.s_camera_already_conf_wifi)
                                    + " " + wifiName);
                                break;
                            }
                        }
                    }
                    fragment.currentWifiText.setText(fragment.getResources().getString(R.string.s_camera_not_conn_wifi));
                    break;
                case 1161:
                    fragment.showResultDialog(0);
                    fragment.currentWifiText.setText(fragment.getResources().getString(R.string.s_camera_not_conn_wifi));
                    break;
                // These codes get no work beyond the base handling.
                case 1020:
                case 1021:
                case 1022:
                case 1023:
                case 1024:
                case 1025:
                case 1040:
                case 1043:
                    break;
                case 1081:
                    Log.i("WifiSetting", "WifiSettingmsg = MODIFY_PWD");
                    // Rechecks the session, which may start a new login.
                    fragment.checkConnection();
                    break;
            }
        }
    }
    
    /**
     * Declared after wifiCallback, so that field is already set when this initializer runs,
     * because field initializers run in source order.
     */
    private WifiSettingHandler handler = new WifiSettingHandler(wifiCallback, this);
    
}
