// Stand-in for the camera SDK's data class WifiConfig: the Wi-Fi a camera is on (GetWifiConfig).
package com.fos.sdk;

public class WifiConfig {
    public String ssid;
}
