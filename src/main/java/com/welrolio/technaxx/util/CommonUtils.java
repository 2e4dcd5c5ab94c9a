/*
 * Static helpers that connect the native camera SDK, the shared AppState and Android services.
 * Each request method runs one SDK query with a 1500 timeout on AppState.cachedThreadPool, then
 * passes the return code, a fixed tag and the filled structure to sendResult, which posts them to
 * AppState.uiHandler. The camera capability checks read flags from a camera's ProductAllInfo and
 * return false when the camera or its info is null. Discovery helpers scan the LAN for nodes,
 * logout helpers free SDK handles, and the login and language helpers write the private "welrolio"
 * preferences.
 */
package com.welrolio.technaxx.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fos.sdk.DDNSConfig;
import com.fos.sdk.DevInfo;
import com.fos.sdk.DevState;
import com.fos.sdk.FosDiscovery_Node;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.P2PInfo;
import com.fos.sdk.ProductAllInfo;
import com.fos.sdk.WifiSetting;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.PrefKeys;
import com.welrolio.technaxx.api.ApiUrls;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.camera.Region;
import com.welrolio.technaxx.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class CommonUtils {
    /**
     * 获取某数字某一位的bit值：将1左移position后，那个位置自然就是1，然后和以前的数字相与就得到了.
     * 
     * @param b
     *            数字 position 要检查的位数
     * @return <ul>
     *         <li>1 该数字的二进制从右面开始数起，该位为1
     *         <li>0 二进制位该位是0
     */

    public static int getBit(int b, int position)
    {
        // Masks the bit, then shifts it down. For example, b = 48 (binary 110000): position 4
        // gives 48 & 16 = 16, which shifts to 1, while position 3 gives 0. Because >> keeps the
        // sign, position 31 on a negative b returns -1 instead of 1.
        return (b & (1 << position)) >> position;
    }

    /**
     * 搜索局域网下面的设备，如果是可登录的设备，将会记录该设备节点
     * 
     * @param uidString
     * @return
     */
    public static FosDiscovery_Node findNodeByUid(String uidString) {
        // Lowercased so that, compared with the node uids (also lowercased below), matching
        // ignores case.
        uidString = uidString.toLowerCase(Locale.US);
        // Room for at most 50 discovered nodes. The SDK receives this capacity and a 500 timeout,
        // and the number found is read back from num.
        FosDiscovery_Node[] node = new FosDiscovery_Node[50];
        Integer num = new Integer(-1);
        FosSdkJNI.Discovery2(node, node.length, num, 500);
        Logger.logInfo("CommonUtils",
                "FosSdkJNI.Discovery2:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdipc\ufffd\ufffd\u03aa\ufffd\ufffd"
                + num);
        // Only the first num entries are read, and only when num does not exceed the array's
        // capacity.
        if (node != null && num <= node.length) {
            int length = uidString.length();
            String szUidNew = uidString;
            // A 24-character uid matches a node whose uid equals either the full string or its
            // first 20 characters.
            if (length == 24) // 20+4
            {
                szUidNew = uidString.substring(0, 20);
            }
            for (int i = 0; i < num; i++) {
                String strUID = node[i].uid.toLowerCase(Locale.US);
                if ((strUID.equals(uidString) || strUID.equals(szUidNew))
                        && !node[i].ip.equals("0.0.0.0")
                        && !node[i].ip.equals("192.168.233.233")) {
                    return node[i];
                }
            }
        }
        return null;
    }

    /**
     * 获取当前处理中的设备的状态
     */
    public static void requestDevState() {
        AppState.cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final DevState devState = new DevState();
                // AppState.currentDevice is read inside the task, so the query uses whichever
                // device is current when the task runs, not when it was submitted.
                int result = FosSdkJNI.GetDevState(AppState.currentDevice.getHandle(),
                        1500,
                        devState);
                // The SDK return code becomes what, and 128 tags the reply as device state.
                sendResult(result, 128, devState);
            }
        });
    }

    /**
     * 封装成Message发送到界面处理器
     * 
     * @param what
     *            Message的what
     * @param arg1
     *            Message的arg1
     * @param data
     *            Message的obj，为null时不设置
     */
    public static void sendResult(int what, int arg1, Object data) {
        // Message.obtain takes a message from the pool instead of allocating one. The handler then
        // receives it on its own looper's thread, which is how worker-thread results reach
        // AppState.uiHandler.
        Message reMsg = Message.obtain();
        reMsg.what = what;
        if (data != null) {
            reMsg.obj = data;
        }
        reMsg.arg1 = arg1;
        AppState.uiHandler.sendMessage(reMsg);
    }

    /**
     * Builds a WifiSetting from the SSID, the mode text and the password, then applies it
     * synchronously on the calling thread. progress is passed as the SDK's first argument, with a
     * 1500 timeout, and the outcome is posted with tag 167 and the setting itself.
     */
    public static void setWifi(int progress, String szSSID, String szEncrpytionMode, String szPWD) {
        WifiSetting wifiSetting = new WifiSetting();
        // Uppercased so the substring tests below match "wpa2-psk" as well as "WPA2-PSK".
        szEncrpytionMode = szEncrpytionMode.toUpperCase(Locale.US);
        // SSID 以 GB2312 进行 URL 编码
        try {
            // URL encoding turns spaces into "+" and non-ASCII bytes into %XX, so "My Wifi"
            // becomes "My+Wifi". If GB2312 is unsupported, the raw SSID is sent instead.
            wifiSetting.ssid = URLEncoder.encode(szSSID, "GB2312");
        } catch (UnsupportedEncodingException e) {
            wifiSetting.ssid = szSSID;
            e.printStackTrace();
        }

        // Every key field starts at zero or empty. Only the WEP branch changes any of them, so WPA
        // modes and open networks send these defaults.
        wifiSetting.encryptType = 0;
        wifiSetting.authMode = 0;
        wifiSetting.keyFormat = 0;
        wifiSetting.defaultKey = 0;

        wifiSetting.key1 = "";
        wifiSetting.key2 = "";
        wifiSetting.key3 = "";
        wifiSetting.key4 = "";

        wifiSetting.key1Len = 0;
        wifiSetting.key2Len = 0;
        wifiSetting.key3Len = 0;
        wifiSetting.key4Len = 0;

        // The tests run in order, so any mode containing WEP is type 1. Otherwise, "WPA-PSK" gives
        // 2. "WPA2-PSK" gives 3, because removing WPA2 leaves no other WPA. "WPA/WPA2-PSK" gives
        // 4, because "WPA/-PSK" still contains WPA. A mode with none of these, such as "NONE",
        // stays type 0.
        if (szEncrpytionMode.contains("WEP")) {
            wifiSetting.encryptType = 1;
            wifiSetting.authMode = 2;
            wifiSetting.keyFormat = 1;
            wifiSetting.defaultKey = 1;
        } else if (szEncrpytionMode.contains("WPA") && !szEncrpytionMode.contains("WPA2")) {
            wifiSetting.encryptType = 2;
        } else if (!szEncrpytionMode.replace("WPA2", "").contains("WPA") && szEncrpytionMode.contains("WPA2")) {
            wifiSetting.encryptType = 3;
        } else if (szEncrpytionMode.contains("WPA") && szEncrpytionMode.contains("WPA2")) {
            wifiSetting.encryptType = 4;
        }
        // The password goes into psk for every mode, including WEP, whose key1 to key4 stay empty.
        wifiSetting.psk = szPWD;
        int result = FosSdkJNI.SetWifiSetting(progress, 1500, wifiSetting);
        CommonUtils.sendResult(result, 167, wifiSetting);
    }

    /**
     * 隐藏键盘
     * 
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        // peekDecorView returns null until the window has a decor view; in that case there is no
        // window token, and nothing is hidden.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 发更新通知列表的广播
     * 
     * @param context
     */
    public static void sendUpdatePushBroadcast(Context context) {
        Logger.logInfo("CommonUtils", "sendUpdatePushMsg ,action = com.welrolio.technaxx.updatepushservice");
        Intent intent = new Intent();
        // Implicit broadcast identified only by this action string; any receiver registered for
        // the action gets it.
        intent.setAction("com.welrolio.technaxx.updatepushservice");
        context.sendBroadcast(intent);
    }

    public static void onLanguageChangedStub(Context context, String lan, Region region) {
    }

    /**
     * 根据地区设置服务器地址和语言代码
     * 
     * @param context
     */
    public static void setLanguage(Context context, Region region) {
        // A null region leaves the host, the language code and the preferences unchanged.
        if (region != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("welrolio",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Only Region.CN selects the CN API host and "CHS"; every other region gets the other
            // host and "ENU".
            boolean isCNCamera = region == Region.CN;

            AppState.serverHost = isCNCamera ? ApiUrls.cnApiHost : ApiUrls.comApiHost;
            String languageCode = isCNCamera ? "CHS" : "ENU";
            AppState.languageCode = languageCode;
            // Only the server host is persisted; the language code is kept in AppState alone.
            // commit writes synchronously before returning.
            editor.putString(PrefKeys.prefCloudServerUrl, AppState.serverHost);
            editor.commit();
        }
    }

    /**
     * 将搜索到的设备节点信息复制到摄像机对象
     */
    public static void copyNodeToCamera(FosDiscovery_Node node, DeviceConfig camera) {
        // With a null node the camera is left unchanged; otherwise uid, ports, address, name, MAC
        // and type are overwritten from the node.
        if (null != node) {
            if (camera == null) {
                camera = new DeviceConfig();
            }
            camera.setUid(node.uid);
            camera.setHttpPort(node.port);
            camera.setIp(node.ip);
            camera.setDeviceName(node.name);
            camera.setMac(node.mac);
            camera.setMediaPort(node.mediaPort);
            camera.setType(node.type);
        }
    }

    /**
     * 检查camera对象是否是Wifi摄像机
     * 
     * @param camera
     * @return
     */
    public static boolean isWifiCamera(DeviceConfig camera) {
        boolean isWifiCamera = false;
        if (camera != null) {
            ProductAllInfo info = camera.getProductInfo();
            if (info != null) {
                final int wifiType = info.wifiType;
                // A camera counts as Wi-Fi when wifiType is 1 or 2, or when wifiType is 3 and the
                // model number is above 4000. For example, model 4100 with type 3 gives true,
                // while model 3000 with type 3 gives false.
                isWifiCamera = wifiType == 1 || wifiType == 2;
                if (camera.getProductInfo().model > 4000 && wifiType == 3) {
                    isWifiCamera = true;
                }
                Logger.logInfo("CommonUtils", camera.getDeviceName() + " wifiType = " + wifiType);
            }
        }
        return isWifiCamera;
    }

    /**
     * 根据 ip+":"+port 来查找设备节点
     * 
     * @param IP
     * @return
     */
    public static FosDiscovery_Node findNodeByAddress(String IP) {
        // Same 50-slot, 500-timeout discovery as findNodeByUid.
        FosDiscovery_Node[] node = new FosDiscovery_Node[50];
        Integer num = new Integer(-1);
        FosSdkJNI.Discovery2(node, node.length, num, 500);
        Logger.logInfo("CommonUtils",
                "FosSdkJNI.Discovery2:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdipc\ufffd\ufffd\u03aa\ufffd\ufffd"
                + num);
        if (node != null && num <= node.length) {
            StringBuilder decodeIP = new StringBuilder();
            for (int i = 0; i < num; i++) {
                decodeIP.setLength(0);
                decodeIP.append(node[i].ip + ":" + node[i].port);
                if (decodeIP.toString().equals(IP)) {
                    return node[i];
                }
            }
        }
        return null;
    }

    /**
     * 获取当前处理中的设备的基础信息
     */
    public static void requestDevInfo() {
        AppState.cachedThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                final DevInfo devInfo = new DevInfo();
                // Same pattern as requestDevState, but with GetDevInfo and tag 126.
                int result = FosSdkJNI.GetDevInfo(AppState.currentDevice.getHandle(),
                        1500,
                        devInfo);
                sendResult(result, 126, devInfo);
            }
        });
    }

    /**
     * 判断app处于前台还是后台
     * 
     * @return boolean
     */
    public static boolean isAppForeground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // Finds this app's process by package name and reports foreground only when its importance
        // is exactly IMPORTANCE_FOREGROUND. Any other importance, such as visible, counts as
        // background, and a process missing from the list gives false.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcesses != null && appProcess.processName.equals(ctx.getPackageName())) {
                Logger.logInfo("CommonUtils",
                        "\ufffd\ufffdappimportace =" + appProcess.importance
                                + ",context.getClass().getName()=" +
                                ctx.getClass().getName());
                if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Logger.logInfo("CommonUtils", "\ufffd\ufffd\ufffd\u06ba\ufffd\u0328" + appProcess.processName);
                    return false;
                } else {
                    Logger.logInfo("CommonUtils", "\ufffd\ufffd\ufffd\ufffd\u01f0\u0328" + appProcess.processName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 保留值reserve[2]的最低位是否为1
     * 
     * @param camera
     * @return
     */
    public static boolean hasReserve3Flag(DeviceConfig camera) {
        boolean has = false;
        if (camera != null) {
            ProductAllInfo info = camera.getProductInfo();
            if (info != null) {
                if (info.reserve != null) {
                    // Any odd value sets the flag, including a negative odd one, for which % gives
                    // -1. For example, reserve[2] = 5 gives true and 4 gives false.
                    has = (info.reserve[2] % 2) != 0;
                    Logger.logInfo("CommonUtils", camera.getDeviceName() + " reserve3 = "
                            + info.reserve[2]);
                }

            }
        }
        return has;
    }

    /**
     * 获取当前处理中的设备的硬件信息
     */
    public static void requestProductInfo() {
        AppState.cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final ProductAllInfo devProductInfo = new ProductAllInfo();
                // Same pattern as requestDevState, but with GetProductAllInfo and tag 127.
                int result = FosSdkJNI.GetProductAllInfo(AppState.currentDevice.getHandle(),
                        1500,
                        devProductInfo);
                sendResult(result, 127, devProductInfo);
            }
        });
    }

    public static void logNoCameraPush(Context context) {
        Logger.logInfo("CommonUtils", "no cameras support push , stop service" + context);
    }

    /**
     * 是否支持撤防
     * 
     * @param camera
     * @return
     */
    public static boolean isWithdrawDefenceEnabled(DeviceConfig camera) {
        boolean suppport = false;
        if (camera != null) {
            ProductAllInfo info = camera.getProductInfo();
            // Only the value 1 means supported; any other value, such as 2, reads as unsupported.
            if (info != null && info.isEnableWithdrawDefence == 1) {
                suppport = true;
            }
        }
        return suppport;
    }

    public static void logoutCurrentCam() {
        // Passes AppState.currentDevice, so if the current device is null or has no open handle,
        // logoutCam's guard turns this into a no-op.
        logoutCam(AppState.currentDevice);
    }

    /**
     * 退出登录，清除登录状态
     * 
     * @param context
     */
    public static void clearLoginState(Context context) {
        // The in-memory login fields and their stored copies are reset together so both agree.
        // tokenExpiresAt and its preference use -1 as the cleared value.
        AppState.isLoggedIn = false;
        AppState.openId = "";
        AppState.accessToken = "";
        AppState.refreshToken = "";
        AppState.tokenExpiresAt = -1;
        AppState.userTag = "";
        SharedPreferences shared = context.getSharedPreferences("welrolio", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(PrefKeys.prefIsLogin, false);
        editor.putString(PrefKeys.prefOpenId, "");
        editor.putString(PrefKeys.prefAccessToken, "");
        editor.putString(PrefKeys.prefRefreshToken, "");
        editor.putInt(PrefKeys.prefTokenExpires, -1);
        editor.putString(PrefKeys.prefUserTag, "");
        // commit is synchronous, so the cleared values are stored by the time the method returns.
        editor.commit();
    }

    /**
     * 是否具备RS485功能
     * 
     * @param camera
     * @return
     */
    public static boolean hasRs485(DeviceConfig camera) {
        boolean has = false;
        if (camera != null) {
            // Pan-tilt support alone implies RS485 here; rs485Flag is read only when ptFlag is not
            // 1.
            if (hasPtFunction(camera)) {
                has = true;
            } else {
                ProductAllInfo info = camera.getProductInfo();
                if (info != null) {
                    has = info.rs485Flag == 1;
                }
            }
        }
        return has;
    }

    /**
     * 登出并且释放全部摄像机.(退出登录)
     */
    public static void logoutAllCams() {
        Logger.logInfo("CommonUtils", "logoutAndReleaseAllCam begin");
        // Only cameras with a positive handle are passed on, and logoutCam checks the same
        // condition again.
        if (AppState.deviceList != null && AppState.deviceList.size() > 0) {
            for (DeviceConfig camera : AppState.deviceList) {
                if (camera != null && camera.getHandle() > 0) {
                    logoutCam(camera);
                }
            }
        }
        Logger.logInfo("CommonUtils", "logoutAndReleaseAllCam end");
    }

    /**
     * 判断网络是否连接
     * 
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                // Requires both isConnected and the CONNECTED state. With no active network, the
                // method returns false.
                if (ni != null && ni.isConnected()) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while querying connectivity is treated as offline.
            return false;
        }
        return false;
    }

    /**
     * 是否可以旋转
     * 
     * @param camera
     * @return
     */
    public static boolean hasPtFunction(DeviceConfig camera) {
        boolean has = false;
        if (camera != null) {
            ProductAllInfo info = camera.getProductInfo();
            if (info != null) {
                // This check, like hasAudio and hasTalk below, treats only the value 1 as
                // supported.
                has = info.ptFlag == 1;
            }
        }
        return has;
    }

    /**
     * 是否有音频
     * 
     * @param camera
     * @return
     */
    public static boolean hasAudio(DeviceConfig camera) {
        boolean has = false;
        if (camera != null) {
            ProductAllInfo info = camera.getProductInfo();
            if (info != null) {
                has = info.audioFlag == 1;
            }
        }
        return has;
    }

    /**
     * 是否有双向音频
     * 
     * @param camera
     * @return
     */
    public static boolean hasTalk(DeviceConfig camera) {
        boolean hasTalk = false;
        if (camera != null) {
            ProductAllInfo info = camera.getProductInfo();
            if (info != null) {
                hasTalk = info.talkFlag == 1;
            }
        }
        return hasTalk;
    }

    /**
     * 是否有zoom功能
     * 
     * @param camera
     * @return
     */
    public static boolean hasZoom(DeviceConfig camera) {
        boolean has = false;
        if (camera != null) {
            // Zoom is reported when zoomFlag is 1 or, independently, when the model number is
            // above 4000. For example, model 4200 with zoomFlag 0 still gives true.
            if (camera.getProductInfo() != null && camera.getProductInfo().zoomFlag == 1) {
                Logger.logDebug("CommonUtils", "zoomFlag:  " + camera.getProductInfo().zoomFlag);
                has = true;
            }

            if (camera.getProductInfo() != null) {
                if (camera.getProductInfo().model > 4000) {
                    has = true;
                    Logger.logDebug("CommonUtils", "zoom model:  "
                            + camera.getProductInfo().model);
                }
            }
        }

        return has;
    }

    /**
     * 保留标志reserveFlag[1]的最低位是否为1
     */
    public static boolean hasReserveFlag1(DeviceConfig camera) {
        boolean hasFlag = false;
        if (camera != null) {
            if (camera.getProductInfo() != null) {
                if (camera.getProductInfo().reserveFlag != null) {
                    // Tests the lowest bit of reserveFlag[1] by oddness, the same way
                    // hasReserve3Flag tests reserve[2].
                    hasFlag = (camera.getProductInfo().reserveFlag[1] % 2) != 0;
                }
            }
        }

        return hasFlag;
    }

    /**
     * 获取摄像机的子类型(大小摄像机)，由reserve[3]的第4、5位决定，都不是时返回-1
     * 
     * @param camera
     * @return
     */
    public static int getDeviceSubType(DeviceConfig camera) {
        // Reads bits 4 and 5 of reserve[3] with getBit: 48 (both set) gives largeSize, 16 (bit 4
        // only) gives smallSize, 32 (bit 5 only) gives mediumSize, and a value with neither bit,
        // such as 8, gives -1. camera must be non-null, because it is dereferenced before any
        // check.
        if (camera.getProductInfo() != null && camera.getProductInfo().reserve != null) {
            int RSERVER3 = camera.getProductInfo().reserve[3];
            int is4G = CommonUtils.getBit(RSERVER3, 4);
            int isRem = CommonUtils.getBit(RSERVER3, 5);
            if (is4G == 1 && isRem == 1) {
                return DeviceConfig.largeSize;
            } else if (is4G == 1) {
                return DeviceConfig.smallSize;
            } else if (isRem == 1) {
                return DeviceConfig.mediumSize;
            }
        }
        return -1;
    }

    /**
     * 判断是否支持温湿度
     * 
     * @param deviceConfig
     * @return
     */
    public static boolean hasTemperatureOrHumidity(DeviceConfig deviceConfig) {
        boolean hasTempOrHumidity = false;
        int isEnableHumidityDetect = -1;
        int isEnableTemperatureDetect = -1;
        if (deviceConfig != null && deviceConfig.getProductInfo() != null) {
            isEnableHumidityDetect = deviceConfig.getProductInfo().isEnableHumidityDetect;
            isEnableTemperatureDetect = deviceConfig.getProductInfo().isEnableTemperatureDetect;
            // Either flag set to 1 is enough; any other value in both counts as unsupported.
            if (isEnableHumidityDetect == 1) {
                hasTempOrHumidity = true;
            } else if (isEnableTemperatureDetect == 1) {
                hasTempOrHumidity = true;
            }
        }
        return hasTempOrHumidity;
    }

    /**
     * 获取摄像机的P2P信息
     * 
     * @param camera
     */
    public static void requestP2PInfo(final DeviceConfig camera) {
        AppState.cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final P2PInfo p2p = new P2PInfo();
                // The camera is captured by the task, so its handle is read when the task runs;
                // the P2P reply is tagged 186.
                int result = FosSdkJNI.GetP2PInfo(camera.getHandle(), 1500,
                        p2p);
                sendResult(result, 186, p2p);
            }
        });
    }

    /**
     * 获取摄像机的dns配置信息
     * 
     * @param camera
     */
    public static void requestDdnsConfig(final DeviceConfig camera) {
        AppState.cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final DDNSConfig info = new DDNSConfig();
                // Same pattern as requestP2PInfo, with the DDNS reply tagged 173.
                int result = FosSdkJNI.GetDDNSConfig(camera.getHandle(), 1500,
                        info);
                sendResult(result, 173, info);
            }
        });
    }

    /**
     * 获取camera的基础信息
     * 
     * @param camera
     */
    public static void requestDevInfoFor(final DeviceConfig camera) {
        AppState.cachedThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                final DevInfo devInfo = new DevInfo();
                // Uses the same tag, 126, as requestDevInfo, so the handler receives both replies
                // identically.
                int result = FosSdkJNI.GetDevInfo(camera.getHandle(), 1500,
                        devInfo);
                sendResult(result, 126, devInfo);
            }
        });
    }

    /**
     * 获取摄像机的硬件信息
     * 
     * @param camera
     */
    public static void requestProductInfoFor(final DeviceConfig camera) {
        AppState.cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final ProductAllInfo devProductInfo = new ProductAllInfo();
                // Uses the same tag, 127, as requestProductInfo.
                int result = FosSdkJNI.GetProductAllInfo(camera.getHandle(),
                        1500, devProductInfo);
                sendResult(result, 127, devProductInfo);
            }
        });
    }

    /**
     * 登出摄像机并且释放.
     * 
     * @param camera
     */
    public static void logoutCam(DeviceConfig camera) {
        // A handle of 0 or below means the camera is not logged in, so repeated calls do nothing.
        // Logout comes before Release, and the handle is zeroed afterwards so the freed handle is
        // not reused.
        if (camera != null && camera.getHandle() > 0) {
            Logger.logInfo("CommonUtils", camera.getDeviceName() + "  Logout begin");
            FosSdkJNI.Logout(camera.getHandle(), 1500);
            Logger.logInfo("CommonUtils", camera.getDeviceName() + "  Logout end");
            Logger.logInfo("CommonUtils", camera.getDeviceName() + "  Release begin");
            FosSdkJNI.Release(camera.getHandle());
            camera.setHandle(0);
            Logger.logInfo("CommonUtils", camera.getDeviceName() + "  Release end");
        }
    }

    private static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1241:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
            }
        }
    };
}
