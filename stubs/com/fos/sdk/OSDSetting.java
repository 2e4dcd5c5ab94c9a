// Stand-in for the camera SDK's data class OSDSetting: on-screen display flags (Get/SetOSDSetting).
package com.fos.sdk;

public class OSDSetting {
    public int isEnableTimeStamp;
    public int isEnableDevName;
    public int isEnableTempAndHumid;
}
