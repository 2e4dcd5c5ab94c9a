// Stands in for Broadcom's Cooee library (over-the-air Wi-Fi provisioning broadcast to a camera).
// Plain: it sends nothing off this machine; it only counts and remembers the last call.
package com.broadcom.cooee;

public class Cooee {

    private static int sendCount;
    private static String lastSsid;
    private static String lastUid;

    public static synchronized void send(String ssid, String pwd, int ip, String uid) {
        sendCount++;
        lastSsid = ssid;
        lastUid = uid;
    }

    public static synchronized int getSendCount() {
        return sendCount;
    }

    public static synchronized String getLastSsid() {
        return lastSsid;
    }

    public static synchronized String getLastUid() {
        return lastUid;
    }
}
