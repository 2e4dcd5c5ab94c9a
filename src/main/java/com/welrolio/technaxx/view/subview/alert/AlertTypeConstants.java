package com.welrolio.technaxx.view.subview.alert;

/**
 * Values passed as the "alertType" extra; the humidity screen sends typeHumidity.
 */
public class AlertTypeConstants {
    public static short typeMotion = 0;
    
    public static short typeSound = 1;
    
    public static short typeTemperature = 2;
    
    public static short typeHumidity = 3;
    
    public static short typeIo = 4;
}
