/*
 * Application class that prepares the process when it starts. onCreate stores itself as the
 * instance and sets the root folder. It then clears the device list, copies the "welrolio"
 * preferences into AppState and registers the context. After that it initialises the FosSdkJNI
 * library and MTKAPI smart connection, and finally decides whether test hosts replace the API
 * hosts. On first run it creates a device ID from the Wi-Fi MAC or a random UUID and saves it, so
 * later launches reuse the same ID.
 */
package com.welrolio.technaxx;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.xiaodufosbaby.sdk.MTKAPI;
import com.welrolio.technaxx.api.ApiUrls;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.util.CommonUtils;

import java.util.UUID;

public class GlobalApp extends Application {
    private static GlobalApp instance;

    /**
     * Returns the object stored by onCreate; a call made before onCreate builds a new GlobalApp
     * with its constructor and keeps that one instead.
     */
    public static GlobalApp getInstance() {
        if (instance == null)
            instance = new GlobalApp();
        return instance;
    }

    private void initState() {
        // Clearing first means a repeated call starts from an empty device list rather than adding
        // to old entries.
        AppState.deviceList.clear();
        loadPreferences();
        // Runs after loadPreferences, so AppState.appContext is still null while preferences are
        // being read.
        registerAppContext();
    }

    /**
     * Copies the "welrolio" preferences into AppState. A missing key falls back to its default, for
     * example -1 for the token expiry and the .com API host for the server.
     */
    private void loadPreferences() {

        SharedPreferences preferences = getSharedPreferences("welrolio", Context.MODE_PRIVATE);
        AppState.wifiOnly = preferences.getBoolean("wifi_only", true);
        AppState.helpUiOpen = preferences.getBoolean("open_help_ui", true);
        AppState.msgPushOpen = preferences.getBoolean("open_msg_push", true);//通知推送设置
        AppState.deleteHistoryFile = preferences.getBoolean("del_his_file", false);
        AppState.horizontalChecked = preferences.getBoolean("horizontal_checked", false);
        AppState.verticalChecked = preferences.getBoolean("vertical_checked", false);
        AppState.addType = preferences.getInt("add_type", 0);

        AppState.openId = preferences.getString(PrefKeys.prefOpenId, "");
        AppState.accessToken = preferences.getString(PrefKeys.prefAccessToken, "");//获得用户token
        AppState.refreshToken = preferences.getString(PrefKeys.prefRefreshToken, "");
        // -1 marks an expiry that was never stored; the AppState static default is 0.
        AppState.tokenExpiresAt = preferences.getInt(PrefKeys.prefTokenExpires, -1);
        AppState.isLoggedIn = preferences.getBoolean(PrefKeys.prefIsLogin, false);
        AppState.serverHost = preferences.getString(PrefKeys.prefCloudServerUrl, ApiUrls.comApiHost);

        AppState.deviceUniqueId = preferences.getString(PrefKeys.prefDeviceUnique, "");

        // Only when no ID has been stored yet; commit writes synchronously, so the new ID is on
        // disk before startup continues.
        if (AppState.deviceUniqueId.equals(""))
        {
            AppState.deviceUniqueId = getDeviceUniqueId();//获取设备唯一ID
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PrefKeys.prefDeviceUnique, AppState.deviceUniqueId);
            editor.commit();
        }

        AppState.userTag = preferences.getString(PrefKeys.prefUserTag, "");
        // No stored push server leaves ApiUrls.pushBaseUrl as an empty string.
        ApiUrls.pushBaseUrl = preferences.getString(PrefKeys.prefPushServer, "");
        AppState.cameraSupportsPush = preferences.getBoolean(PrefKeys.prefHasCameraPush, false);

    }

    private void registerAppContext() {
        AppState.appContext = this;
    }

    /**
     * Uses the Wi-Fi MAC address when a real address is available, otherwise a random UUID.
     */
    private String getDeviceUniqueId() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info != null) {
            String mac = info.getMacAddress();
            // Android reports this fixed address when it hides the real MAC, so it is treated the
            // same as having no address.
            if (mac != null && !mac.equals("02:00:00:00:00:00"))
                return mac;
        }
        // A new random value on each call; loadPreferences saves the result so that it stays
        // stable across launches.
        return UUID.randomUUID().toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Concatenating the File uses its path string, followed by the app folder with a trailing
        // slash.
        AppState.appRootDir = Environment.getExternalStorageDirectory() + "/WelroLioTechnaxxApp/";

        // Set before initState so that any getInstance call made during initialisation returns
        // this object.
        instance = this;
        initState();
        CommonUtils.logNoCameraPush(this);

        // The native SDK is initialised before its version is logged and before the base
        // activities call StopDiscovery or RestartDiscovery.
        FosSdkJNI.Init();
        Logger.logError("GlobalApp", FosSdkJNI.GetSdkVersion());
        FosSdkJNI.SetLogLevel(0);

        // The first use of MTKAPI loads its native library; if that load failed, this call throws
        // UnsatisfiedLinkError.
        MTKAPI.InitSmartConnection();

        AppState.testHostEnabled = false;
        // When enabled, only a non-empty stored test host replaces the matching API host. This
        // runs after loadPreferences, so AppState.serverHost keeps the earlier comApiHost value.
        if (AppState.testHostEnabled) {
            AppState.isTestHost = true;
            SharedPreferences preferences = getSharedPreferences("welrolio", Context.MODE_PRIVATE);
            if (!preferences.getString("test_hostcn", "").equals(""))
                ApiUrls.cnApiHost = preferences.getString("test_hostcn", "");
            if (!preferences.getString("test_hostcom", "").equals(""))
                ApiUrls.comApiHost = preferences.getString("test_hostcom", "");
        }
        else {
            AppState.isTestHost = false;
        }
    }
}
