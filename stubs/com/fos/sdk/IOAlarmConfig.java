// Stand-in for the camera SDK's data class IOAlarmConfig: I/O alarm settings (Get/SetIOAlarmConfig).
package com.fos.sdk;

public class IOAlarmConfig {
    public int isEnable;
    public int linkage;
    public int triggerInterval;
    public long[] schedules;
}
