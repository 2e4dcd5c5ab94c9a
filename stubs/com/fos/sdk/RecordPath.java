// Stand-in for the camera SDK's data class RecordPath: where a camera stores alarm recordings (Get/SetRecordPath).
package com.fos.sdk;

public class RecordPath {
    public int path;
}
