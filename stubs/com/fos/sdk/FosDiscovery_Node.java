// Stand-in for the camera SDK's data class FosDiscovery_Node: one camera found on the LAN (Discovery2).
package com.fos.sdk;

public class FosDiscovery_Node {
    public String uid;
    public String ip;
    public int port;
    public int mediaPort;
    public String mac;
    public String name;
    public int type;
}
