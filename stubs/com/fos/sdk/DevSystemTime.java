// Stand-in for the camera SDK's data class DevSystemTime: a camera's clock settings (Get/SetSystemTime).
package com.fos.sdk;

public class DevSystemTime {
    public int year;
    public int mon;
    public int day;
    public int hour;
    public int minute;
    public int sec;
    public int timeZone;
    public int timeSource;
    public String ntpServer;
    public int dateFormat;
    public int timeFormat;
    public int isDst;
    public int dst;
}
