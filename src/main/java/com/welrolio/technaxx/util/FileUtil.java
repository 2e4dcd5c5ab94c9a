/*
 * File helpers that open a video in another app, take a preview frame from a video, format byte
 * counts as short sizes, delete or collect files recursively, and copy a stream into a file.
 * Deletion sends a media-scan broadcast for each removed path so the media library can drop it.
 */
package com.welrolio.technaxx.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.welrolio.technaxx.GlobalApp;
import com.welrolio.technaxx.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class FileUtil {

    public static Intent createVideoIntent(File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(GlobalApp.getInstance(), GlobalApp.getInstance().getPackageName() + ".provider",
                    file);
        } else{
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "video/*");
        return intent;
    }

    @SuppressLint("NewApi")
    public static Bitmap getVideoFrame(String videoPath) {
        //先判断SDK版本是否大于等于10
        if (Build.VERSION.SDK_INT >= 10) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                //获取视频第10微秒附近的关键帧
                media.setDataSource(videoPath);
                // The time is in microseconds. OPTION_CLOSEST_SYNC picks the key frame nearest 10
                // µs, which is normally the first frame.
                return media.getFrameAtTime(10, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (IllegalArgumentException ex) {
            } catch (RuntimeException ex) {
                // IllegalArgumentException, a subclass of RuntimeException, is caught first and
                // returns null without logging; other runtime failures log and also return null.
                Log.e("getFrameAtTime", "123455");
            } finally {
                try {
                    // release runs on success and on failure, so the retriever's native resources
                    // are freed.
                    media.release();
                } catch (Exception ex) {
                    // Ignore failures while cleaning up.
                }
            }
        }
        return null;
    }

    /**
     * Uses binary units of 1024 and Locale.US, so the decimal mark is always a dot. For example
     * 1536 gives "1.5KB", 1023 gives "1023B", and 209715200 gives "200MB", because above 100 the
     * decimal is dropped.
     */
    public static String formatFileSize(long size){
        // 1024 * 1024 * 1024 is 1073741824, which still fits in an int before it is widened to
        // long.
        long bsize = 1024 * 1024 * 1024;
        if(size >= bsize){
            return String.format(Locale.US, "%.1fGB", size / (float) bsize);
        }
        bsize = 1024 * 1024;
        if(size >= bsize){
            float fsize = size / (float) bsize;
            return String.format(Locale.US, fsize > 100.00 ? "%.0fMB" : "%.1fMB", fsize);
        }
        bsize = 1024;
        if(size >= bsize){
            float fsize = size / (float) bsize;
            return String.format(Locale.US, fsize > 100.00 ? "%.0fKB" : "%.1fKB", fsize);
        }
        return String.format(Locale.US, "%dB", size);
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has children. A
     * path that is neither a file nor a directory, such as a missing one, is left alone.
     */
    public static void deleteAndNotify(File file, Context context) {
        // 删除文件并通知媒体库重新扫描

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        if(file.isFile()){
            intent.setData(Uri.fromFile(file));
            // The broadcast is sent whether or not delete succeeded.
            file.delete();
            context.sendBroadcast(intent);
            return;
        }
        if(file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // listFiles returns null for a directory that cannot be read; such a directory is
            // treated like an empty one.
            if(listFiles == null || listFiles.length == 0){
                intent.setData(Uri.fromFile(file));
                file.delete();
                context.sendBroadcast(intent);
                return;
            }
            for (int i = 0; i < listFiles.length; i++) {
                deleteAndNotify(listFiles[i], context);
            }
            intent.setData(Uri.fromFile(file));
            file.delete();
            context.sendBroadcast(intent);
        }
    }

    /**
     * Appends every non-directory file below the path to the caller's list, depth-first. Missing
     * paths, unreadable directories and empty directories add nothing, and entries already in the
     * list are not checked for duplicates.
     */
    public static void collectFiles(File file, ArrayList<File> files){
        if(!file.exists()){
            return;
        }
        if(file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if(listFiles == null){
                return;
            }
            for (int i = 0; i < listFiles.length; i++) {
                collectFiles(listFiles[i], files);
            }
        }
        else{
            files.add(file);
        }
    }

    /**
     * Copies input to the file in 1 KB chunks until end of stream, creating or truncating the
     * file. Errors are logged, not thrown, so the caller cannot tell whether the copy finished.
     * Closing the buffered stream also closes the caller's input.
     */
    public static void writeStreamToFile(String filename, InputStream input){
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(input);
            fos = new FileOutputStream(filename);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        }
        catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before IOException, its superclass. It means
            // the output file could not be opened.
            Logger.logError("FileUtil", "FileNotFoundException:"+ e.getMessage());
        }
        catch (IOException e){
            Logger.logError("FileUtil", "IOException:"+ e.getMessage());
            // A read or write failure deletes the partly written file.
            new File(filename).delete();
        }
        catch (Exception ex){
            Logger.logError("FileUtil", "Exception:"+ ex.getMessage());
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.logError("FileUtil", "fos IOException:"+ e.getMessage());
                }
            }
            if(bis != null){
                try {
                    bis.close();
                } catch (IOException e) {
                    Logger.logError("FileUtil", "bis IOException:"+ e.getMessage());
                }
            }
        }
    }

}
