/*
 * Holds a device, context and handler. run calls modify while holding the
 * ModifyDeviceInfoCloudTask class lock, so it never runs at the same time as a
 * ModifyDeviceInfoCloudTask.
 */
package com.welrolio.technaxx.task;

import android.content.Context;
import android.os.Handler;

import com.welrolio.technaxx.camera.DeviceConfig;

public class ModifyDeviceTask implements Runnable {

    private Handler handler = null;
    private DeviceConfig device = null;
    private Context context;

    public ModifyDeviceTask(Context context, DeviceConfig device, Handler handler) {
        this.handler = handler;
        this.device = device;
        this.context = context;
    }

    private void modify() {
    }

    @Override
    public void run() {
        synchronized (ModifyDeviceInfoCloudTask.class) {
            modify();

        }

    }
}
