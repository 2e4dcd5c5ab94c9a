// Stand-in for the camera SDK's data class OneKeyAlarmConfig: one-key arm/disarm (SetOneKeyAlarmConfig).
package com.fos.sdk;

public class OneKeyAlarmConfig {
    public int isEnable;
    public int alarmLinkage;
}
