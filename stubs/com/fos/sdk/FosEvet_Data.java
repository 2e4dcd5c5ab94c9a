// Stand-in for the camera SDK's data class FosEvet_Data: one event a camera raised (GetEvent).
package com.fos.sdk;

public class FosEvet_Data {
    public int id;
    public byte[] data;
}
