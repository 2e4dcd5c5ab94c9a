package com.welrolio.technaxx;

/**
 * Key names in the "welrolio" preferences file. Renaming a value orphans whatever was stored under
 * the old name.
 */
public class PrefKeys {

    public static String prefAccessToken = "accessToken";
    public static String prefRefreshToken = "refreshToken";
    public static String prefOpenId = "openId";
    public static String prefTokenExpires = "tokenExpires";
    public static String prefIsLogin = "isLogin";
    public static String prefDeviceUnique = "deviceunique";
    public static String prefUserTag = "usertag";
    public static String prefPushServer = "pushserver";
    public static String prefHasCameraPush = "hascamerasupportpush";
    public static String prefCloudServerUrl = "cloudserverurl";
}
