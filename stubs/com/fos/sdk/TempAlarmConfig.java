// Stand-in for the camera SDK's data class TempAlarmConfig: temperature alarm settings (Get/SetTemperatureAlarmConfig).
package com.fos.sdk;

public class TempAlarmConfig {
    public int isEnable;
    public int linkage;
    public int lowerLimit;
    public int topLimit;
    public long[] schedule;
}
