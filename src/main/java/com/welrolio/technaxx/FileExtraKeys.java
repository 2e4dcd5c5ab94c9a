/*
 * Shared file-list defaults and fixed key strings such as "filepath" and "date"; all fields are
 * static and non-final, so a change made anywhere applies everywhere.
 */
package com.welrolio.technaxx;

public class FileExtraKeys {

    public static int defaultIndex = -1;

    public static boolean fileSortAsc = false;
    public static boolean fileSelectMode = false;
    public static boolean fileSelected = false;
    public static boolean fileDeleting = false;

    public static int columnCount = 2;
    public static int maxCount = 100;

    public static String emptyValue = "";

    public static String filepathKey = "filepath";
    public static String filenameKey = "filename";
    public static String bitmapKey = "bitmap";
    public static String fileIdKey = "fileid";
    public static String filePosKey = "filepos";
    public static String dateKey = "date";
}
