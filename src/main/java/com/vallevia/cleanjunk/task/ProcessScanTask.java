/*
 * Reports other apps that were recently used or are running to an IScanCallback, first one entry
 * at a time through onProgress and then as a whole list through onFinish. It follows
 * BatteryScanTask step for step, differing only in its log tag and extra log lines. Its static
 * counters are separate fields from that class's counters, so the two tasks number their entries
 * independently. On Android N and later it reads recent UsageStatsManager records and skips system
 * apps. Earlier versions list running processes through ProcessManager, and each entry's size
 * field carries a position number.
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

public class ProcessScanTask extends AsyncTask<Void, Void, Void> {

    private int mTotalCount;
    private IScanCallback mCallback;
    Context context;
    /**
     * Shared by all instances of this class and reset only in onPostExecute, so overlapping scans
     * of this class would share one sequence of numbers.
     */
    static int usageOrdinal, processOrdinal;
    private String TAG = "ProcessScanTask";
    /**
     * Passed by reference to onFinish and then emptied in onPostExecute, so a receiver that keeps
     * the list without copying it sees it cleared.
     */
    public ArrayList<Batteryinfo> batteryinfos = new ArrayList<>();

    public ProcessScanTask(Context context, IScanCallback callback) {
        this.mCallback = callback;
        this.context = context;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the main thread after doInBackground, so the next scan starts numbering at 1.
        usageOrdinal = 0;
        processOrdinal = 0;
        if (batteryinfos.size() != 0) {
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
            // The usage stats service only returns data once usage access is granted; without it
            // both queries come back empty and onFinish reports nothing.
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
            // A package present in several UsageStats records is reported once per record, since
            // nothing removes duplicates.
            for (UsageStats usageStat : usageStats) {
                Log.i(TAG, " usageStats out ++++ " + usageStat);
                if (usageStat == null) {
                    continue;
                }
                String packageName = usageStat.getPackageName();
                if (TextUtils.isEmpty(packageName) || packageName.equalsIgnoreCase(context.getPackageName())) {
                    continue;
                }
                Log.i(TAG, " TextUtils.isEmpty ++++ ");
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                            0);
                    // System apps are filtered out only on this N-and-later path.
                    if (applicationInfo == null || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || packageName.equalsIgnoreCase(context.getPackageName())) {
                        continue;
                    }
                    String str = packageManager.getApplicationLabel(applicationInfo).toString();

                    Batteryinfo batteryinfo = new Batteryinfo();
                    // Left blank and never stored, so onProgress receives an empty JunkInfo here
                    // and onFinish receives the empty junkInfos list.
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
                    // Counted after all skip checks, so the numbers here run without gaps, for
                    // example 1, 2, 3 for three accepted apps.
                    usageOrdinal++;
                    Log.i(TAG, "str" + str + " i " + usageOrdinal);
                    batteryinfo.setmSize(usageOrdinal);
                    batteryinfo.setName(str);


                    mCallback.onProgress(cacheInfo, batteryinfo);
                    batteryinfos.add(batteryinfo);

                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }

            // Reversal puts the highest ordinal first, so entries 1, 2, 3 reach onFinish as 3, 2,
            // 1.
            Collections.reverse(batteryinfos);
            mCallback.onFinish(junkInfos, batteryinfos);


        } else {
            Log.i(TAG, " elsee ++++ ");
            List<AndroidAppProcess> processes = ProcessManager.getRunningAppProcesses();
            ArrayList<JunkInfo> junkInfosf = new ArrayList<>();
            for (AndroidAppProcess process : processes) {

                // Only this app is excluded; system processes and several processes of one package
                // each yield an entry.
                if (!process.getPackageName().equalsIgnoreCase(context.getPackageName())) {

                    Batteryinfo batteryinfo = new Batteryinfo();
                    JunkInfo cacheInfo = new JunkInfo();
                    cacheInfo.mIsChild = false;
                    cacheInfo.mIsVisible = true;
                    batteryinfo.setmPackageName(process.getPackageName());
                    cacheInfo.mPackageName = process.getPackageName();
                    // The ordinal is taken before the label lookup below, and a failed lookup
                    // skips the entry, so numbering can jump, for example 1, 2, 4.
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
            // junkInfosf ends in the reverse of JunkInfo's natural order, while batteryinfos ends
            // in descending ordinal order.
            Collections.sort(junkInfosf);
            Collections.reverse(junkInfosf);
            mCallback.onFinish(junkInfosf, batteryinfos);

        }
        return null;
    }
}
