/*
 * Relays SDK event messages to a DataListener. handleMessage casts the payload in msg.obj to
 * FosEvet_Data, chooses the listener callback from msg.what, and then passes the message to the
 * base Handler. The listener is fixed at construction, and every callback runs on the looper
 * thread this handler is bound to.
 */
package com.welrolio.technaxx.handler;

import android.os.Handler;
import android.os.Message;

import com.fos.sdk.FosEvet_Data;

/**
 * Extending Handler through its no-argument constructor binds this handler to the Looper of the
 * thread that creates it, and creation throws on a thread without a Looper. All listener callbacks
 * therefore run on that thread.
 */
public class EventHandler extends Handler{
    /**
     * Set once in the constructor and used for every dispatched message. The constructor does not
     * check it, so a null listener fails with NullPointerException on the first message whose code
     * has a case.
     */
    private DataListener listener;
    public EventHandler(DataListener listener){
        this.listener = listener;
    }

    // Forwards each SDK event to the listener method for its message type.
    @Override
    public void handleMessage(Message msg) {
        // The cast runs before the switch for every message, so an obj that is not a FosEvet_Data
        // throws ClassCastException even when its code has no case. A null obj passes the cast and
        // reaches the listener as null.
        FosEvet_Data eventData = (FosEvet_Data) msg.obj;
        // Codes with no case, such as 28 and any negative code or code above 40, skip the listener
        // and go straight to the base handler.
        switch (msg.what){
            case 0:
                listener.onAlarmEvent(eventData);
                break;
            case 1:
                listener.onVolumeEvent(eventData);
                break;
            case 2:
                listener.onOsdEvent(eventData);
                break;
            case 3:
                listener.onInfraLedEvent(eventData);
                break;
            case 4:
                listener.onNetStateEvent(eventData);
                break;
            case 5:
                listener.onPresetPointListEvent(eventData);
                break;
            case 6:
                listener.onCruiseMapListEvent(eventData);
                break;
            case 7:
                listener.onMirrorFlipEvent(eventData);
                break;
            case 8:
                listener.onVideoStreamParamEvent(eventData);
                break;
            case 9:
                listener.onSubStreamParamEvent(eventData);
                break;
            case 10:
                listener.onMotionDetectEvent(eventData);
                break;
            case 11:
                listener.onPrivacyMaskEvent(eventData);
                break;
            case 12:
                listener.onStreamTypeEvent(eventData);
                break;
            case 13:
                listener.onCruiseStateEvent(eventData);
                break;
            case 14:
                listener.onPresetStateEvent(eventData);
                break;
            case 15:
                listener.onDeletePresetResultEvent(eventData);
                break;
            case 16:
                listener.onSetPresetResultEvent(eventData);
                break;
            case 17:
                listener.onRecordFileMaxSizeEvent(eventData);
                break;
            case 18:
                listener.onRecordNoSpaceEvent(eventData);
                break;
            case 19:
                listener.onRecordFileMaxTimeEvent(eventData);
                break;
            case 20:
                listener.onRecordWrongDataEvent(eventData);
                break;
            case 21:
                listener.onRecordPathErrorEvent(eventData);
                break;
            case 22:
                listener.onMusicStateEvent(eventData);
                break;
            case 23:
                listener.onMusicListEvent(eventData);
                break;
            case 24:
                listener.onTalkStateEvent(eventData);
                break;
            case 25:
                listener.onAudioStateEvent(eventData);
                break;
            case 26:
                listener.onDevStateChangeEvent(eventData);
                break;
            case 27:
                listener.onSdCardEvent(eventData);
                break;
            case 29:
                listener.onUpgradeEvent(eventData);
                break;
            // The case order does not matter in a switch; 40 maps to onNightLightEvent and 39
            // to onHdrSupportEvent. Codes 30 to 38 have no case.
            case 40:
                listener.onNightLightEvent(eventData);
                break;
            case 39:
                listener.onHdrSupportEvent(eventData);
                break;
        }
        // Runs after the switch for every message, matched or not. The base Handler.handleMessage
        // has an empty body, so this call adds no behavior.
        super.handleMessage(msg);
    }
}
