// Stand-in for the camera SDK's data class StrData: the text reply of a raw CGI command (CallCGIRaw).
package com.fos.sdk;

public class StrData {
    public String str;
}
