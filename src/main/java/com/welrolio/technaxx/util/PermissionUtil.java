/*
 * Checks runtime permissions and requests the whole set when any is missing. true means all were
 * already granted; false means a request was sent, and the result later reaches the activity's
 * onRequestPermissionsResult with requestCode.
 */
package com.welrolio.technaxx.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {

    public static boolean checkOrRequestPermissions(Activity activity, String[] permissions, int requestCode){
        boolean requested = false;
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole array is requested, not just the missing permission; the system
                // prompts only for those not yet granted.
                requestPermissions(activity, permissions, requestCode);
                requested = true;
                break;
            }
        }
        // An empty permissions array requests nothing and returns true.
        return !requested;
    }

    private static void requestPermissions(Activity activity, String[] permissions, int requestCode){
        boolean shouldShowRationale = false;
        for (String permission : permissions){
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                shouldShowRationale = true;
                break;
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

}
