/*
 * Sets a camera channel's infrared LED mode through the native SDK and reports the result to a
 * Handler. applyMode chooses the SDK calls from the RecordMode it was given. AUTO and SCHEDULE set
 * the config once; OPEN and CLOSE first switch the config to MANUEL and, only if that returns 0,
 * turn the LED on or off. what carries the last SDK result and arg1 marks the mode (134, 136, 131
 * or 132); AUTO and SCHEDULE also put the mode's ordinal in arg2. A class-wide lock serialises all
 * instances.
 */
package com.welrolio.technaxx.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.camera.RecordMode;
import com.welrolio.technaxx.log.Logger;

public class InfraLedTask implements Runnable
{
    private int channel;
    
    /**
     * Must be non-null, because a switch on a null enum throws NullPointerException.
     */
    private RecordMode mode;
    
    private Handler handler = null;
    
    public InfraLedTask(int channel, RecordMode mode, Handler handler)
    {
        this.channel = channel;
        this.mode = mode;
        this.handler = handler;
    }
    
    @SuppressLint("UseValueOf")
	private void applyMode()
    {
        Message msg = Message.obtain();
        switch (mode)
        {
        	case AUTO:
        	{
                Logger.logInfo("InfraLedRunnable", "SetInfraLedConfig AUTO begin");
                // The enum ordinal is the value sent to the device, so reordering the RecordMode
                // constants changes what the SDK receives.
                int ret = FosSdkJNI.SetInfraLedConfig(channel, 1500, RecordMode.AUTO.ordinal());
                Logger.logInfo("InfraLedRunnable", "SetInfraLedConfig AUTO end , result = " + ret);
                msg.what = ret;
                msg.arg1 = 134;
                msg.arg2 = RecordMode.AUTO.ordinal();
                break;
            }
            
        	case SCHEDULE:
        	{
                Logger.logInfo("InfraLedRunnable", "SetInfraLedConfig SCHEDULE begin");
                int ret = FosSdkJNI.SetInfraLedConfig(channel, 1500, RecordMode.SCHEDULE.ordinal());
                Logger.logInfo("InfraLedRunnable", "SetInfraLedConfig SCHEDULE end , result = " + ret);
                msg.what = ret;
                msg.arg1 = 136;
                msg.arg2 = RecordMode.SCHEDULE.ordinal();
                break;
            }
            
        	case OPEN:
            {
        		Logger.logInfo("InfraLedRunnable", "SetInfraLedConfig MANUEL begin");
                int ret = FosSdkJNI.SetInfraLedConfig(channel, 1500, RecordMode.MANUEL.ordinal());
                Logger.logInfo("InfraLedRunnable", "SetInfraLedConfig MANUEL end , result = " + ret);
                msg.arg1 = 131;
                // The LED is switched only after the MANUEL config succeeds. Otherwise the config
                // error itself is reported and OpenInfraLed is skipped.
                if (ret == 0)
                {
                    // the native call writes its result into this Integer
                    Integer returnTemp = new Integer(-1);
                    Logger.logInfo("InfraLedRunnable", "OpenInfraLed begin");
                    FosSdkJNI.OpenInfraLed(channel, 1500, returnTemp);
                    Logger.logInfo("InfraLedRunnable", "OpenInfraLed end , result =  " + returnTemp);
                    // If the native side leaves returnTemp untouched, the reported result stays
                    // -1.
                    msg.what = returnTemp.intValue();
                }
                else
                {
                    // Reports the failed SetInfraLedConfig code, so the receiver cannot tell this
                    // case from a failed OpenInfraLed by what alone.
                    msg.what = ret;
                }
                break;
            }
            
        	case CLOSE:
        	{
        		Logger.logInfo("InfraLedRunnable", "SetInfraLedConfig MANUEL begin");
                int ret = FosSdkJNI.SetInfraLedConfig(channel, 1500, RecordMode.MANUEL.ordinal());
                Logger.logInfo("InfraLedRunnable", "SetInfraLedConfig MANUEL end , result = " + ret);
                msg.arg1 = 132;
                if (ret == 0)
                {
                    Integer returnTemp = new Integer(-1);
                    Logger.logInfo("InfraLedRunnable", "CloseInfraLed begin");
                    FosSdkJNI.CloseInfraLed(channel, 1500, returnTemp);
                    Logger.logInfo("InfraLedRunnable", "CloseInfraLed end , result =  " + returnTemp);
                    msg.what = returnTemp.intValue();
                }
                else
                {
                    msg.what = ret;
                }
                break;
            }
        	
        	// Any other mode still sends a message, with what, arg1 and arg2 left at the defaults
        	// of a freshly obtained Message.
        	default:
        		break;
        }
        
        sendMessage(msg);
    }
    
    private void sendMessage(Message msg)
    {
        // A null handler only drops the report; the LED change has already been applied.
        if (handler == null || msg == null)
        {
            return;
        }
        handler.sendMessage(msg);
    }
    
    @Override
    public void run()
    {
        // Class-level lock, so LED changes from separate instances never interleave on the device.
        synchronized (InfraLedTask.class)
        {
            applyMode();
        }
    }
}
