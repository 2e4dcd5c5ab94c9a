package com.welrolio.technaxx.task;

import android.content.Context;
import android.os.Handler;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.database.CameraDatabaseHelper;

public class ModifyCameraNameTask implements Runnable {

    private String mac;
    private String name;
    private Handler handler;
    private Context context;

    public ModifyCameraNameTask(Context context, String mac, String newName, Handler handler) {
        this.mac = mac;
        this.name = newName;
        this.handler = handler;
        this.context = context;
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // A null value stays null and is concatenated as the text null. For example, it's becomes
        // it''s.
        return value == null ? null : value.replace("'", "''");
    }

    private void updateCameraName() {
        CameraDatabaseHelper dbHelper = new CameraDatabaseHelper(context);

        if (dbHelper.executeStatement("update tab_camera set name='" + escapeSql(name) + "' where mac='" + escapeSql(mac) + "'")) {
            // Only the first in-memory device whose getMac() equals mac is renamed, and only
            // after the database update succeeds.
            for (DeviceConfig device : AppState.deviceList) {
                if (device.getMac().equals(mac)) {
                    device.setDeviceName(name);
                    break;
                }
            }
            // 1701 reports success; 1702 reports failure.
            handler.sendEmptyMessage(1701);
        } else {
            handler.sendEmptyMessage(1702);

        }
    }

    @Override
    public void run() {
        updateCameraName();
    }

}
