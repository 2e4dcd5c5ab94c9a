// Stand-in for the camera SDK's data class MotionDetectConfig: motion alarm settings of models up to 4000 (Get/SetMotionDetectConfig).
package com.fos.sdk;

public class MotionDetectConfig {
    public int isEnable;
    public int isMovAlarmEnable;
    public int isPirAlarmEnable;
    public int linkage;
    public int sensitivity;
    public int triggerInterval;
    public long[] schedules;
    public int[] areas;
}
