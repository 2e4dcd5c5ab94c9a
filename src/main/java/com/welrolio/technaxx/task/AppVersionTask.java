/*
 * Fetches the app's version record from ApiClient, stores it in AppState.deviceSearcher and
 * reports the outcome to a Handler as a message code. run takes a class-wide lock, so concurrent
 * instances query one at a time. fetchAppVersion clears the shared field first, so readers see
 * null until a fully parsed AppVersionInfo replaces it. Every path ends in exactly one sendResult
 * call.
 */
package com.welrolio.technaxx.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.api.ApiClient;
import com.welrolio.technaxx.camera.AppVersionInfo;
import com.welrolio.technaxx.log.Logger;

public class AppVersionTask  implements Runnable
{
    private Handler handler;
    private Context context;
    
    public AppVersionTask(Context context, Handler handler)
    {
        this.handler = handler;
        this.context = context;
    }
    
    private void fetchAppVersion()
    {    	
    	// Cleared before the request, so a failed or partial fetch leaves no stale version behind.
    	AppState.deviceSearcher = null;
    	String response = ApiClient.getAppVersion(context);
    	if (TextUtils.isEmpty(response))
    	{
    		sendResult(1244);
    		Logger.logVerbose("GetAppVersionRunable", "");
    		return;
    	}
    	
		try
		{
			org.json.JSONObject root = new org.json.JSONObject(response);
			String errCode = root.getString("errorCode");
			String errMsg = "";
			if (!root.isNull("failureDetails"))
			{
				errMsg = root.getString("failureDetails");
			}
			
			Logger.logDebug("GetAppVersionRunable", "errCode=" + errCode + ";failureDetails=" + errMsg);
			if (errCode.equals(""))
			{
				org.json.JSONObject data = root.getJSONObject("appVersion");
				// code arrives as a JSON string and is parsed to an int. A non-numeric value
				// throws NumberFormatException, which is caught below and reported as 1244.
				int code = Integer.parseInt(data.getString("code"));
				String desc = data.getString("desc");
				String name = data.getString("name");
				boolean necessary = data.getBoolean("necessary");
				AppVersionInfo version = new AppVersionInfo();
				version.setCode(code);
				version.setName(name);
				version.setDesc(desc);
				version.setNecessary(necessary);
				// Published only after every field has been read, so a JSON error part-way through
				// never exposes a half-filled AppVersionInfo.
				AppState.deviceSearcher = version;
				sendResult(1243);
			}
			else if (errCode.contains(""))
			{
				sendResult(1248);
			}
			else if (errCode.contains(""))
			{
				sendResult(1263);
			}
			else if (errCode.contains(""))
			{
				sendResult(1256);
			}
			else
			{
				sendResult(1244);
			}
		}
		catch (NumberFormatException e)
		{
			Logger.logError("GetAppVersionRunable", e.getMessage());
			sendResult(1244);
		}
		catch (org.json.JSONException e)
		{
			Logger.logError("GetAppVersionRunable", e.getMessage());
			sendResult(1244);
		}
    }
    
    private void sendResult(int code)
    {
    	Message message = Message.obtain();
    	message.what = code;
    	// arg1 is always 36 on messages from this task, with the result code in what.
    	message.arg1 = 36;
    	// With a null handler the result is dropped silently, but the fetch and the AppState
    	// update still happen.
    	if (handler != null)
    	{
    		handler.sendMessage(message);
    	}
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        // Locks on the class rather than the instance, so two AppVersionTask objects never fetch
        // at the same time.
        synchronized (AppVersionTask.class)
        {
            fetchAppVersion();
        }
    }
}
