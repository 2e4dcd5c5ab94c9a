/*
 * Submits a feedback form (title, contact, content) through ApiClient and maps the JSON reply to
 * an empty message code for the Handler. A blank reply and any JSON error both give 1244.
 * Otherwise errorCode is read, and the first matching branch chooses the code. No lock is taken.
 */
package com.welrolio.technaxx.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.welrolio.technaxx.api.ApiClient;
import com.welrolio.technaxx.log.Logger;

public class FeedbackCommitTask implements Runnable
{
    private Handler handler;
    
    private String title;
    
    private String contact;
    
    private String content;
    
    private Context context;
    
    /**
     * All four strings go to ApiClient.submitFeedback as given. handler must be non-null, because
     * every path calls it directly.
     */
    public FeedbackCommitTask(Context context, Handler handler, String title, String contact,String content)
    {
        this.handler = handler;
        this.title = title;
        this.contact = contact;
        this.content = content;
        this.context = context;
    }

	@Override
	public void run()
	{
		String response = ApiClient.submitFeedback(context, title, contact, content);
        if (TextUtils.isEmpty(response))
        {
        	handler.sendEmptyMessage(1244);
        	Logger.logVerbose("CommitFeedback", "");
        	return;
        }
        
        try
        {
            org.json.JSONObject root = new org.json.JSONObject(response);
            // getString throws JSONException when errorCode is absent, which lands in the catch
            // below and is reported as 1244.
            String errCode = root.getString("errorCode");
            String errMsg = "";
            // failureDetails is optional. A missing or JSON-null value leaves errMsg empty, and
            // errMsg is only used in the log.
            if (!root.isNull("failureDetails"))
			{
        		errMsg = root.getString("failureDetails");
			}
            
            Logger.logDebug("CommitFeedback", "errCode=" + errCode + ";failureDetails=" + errMsg);
            if (errCode.equals(""))
            {
            	handler.sendEmptyMessage(1243);
            }
            else if (errCode.contains(""))
            {
            	handler.sendEmptyMessage(1248);
            }
            else if (errCode.contains(""))
            {
            	handler.sendEmptyMessage(1256);
            }
            else if (errCode.contains(""))
            {
            	handler.sendEmptyMessage(1263);
            }
            else
            {
            	handler.sendEmptyMessage(1244);
            	return;
            }
        }
        catch (org.json.JSONException e)
        {
        	Logger.logError("CommitFeedback", e.getMessage());
        	handler.sendEmptyMessage(1244);
            return;
        }
	}

}
