package com.vallevia.cleanjunk.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.vallevia.cleanjunk.MyApplication;
import com.vallevia.cleanjunk.callback.IScanCallback;
import com.vallevia.cleanjunk.model.JunkInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Measures the external cache folder of every installed app other than this one, at the path
 * Cleancachemaster derives and deletes. Each folder holding bytes is reported, and the list goes
 * to onFinish once at the end, empty or not.
 */
public class SysCacheScanTask extends AsyncTask<Void, Void, Void> {

    private IScanCallback mCallback;

    public SysCacheScanTask(IScanCallback callback) {
        this.mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        mCallback.onBegin();
        Context context = MyApplication.getInstance();
        PackageManager pm = context.getPackageManager();
        ArrayList<JunkInfo> caches = new ArrayList<>();
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                if (app.packageName.equals(context.getPackageName())) {
                    continue;
                }
                // The same swap of package names that Cleancachemaster makes before deleting.
                File cache = new File(externalCacheDir.getAbsolutePath()
                        .replace(context.getPackageName(), app.packageName));
                long size = sizeOf(cache);
                if (size > 0) {
                    JunkInfo info = new JunkInfo();
                    info.mPackageName = app.packageName;
                    info.name = pm.getApplicationLabel(app).toString();
                    info.drawable = pm.getApplicationIcon(app);
                    info.mSize = size;
                    info.mIsVisible = true;
                    mCallback.onProgress(info);
                    caches.add(info);
                }
            }
        }
        mCallback.onFinish(caches);
        return null;
    }

    /**
     * Bytes of all files at or below the given file; 0 for a missing one.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
