/*
 * Sends a device's details to the cloud through ApiClient.modifyDeviceInfo and turns the JSON
 * reply into one status code for the Handler. A missing or null errorCode gives 1243. Otherwise
 * errorCode is tested by substring against a fixed list, and the first match picks the code.
 * Anything unmatched, an empty reply or unparseable JSON gives 1244. run holds the
 * ModifyDeviceInfoCloudTask class lock, which ModifyDeviceTask also takes, so these runs never
 * overlap.
 */
package com.welrolio.technaxx.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.welrolio.technaxx.api.ApiClient;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.log.Logger;

public class ModifyDeviceInfoCloudTask implements Runnable {

    private Handler handler;
    private DeviceConfig device;
    private Context context;

    public ModifyDeviceInfoCloudTask(Context context, DeviceConfig device, Handler handler) {
        this.handler = handler;
        this.device = device;
        this.context = context;
    }

    private void process() {

        String result = ApiClient.modifyDeviceInfo(context, device, null);

        if (!TextUtils.isEmpty(result)) {
            try {
                org.json.JSONObject jsonObj = new org.json.JSONObject(result);
                String errCode = "";
                // isNull is true both for a missing key and for a JSON null, so either case leaves
                // errCode empty.
                if (!jsonObj.isNull("errorCode")) {
                    errCode = jsonObj.getString("errorCode");
                }
                String failureDetails = "";
                if (!jsonObj.isNull("failureDetails")) {
                    failureDetails = jsonObj.getString("failureDetails");
                }
                Logger.logDebug("ModifyDeviceInfo2CloudRunnable", "errCode=" + errCode + ";failureDetails=" + failureDetails);
                // An empty errCode, as with the reply {}, reports 1243 and skips all the code
                // checks.
                if (errCode.equals("")) {
                    sendStatus(1243);
                    return;
                }

                // Tests use contains, so extra characters around a code still match. For example,
                // E030031 matches only the 030031 test, because 030030 is not a substring of it.
                if (errCode.contains("009999")) {
                    sendStatus(1270);
                    return;
                }

                if (errCode.contains("000006")) {
                    sendStatus(1248);
                    return;
                }

                if (errCode.contains("000066")) {
                    sendStatus(1390);
                    return;
                }
                if (errCode.contains("000099")) {
                    sendStatus(1256);
                    return;
                }
                if (errCode.contains("030010")) {
                    sendStatus(1320);
                    return;
                }
                if (errCode.contains("030020")) {
                    sendStatus(1321);
                    return;
                }
                if (errCode.contains("030030")) {
                    sendStatus(1322);
                    return;
                }
                if (errCode.contains("030031")) {
                    sendStatus(1323);
                    return;
                }
                if (errCode.contains("030040")) {
                    sendStatus(1324);
                    return;
                }
                if (errCode.contains("030041")) {
                    sendStatus(1325);
                    return;
                }
                if (errCode.contains("020041")) {
                    sendStatus(1305);
                    return;
                }
                // A non-empty errorCode that matches none of the listed codes falls through to
                // 1244.
                sendStatus(1244);
                return;

            } catch (org.json.JSONException e) {
                Logger.logError("ModifyDeviceInfo2CloudRunnable", e.getMessage());
            }
        }
        // Reached on an empty or null result, or after a JSONException, so both cases report 1244.
        sendStatus(1244);
    }

    private void sendStatus(int statusCode) {
        // With no handler the status is simply dropped.
        if (handler != null)
            handler.sendEmptyMessage(statusCode);
    }

    @Override
    public void run() {
        synchronized (ModifyDeviceInfoCloudTask.class) {
            process();
        }

    }
}
