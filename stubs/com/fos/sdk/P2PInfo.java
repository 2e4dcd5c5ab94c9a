// Stand-in for the camera SDK's data class P2PInfo: a camera's P2P identity (GetP2PInfo).
package com.fos.sdk;

public class P2PInfo {
    public String uid;
}
