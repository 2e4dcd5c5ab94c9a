package com.welrolio.technaxx.view.subview.alert;

/**
 * Values passed as the "alertType" extra; this screen sends typeThird.
 */
public class AlertTypeConstants {
    public static short typeNone = 0;
    
    public static short typeFirst = 1;
    
    public static short typeSecond = 2;
    
    public static short typeThird = 3;
    
    public static short typeFourth = 4;
}
