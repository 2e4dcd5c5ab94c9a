// Stand-in for the camera SDK's data class WifiSetting: the Wi-Fi to put a camera on (SetWifiSetting).
package com.fos.sdk;

public class WifiSetting {
    public String ssid;
    public String psk;
    public int encryptType;
    public int authMode;
    public int keyFormat;
    public int defaultKey;
    public String key1;
    public String key2;
    public String key3;
    public String key4;
    public int key1Len;
    public int key2Len;
    public int key3Len;
    public int key4Len;
}
