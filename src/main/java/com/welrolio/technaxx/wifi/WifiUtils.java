/*
 * Static wrappers around Android's WifiManager that fetch the service from the given Context and
 * turn any exception into a fallback value instead of throwing it.
 */
package com.welrolio.technaxx.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiUtils
{
    public static int getSignalLevel(int rssi)
    {
        int level = 0;
        
        try
        {
            // With four levels the result runs from 0 to 3; a failure returns -2, which cannot be
            // confused with the weakest level, 0.
            level = WifiManager.calculateSignalLevel(rssi, 4);
        }
        catch(Exception e)
        {
            level = -2;
        }
        
        return level;
    }
    
    public static boolean isWifiEnabled2(Context context)
    {
        boolean enabled = false;
        
        try
        {
            enabled = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        }
        catch(Exception e)
        {
        	enabled = false;
        }
        
        return enabled;
    }
    
    public static List<ScanResult> getScanResults(Context context)
    {
    	List<ScanResult> results = null;
	    
	    try
	    {
	    	WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			// startScan only requests a scan, so getScanResults returns whatever the system holds
			// at that moment, which may predate this call. A null result means a failure, not an
			// empty scan.
			wm.startScan();
			results = wm.getScanResults();
	    }
	    catch(Exception e)
	    {
	    	results = null;
	    }
	    
	    return results;
    }
    
    public static int getWifiState2(Context context)
    {
        // Failure returns -1, which matches none of WifiManager's WIFI_STATE_ constants; those run
        // from 0 to 4.
        int state = -1;
        
        try
        {
            state = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getWifiState();
        }
        catch(Exception e)
        {
            state = -1;
        }
        
        return state;
    }
    
    public static WifiInfo getConnectionInfo2(Context context)
    {
        WifiInfo info = null;
        
        try
        {
            info = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        }
        catch(Exception e)
        {
            info = null;
        }
        
        return info;
    }
}
