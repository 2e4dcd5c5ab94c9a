// Stand-in for the camera SDK's data class CruiseMapList: the PTZ cruise list (PTZGetCruiseMapList).
package com.fos.sdk;

public class CruiseMapList {
    public int cruiseMapCnt;
    public String[] cruiseMapName;
}
