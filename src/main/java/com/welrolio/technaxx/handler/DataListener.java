/*
 * Declares 31 event callbacks that each take the same FosEvet_Data object, so an implementer gets
 * device, storage, stream, recording and audio events through one listener and chooses its
 * handling by which method is invoked rather than by inspecting the event. The interface holds no
 * state and fixes no call order.
 */
package com.welrolio.technaxx.handler;

import com.fos.sdk.FosEvet_Data;

/**
 * Every method is abstract and returns void, so any concrete implementer must supply a body for
 * each event, even one it ignores, and can report nothing back to the caller.
 */
public interface DataListener {

    void onDevStateChangeEvent(FosEvet_Data event);

    void onSdCardEvent(FosEvet_Data event);

    void onUpgradeEvent(FosEvet_Data event);

    void onNightLightEvent(FosEvet_Data event);

    void onHdrSupportEvent(FosEvet_Data event);

    void onAlarmEvent(FosEvet_Data event);

    void onVolumeEvent(FosEvet_Data event);

    void onOsdEvent(FosEvet_Data event);

    void onInfraLedEvent(FosEvet_Data event);

    void onNetStateEvent(FosEvet_Data event);

    void onPresetPointListEvent(FosEvet_Data event);

    void onCruiseMapListEvent(FosEvet_Data event);

    void onMirrorFlipEvent(FosEvet_Data event);

    void onVideoStreamParamEvent(FosEvet_Data event);

    void onSubStreamParamEvent(FosEvet_Data event);

    void onMotionDetectEvent(FosEvet_Data event);

    void onPrivacyMaskEvent(FosEvet_Data event);

    void onStreamTypeEvent(FosEvet_Data event);

    void onCruiseStateEvent(FosEvet_Data event);

    void onPresetStateEvent(FosEvet_Data event);

    void onDeletePresetResultEvent(FosEvet_Data event);

    void onSetPresetResultEvent(FosEvet_Data event);

    void onRecordFileMaxSizeEvent(FosEvet_Data event);

    void onRecordNoSpaceEvent(FosEvet_Data event);

    void onRecordFileMaxTimeEvent(FosEvet_Data event);

    void onRecordWrongDataEvent(FosEvet_Data event);

    void onRecordPathErrorEvent(FosEvet_Data event);

    void onMusicStateEvent(FosEvet_Data event);

    void onMusicListEvent(FosEvet_Data event);

    void onTalkStateEvent(FosEvet_Data event);

    void onAudioStateEvent(FosEvet_Data event);

}
