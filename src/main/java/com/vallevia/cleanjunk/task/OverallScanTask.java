/*
 * Recursively walks external storage and sorts matching files by suffix into the three kinds. The
 * callback gets onBegin first, then onProgress once per matching file, then onFinish once. All
 * three run on the background thread of doInBackground. mKinds gathers the groups during the walk,
 * and onFinish receives them in the order their first file was found.
 */
package com.vallevia.cleanjunk.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.vallevia.cleanjunk.callback.IScanCallback;
import com.vallevia.cleanjunk.model.JunkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Walks external storage for apk, log and temporary (.tmp, .temp) files. Each file is reported as
 * found; onFinish gets one entry per kind that has files, holding them as children, with their
 * summed size.
 */
public class OverallScanTask extends AsyncTask<Void, Void, Void> {

    private IScanCallback mCallback;
    /**
     * Insertion order is kept: for example, a log file met before any apk puts the "log" group
     * ahead of "apk".
     */
    private LinkedHashMap<String, JunkInfo> mKinds = new LinkedHashMap<>();

    public OverallScanTask(IScanCallback callback) {
        this.mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        mCallback.onBegin();
        scan(Environment.getExternalStorageDirectory());
        mCallback.onFinish(new ArrayList<>(mKinds.values()));
        return null;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder or an I/O error, and that whole subtree is
        // then skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            // The suffix test is case-sensitive, so "A.APK" matches no kind and is ignored.
            String kind = kindOf(file.getName());
            if (kind == null) {
                continue;
            }
            JunkInfo info = new JunkInfo();
            info.mPath = file.getAbsolutePath();
            info.name = file.getName();
            info.mSize = file.length();
            info.mIsVisible = true;
            mCallback.onProgress(info);

            JunkInfo group = mKinds.get(kind);
            if (group == null) {
                group = new JunkInfo();
                group.name = kind;
                group.mChildren = new ArrayList<>();
                group.mIsVisible = true;
                mKinds.put(kind, group);
            }
            group.mChildren.add(info);
            // The group's size is the sum of its children's sizes: apks of 100 and 300 bytes give
            // 400.
            group.mSize += info.mSize;
        }
    }

    private static String kindOf(String name) {
        if (name.endsWith(".apk")) {
            return "apk";
        } else if (name.endsWith(".log")) {
            return "log";
        } else if (name.endsWith(".tmp") || name.endsWith(".temp")) {
            return "tmp";
        }
        return null;
    }
}
