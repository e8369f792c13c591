package com.vallevia.cleanjunk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.provider.MediaStore;

import com.vallevia.cleanjunk.MyApplication;
import com.vallevia.cleanjunk.ui.JunkCleanActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Cleaning helpers: size text, file deletion and process killing.
 */
public class CleanUtil {

    /**
     * Two decimals and the unit with no space, e.g. 0 gives "0.00B" and 1536 gives "1.50KB".
     */
    public static String formatShortFileSize(Context context, long size) {
        return StorageUtil.formatSize(size, "");
    }

    public static void freeJunkIntemp(ArrayList<String> paths, Handler handler) {
        freeJunkFiles(paths, handler);
    }

    public static void freeJunkInlog(ArrayList<String> paths, Handler handler) {
        freeJunkFiles(paths, handler);
    }

    public static void freeJunkInapk(ArrayList<String> paths, Handler handler) {
        freeJunkFiles(paths, handler);
    }

    /**
     * Deletes the files, then tells the handler that the overall clean has finished.
     */
    private static void freeJunkFiles(ArrayList<String> paths, Handler handler) {
        ClearFiles(paths);
        handler.obtainMessage(JunkCleanActivity.MSG_OVERALL_CLEAN_FINISH).sendToTarget();
    }

    public static void killAppProcesses(String packageName) {
        ActivityManager am = (ActivityManager) MyApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(packageName);
    }

    /**
     * Deletes the files and their MediaStore rows.
     */
    public static void delete(Context context, ArrayList<String> paths) {
        ClearFiles(paths);
        for (String path : paths) {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        }
    }

    public static void ClearFiles(ArrayList<String> paths) {
        for (String path : paths) {
            new File(path).delete();
        }
    }
}
