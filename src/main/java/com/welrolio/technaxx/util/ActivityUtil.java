/*
 * Helpers that start one activity from another, optionally with serializable extras and finishing
 * the caller, and that test the device's default language. startActivity passes null extras to
 * startActivityWithExtras, so both build the intent the same way.
 */
package com.welrolio.technaxx.util;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public class ActivityUtil {

    public static void finishActivity(Activity currentActivity) {
        currentActivity.finish();
    }


    public static void startActivity(Activity currentActivity,
                                     Class<? extends Activity> z, boolean killMe) {
        startActivityWithExtras(currentActivity, z, killMe, null);
    }

    public static void startActivityWithExtras(Activity currentActivity,
                                               Class<? extends Activity> z, boolean killMe,
                                               Map<String, Serializable> extras) {
        Intent intent = new Intent(currentActivity, z);
        // With null extras the intent carries none; each map key becomes an extra name holding its
        // value.
        if(extras != null) {
            for (String k : extras.keySet()) {
                intent.putExtra(k, extras.get(k));
            }
        }
        currentActivity.startActivity(intent);
        // finish runs only after startActivity, so the next activity is already requested when the
        // caller closes.
        if (killMe)
            currentActivity.finish();
    }

    public static boolean isChineseLocale() {
        // getLanguage gives only the language code, so "zh" matches every Chinese region, such as
        // zh_CN or zh_TW.
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("zh"))
            return true;
        return false;
    }

    public static boolean isGermanLocale()
    {
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("de"))
            return true;
        return false;
    }
}
