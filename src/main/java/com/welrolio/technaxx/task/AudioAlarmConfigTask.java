/*
 * Reads a camera channel's audio alarm settings through a raw CGI call in the native SDK and hands
 * them to a Handler as a Counters object. fetchAlarmConfig builds the request and calls CallCGIRaw
 * with a 1500 timeout. It checks the result element of the XML reply and passes the whole reply to
 * parseAlarmConfig only when that element reads 0; the parser copies the known tags into Counters.
 * The SDK return code goes out as what, arg1 is 76, and obj carries the Counters or stays empty.
 * No lock is taken.
 */
package com.welrolio.technaxx.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.StrData;
import com.welrolio.technaxx.camera.Counters;
import com.welrolio.technaxx.cgi.CgiRequestBuilder;
import com.welrolio.technaxx.log.Logger;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * function description: get alarm config
 * 
 * 
 */
public class AudioAlarmConfigTask implements Runnable
{
    /**
     * SDK channel handle, passed straight to CallCGIRaw.
     */
    private int channel;
    
    private Handler handler;
    
    public AudioAlarmConfigTask(int channel, Handler handler)
    {
        this.channel = channel;
        this.handler = handler;
    }

    /**
     * Walks the XML with a pull parser. Counters is created at START_DOCUMENT, the text of each
     * recognised start tag is parsed into its field, and unknown tags are skipped. Tags schedule0
     * to schedule6 fill schedules[0] to schedules[6] as longs.
     */
    private Counters parseAlarmConfig(String xml)
    {
        // Returned even after an exception. The caller may therefore get a Counters holding only
        // the fields read before the failure, or null if setInput failed before START_DOCUMENT was
        // seen.
        Counters counters = null;
        String error = null;
        XmlPullParser parser = Xml.newPullParser();
        try
        {
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        counters = new Counters();
                        break;
                     
                    case XmlPullParser.START_TAG:
                        if ("isEnable".equals(parser.getName()))
                        {
                            // nextText consumes the element's text and moves to its end tag. A
                            // non-integer value throws NumberFormatException and ends parsing at
                            // that tag.
                            counters.isEnable = Integer.parseInt(parser.nextText());
                        }
                        else if ("linkage".equals(parser.getName()))
                        {
                            counters.linkage = Integer.parseInt(parser.nextText());
                        }
                        else if ("sensitivity".equals(parser.getName()))
                        {
                            counters.sensitivity = Integer.parseInt(parser.nextText());
                        }
                        else if ("snapInterval".equals(parser.getName()))
                        {
                            counters.snapInterval = Integer.parseInt(parser.nextText());
                        }
                        else if ("triggerInterval".equals(parser.getName()))
                        {
                            counters.triggerInterval = Integer.parseInt(parser.nextText());
                        }
                        else if ("schedule0".equals(parser.getName()))
                        {
                            counters.schedules[0] = Long.parseLong(parser.nextText());
                        }
                        else if ("schedule1".equals(parser.getName()))
                        {
                            counters.schedules[1] = Long.parseLong(parser.nextText());
                        }
                        else if ("schedule2".equals(parser.getName()))
                        {
                            counters.schedules[2] = Long.parseLong(parser.nextText());
                        }
                        else if ("schedule3".equals(parser.getName()))
                        {
                            counters.schedules[3] = Long.parseLong(parser.nextText());
                        }
                        else if ("schedule4".equals(parser.getName()))
                        {
                            counters.schedules[4] = Long.parseLong(parser.nextText());
                        }
                        else if ("schedule5".equals(parser.getName()))
                        {
                            counters.schedules[5] = Long.parseLong(parser.nextText());
                        }
                        else if ("schedule6".equals(parser.getName()))
                        {
                            counters.schedules[6] = Long.parseLong(parser.nextText());
                        }
                        break;
                    
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Normal exit. The catch blocks below fall through to the log call and return the same
            // partly filled object.
            return counters;
        }
        catch (XmlPullParserException e)
        {
            error = e.getMessage();
        }
        catch (NumberFormatException e)
        {
            error = e.getMessage();
        }
        catch (IOException e)
        {
            error = e.getMessage();
        }
        
        Logger.logError("getAudioAlarmConfigRunnable", error);
        
        return counters;
    }
    
    /**
     * Requires a non-null handler, because sendMessage is called on it directly.
     */
    private void sendResult(int code, int arg1,Object obj)
    {
        Message msg = Message.obtain();
        msg.what = code;
        // obj stays unset when parsing produced nothing, so the receiver reads null from msg.obj.
        if (obj != null)
        {
            msg.obj = obj;
        }
        msg.arg1 = arg1;
        handler.sendMessage(msg);
    }
    
    public void fetchAlarmConfig()
    {
        // An empty request ends the task without sending any message, whereas a failed call still
        // reports its code.
        String request = CgiRequestBuilder.buildRequest();        
        if (TextUtils.isEmpty(request))
        {
            return;
        }
        StrData xml = new StrData();
        // ret is the SDK result and is reported to the handler whatever the reply contains.
        int ret = FosSdkJNI.CallCGIRaw(channel, request, xml, new Integer(-1), 1500);        
        Counters counters = null;
		if (xml.str != null && !xml.str.equals(""))
		{
			String resp = xml.str;
			Logger.logInfo("getAudioAlarmConfigRunnable", resp);
			// Example: for a reply starting "<result>0</result>", begin is 0 and end is 9, and
			// substring(8, 9) gives "0", so the reply is parsed. Any other result text, or a
			// missing tag, leaves counters null.
			int begin = resp.indexOf("<result>");
			int end = resp.indexOf("</result>");

			if (begin >= 0 && end >= 0)
			{
				String result = resp.substring(begin + "<result>".length(), end);
				if (result.equals("0"))
				{
					counters = parseAlarmConfig(resp);
				}
			}
		}
             
        // Always sent, even when parsing was skipped, so the receiver must check both what and
        // obj.
        sendResult(ret, 76, counters);
    }
 
    @Override
    public void run()
    {
        fetchAlarmConfig();
    }
    
}
