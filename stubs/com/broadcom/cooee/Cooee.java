// Stands in for Broadcom's Cooee library (over-the-air Wi-Fi provisioning broadcast to a camera).
// Plain: send does nothing; nothing leaves this machine.
package com.broadcom.cooee;

public class Cooee {

    public static synchronized void send(String ssid, String pwd, int ip, String uid) {
    }
}
