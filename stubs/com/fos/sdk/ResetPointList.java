// Stand-in for the camera SDK's data class ResetPointList: the PTZ preset list and the result of a preset change.
package com.fos.sdk;

public class ResetPointList {
    public int pointCnt;
    public String[] pointName;
    public int result;
}
