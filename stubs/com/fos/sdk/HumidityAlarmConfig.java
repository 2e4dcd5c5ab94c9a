// Stand-in for the camera SDK's data class HumidityAlarmConfig: humidity alarm settings (Get/SetHumidityAlarmConfig).
package com.fos.sdk;

public class HumidityAlarmConfig {
    public int isEnable;
    public int linkage;
    public int lowerLimit;
    public int topLimit;
    public long[] schedule;
}
