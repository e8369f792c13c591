/*
 * Builds a numbered list of other apps and hands it to an IScanCallback. On Android N and later
 * the candidates come from UsageStatsManager records in a short recent window, with system apps
 * dropped. On older versions they come from the running processes returned by ProcessManager. Each
 * candidate becomes a Batteryinfo whose size field holds a running ordinal from the static
 * counters rather than a measured value, and it is reported through onProgress as soon as it is
 * built. After the loop the list is reversed and passed to onFinish; onPostExecute then resets the
 * counters and empties that list.
 */
package com.vallevia.cleanjunk.task;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.callback.IScanCallback;
import com.vallevia.cleanjunk.model.Batteryinfo;
import com.vallevia.cleanjunk.model.JunkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BatteryScanTask extends AsyncTask<Void, Void, Void> {

    private int mTotalCount;
    private IScanCallback mCallback;
    Context context;
    /**
     * Static, so these counters are shared by every instance of this class. They only return to 0
     * in onPostExecute, so two scans running at once would interleave their numbers.
     */
    static int usageOrdinal, processOrdinal;
    private String TAG = "BatteryScanTask";
    /**
     * This same list object is handed to onFinish and later cleared in onPostExecute.
     */
    public ArrayList<Batteryinfo> batteryinfos = new ArrayList<>();

    public BatteryScanTask(Context context, IScanCallback callback) {
        this.mCallback = callback;
        this.context = context;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Resetting on the main thread after the scan makes the next scan number its entries from
        // 1 again.
        usageOrdinal = 0;
        processOrdinal = 0;
        if (batteryinfos.size() != 0) {
            // onFinish received this very list, so a callback that kept the reference without
            // copying it sees it empty after this line.
            batteryinfos.clear();
        }
        super.onPostExecute(aVoid);

    }

    @SuppressLint("WrongConstant")
    @Override
    protected Void doInBackground(Void... voids) {
        mCallback.onBegin();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i(TAG, " iffff ++++ ");
            ArrayList<JunkInfo> junkInfos = new ArrayList<>();
            // Without usage access granted to this app, queryUsageStats returns an empty list for
            // both windows, and onFinish is then called with two empty lists.
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService("usagestats");
            long time = System.currentTimeMillis();
            List<UsageStats> usageStats = new ArrayList<>();
            if (mUsageStatsManager != null)

                usageStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - 200, time);
            if (usageStats == null || usageStats.isEmpty()) {
                long newtime = System.currentTimeMillis();
                List<UsageStats> retryUsageStats = null;
                if (mUsageStatsManager != null)
                    retryUsageStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, newtime - 3000, newtime);
                if (retryUsageStats != null && !retryUsageStats.isEmpty()) {
                    usageStats = retryUsageStats;
                }
            }

            PackageManager packageManager = context.getPackageManager();
            // There is no de-duplication: a package that appears in several UsageStats records
            // gets one entry per record, each with its own ordinal.
            for (UsageStats usageStat : usageStats) {

                if (usageStat == null) {
                    continue;
                }
                String packageName = usageStat.getPackageName();
                if (TextUtils.isEmpty(packageName) || packageName.equalsIgnoreCase(context.getPackageName())) {
                    continue;
                }
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                            0);
                    // Apps with FLAG_SYSTEM are dropped here; the pre-N branch below applies no
                    // such filter.
                    if (applicationInfo == null || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || packageName.equalsIgnoreCase(context.getPackageName())) {
                        continue;
                    }
                    String str = packageManager.getApplicationLabel(applicationInfo).toString();

                    Batteryinfo batteryinfo = new Batteryinfo();
                    // This JunkInfo is never filled in and never added to junkInfos, so on this
                    // path onProgress gets a blank JunkInfo and onFinish gets an empty junk list.
                    JunkInfo cacheInfo = new JunkInfo();
                    Log.i(TAG, " setmPackageName " + packageName);
                    batteryinfo.setmPackageName(packageName);


                    try {
                        Drawable drawable = context.getPackageManager().getApplicationIcon(packageName);
                        batteryinfo.setDrawable(drawable);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        batteryinfo.setDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher));
                    }
                    // The ordinal is raised only after every skip check has passed, so numbers on
                    // this path have no gaps within one scan.
                    usageOrdinal++;
                    Log.i(TAG, "str" + str + " i " + usageOrdinal);
                    batteryinfo.setmSize(usageOrdinal);
                    batteryinfo.setName(str);


                    mCallback.onProgress(cacheInfo, batteryinfo);
                    batteryinfos.add(batteryinfo);

                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }

            // For example, three accepted apps numbered 1, 2 and 3 are passed to onFinish in the
            // order 3, 2, 1.
            Collections.reverse(batteryinfos);
            mCallback.onFinish(junkInfos, batteryinfos);


        } else {
            Log.i(TAG, " elsee ++++ ");
            // Each running process of another package becomes its own entry, so a package with two
            // processes is listed twice.
            List<AndroidAppProcess> processes = ProcessManager.getRunningAppProcesses();
            ArrayList<JunkInfo> junkInfosf = new ArrayList<>();
            for (AndroidAppProcess process : processes) {

                if (!process.getPackageName().equalsIgnoreCase(context.getPackageName())) {

                    Batteryinfo batteryinfo = new Batteryinfo();
                    JunkInfo cacheInfo = new JunkInfo();
                    cacheInfo.mIsChild = false;
                    cacheInfo.mIsVisible = true;
                    batteryinfo.setmPackageName(process.getPackageName());
                    cacheInfo.mPackageName = process.getPackageName();
                    // processOrdinal is raised before the label lookup. If that lookup fails, the
                    // number is skipped, for example 1, 2, 4.
                    processOrdinal++;
                    batteryinfo.setmSize(processOrdinal);
                    Log.i(TAG, " process.getPackageName( )" + process.getPackageName() + " j " + processOrdinal);
                    try {
                        Drawable drawable = context.getPackageManager().getApplicationIcon(process.getPackageName());
                        batteryinfo.setDrawable(drawable);
                        cacheInfo.drawable = drawable;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
                        batteryinfo.setDrawable(drawable);
                        cacheInfo.drawable = drawable;
                    }
                    try {
                        PackageManager pm = context.getPackageManager();
                        PackageInfo pi = process.getPackageInfo(context, 0);
                        batteryinfo.setName(pi.applicationInfo.loadLabel(pm).toString());
                        cacheInfo.name = pi.applicationInfo.loadLabel(pm).toString();

                    } catch (PackageManager.NameNotFoundException e) {

                        e.printStackTrace();
                        continue;
                    }
                    mCallback.onProgress(cacheInfo, batteryinfo);


                    batteryinfos.add(batteryinfo);
                    junkInfosf.add(cacheInfo);


                }
            }
            Collections.reverse(batteryinfos);
            // junkInfosf is sorted by JunkInfo's natural order and then reversed. batteryinfos is
            // only reversed, so it ends in descending ordinal order.
            Collections.sort(junkInfosf);
            Collections.reverse(junkInfosf);
            mCallback.onFinish(junkInfosf, batteryinfos);

        }
        return null;
    }
}
