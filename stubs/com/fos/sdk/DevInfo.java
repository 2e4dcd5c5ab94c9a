// Stand-in for the camera SDK's data class DevInfo: a camera's identity and versions (GetDevInfo).
package com.fos.sdk;

public class DevInfo {
    public String devName;
    public String productName;
    public String firmwareVer;
    public String hardwareVer;
    public String mac;
}
