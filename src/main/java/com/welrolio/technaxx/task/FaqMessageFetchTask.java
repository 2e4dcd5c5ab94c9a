/*
 * Downloads text from a URL on its own thread, parses it into HostConfig items with NetworkUtil
 * and posts the list to a Handler as what 0. It posts what 1 when parsing returns null or when
 * anything throws.
 */
package com.welrolio.technaxx.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.welrolio.technaxx.camera.HostConfig;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.util.NetworkUtil;

import java.util.List;

public class FaqMessageFetchTask extends Thread
{
	final String tag = "FAQGetMessageRunnable";
	private Handler handler;
	private String url = "";
	private Context context;
	
	public FaqMessageFetchTask(Context context, Handler paramHandler, String url)
	{
		this.handler = paramHandler;
		this.url = url;
		this.context = context;
	}

	public void run()
	{
		try
		{
			String str = NetworkUtil.httpGetString(context, this.url);
			Logger.logDebug("FAQGetMessageRunnable", "url="
					+ this.url + " || result=" + str);
			// An empty or null response sends no message.
			if (!TextUtils.isEmpty(str))
			{
				List<HostConfig> localArrayList = NetworkUtil.parseItemList(str);
				if (localArrayList != null)
				{
					if (localArrayList.size() > 0)
					{
						// The list travels in obj of a message obtained from the same handler.
						this.handler.sendMessage(this.handler.obtainMessage(0,
								localArrayList));
					}
				}
				else
				{
					this.handler.sendMessage(this.handler.obtainMessage(1));
				}
			}
		}
		catch (Exception e)
		{
			// Every exception, including one from parsing, becomes what 1. The handler must be
			// non-null here too.
			this.handler.sendMessage(this.handler.obtainMessage(1));
		}
		super.run();
	}
}
