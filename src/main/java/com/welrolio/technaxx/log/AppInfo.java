/*
 * Reports values about the app and device: this package's version code and name, the free bytes on
 * external storage, and the screen's size and density.
 */
package com.welrolio.technaxx.log;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

public class AppInfo{
	
	public static int getVersionCode(Context c){
		try {
			// Looks up the package by its fixed name. If the package is not found, the version
			// code is 0 and the name is an empty string.
			return c.getPackageManager().getPackageInfo("com.welrolio.technaxx",0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public static String getVersionName(Context c){
		try {
			return c.getPackageManager().getPackageInfo("com.welrolio.technaxx",0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

    @SuppressLint("NewApi")
    public static long getAvailableStorageBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // getAvailableBytes exists from API 18 on; older versions multiply free blocks by block
        // size. blockSize is a long, so the product is computed in long: 2,000,000 blocks × 4096
        // bytes = 8,192,000,000, which would overflow an int.
        if (Build.VERSION.SDK_INT >= 18) {
            return stat.getAvailableBytes();
        }
        long blockSize = stat.getBlockSize();
        return stat.getAvailableBlocks() * blockSize;
    }
    
    /**
     * 获得屏幕尺寸 
     * */
    public static int[] getScreenMetrics(Activity activity){
    	// 默认值
    	int[] scrs = new int[]{0,0,0,0};
    	// Fills the array as width px, height px, x dpi, y dpi, with the dpi values truncated to
    	// int. Any failure leaves the zeros in place.
    	try{
    		DisplayMetrics dm = new DisplayMetrics();
    		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    		scrs[0] = dm.widthPixels;
    		scrs[1] = dm.heightPixels;
    		scrs[2] = (int)dm.xdpi;
    		scrs[3] = (int)dm.ydpi;
    	}catch (Throwable tr){
    		
    	}
    	return scrs;
    }

}
