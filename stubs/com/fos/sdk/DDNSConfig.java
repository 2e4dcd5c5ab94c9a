// Stand-in for the camera SDK's data class DDNSConfig: a camera's DDNS settings (GetDDNSConfig).
package com.fos.sdk;

public class DDNSConfig {
    public int isEnable;
    public int ddnsServer;
    public String factoryDDNS;
    public String hostName;
}
