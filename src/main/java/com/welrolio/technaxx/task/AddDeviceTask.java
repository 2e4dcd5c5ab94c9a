/*
 * Rebuilds the shared AppState.deviceList from the camera database. run first logs out all cameras
 * through CommonUtils, then loads the list. loadDeviceList queries every camera with an empty
 * filter and clears the list. It then copies each returned DeviceConfig in and sends 1802 to the
 * handler, or sends 1803, leaving the list empty, when the query returns null.
 */
package com.welrolio.technaxx.task;

import android.content.Context;
import android.os.Handler;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.util.CommonUtils;

public class AddDeviceTask implements Runnable {
    private Handler handler = null;
    private Context context;

    public AddDeviceTask(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    private void loadDeviceList() {
        CameraDatabaseHelper dbHelper = new CameraDatabaseHelper(context);
        DeviceConfig[] devices = dbHelper.queryCameras("");

        if (AppState.deviceList != null)
            AppState.deviceList.clear();

        if (devices == null) {
            handler.sendEmptyMessage(1803);
        } else {
            for (DeviceConfig device : devices) {
                AppState.deviceList.add(device);
            }
            handler.sendEmptyMessage(1802);
        }
    }

    @Override
    public void run() {
        CommonUtils.logoutAllCams();
        loadDeviceList();
    }
}
