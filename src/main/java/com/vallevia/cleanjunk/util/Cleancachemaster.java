/*
 * Creating a Cleancachemaster starts a background task at once, which runs freeAllAppsCache off
 * the calling thread. For each named package, the cache is targeted twice: through a context
 * created for that package, and through a path built by swapping package names in this app's
 * external cache path. Both routes use deleteFile, which removes directory trees depth-first. The
 * free-storage call and its result reach the caller only through the handler.
 */
package com.vallevia.cleanjunk.util;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.vallevia.cleanjunk.MyApplication;
import com.vallevia.cleanjunk.ui.JunkCleanActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Deletes the external cache directories of the listed packages, then asks the system to free
 * storage, and reports to the handler with MSG_SYS_CACHE_CLEAN_FINISH.
 */
public class Cleancachemaster {
    /**
     * There is no separate start call: the caller regains control before any deletion finishes.
     */
    public Cleancachemaster (final Context context, final Handler handler, final ArrayList<String> packageNames) {
        cachedir(context,handler,packageNames);
    }
    public void cachedir ( Context context, final Handler handler, final ArrayList<String> packageNames){
        // The pre- and post-execute hooks add nothing beyond the superclass, so all the work
        // happens in doInBackground.
        class Cachefree extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... params) {
                freeAllAppsCache( handler,  packageNames);
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }
        Cachefree task = new Cachefree();
        task.execute();
    }
    public static void freeAllAppsCache(final Handler handler, ArrayList<String> packageNames) {
        // The application instance is used instead of a passed context, so the path derived below
        // is this app's own cache path.
        Context context = MyApplication.getInstance();
        // 尝试删除缓存目录
        File externalCacheDir = context.getExternalCacheDir();
        // Without external storage there is no path to derive the other paths from, so the method
        // returns and the handler gets no message.
        if (externalCacheDir == null) {
            return;
        }
        // 尝试删除列表中各应用的缓存目录
        PackageManager pm = context.getPackageManager();
        pm.getInstalledApplications(PackageManager.GET_GIDS);
        File cache;
        for (String packageName : packageNames) {
            try {
                // A package that is not installed throws NameNotFoundException, which is logged;
                // the loop still goes on to the path-based deletion.
                Context otherAppsContext = MyApplication.getInstance().createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                cachedir(otherAppsContext);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The other app's path comes from swapping this app's package name in our own path,
            // e.g. .../Android/data/com.vallevia.cleanjunk/cache becomes
            // .../Android/data/other.pkg/cache. Every occurrence is replaced.
            String UrlCacheDir = externalCacheDir.getAbsolutePath().replace(context.getPackageName(), packageName);
            cache = new File(UrlCacheDir);
            // Only an existing directory is deleted, so a package with no external cache is
            // skipped.
            if (cache.exists() && cache.isDirectory()) {
                deleteFile(cache);
            }
        }
        // 通过反射调用系统清除
        boolean caughtException = false;
        try {
            // freeStorageAndNotify is looked up by name, with a long size and an observer;
            // Long.MAX_VALUE asks the system to free as much space as it can.
            pm.getClass()
                    .getMethod(
                            "freeStorageAndNotify",
                            new Class[]{Long.TYPE,
                                    IPackageDataObserver.class})
                    .invoke(pm,
                            new Object[]{Long.MAX_VALUE,
                                    new IPackageDataObserver.Stub() {

                                        @Override
                                        public void onRemoveCompleted(
                                                String packageName, boolean succeeded)
                                                throws RemoteException {
                                            // On success the message carries no data, so HANG_FLAG
                                            // is absent.
                                            handler.obtainMessage(JunkCleanActivity.MSG_SYS_CACHE_CLEAN_FINISH).sendToTarget();
                                        }
                                    }});
        } catch (NoSuchMethodException e) {
            caughtException = true;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            caughtException = true;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            caughtException = true;
            e.printStackTrace();
        }
        // On a reflection failure the handler still gets the message, with HANG_FLAG set true so
        // it can tell the two outcomes apart.
        if (caughtException) {
            Message obtainMessage = handler.obtainMessage(JunkCleanActivity.MSG_SYS_CACHE_CLEAN_FINISH);
            Bundle bundle = new Bundle();
            bundle.putBoolean(JunkCleanActivity.HANG_FLAG, true);
            obtainMessage.setData(bundle);
            obtainMessage.sendToTarget();
        }
    }

    /**
     * Deletes the given context's external cache directory and all its contents; a null directory
     * means there is nothing to do.
     */
    public static void cachedir(Context context) {
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            return;
        }
        if (cache.exists() || cache.isDirectory()) {
            deleteFile(cache);
        }
    }

    /**
     * Children are deleted before their directory, because File.delete fails on a non-empty
     * directory. The first failure stops the walk and returns false; e.g. if the first child
     * listed cannot be deleted, its siblings and the parent stay.
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            // list() returns null if the path cannot be read as a directory; then only the
            // directory itself is deleted.
            if (children != null) {
                for (String name : children) {
                    Log.i("deleteFile", " name " + name);
                    if (!deleteFile(new File(file, name))) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

}
