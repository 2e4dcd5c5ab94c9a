// Stand-in for the camera SDK's data class ScheduleInfraledConfig: the three infrared LED periods (Get/SetScheduleInfraLedConfig).
package com.fos.sdk;

public class ScheduleInfraledConfig {
    public int[] startHour;
    public int[] startMin;
    public int[] endHour;
    public int[] endMin;
}
