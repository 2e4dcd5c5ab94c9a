/*
 * Asks a server about firmware for a device and tells a Handler the outcome. run calls
 * parseVersions, which splits the dotted hardware and firmware strings from devInfo into the int
 * fields and then always calls checkFirmware. checkFirmware sends the product name, the AppState
 * tokens and those numbers to ApiClient.fetchFirmwareList. A non-empty firmwareList goes out as
 * what 1721 with the JSONArray in obj; other outcomes become empty messages carrying a status
 * code. checkFirmware depends on the fields set by parseVersions, so it must run after it.
 */
package com.welrolio.technaxx.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fos.sdk.DevInfo;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.api.ApiClient;
import com.welrolio.technaxx.log.Logger;

public class FirmwareUpdateTask implements Runnable
{
    private DevInfo devInfo = null;
    
    private Handler handler = null;
    
    private String productName = "";
    
    /**
     * Hardware version parts, filled in order by parseVersions. Any part not reached keeps 0.
     */
    private int hwMajor = 0;
    private int hwMinor = 0;
    private int hwRevision = 0;
    private int hwBuild = 0;
    
    /**
     * Firmware version parts. The second dotted field of the firmware string has no field here.
     */
    private int fwMajor = 0;
    private int fwRevision = 0;
    private int fwBuild = 0;
    private int fwSubBuild = 0;
    
    private Context context;
    
    public FirmwareUpdateTask(Context context, DevInfo devInfo, Handler handler)
    {
        this.devInfo = devInfo;
        this.handler = handler;
        this.context = context;
    }

    private void parseVersions()
    {
    	this.productName = devInfo.productName;
    	String[] arr = null;
    	
    	String hwVersion = devInfo.hardwareVer;
    	// A failure such as a missing part or non-numeric text stops parsing at that point. Fields
    	// already set keep their values, the rest stay 0, and the check still runs. Example:
    	// hardwareVer "1.2" sets hwMajor 1 and hwMinor 2, then arr[2] throws and every other field
    	// stays 0.
    	try
    	{
	    	arr = hwVersion.split("\\.");
	    	this.hwMajor = Integer.parseInt(arr[0]);
	    	this.hwMinor = Integer.parseInt(arr[1]);
	    	this.hwRevision = Integer.parseInt(arr[2]);
	    	this.hwBuild = Integer.parseInt(arr[3]);
	    	
	    	String fwVersion = devInfo.firmwareVer;
	    	arr = fwVersion.split("\\.");
	    	this.fwMajor = Integer.parseInt(arr[0]);
	    	this.fwRevision = Integer.parseInt(arr[2]);
	    	
			if (arr[3].contains("_"))
	    	{
	    		int i = arr[3].indexOf("");
	    		if (i == -1)
	    		{
	    			i = arr[3].indexOf("");
				}
	    		this.fwBuild = Integer.parseInt(arr[3].substring(0, i));
		    	this.fwSubBuild = Integer.parseInt(arr[3].substring(i + 2));
	    	}
	    	else
	    	{
	    		this.fwBuild = Integer.parseInt(arr[3]);
	    		this.fwSubBuild = 0;
			}
    	}
    	catch (Exception e)
		{
    		Logger.logError("FirmwareUpdateRunnable", e.getMessage());
		}
        
        // Outside the try block, so the server is queried even when version parsing failed.
        checkFirmware();
    }
    
    /**
     * Status replies carry no payload, and a null handler drops them.
     */
    private void sendStatus(int status)
    {
        if (handler != null)
        {
            handler.sendEmptyMessage(status);
        }
    }
    
    private void sendMessage(Message message)
    {
        if (handler != null && message != null)
        {
            handler.sendMessage(message);
        }
    }

    private void checkFirmware()
	{
		// hwMinor is not part of the query. It only travels back to the receiver in arg2 of the
		// 1721 message.
		String resp = ApiClient.fetchFirmwareList(this.context, AppState.openId,
				AppState.accessToken, this.productName, this.hwMajor,
				this.hwRevision, this.hwBuild, this.fwMajor, this.fwRevision,
				this.fwBuild, this.fwSubBuild);
		
		if (TextUtils.isEmpty(resp))
		{
			Logger.logError("FirmwareUpdateRunnable",
					"");
			sendStatus(1240);
			return;
		}

		try
		{
			org.json.JSONObject root = new org.json.JSONObject(resp);
			String errCode = root.getString("errorCode");
			String errMsg = "";
			if (!root.isNull("failureDetails"))
			{
				errMsg = root.getString("failureDetails");
			}
			Logger.logDebug("FirmwareUpdateRunnable", "errCode=" + errCode + ";failureDetails=" + errMsg);
			if (errCode.equals(""))
			{
				// A missing or JSON-null firmwareList is reported as 1720, separately from an
				// empty array, which gives 1722.
				if (root.isNull("firmwareList"))
				{
					Logger.logInfo("FirmwareUpdateRunnable",
							"");
					sendStatus(1720);
					return;
				}

				org.json.JSONArray data = root.getJSONArray("firmwareList");
				Logger.logInfo("FirmwareUpdateRunnable", "data length =" + data.length() + "");
				if (data != null && data.length() > 0)
				{
					// arg1 is 0, and obj holds the raw JSONArray for the receiver to read.
					Message msg = new Message();
					msg.what = 1721;
					msg.obj = data;
					msg.arg1 = 0;
					msg.arg2 = this.hwMinor;

					sendMessage(msg);
					return;
				}
				else
				{
					Logger.logInfo("FirmwareUpdateRunnable",
							"");

					sendStatus(1722);
					return;
				}
			}
			else if (errCode.contains(""))
			{
				sendStatus(1320);
			}
			else if (errCode.contains(""))
			{
				sendStatus(1321);
			}
			else if (errCode.contains(""))
			{
				sendStatus(1322);
			}
			else if (errCode.contains(""))
			{
				sendStatus(1323);
			}
			else if (errCode.contains(""))
			{
				sendStatus(1324);
			}
			else if (errCode.contains(""))
			{
				sendStatus(1325);
			}
			else if (errCode.contains(""))
			{
				sendStatus(1247);
			}
			else if (errCode.contains(""))
			{
				sendStatus(1248);
			}
			else if (errCode.contains(""))
			{
				sendStatus(1263);
			}
			else if (errCode.contains(""))
			{
				sendStatus(1256);
			}
			else if (errCode.contains(""))
			{
				sendStatus(1292);
			}
			else if (errCode.contains(""))
			{
				sendStatus(1293);
			}
			else if (errCode.contains(""))
			{
				sendStatus(1294);
			}
			else if (errCode.contains("010123"))
			{
				sendStatus(1295);
			}
			else if (errCode.contains(""))
			{
				sendStatus(1390);
			}
			else
			{
				sendStatus(1244);
			}
		}
		catch (Exception e)
		{
			// Any error while reading the reply, including a missing errorCode or firmwareList of
			// the wrong type, ends as 1244.
			Logger.logError("FirmwareUpdateRunnable", e.getMessage());
			sendStatus(1244);
		}
	}
    
    /** 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        parseVersions();
    }

}
