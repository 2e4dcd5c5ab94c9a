// Stand-in for the camera SDK's data class MotionDetectConfig1: motion alarm settings of models above 4000 (Get/SetMotionDetectConfig1).
package com.fos.sdk;

public class MotionDetectConfig1 {
    public int isEnable;
    public int linkage;
    public int[] sensitivity;
    public int[] valid;
    public int triggerInterval;
    public long[] schedules;
}
