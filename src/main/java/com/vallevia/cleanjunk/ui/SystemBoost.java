/*
 * Lists apps that look active or are installed, lets the user pick which to stop, then kills the
 * chosen apps' processes and plays a boost animation. On resume, isAccessGranted decides between
 * the usage-access prompt and a scan. BacgroundProceesapp fills batteryinfosMain off the main
 * thread, and onPostExecute preselects every found package, builds the adapter and enables the
 * clean button. The adapter reports selection changes through iSremovePack, which keeps
 * selectedPackages and sizetm in step. The clean button runs clearAll on a worker thread, which
 * posts MSG_PROCESS_CLEAN_FINISH to handler. That starts checkCleanFinish, then rocketAnim, then
 * coundtimer, whose static startprocess flag makes resumes within 60 seconds show the finished
 * screen instead of scanning again.
 */
package com.vallevia.cleanjunk.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.vallevia.cleanjunk.MyApplication;
import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.adapter.BoostDeviceAdapter;
import com.vallevia.cleanjunk.callback.ISremovePack;
import com.vallevia.cleanjunk.model.Batteryinfo;
import com.vallevia.cleanjunk.ui.view.ListHeaderView2;
import com.vallevia.cleanjunk.util.CleanUtil;
import com.vallevia.cleanjunk.util.MyUtils;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SystemBoost extends AppCompatActivity {
    private String TAG = "SystemBoost";

    /**
     * Values for Message.what; handler acts on MSG_PROCESS_POS, MSG_PROCESS_CLEAN_FINISH and
     * MSG_PROCESS_FINISH, and clearAll posts MSG_PROCESS_CLEAN_FINISH once every selected package
     * has been handled.
     */
    public static final int MSG_PROCESS_CLEAN_FINISH = 0x1101;
    public static final int MSG_PROCESS_BEGIN = 0x1011;
    public static final int MSG_PROCESS_FINISH = 0x1013;
    public static final int MSG_PROCESS_POS = 0x1012;
    public static final int MSG_OVERALL_CLEAN_FINISH = 0x1102;
    public static final int MSG_SYS_CACHE_CLEAN_FINISH = 0x1100;

    ImageView back;
    Permissions.Options options;
    String[] permissions;
    FrameLayout enablelly;
    Button enablebtn;
    String rationale;
    Context context;
    private Handler handler;
    private ListHeaderView2 mHeaderView;
    private boolean mIsProcessScanFinish = false;
    /**
     * Set by the clean-finish message just before checkCleanFinish reads it, so checkCleanFinish
     * only acts after clearAll's worker has finished its loop.
     */
    private boolean mIsProcessCleanFinish = false;
    private boolean mIsScanning = false;
    ListView listView;
    /**
     * Scan results: replaced by a new list in onPreExecute, filled on the background thread,
     * handed to the adapter in onPostExecute and emptied by checkCleanFinish after a clean.
     */
    private ArrayList<Batteryinfo> batteryinfosMain = new ArrayList<>();
    /**
     * Package names that clearAll will kill; onPostExecute fills it with every scanned package,
     * and iSremovePack adds or removes single names as the user toggles rows.
     */
    private ArrayList<String> selectedPackages = new ArrayList<>();
    LottieAnimationView lootieanimation;
    FrameLayout animlly;
    TextView done, textclean;
    RelativeLayout noboost;
    LinearLayout boostlly, realativelly;
    Button bigclean, boostdevice;
    ImageView thumb1, thumb2, thumb4, thumb5, boostfan, boostplane;
    Animation rotation,rotation2;
    /**
     * Number shown in the header; onPostExecute sets it to the scan size, and each adapter
     * callback moves it up or down by one.
     */
    int sizetm = 0;

    /**
     * Wires the ad banner, permission options, views, animations and click listeners. It starts no
     * scan; onResume does that, so coming back from the usage-access settings screen also triggers
     * a scan.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_boost);
        // The ads SDK is initialised with the app id before the banner request is loaded.
        MobileAds.initialize(this, getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        context = this;
        enablelly = findViewById(R.id.enablelly);
        enablebtn = findViewById(R.id.enable);
        // The rationale, dialog titles and storage permissions are used only by the big-file
        // button below, not by the boost scan, which needs usage access instead.
        rationale = "Please provide storage permission so that you can ...";
        options = new Permissions.Options()
                .setRationaleDialogTitle("Permissions")
                .setSettingsDialogTitle("Warning");
        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Hides or shows the usage-access panel at startup; onResume repeats this check each time
        // the screen returns.
        if (isAccessGranted()) {
            enablelly.setVisibility(View.GONE);
        } else {
            enablelly.setVisibility(View.VISIBLE);
        }
        enablebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system usage-access settings; after the user grants it and comes back,
                // onResume sees the grant and starts a scan.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen height in pixels is the distance rocketAnim moves the plane upward, so it leaves
        // the screen whatever the device size.
        mScreenHeight = dm.heightPixels;
        lootieanimation = findViewById(R.id.lottie);
        done = findViewById(R.id.done);
        textclean = findViewById(R.id.msgsave);
        boostlly = findViewById(R.id.boostll);
        animlly = findViewById(R.id.animationlly);
        noboost = findViewById(R.id.noboostll);
        realativelly = findViewById(R.id.relativelly);
        bigclean = findViewById(R.id.bigfile);
        boostdevice = findViewById(R.id.boostdevice);
        back = findViewById(R.id.backiv);
        thumb1 = findViewById(R.id.thumb1);
        thumb2 = findViewById(R.id.thumb2);
        thumb5 = findViewById(R.id.thumb5);
        thumb4 = findViewById(R.id.thumb4);
        // rotation spins the fan and rotation2 fades the four thumbnails; both are attached only
        // in checkCleanFinish.
        rotation = AnimationUtils.loadAnimation(this, R.anim.clean_all_rotate2);
        rotation2 = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        boostfan = findViewById(R.id.boostfan);
        boostplane = findViewById(R.id.boostflane);
        // Once the fan's rotation ends, the fan is hidden so only the plane and result views stay
        // visible.
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i(TAG, "onAnimationEnd ::::::::::::");
                boostfan.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Moves to SoftwareManageActivity and closes this screen, so back from there does not
        // return here.
        boostdevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);
                startActivity(new Intent(context, SoftwareManageActivity.class));
                finish();
            }
        });
        bigclean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);
                // Asks for read and write storage; only on a grant does it open BigFilesActivity
                // and finish this screen, while a denial runs the library's default handling and
                // only logs the count.
                Permissions.check(SystemBoost.this, permissions, rationale, options, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(SystemBoost.this, BigFilesActivity.class);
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
        // Created on the main thread, so messages sent from clearAll's worker thread run here on
        // the UI thread, where views may be touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_PROCESS_POS:
                        // MSG_PROCESS_POS must carry a Batteryinfo in msg.obj, as the cast shows;
                        // the header then shows its package name and size.
                        mHeaderView.mProgress.setText("Scanning:" + ((Batteryinfo) msg.obj).getmPackageName());
                        mHeaderView.mSize.setText("" + ((Batteryinfo) msg.obj).getmSize());
                        break;
                    case MSG_PROCESS_CLEAN_FINISH:
                        mIsProcessCleanFinish = true;
                        checkCleanFinish();
                        break;
                    case MSG_PROCESS_FINISH:
                        mIsProcessScanFinish = true;
                        break;
                    default:
                        break;
                }
            }
        };

        mCleanButton = findViewById(R.id.do_junk_clean);
        // Starts disabled so a tap cannot kill anything before a scan has filled selectedPackages;
        // onPostExecute enables it.
        mCleanButton.setEnabled(false);
        mCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonClick);
                MyUtils.rateMe = true;
                // selectedPackages holds the selected package names; the button is disabled
                // before clearing so another tap cannot start a second kill pass, and only a new
                // scan enables it again.
                if (selectedPackages.size() != 0) {
                    mCleanButton.setEnabled(false);
                    clearAll();
                } else {
                    Toast.makeText(context, "Please select any one app !", Toast.LENGTH_SHORT).show();
                }

            }
        });
        listView = findViewById(R.id.boost_list);
        // The header is added here, before onPostExecute sets any adapter on the list.
        mHeaderView = new ListHeaderView2(context, listView);
        mHeaderView.mProgress.setGravity(Gravity.LEFT  |
                Gravity.CENTER_VERTICAL);
        listView.addHeaderView(mHeaderView);
    }

    public float mScreenHeight;

    /**
     * Moves the plane from 0 to minus the screen height over 1500 ms, speeding up as it goes
     * (factor 2), so it flies off the top. At 1800 ms, 300 ms after the flight ends, it shows the
     * result layout, plays the Lottie animation and starts the 60-second timer. Any exception in
     * that step is dropped, so a failure there just leaves the result screen unshown.
     */
    public void rocketAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, -mScreenHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                boostplane.setTranslationY(value);
            }
        });
        animator.setInterpolator(new AccelerateInterpolator(2f));
        animator.setDuration(1500);
        animator.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    realativelly.setVisibility(View.VISIBLE);
                    lootieanimation.playAnimation();

                    coundtimer();
                } catch (Exception e) {
                }
            }
        }, 1800);

    }

    /**
     * Static, so it outlives this activity instance: reopening the screen while the 60-second
     * timer runs shows the done state instead of a fresh scan.
     */
    static boolean startprocess = false;

    /**
     * Runs on every return to the screen. With usage access it either scans again or, inside the
     * 60-second window after a boost, shows the done screen. Without access it only shows the
     * prompt panel.
     */
    @Override
    protected void onResume() {
        if (isAccessGranted()) {
            Log.i("onResume123", "isAccessGranted() " + isAccessGranted() + " startprocess " + startprocess + " mIsScanning " + mIsScanning);
            if (!startprocess) {
                // A new task is created each time because an AsyncTask instance can be executed
                // only once.
                new BacgroundProceesapp().execute();
            } else {
                // Skips the scan and jumps straight to the result state with the fan and plane
                // hidden.
                boostfan.setVisibility(View.GONE);
                boostplane.setVisibility(View.GONE);
                boostlly.setVisibility(View.VISIBLE);
                noboost.setVisibility(View.INVISIBLE);
                realativelly.setVisibility(View.VISIBLE);
                done.setText("Just boost your device.!");
                lootieanimation.playAnimation();
            }

            enablelly.setVisibility(View.GONE);
        } else {
            enablelly.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**
     * Ticks every second for 60 seconds. Each tick sets startprocess to true and the finish sets
     * it back to false, which marks the window in which onResume skips rescanning.
     */
    public void coundtimer() {
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "seconds remaining:" + (millisUntilFinished / 1000));
                startprocess = true;

            }

            public void onFinish() {
                Log.i(TAG, "seconds remaining: done...!");
                startprocess = false;
            }
        }.start();
    }

    /**
     * Works on a copy so that adapter callbacks changing selectedPackages on the UI thread cannot
     * disturb this loop while it iterates.
     */
    private void clearAll() {
        final ArrayList<String> killList = new ArrayList<>(selectedPackages);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Iterator<String> it = killList.iterator();
                while (it.hasNext()) {
                    String r = it.next();
                    CleanUtil.killAppProcesses(r);
                }
                // The finish message goes to handler, so checkCleanFinish runs on the UI thread
                // only after every package in the copy was passed to killAppProcesses.
                handler.obtainMessage(MSG_PROCESS_CLEAN_FINISH).sendToTarget();
            }
        }).start();
    }

    /**
     * Plays the boost sequence: fades the thumbnails, spins the fan and, 3500 ms later, launches
     * rocketAnim. Meanwhile it resets the header to zero and empties the list.
     */
    private void checkCleanFinish() {
        if (mIsProcessCleanFinish) {
            animlly.setVisibility(View.VISIBLE);
            boostlly.setVisibility(View.VISIBLE);
            noboost.setVisibility(View.INVISIBLE);
            thumb1.setAnimation(rotation2);
            thumb2.setAnimation(rotation2);
            thumb4.setAnimation(rotation2);
            thumb5.setAnimation(rotation2);
            boostfan.setAnimation(rotation);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rocketAnim();
                }
            }, 3500);
            mHeaderView.mProgress.setText("Runnigs apps clean up..");
            mHeaderView.mSize.setText("0");
            // Each entry's size is zeroed before the list is cleared in place;
            // notifyDataSetChanged then asks the adapter to redraw the list.
            for (Batteryinfo bp : batteryinfosMain) {
                bp.setmSize(0);
            }
            batteryinfosMain.clear();
            boostDeviceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Passed to the adapter; sizetm and selectedPackages change together so the header count
     * follows the selection.
     */
    ISremovePack iSremovePack = new ISremovePack() {
        // Called when the user deselects a row: drops the package from the kill list and lowers
        // the header count by one.
        @Override
        public void removepackgId(String id, String name, int size, Drawable icon) {
            selectedPackages.remove(id);
            sizetm = sizetm - 1;
            mHeaderView.mSize.setText("" + sizetm);
            mHeaderView.mProgress.setText("app(s) slow down your phone");
        }

        @Override
        public void addpackgId(String id, String name, int size, Drawable icon) {
            // Called when the user selects a row: raises the header count and adds the package to
            // the kill list. So three selected apps and one new tick give a count of four.
            sizetm = sizetm + 1;
            mHeaderView.mSize.setText("" + sizetm);
            mHeaderView.mProgress.setText("app(s) slow down your phone ");
            selectedPackages.add(id);
        }
    };
    /**
     * Shared press feedback for the buttons, fading from full to half opacity.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);
    private BoostDeviceAdapter boostDeviceAdapter;
    private Button mCleanButton;

    /**
     * Always opens MainActivity and closes this screen, instead of returning to whatever was below
     * it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Reads the GET_USAGE_STATS app op for this app's own uid and package. mode starts at 0, which
     * equals MODE_ALLOWED. On API 19 the op is never checked, so the result is true. Above 19, a
     * mode such as MODE_IGNORED or MODE_DEFAULT gives false. If the package cannot be found, it
     * returns false.
     */
    private boolean isAccessGranted() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = null;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            }
            int mode = 0;
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Adds one app to batteryinfosMain with its name, label and icon. From Android O it asks
     * StorageStatsManager for the app's uid, and a non-null result is the only condition; the
     * sizes are not stored. Below O it calls the hidden PackageManager method by reflection and
     * waits for its observer. Any failure on either path is caught, and the app is then left out.
     */
    private void getPackageSizeInfo(Context context, String packageName, final ApplicationInfo applicationInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            try {
                ApplicationInfo applicationInfo1 = context.getPackageManager().getApplicationInfo(packageName, 0);
                StorageStats storageStats = storageStatsManager.queryStatsForUid(applicationInfo1.storageUuid, applicationInfo1.uid);
                if (storageStats != null) {
                    Batteryinfo batteryinfo = new Batteryinfo();
                    batteryinfo.setmPackageName(packageName);
                    try {
                        // If the icon cannot be loaded, the launcher icon is used instead, so
                        // every entry has a drawable.
                        batteryinfo.setDrawable(context.getPackageManager().getApplicationIcon(packageName));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        batteryinfo.setDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher));
                    }
                    // The label comes from the ApplicationInfo passed in by the caller, not from
                    // the one looked up above.
                    batteryinfo.setName(context.getPackageManager().getApplicationLabel(applicationInfo).toString());
                    batteryinfosMain.add(batteryinfo);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Method getPackageSizeInfo = null;
            try {
                getPackageSizeInfo = context.getPackageManager().getClass().getMethod(
                        "getPackageSizeInfo", String.class, Class.forName("android.content.pm.IPackageStatsObserver"));
                // One count: the observer counts down whether or not the stats succeeded, so the
                // await cannot hang on a failed result once the callback is made.
                final CountDownLatch statsDone = new CountDownLatch(1);
                getPackageSizeInfo.invoke(context.getPackageManager(), packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                        if (pStats != null && succeeded) {
                            Batteryinfo batteryinfo = new Batteryinfo();
                            batteryinfo.setmPackageName(pStats.packageName);
                            try {
                                batteryinfo.setDrawable(context.getPackageManager().getApplicationIcon(packageName));
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                batteryinfo.setDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher));
                            }
                            batteryinfo.setName(context.getPackageManager().getApplicationLabel(applicationInfo).toString());
                            batteryinfosMain.add(batteryinfo);
                        }
                        statsDone.countDown();
                    }
                });
                // The stats arrive on a binder thread; the scan waits for them so the app is
                // listed before onPostExecute builds the adapter.
                statsDone.await();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the list of apps to boost. doInBackground runs off the UI thread and only fills
     * batteryinfosMain. The pre and post steps run on the UI thread and reset or show the state.
     */
    class BacgroundProceesapp extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Both lists start empty for each scan so a rescan on resume does not keep entries
            // from the previous one. The scan fills a new list, so the adapter still shown keeps
            // its own until onPostExecute replaces it.
            batteryinfosMain = new ArrayList<>();
            if (selectedPackages.size() != 0) {
                selectedPackages.clear();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The first four results supply the four thumbnails in order; with fewer results, the
            // remaining thumbnails keep whatever image they had.
            for (int i = 0; i < batteryinfosMain.size(); i++) {
                if (i == 0) {
                    thumb1.setImageDrawable(batteryinfosMain.get(i).getDrawable());
                } else if (i == 1) {
                    thumb2.setImageDrawable(batteryinfosMain.get(i).getDrawable());
                } else if (i == 2) {
                    thumb4.setImageDrawable(batteryinfosMain.get(i).getDrawable());
                } else if (i == 3) {
                    thumb5.setImageDrawable(batteryinfosMain.get(i).getDrawable());
                }
            }
            // Every scanned app starts selected, so a tap on clean with no changes kills all
            // listed apps.
            for (Batteryinfo bp : batteryinfosMain) {
                Log.i("onResume123", "batteryinfo.getmPackageName() " + bp.getmPackageName());
                selectedPackages.add(bp.getmPackageName());
            }
            // sizetm is set to the same number the header shows, so later adapter callbacks count
            // up or down from it.
            sizetm = batteryinfosMain.size();
            mHeaderView.mSize.setText("" + batteryinfosMain.size());
            mHeaderView.mProgress.setText("app(s) slow down your phone ");
            mHeaderView.mProgress.setGravity(Gravity.CENTER);

            // A new adapter is built per scan around the new list, with iSremovePack as its
            // selection callback.
            boostDeviceAdapter = new BoostDeviceAdapter(context, batteryinfosMain, iSremovePack);
            listView.setAdapter(boostDeviceAdapter);
            mCleanButton.setEnabled(true);
            super.onPostExecute(aVoid);
        }

        /**
         * Chooses its source by API level. From API 24 it uses recent usage stats, falling back to
         * installed launchable apps when none are found. Below 24 it reads the running app
         * processes through ProcessManager. In every path this app's own package is skipped.
         */
        @SuppressLint("WrongConstant")
        @Override
        protected Void doInBackground(Void... voids) {
            List<UsageStats> queryUsageStats = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.i(TAG, " iffff ++++ ");
                // The literal is the usage-stats service name, which is why the method carries the
                // WrongConstant suppression.
                UsageStatsManager usageStatsManager = (UsageStatsManager) (context.getApplicationContext()).getSystemService("usagestats");
                long time = System.currentTimeMillis();
                if (usageStatsManager != null) {
                    // Asks only for stats from the last 200 ms with INTERVAL_BEST; an empty result
                    // is retried over 3 s, then leads to the installed-apps fallback further down.
                    queryUsageStats = usageStatsManager.queryUsageStats(
                            UsageStatsManager.INTERVAL_BEST, time - 200, time
                    );

                }
                Log.i(TAG, " queryUsageStats ++++ " + queryUsageStats.size());
                if (queryUsageStats == null || queryUsageStats.isEmpty()) {
                    time = System.currentTimeMillis();
                    // The wider retry query is used for the list below when it finds apps
                    List<UsageStats> retryUsageStats = null;
                    if (usageStatsManager != null) {
                        retryUsageStats = usageStatsManager.queryUsageStats(
                                UsageStatsManager.INTERVAL_BEST, time - 1000 * 3, time
                        );
                    }
                    if (retryUsageStats != null && !retryUsageStats.isEmpty()) {
                        queryUsageStats = retryUsageStats;
                    }

                }

                final PackageManager pm = context.getPackageManager();
                String space = "";
                Log.i(TAG, " queryUsageStats2 ++++ " + queryUsageStats.size());
                // Each usage entry is kept only if it has a package name, is not this app and is
                // not flagged as a system app; updated system apps still carry FLAG_SYSTEM, so
                // they are left out too.
                if (queryUsageStats.size() != 0) {
                    for (UsageStats usageStats : queryUsageStats) {
                        Log.i(TAG, " usageStats ++++ " + usageStats);
                        if (usageStats != null) {
                            String packname = usageStats.getPackageName();
                            Log.i(TAG, " TextUtils " + (TextUtils.isEmpty(packname) || packname.equalsIgnoreCase(context.getPackageName())));
                            if (!TextUtils.isEmpty(packname) && !packname.equalsIgnoreCase(context.getPackageName())) {
                                try {
                                    ApplicationInfo ai = pm.getApplicationInfo(packname, 0);
                                    if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !packname.equalsIgnoreCase(context.getPackageName())) {
                                        space = pm.getApplicationLabel(ai).toString();
                                        Batteryinfo batteryinfo = new Batteryinfo();
                                        Log.i(TAG, " setmPackageName " + packname);
                                        batteryinfo.setmPackageName(packname);
                                        try {
                                            batteryinfo.setDrawable(context.getPackageManager().getApplicationIcon(packname));
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                            batteryinfo.setDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher));
                                        }
                                        batteryinfo.setName(space);
                                        batteryinfosMain.add(batteryinfo);
                                    }
                                } catch (PackageManager.NameNotFoundException e) {

                                }
                            }
                        }
                    }
                } else {
                    // Fallback when usage stats give nothing: installed apps that have a launcher
                    // intent, are neither system nor updated system apps, and are not this app,
                    // each sized through getPackageSizeInfo.
                    PackageManager pm2 = MyApplication.getInstance().getPackageManager();
                    List<ApplicationInfo> appList = pm2.getInstalledApplications(PackageManager.GET_GIDS);
                    for (int i = 0; i < appList.size(); i++) {
                        ApplicationInfo packageInfo = appList.get(i);
                        if ((pm2.getLaunchIntentForPackage(packageInfo.packageName) != null && (packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && !packageInfo.packageName.
                                equalsIgnoreCase(MyApplication.getInstance().getPackageName())) {
                            // At most 11 apps are listed; the first qualifying app after that ends
                            // the loop.
                            if (batteryinfosMain.size() <= 10) {
                                getPackageSizeInfo(MyApplication.getInstance(), packageInfo.packageName, packageInfo);
                            } else {
                                break;
                            }
                        }
                    }
                }
            } else {
                Log.i(TAG, " elsee ++++ ");
                // Before API 24 the list comes from running processes instead of usage stats;
                // system apps are not filtered out here, only this app's own package.
                List<AndroidAppProcess> processes = ProcessManager.getRunningAppProcesses();
                for (AndroidAppProcess process : processes) {
                    if (!(process.getPackageName()).equalsIgnoreCase(context.getPackageName())) {
                        Batteryinfo batteryinfo = new Batteryinfo();
                        batteryinfo.setmPackageName(process.getPackageName());
                        try {
                            batteryinfo.setDrawable(context.getPackageManager().getApplicationIcon(process.getPackageName()));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            batteryinfo.setDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher));
                        }
                        // The label is read from the process's package info; if that lookup fails,
                        // continue skips the entry, so an app without a label is never added.
                        try {
                            PackageManager packageManager = context.getPackageManager();
                            batteryinfo.setName(process.getPackageInfo(context, 0).applicationInfo.loadLabel(packageManager).toString());
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            continue;
                        }
                        batteryinfosMain.add(batteryinfo);
                    }
                }
            }
            return null;
        }
    }
}
