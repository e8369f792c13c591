/*
 * Scans installed apps for cached data and reports each app with a non-empty cache to an
 * IScanCallback. doInBackground lists installed applications, keeps launchable non-system apps
 * other than this one, stores their labels in mAppNames, then calls getPackageSizeInfo for each.
 * On Android O and later the size is read synchronously from StorageStatsManager. Earlier versions
 * call a hidden PackageManager method by reflection, and its observer reports back asynchronously.
 * Both paths build a JunkInfo, add it to mAppCaches and mTotalSize, then call onProgress and
 * onFinish with a one-item list, so onFinish fires once per app with cache rather than once per
 * scan.
 */
package com.vallevia.cleanjunk.task;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.vallevia.cleanjunk.MyApplication;
import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.callback.IScanCallback;
import com.vallevia.cleanjunk.model.JunkInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppCacheScanTask extends AsyncTask<Void, Void, Void> {

    /**
     * Running sum of the cache bytes of every entry added to mAppCaches; on the pre-O path each
     * entry's size includes external cache as well.
     */
    private long mTotalSize = 0;

    /**
     * Every app found with a positive cache. It is sorted and then reversed after each addition,
     * so it follows the reverse of JunkInfo's natural order. It is never passed to the callback.
     */
    private ArrayList<JunkInfo> mAppCaches;
    /**
     * Maps package name to display label. doInBackground fills it before that package's size query
     * starts, so both result paths can read the label back by package name.
     */
    private HashMap<String, String> mAppNames;

    private String TAG = "AppCacheScanTask";

    private IScanCallback mCallback;

    /**
     * Raised once per package whose stats query returns (O and later) or whose observer is called
     * (earlier). mTotalCount is the number of installed applications, not the number that pass the
     * filter.
     */
    private int mScanCount;
    private int mTotalCount;

    public AppCacheScanTask(IScanCallback callback) {
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

    }

    @Override
    protected Void doInBackground(Void... voids) {
        // onBegin runs on the background thread, so any UI work in the callback has to be posted
        // to the main thread.
        mCallback.onBegin();
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_GIDS);
        mScanCount = 0;
        mTotalCount = packages.size();
        mAppCaches = new ArrayList<>();
        mAppNames = new HashMap<>();

        for (int i = 0; i < mTotalCount; i++) {
            ApplicationInfo packageInfo = packages.get(i);
            Intent tmp = pm.getLaunchIntentForPackage(packageInfo.packageName);
            // Only launchable, user-installed apps other than this one
            if (tmp != null && (packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 &&
                    !packageInfo.packageName.equalsIgnoreCase(MyApplication.getInstance().getPackageName())) {
                // The label must be stored before the size query, because the result code looks it
                // up in mAppNames rather than asking PackageManager again.
                mAppNames.put(packageInfo.packageName, pm.getApplicationLabel(packageInfo).toString());


                // On O and later this blocks until the stats are read, so results arrive in loop
                // order. On older versions it returns at once and results arrive in whatever order
                // the observers fire.
                getPackageSizeInfo(MyApplication.getInstance(), packageInfo.packageName);
            }

        }

        return null;
    }

    private void getPackageSizeInfo(Context context, String mPackageName) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            StorageStatsManager mStorageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);

            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(mPackageName, 0);
                // queryStatsForUid reports on the app's uid, so apps sharing a uid report the same
                // combined figures. Any exception from the lookup or the query lands in the catch
                // below, and that package gets no result.
                StorageStats storageStats = mStorageStatsManager.queryStatsForUid(applicationInfo.storageUuid, applicationInfo.uid);

                // dataSize and apkSize are read only for the log lines below; only cacheSize
                // decides whether the app is reported. For example, 0 cache bytes with 50 MB of
                // data gives no entry.
                long cacheSize = storageStats.getCacheBytes();
                long dataSize = storageStats.getDataBytes();
                long apkSize = storageStats.getAppBytes();
                mScanCount++;
                if (storageStats != null && cacheSize > 0) {


                    JunkInfo cacheInfo = new JunkInfo();
                    cacheInfo.mPackageName = mPackageName;

                    cacheInfo.name = mAppNames.get(cacheInfo.mPackageName);


                    try {
                        Drawable drawable = MyApplication.getInstance().getPackageManager().getApplicationIcon(cacheInfo.mPackageName);
                        cacheInfo.drawable = drawable;

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        cacheInfo.drawable = ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.ic_launcher);
                    }
                    // On this path mSize is internal cache only, so 8192 cache bytes gives mSize
                    // 8192.
                    cacheInfo.mSize = cacheSize;

                    if (cacheInfo.mSize > 0) {
                        mAppCaches.add(cacheInfo);
                        mTotalSize += cacheInfo.mSize;
                    }

                    // onProgress receives the entry before mIsVisible and mIsChild are set just
                    // below.
                    mCallback.onProgress(cacheInfo);
                    // The whole list is re-sorted and reversed on every hit, which costs O(n log
                    // n) per reported app.
                    Collections.sort(mAppCaches);
                    Collections.reverse(mAppCaches);
                    cacheInfo.mIsVisible = true;
                    cacheInfo.mIsChild = false;
                    ArrayList<JunkInfo> infos = new ArrayList<>();
                    infos.add(cacheInfo);
                    // onFinish gets a fresh list holding only this entry, not the accumulated
                    // mAppCaches.
                    mCallback.onFinish(infos);
                }

                Log.i("getPackageSizeInfo", " cacheSize " + cacheSize);
                Log.i("getPackageSizeInfo", " dataSize " + dataSize);
                Log.i("getPackageSizeInfo", " apkSize " + apkSize);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                PackageManager pm = context.getPackageManager();
                // Looks up the hidden getPackageSizeInfo(String, IPackageStatsObserver) by
                // reflection. If the lookup or the invoke throws, the empty catch at the end drops
                // the package with no callback and no log.
                Method getPackageSizeInfo = pm.getClass().getMethod(
                        "getPackageSizeInfo",
                        new Class[]{String.class,
                                Class.forName("android.content.pm.IPackageStatsObserver")}
                );

                //调用该方法，第一个参数为要查询应用程序的包名，第二个参数为AIDL的实现子类集合
                getPackageSizeInfo.invoke(pm, new Object[]{mPackageName, new IPackageStatsObserver.Stub() {
                    // This callback can run on another thread, after the scan loop or
                    // doInBackground has already finished. Callbacks for different packages can
                    // overlap, so each one holds the task's lock.
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                        synchronized (AppCacheScanTask.this) {
                            mScanCount++;
                            if (pStats != null && succeeded) {
                                long cacheSize = pStats.cacheSize;

                                if (cacheSize > 0) {
                                    JunkInfo cacheInfo = new JunkInfo();

                                    cacheInfo.mPackageName = pStats.packageName;
                                    Log.i(TAG, "pStats.packageName tryy  " + pStats.packageName);


                                    // The label is keyed by pStats.packageName, the name the
                                    // observer reports, not by the mPackageName passed to the
                                    // query.
                                    cacheInfo.name = mAppNames.get(cacheInfo.mPackageName);

                                    try {
                                        Drawable drawable = MyApplication.getInstance().getPackageManager().getApplicationIcon(cacheInfo.mPackageName);

                                        cacheInfo.drawable = drawable;
                                        Log.i("getApplicationIcon", " drawable " + drawable);

                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                        cacheInfo.drawable = ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.ic_launcher);
                                    }
                                    // The size here is internal plus external cache, for example
                                    // 4096 + 1024 = 5120. An app whose internal cache is 0 is
                                    // still skipped, because of the check above, even if its
                                    // external cache is non-zero.
                                    cacheInfo.mSize = cacheSize + pStats.externalCacheSize;

                                    if (cacheInfo.mSize > 0) {
                                        mAppCaches.add(cacheInfo);
                                        mTotalSize += cacheInfo.mSize;
                                    }

                                    mCallback.onProgress(cacheInfo);
                                    Collections.sort(mAppCaches);
                                    Collections.reverse(mAppCaches);
                                    cacheInfo.mIsVisible = true;
                                    cacheInfo.mIsChild = false;
                                    ArrayList<JunkInfo> infos = new ArrayList<>();
                                    infos.add(cacheInfo);
                                    mCallback.onFinish(infos);

                                }

                            }

                        }
                    }
                }});
            } catch (Exception e) {

            }

        }

    }

}
