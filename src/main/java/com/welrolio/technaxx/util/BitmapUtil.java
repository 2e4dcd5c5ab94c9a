/*
 * Decodes images from a file or a byte array at reduced resolution, and writes a bitmap out as a
 * JPEG file.
 */
package com.welrolio.technaxx.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

public class BitmapUtil {

    public static Bitmap decodeSampledFile(String filename, int sampleSize){
        BitmapFactory.Options options = new BitmapFactory.Options();

        // With inJustDecodeBounds set, decodeFile fills only the size fields of options and
        // returns no bitmap.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filename, options);

        // A sample size of 4 gives a quarter of the width and height, so 4000x3000 becomes
        // 1000x750. Values that are not powers of two are rounded down to one.
        options.inSampleSize = sampleSize;

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filename, options);
    }

    public static Bitmap decodeSampledBytes(byte[] data, int dataLen, int sampleSize){
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;

        // Only the first dataLen bytes, from offset 0, are decoded, so the array may be longer
        // than the image.
        BitmapFactory.decodeByteArray(data, 0, dataLen, options);

        options.inSampleSize = sampleSize;

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(data, 0, dataLen, options);
    }

    public static boolean saveBitmapAsJpeg(Bitmap image, String path){
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 is the highest JPEG setting. Any exception while opening or writing the
            // file gives false, and try-with-resources closes the stream in every case.
            return image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        catch (Exception e){
        }
        return false;
    }

}
