// Stand-in for the camera SDK's data class DevState: a camera's runtime state (GetDevState).
package com.fos.sdk;

public class DevState {
    public int record;
    public int sdState;
}
