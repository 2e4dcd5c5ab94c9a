/*
 * JNI bindings for the native "MTKConnection" smart-connection library. The library loads when the
 * class is first used, and GlobalApp calls InitSmartConnection at startup.
 */
package com.zendevo.xiaodufosbaby.sdk;

import com.welrolio.technaxx.log.Logger;

public class MTKAPI {

	private static final String TAG = "MTKAPI";

	public static native int InitSmartConnection();
	public static native int StartSmartConnection(String ssid, String key, byte[] channels, String randomStr, byte keyFlag);
	public static native int StopSmartConnection();
	
	static {
    	try {
    		System.loadLibrary("MTKConnection");
    	} catch (Exception | UnsatisfiedLinkError e) {
    		Logger.logError(TAG, "loadLibrary fail:" + e.getMessage());
    	}
    }
}
