/*
 * Sends the user to a store page for this app. gotoAppMarket asks the package manager which
 * activities can view a market details URI for the app's package, keeps only those from a fixed
 * set of six store packages, and offers them in a chooser. When none match, or the start throws
 * ActivityNotFoundException, it falls back to openWebsiteDownload, which opens a web store page
 * chosen by the locale's country. getVersionCode is separate and reads the installed version code.
 */
package com.welrolio.technaxx.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.welrolio.technaxx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * APP在线升级的工具类
 */
public class AppMarketUtils {

    /**
     * 获取APP版本号
     * 
     * @param context
     *            上下文
     * @return 版本号
     */
    public static int getVersionCode(Context context) {
        // The lookup is for this app's own package, so NameNotFoundException is not expected; if
        // it does occur, it is printed and the method returns 0.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 跳转到应用商店，没有可用的应用商店时打开网页版商店
     * 
     * @param context
     *            上下文
     */
    public static void gotoAppMarket(Context context) {
        try {
            Intent goToMarket = new Intent();
            goToMarket.setAction(Intent.ACTION_VIEW);
            // The URI names the application context's package, so the store opens on this app's
            // own details page.
            Uri uri = Uri.parse("market://details?id="
                    + context.getApplicationContext().getPackageName());
            goToMarket.setData(uri);
            String[] pkgs = {
                "com.baidu.appsearch", "com.tencent.android.qqdownloader",
                "com.qihoo.appstore", "com.hiapk.marketpho",
                "com.dragon.android.pandaspace", "com.android.vending"
            };

            // 获取本机应用商店列表
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(goToMarket, 0);
            List<Intent> intents = new ArrayList<Intent>();
            // Each resolved activity gets its own explicit intent with the same URI. The intent is
            // kept only if its package equals an entry in pkgs, and break ensures an activity is
            // added at most once.
            for (ResolveInfo info : list) {
                ActivityInfo activityInfo = info.activityInfo;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                for (String pkg : pkgs) {
                    if (activityInfo.packageName.equals(pkg)) {
                        intents.add(intent);
                        break;
                    }
                }
            }
            if (intents.size() > 0) {
                // The first kept intent becomes the chooser's main target and is removed from the
                // list, so it is not offered twice through EXTRA_INITIAL_INTENTS. For example,
                // with two matching stores, one is the target and the other is the extra.
                Intent target = Intent.createChooser(intents.remove(0), context.getString(
                        R.string.app_update_goto_appmarket));
                if (target == null) {
                    return;
                }
                target.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        intents.toArray(new Parcelable[0]));
                context.startActivity(target);
            } else {
                // 系统没有可用的应用商店，跳转到网页版商店
                openWebsiteDownload(context);
            }
        } catch (ActivityNotFoundException anfe) {
            // 系统没有可用的应用商店，跳转到网页版商店
            openWebsiteDownload(context);
        }
    }

    /**
     * 按地区跳转到网页版应用商店
     * 
     * @param context
     *            上下文
     */
    public static void openWebsiteDownload(Context context) {
        // Only a country code of exactly "CN" selects the first page; every other country selects
        // the second.
        String url = context.getResources().getConfiguration().locale.getCountry().equals("CN")
                ? "http://shouji.baidu.com/software/item?docid=7639550&from=as"
                : "https://play.google.com/store/apps/details?id=com.zendevo.zendevo&hl=en";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
