/*
 * Reads and writes boolean and string values in the app's private SharedPreferences file named
 * "welrolio". Every method opens that same name, so the getters return what the setters stored
 * under the same key.
 */
package com.welrolio.technaxx.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {

    /**
     * putBoolean takes a primitive, so a null value throws a NullPointerException when it is
     * unboxed.
     */
    public static void setBooleanPref(Context context, String key, Boolean value){
        SharedPreferences pref = context.getSharedPreferences("welrolio", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        // commit writes to disk on the calling thread; its success flag is not returned to the
        // caller.
        editor.commit();
    }

    public static void setStringPref(Context context, String key, String value){
        SharedPreferences pref = context.getSharedPreferences("welrolio", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A null defVal is unboxed and throws a NullPointerException. A key that holds a string makes
     * getBoolean throw a ClassCastException.
     */
    public static Boolean getBooleanPref(Context context, String key, Boolean defVal){
        SharedPreferences pref = context.getSharedPreferences("welrolio", Context.MODE_PRIVATE);
        return pref.getBoolean(key, defVal);
    }

    public static String getStringPref(Context context, String key, String defVal){
        SharedPreferences pref = context.getSharedPreferences("welrolio", Context.MODE_PRIVATE);
        return pref.getString(key, defVal);
    }

}
