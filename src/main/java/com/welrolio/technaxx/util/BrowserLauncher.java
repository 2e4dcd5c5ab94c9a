/*
 * Logs the URL, then opens it with a VIEW intent started from the given activity.
 */
package com.welrolio.technaxx.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welrolio.technaxx.log.Logger;

/**
 * 打开浏览器
 */
public class BrowserLauncher {
    
    public static void startBrowser(Activity activity, String url) {
        Logger.logInfo("AndroidUtils", "startBrowser url = " + url);
        // If no app can handle the URI, startActivity throws ActivityNotFoundException to the
        // caller.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        activity.startActivity(intent);
    }
}
