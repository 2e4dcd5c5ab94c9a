// Stand-in for the camera SDK's data class VideoStreamParam: the parameters of one video stream type (SetVideoStreamParam).
package com.fos.sdk;

public class VideoStreamParam {
    public int streamType;
    public int resolution;
    public int bitRate;
    public int frameRate;
    public int GOP;
}
