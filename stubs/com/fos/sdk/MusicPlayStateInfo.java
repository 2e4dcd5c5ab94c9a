// Stand-in for the camera SDK's data class MusicPlayStateInfo: the lullaby player's state (GetMusicPlayState, SetMusicPlayStart).
package com.fos.sdk;

public class MusicPlayStateInfo {
    public int isPlaying;
    public int index;
    public String listName;
    public int mode;
    public int musicTotal;
}
