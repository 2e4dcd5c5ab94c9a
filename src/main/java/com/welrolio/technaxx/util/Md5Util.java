/*
 * Formats string resources and computes lowercase hex MD5 digests of text. md5 reuses a single
 * MessageDigest created on the first call, and synchronized keeps concurrent callers from mixing
 * their input in it.
 */
package com.welrolio.technaxx.util;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static final String getFormattedString(Context ctx, int resId, String val){
        return String.format(ctx.getResources().getString(resId), val);
    }

    public static final String concatResStrings(Context ctx, int res0, String val, int res1){
        return ctx.getResources().getString(res0) + val + ctx.getResources().getString(res1);
    }

    private static MessageDigest md5Digest;

    public static final synchronized String md5(String text) {

        String result = "";

        // Null or empty text returns "", not the digest of empty input.
        if (text != null && !text.equals("")) {
            if (md5Digest == null)
                try {
                    md5Digest = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

            // getBytes uses the platform default charset, which is UTF-8 on Android.
            md5Digest.update(text.getBytes());
            // digest also resets the MessageDigest, so the next call starts fresh.
            byte[] msgDigest = md5Digest.digest();

            result = bytesToHex(msgDigest);
        }

        return result;
    }

    public static final String bytesToHex(byte[] data) {
        StringBuffer buf = new StringBuffer(data.length * 2);

        for (int i = 0; i < data.length; i++) {
            // Masking with 0xff turns a signed byte such as -1 into 255 ("ff"). Values below 0x10
            // get a leading "0", so 0x0a becomes "0a" and the output is always two characters per
            // byte.
            if (((int) data[i] & 0xff) < 0x10)
                buf.append("0");

            buf.append(Long.toString((int) data[i] & 0xff, 16));
        }

        return buf.toString();
    }
}
