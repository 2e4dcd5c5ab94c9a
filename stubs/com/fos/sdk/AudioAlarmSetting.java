// Stand-in for the camera SDK's data class AudioAlarmSetting: sound alarm settings (SetAudioAlarmConfig).
package com.fos.sdk;

public class AudioAlarmSetting {
    public int isEnableAudioAlarm;
    public int audioAlarmSensitivity;
    public int linkage;
    public int snapInterval;
    public int triggerInterval;
    public long[] schedule;
}
