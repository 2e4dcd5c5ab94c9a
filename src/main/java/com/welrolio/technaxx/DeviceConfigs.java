/*
 * Groups the SDK alarm and detection config objects into one holder, all null until assigned;
 * AppState creates a single shared instance when it loads.
 */
package com.welrolio.technaxx;

import com.fos.sdk.HumidityAlarmConfig;
import com.fos.sdk.IOAlarmConfig;
import com.fos.sdk.MotionDetectConfig;
import com.fos.sdk.MotionDetectConfig1;
import com.fos.sdk.TempAlarmConfig;
import com.welrolio.technaxx.camera.Counters;

public class DeviceConfigs {

    public MotionDetectConfig motionDetectConfig = null;
    public MotionDetectConfig1 motionDetectConfig1 = null;

    public Counters audioConfig = null;

    public TempAlarmConfig tempAlarmConfig = null;
    public HumidityAlarmConfig humidityAlarmConfig = null;
    public IOAlarmConfig ioAlarmConfig = null;
}
