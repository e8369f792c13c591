/*
 * Scans for recently used or running third-party apps, shows up to six of their icons, plays an
 * explosion sequence over them and kills the collected packages' processes. onResume checks usage
 * access and, unless a run finished less than a minute ago, starts BacgroundProceesapp. Its
 * doInBackground fills batteryinfos, and its onPostExecute binds icons, sets itemCount, starts the
 * animations and timer, and launches the kill thread. Timer ticks post numbered messages to
 * myHandler on the main thread, which explodes one icon per message and, on message 8, shows the
 * done view and opens a 60-second window held in the static startprocess flag. Buttons lead to
 * usage-access settings, SystemBoost, BigFilesActivity after storage permission, or back to
 * MainActivity.
 */
package com.vallevia.cleanjunk.ui;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.model.Batteryinfo;
import com.vallevia.cleanjunk.util.CleanUtil;
import com.vallevia.cleanjunk.util.MyUtils;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tyrantgit.explosionfield.ExplosionField;

public class BatterySaving extends AppCompatActivity {
    private String TAG = "BatterySaving";
    private ArrayList<String> batteryinfosMain2 = new ArrayList<String>();
    /**
     * Filled by doInBackground on a worker thread and read by onPostExecute and clearAll on the
     * main thread; onPreExecute empties it before each scan, and only the first six entries get
     * icons.
     */
    public ArrayList<Batteryinfo> batteryinfos = new ArrayList<Batteryinfo>();
    LinearLayout animlly;
    TextView textclean, totalapps, textmsg;
    FrameLayout batteyllay, enablelly;
    private ExplosionField mExplosionField;
    Animation rotation;
    Handler myHandler;
    Timer timer;
    LinearLayout anotherlly;
    Button boostdevice, bigclean;
    String rationale;
    Permissions.Options options;
    String[] permissions;
    Context context;
    ImageView img1, img2, img3, img4, img5, img6, back;
    /**
     * Number of icons in play, 0 to 6, or 2 when the scan found nothing; static, so it outlives
     * this instance, and onBackPressed resets it to 0. While it is 0, timer ticks send no
     * messages.
     */
    static int itemCount;
    LottieAnimationView lottie;
    /**
     * True while the 60-second window started by coundtimer runs; static, so a new instance
     * created in that minute shows the done view in onResume instead of scanning and killing
     * again.
     */
    static boolean startprocess;
Button enablebtn;
    CountDownTimer cTimer = null;
    private boolean runningThread = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery);
        MobileAds.initialize(this, getString(R.string.app_id));
        AdView mAdView1 = findViewById(R.id.adView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);
        context = this;
        /****************************************************
         * It is use to define the title and message of
         * dialog box
         *******************************************************/
        rationale = "Please provide storage permission so that you can ...";
        options = new Permissions.Options().setRationaleDialogTitle("Permissions").setSettingsDialogTitle("Warning");
        // Storage permissions that the big-files button requires before BigFilesActivity opens.
        permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        enablelly = findViewById(R.id.enablelly);
        enablebtn = findViewById(R.id.enable);
        // Shows the usage-access prompt only when the app op is not allowed; onResume repeats this
        // check so the prompt hides after the user returns from settings.
        if (isAccessGranted()) {
            enablelly.setVisibility(View.GONE);
        } else {
            enablelly.setVisibility(View.VISIBLE);
        }
        enablebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system screen where the user grants usage access; the result is picked
                // up by isAccessGranted in the next onResume.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
            }
        });
        animlly = findViewById(R.id.allapps);
        anotherlly = findViewById(R.id.anotherlly);
        textclean = findViewById(R.id.msgsave);
        totalapps = findViewById(R.id.batterycountNumber);
        batteyllay = findViewById(R.id.batteyllay);
        textmsg = findViewById(R.id.msgjunk);
        img1 = findViewById(R.id.imageView2);
        img2 = findViewById(R.id.imageView3);
        img3 = findViewById(R.id.imageView4);
        img4 = findViewById(R.id.imageView5);
        img5 = findViewById(R.id.imageView6);
        img6 = findViewById(R.id.imageView7);
        lottie = findViewById(R.id.lottie);
        bigclean = findViewById(R.id.bigfile);
        boostdevice = findViewById(R.id.boostdevice);
        boostdevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SystemBoost.class));
                // Finishing here means going back from SystemBoost does not return to this screen.
                finish();
            }
        });
        bigclean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onGranted opens BigFilesActivity and finishes this screen; on denial only the
                // library's default handling runs and this screen stays.
                Permissions.check(BatterySaving.this, permissions, rationale, options, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(BatterySaving.this, BigFilesActivity.class);
                        startActivity(intent);
                        finish();
                        Log.i("MainActivity", "onGranted");
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        super.onDenied(context, deniedPermissions);
                        Log.i("MainActivity", " onDenied " + deniedPermissions.size());

                    }
                });

            }
        });
        // The back arrow goes through onBackPressed so it gets the same timer cleanup and return
        // to MainActivity.
        back = findViewById(R.id.backiv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Attaches the explosion overlay to the window so an exploding icon can draw beyond its
        // parent layout.
        mExplosionField = ExplosionField.attach2Window(this);
        // Created on the main thread in onCreate, so messages sent from the Timer thread run on
        // the UI thread, where views may be touched. Values 1 to 6 explode the matching icon and
        // set the counter, e.g. 3 with itemCount 4 shows 3/4; 8 ends the run.
        myHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mExplosionField.explode(img1);
                        totalapps.setText("1/" + itemCount);
                        Log.i("myHandler", "case 1");
                        break;
                    case 2:
                        mExplosionField.explode(img2);
                        totalapps.setText("2/" + itemCount);
                        Log.i("myHandler", "case 2");
                        break;
                    case 3:
                        mExplosionField.explode(img3);
                        totalapps.setText("3/" + itemCount);
                        Log.i("myHandler", "case 3");
                        break;
                    case 4:
                        mExplosionField.explode(img4);
                        totalapps.setText("4/" + itemCount);
                        Log.i("myHandler", "case 4");
                        break;
                    case 5:
                        mExplosionField.explode(img5);
                        totalapps.setText("5/" + itemCount);
                        Log.i("myHandler", "case 5");
                        break;
                    case 6:

                        mExplosionField.explode(img6);

                        totalapps.setText("6/" + itemCount);
                        Log.i("myHandler", "case 6");
                        break;
                    case 8:
                        // Stops further ticks first, since the timer keeps sending 8 every 500 ms
                        // until cancelled.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        // After a 500 ms pause for the last explosion, starts the 60-second
                        // window, sets MyUtils.rateMe, and swaps the battery view for the done
                        // view and animation.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                coundtimer();
                                MyUtils.rateMe = true;
                                batteyllay.setVisibility(View.GONE);
                                anotherlly.setVisibility(View.VISIBLE);
                                lottie.setAnimation("animation_done.json");
                                lottie.playAnimation();

                            }
                        }, 500);
                        Log.i("myHandler", "case 8");

                }
            }
        };
    }

    /**
     * Sets startprocess on each tick of a 60-second countdown with a one-second interval and
     * clears it when the countdown finishes; onResume reads the flag to skip a rescan during that
     * minute.
     */
    public void coundtimer() {

        new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "seconds remaining:" + millisUntilFinished / 1000);
                startprocess = true;
            }

            @Override
            public void onFinish() {

                Log.i(TAG, "seconds remaining: done...!");
                startprocess = false;
            }
        }.start();
    }


    ArrayList<Integer> integers = new ArrayList<>();
    /**
     * Number of icons exploded so far in the current run; reset to 0 by onPreExecute and advanced
     * only by the timer thread.
     */
    int increment = 0;

    /**
     * Starts the entry animations on all six icons, cycling through three slide-up animations,
     * then schedules the explosion timer unless one is already running.
     */
    private void viewVisibleAnimator() {

        rotation = AnimationUtils.loadAnimation(BatterySaving.this,
                R.anim.slide_up_in);
        img1.startAnimation(rotation);

        rotation = AnimationUtils.loadAnimation(BatterySaving.this,
                R.anim.slide_up_in2);
        img2.startAnimation(rotation);
        rotation = AnimationUtils.loadAnimation(BatterySaving.this,
                R.anim.slide_up_in3);
        img3.startAnimation(rotation);
        rotation = AnimationUtils.loadAnimation(BatterySaving.this,
                R.anim.slide_up_in);
        img4.startAnimation(rotation);
        rotation = AnimationUtils.loadAnimation(BatterySaving.this,
                R.anim.slide_up_in2);
        img5.startAnimation(rotation);
        rotation = AnimationUtils.loadAnimation(BatterySaving.this,
                R.anim.slide_up_in3);
        img6.startAnimation(rotation);
        // The null check keeps repeated scans from stacking timers; onPause, onBackPressed and
        // message 8 set the timer back to null.
        if (timer == null) {

            timer = new Timer();
            // The first tick comes after 2500 ms, then one every 500 ms. Each tick sends the next
            // index until increment reaches itemCount, then sends 8. With itemCount 4, messages 1
            // to 4 go out at 2.5, 3, 3.5 and 4 s, and 8 follows at 4.5 s.
            timer.schedule(new TimerTask() {
                               @Override

                               public void run() {
                                   // Ticks that come before onPostExecute sets itemCount, or after
                                   // onBackPressed resets it, send nothing.
                                   if (itemCount != 0) {
                                       if (increment < itemCount) {
                                           increment++;

                                           Log.i(TAG, " increment " + increment);
                                           myHandler.sendEmptyMessage(increment);
                                       } else {

                                           myHandler.sendEmptyMessage(8);


                                       }
                                   }

                               }
                           }
                    , 2500, 500);
        }
    }

    @Override
    protected void onResume() {
        // Rechecked on every resume because the user may have just granted or revoked usage access
        // in settings.
        if (isAccessGranted()) {

            if (!startprocess) {
                // Starts a fresh task on each resume; onPreExecute resets the counters so the
                // explosion sequence starts from the first icon.
                new BacgroundProceesapp().execute();
                enablelly.setVisibility(View.GONE);
            } else {
                // Within the minute after a run, shows the done view again rather than rescanning.
                batteyllay.setVisibility(View.GONE);
                anotherlly.setVisibility(View.VISIBLE);
                textmsg.setText("You just optimize battery");
                lottie.setAnimation("animation_done.json");
                lottie.playAnimation();
            }
        } else {
            enablelly.setVisibility(View.VISIBLE);

        }
        super.onResume();
    }


    @Override
    protected void onPause() {
        // Cancelling here stops ticks while the screen is hidden; the next scan from onResume
        // recreates the timer via viewVisibleAnimator.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onPause();
    }

    /**
     * Copies batteryinfos once onPostExecute has filled it, then kills every collected package on
     * its own thread, not only the six shown.
     */
    private void clearAll() {
        // The copy gives the kill thread a fixed list to iterate even if a later scan clears
        // batteryinfos meanwhile.
        final ArrayList<Batteryinfo> killList = new ArrayList<>(batteryinfos);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Batteryinfo batteryinfo : killList) {
                    Log.i(TAG, "batteryinfo" + batteryinfo);
                    CleanUtil.killAppProcesses(batteryinfo.mPackageName);

                }
            }
        }).start();
    }

    /**
     * Runs the scan off the main thread and does all view work in onPreExecute and onPostExecute,
     * which run on the main thread.
     */
    class BacgroundProceesapp extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Clears the previous scan and resets itemCount and increment so a rerun from onResume
            // starts from an empty list and explodes from the first icon.
            if (batteryinfos.size() != 0) {
                batteryinfos.clear();
            }
            itemCount =0;
            increment = 0;
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Binds entry i to icon i+1 for at most six entries, leaving itemCount at min(size, 6)
            // and the counter at 0/itemCount. With 9 apps, six icons are set and the counter reads
            // 0/6.
            if (batteryinfos.size() != 0) {
                for (int i = 0; i < batteryinfos.size(); i++) {
                    if (i == 0) {
                        img1.setImageDrawable(batteryinfos.get(0).getDrawable());
                        itemCount = 1;
                        totalapps.setText("0/" + itemCount);
                    } else if (i == 1) {
                        img2.setImageDrawable(batteryinfos.get(1).getDrawable());
                        itemCount = 2;
                        totalapps.setText("0/" + itemCount);
                    } else if (i == 2) {
                        img3.setImageDrawable(batteryinfos.get(2).getDrawable());
                        itemCount = 3;
                        totalapps.setText("0/" + itemCount);
                    } else if (i == 3) {
                        img4.setImageDrawable(batteryinfos.get(3).getDrawable());
                        itemCount = 4;
                        totalapps.setText("0/" + itemCount);
                    } else if (i == 4) {
                        img5.setImageDrawable(batteryinfos.get(4).getDrawable());
                        itemCount = 5;
                        totalapps.setText("0/" + itemCount);
                    } else if (i == 5) {
                        img6.setImageDrawable(batteryinfos.get(5).getDrawable());
                        itemCount = 6;
                        totalapps.setText("0/" + itemCount);
                    }
                }
            } else {
                // With no apps found, two placeholder icons are shown and itemCount is 2, so the
                // explosion sequence still runs.
                itemCount = 2;
                img1.setImageResource(R.drawable.apkicon);
                img2.setImageResource(R.drawable.apkicon);
            }

            // The animations and the kill thread start together, so processes are killed while the
            // icons are still exploding.
            viewVisibleAnimator();
            clearAll();
            super.onPostExecute(aVoid);
        }

        @SuppressLint("WrongConstant")
        @Override
        protected Void doInBackground(Void... voids) {
            // From Android N on, apps come from usage stats over the last 200 ms, or the last 3 s
            // when that is empty. Older versions list running processes instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.i(TAG, " iffff ++++ ");
                // The service is looked up by its string name, which is why the WrongConstant lint
                // is suppressed.
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getApplicationContext().
                            getSystemService("usagestats");

                long time = System.currentTimeMillis();


                List<UsageStats> queryUsageStats = new ArrayList<>();
                if (mUsageStatsManager != null) {
                    // Queries a 200 ms window ending now; INTERVAL_BEST lets the system choose the
                    // bucket size.
                    queryUsageStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                            time - 200L, time);
                }
                // When the short window yields nothing, a 3000 ms window is tried. If the manager
                // is null or returns null, the list stays empty and nothing is added.
                if (queryUsageStats == null || queryUsageStats.isEmpty()) {
                    long time1 = System.currentTimeMillis();
                    List<UsageStats> queryUsageStats1 = null;
                    if (mUsageStatsManager != null) {
                        queryUsageStats1 = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                                time1 - 3000L, time1);
                    }
                    if (queryUsageStats1 != null) {
                        queryUsageStats = queryUsageStats1;
                    }


                }
                final PackageManager pm = context.getPackageManager();

                Log.i(TAG, " queryUsageStats2  " + queryUsageStats.size());
                for (UsageStats usageStats : queryUsageStats) {
                    if (usageStats != null) {
                        String name = usageStats.getPackageName();
                        Log.i(TAG, " TextUtils " + (TextUtils.isEmpty(name)
                                || name.equalsIgnoreCase(context.getPackageName())));
                        // Entries with empty names and this app's own package are skipped.
                        if (TextUtils.isEmpty(name)
                                || name.equalsIgnoreCase(context.getPackageName())) {

                        } else {
                            // skip packages that are not installed and system apps
                            ApplicationInfo ai = null;
                            try {
                                // A package that is no longer installed throws here, leaving ai
                                // null so the entry is dropped below.
                                ai = pm.getApplicationInfo(name, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                            }
                            // System apps are excluded via FLAG_SYSTEM, so only installed
                            // non-system packages are collected.
                            if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                                    || name.equalsIgnoreCase(context.getPackageName())
                            ) {

                            } else {
                                String title = pm.getApplicationLabel(ai).toString();
                                Batteryinfo batteryinfo = new Batteryinfo();
                                Log.i(TAG, " setmPackageName " + name);
                                batteryinfo.setmPackageName(name);
                                try {
                                    // If the icon cannot be loaded, the app's launcher icon fills
                                    // in so the slot still shows an image.
                                    Drawable drawable = context.getPackageManager().
                                            getApplicationIcon(name);
                                    batteryinfo.setDrawable(drawable);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                    batteryinfo.setDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher));

                                }
                                batteryinfo.setName(title);
                                batteryinfos.add(batteryinfo);
                            }
                        }


                    }
                }


            } else {
                Log.i(TAG, " elsee ++++ ");
                // Before Android N, packages come from the running-process list instead; only this
                // app's own package is excluded, with no system-app filter.
                List<AndroidAppProcess> processes = ProcessManager.getRunningAppProcesses();
                // get list of all running apps
                for (AndroidAppProcess androidAppProcess : processes) {
                    if (!androidAppProcess.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                        Batteryinfo batteryinfo = new Batteryinfo();
                        batteryinfo.setmPackageName(androidAppProcess.getPackageName());
                        try {
                            Drawable drawable = context.getPackageManager().
                                    getApplicationIcon(androidAppProcess.getPackageName());
                            batteryinfo.setDrawable(drawable);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            batteryinfo.setDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher));

                        }
                        try {

                            // If package info cannot be loaded, continue skips the add, so the
                            // process is left out even though its icon was already set.
                            PackageInfo packageInfo = androidAppProcess.getPackageInfo(context, 0);
                            PackageManager packageManager = context.getPackageManager();
                            // application name
                            String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();

                            batteryinfo.setName(appName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            continue;

                        }
                        batteryinfos.add(batteryinfo);
                    }

                }
            }
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling the timer and zeroing itemCount stop further explosion messages before
        // leaving for MainActivity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        itemCount = 0;
        startActivity(new Intent(BatterySaving.this, MainActivity.class));
        finish();
    }

    /**
     * Returns true only when the GET_USAGE_STATS app op for this app's uid reads MODE_ALLOWED; if
     * this app's own package info cannot be found, it returns false.
     */
    private boolean isAccessGranted() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            }
            int mode = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // checkOpNoThrow returns the mode rather than throwing when the op is denied, so
                // denial simply yields false below.
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
