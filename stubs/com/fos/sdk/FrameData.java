// Stand-in for the camera SDK's data class FrameData: one decoded video frame or one block of audio (GetVideoData2, GetAudioData).
package com.fos.sdk;

public class FrameData {
    public byte[] data;
    public int len;
    public int picWidth;
    public int picHeight;
}
