/*
 * Copies the audio alarm settings in a Counters object into an AudioAlarmSetting and writes them
 * to the given channel with SetAudioAlarmConfig, using a 1500 timeout. run reports with what 0
 * when the SDK returns 0 and 1 otherwise, and arg1 is always 77. sendResult does not check the
 * handler for null, so a handler must be supplied.
 */
package com.welrolio.technaxx.task;

import android.os.Handler;
import android.os.Message;

import com.fos.sdk.AudioAlarmSetting;
import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.camera.Counters;
import com.welrolio.technaxx.util.CommonUtils;

public class SaveScheduleTask implements Runnable {

    private Handler handler;
    private Counters counter;
    private int channel;

    public SaveScheduleTask(int channel, Handler handler, Counters counters) {
        this.channel = channel;
        this.handler = handler;
        this.counter = counters;
    }

    private void sendResult(int result, int status, Object obj) {
        Message msg = Message.obtain();
        msg.what = result;
        if (obj != null)
            msg.obj = obj;
        msg.arg1 = status;
        handler.sendMessage(msg);
    }

    public boolean saveSchedule() {
        boolean isSuccess = false;

        AudioAlarmSetting alarm = new AudioAlarmSetting();
        alarm.isEnableAudioAlarm = counter.isEnable;
        alarm.audioAlarmSensitivity = counter.sensitivity;
        int linkage = counter.linkage;
        // force linkage bits 3 and 7 on
        if (CommonUtils.getBit(linkage, 3) == 0) {
            // Adding 8 sets bit 3 without a carry only because the bit was just found clear. For
            // example, linkage 1 becomes 9 here and then 137 after bit 7 is added.
            linkage += 8;
        }
        if (CommonUtils.getBit(linkage, 7) == 0) {
            linkage += 128;
        }
        alarm.linkage = linkage;
        alarm.schedule = counter.schedules;
        alarm.snapInterval = counter.snapInterval;
        alarm.triggerInterval = counter.triggerInterval;
        int resultTmp = FosSdkJNI.SetAudioAlarmConfig(channel,
                1500, alarm);
        // Only an SDK result of exactly 0 counts as success; any other value leaves isSuccess
        // false.
        if (resultTmp == 0) {
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public void run() {
        boolean result = saveSchedule();
        int status = result ? 0 : 1;
        sendResult(status,
                77, null);
    }
}
