package com.welrolio.technaxx.handler;

import android.os.Handler;
import android.os.Message;

import com.fos.sdk.FosEvet_Data;

/**
 * Calls to handleMessage arrive on the thread of the Looper this Handler is bound to, so the
 * DataListener callbacks also run on that thread.
 */
public class EventHandler extends Handler{
    private DataListener listener;
    /**
     * The implicit super() binds to the constructing thread's Looper and throws if that thread has
     * none. listener is not checked, so a null listener fails only when a matching message
     * arrives.
     */
    public EventHandler(DataListener listener){
        this.listener = listener;
    }

    // Forwards each SDK event to the listener method for its message type.
    @Override
    public void handleMessage(Message msg) {
        // The cast runs before the switch, so any message whose obj is not a FosEvet_Data throws
        // here, even when its what matches no case. A null obj passes null to the listener.
        FosEvet_Data eventData = (FosEvet_Data) msg.obj;
        // Only the listed what codes reach the listener; any other code falls through to
        // super.handleMessage.
        switch (msg.what){
            case 0:
                listener.onDataA(eventData);
                break;
            case 1:
                listener.onDataB(eventData);
                break;
            case 2:
                listener.onDataC(eventData);
                break;
            case 3:
                listener.onDataD(eventData);
                break;
            case 4:
                listener.onDataE(eventData);
                break;
            case 5:
                listener.onDataF(eventData);
                break;
            case 6:
                listener.onDataG(eventData);
                break;
            case 7:
                listener.onDataH(eventData);
                break;
            case 8:
                listener.onDataI(eventData);
                break;
            case 9:
                listener.onDataJ(eventData);
                break;
            case 10:
                listener.onDataK(eventData);
                break;
            case 11:
                listener.onDataL(eventData);
                break;
            case 12:
                listener.onDataM(eventData);
                break;
            case 13:
                listener.onDataN(eventData);
                break;
            case 14:
                listener.onDataO(eventData);
                break;
            case 15:
                listener.onDataP(eventData);
                break;
            case 16:
                listener.onDataQ(eventData);
                break;
            case 17:
                listener.onDataR(eventData);
                break;
            case 18:
                listener.onDataS(eventData);
                break;
            case 19:
                listener.onDataT(eventData);
                break;
            case 20:
                listener.onDataU(eventData);
                break;
            case 21:
                listener.onDataV(eventData);
                break;
            case 22:
                listener.onDataW(eventData);
                break;
            case 23:
                listener.onDataX(eventData);
                break;
            case 24:
                listener.onDataY(eventData);
                break;
            case 25:
                listener.onDataZ(eventData);
                break;
            case 26:
                listener.onDataUpperA(eventData);
                break;
            case 27:
                listener.onDataUpperB(eventData);
                break;
            // There is no case for 28, so a message with that code reaches no listener method.
            case 29:
                listener.onDataUpperC(eventData);
                break;
            // The case order does not matter in a switch; 40 maps to onDataUpperD and 39 to
            // onDataUpperE. Codes 30 to 38 have no case.
            case 40:
                listener.onDataUpperD(eventData);
                break;
            case 39:
                listener.onDataUpperE(eventData);
                break;
        }
        // This runs after every dispatch, including codes that match no case.
        super.handleMessage(msg);
    }
}
