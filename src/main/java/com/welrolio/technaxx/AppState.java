/*
 * Holds process-wide state in public static fields that any class can read or write directly, with
 * no accessors or locking. The static block runs once, when the class is first used. It creates
 * two thread pools and an empty device list, sets logged-out defaults and points the server host
 * at the .com API host. GlobalApp.onCreate later replaces most of these values with stored
 * preferences and swaps appRootDir for a path on external storage.
 */
package com.welrolio.technaxx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.welrolio.technaxx.api.ApiUrls;
import com.welrolio.technaxx.camera.AppVersionInfo;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.view.subview.MyCameraDetailActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppState {
    public static String userTag = "";
    public static boolean helpUiOpen = true;
    //消息推送按钮
    public static boolean msgPushOpen = true;
    public static boolean deleteHistoryFile = false;
    public static boolean horizontalChecked = false;
    public static boolean verticalChecked = false;
    public static int addType = 0;

    public static boolean cameraSupportsPush = false;

    /**
     * BaseFragmentActivity reads and writes this shared flag on resume and stop, while
     * BaseActivity and BaseSimpleActivity each keep their own field.
     */
    public static boolean discoveryActive = true;

    public static boolean wifiOnly;

    /**
     * Null until GlobalApp.onCreate registers the Application object here.
     */
    public static Context appContext;

    public static int containerHeight;
    public static int containerWidth;

    public static Handler uiHandler;

    public static boolean flagE;
    public static int lastHandle;
    public static int screenWidth;

    public static boolean flagF;
    public static boolean flagC;
    public static boolean flagB;
    public static boolean flagD;

    public static ArrayList<DeviceConfig> deviceList;
    public static DeviceConfig currentDevice;
    public static DeviceConfig selectedDevice;

    public static ExecutorService fixedThreadPool;
    public static ExecutorService cachedThreadPool;

    public static boolean testHostEnabled;
    public static boolean isTestHost;

    public static Thread workerThread;

    public static float scaleFactor;

    public static int itemColumns;

    public static Bitmap cachedBitmap;

    public static boolean isDownloading;

    public static boolean isRefreshing;

    public static String appRootDir;

    public static MyCameraDetailActivity cameraDetailActivity;

    public static String openId;
    public static String accessToken;
    public static String refreshToken;
    /**
     * The default here is 0, but loadPreferences reads a missing key as -1, so after startup an
     * expiry that was never stored shows -1.
     */
    public static int tokenExpiresAt;
    public static boolean isLoggedIn;
    public static String languageCode;

    public static String deviceUniqueId;
    public static String serverHost;

    public static long lastTimestamp;

    public static int frameWidth;
    public static int frameHeight;

    public static int recordPath;
    public static int screenHeight;

    public static ArrayList<Activity> activityStack = new ArrayList<Activity>();

    public static DeviceConfigs deviceConfigs = new DeviceConfigs();
    public static AppVersionInfo deviceSearcher = new AppVersionInfo();

    static {
        // The single-thread pool runs its tasks one at a time in the order they were submitted;
        // the cached pool starts new threads as needed.
        fixedThreadPool = Executors.newFixedThreadPool(1);
        cachedThreadPool = Executors.newCachedThreadPool();
        deviceList = new ArrayList<>();

        languageCode = "CHS";
        accessToken = "";
        refreshToken = "";
        openId = "";
        isLoggedIn = false;
        tokenExpiresAt = 0;
        appRootDir = "/WelroLioTechnaxxApp/";

        deviceUniqueId = "";
        // Copies whatever ApiUrls.comApiHost holds when this class loads; later changes to that
        // field do not reach serverHost.
        serverHost = ApiUrls.comApiHost;
    }
}
