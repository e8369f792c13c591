/*
 * Scans for junk in five groups (system cache, app cache, APK, temp and log files), lists them in
 * an expandable list with group and per-item checkboxes, and passes the checked items to cleaning
 * helpers. Three scan tasks started by startScan report through callbacks that post messages to
 * handler, which updates the header and calls checkScanFinish; that method flattens nested entries
 * and enables the clean button. Selection state lives in five id lists, the running byte total
 * sizeCln and static MyUtils codes that the adapter's draw methods both read and rewrite. clearAll
 * starts the cleaners on a worker thread, and checkCleanFinish empties the list once the required
 * cleaning flags are set.
 */
package com.vallevia.cleanjunk.ui;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.transition.Scene;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.callback.IScanCallback;
import com.vallevia.cleanjunk.model.Batteryinfo;
import com.vallevia.cleanjunk.model.JunkGroup;
import com.vallevia.cleanjunk.model.JunkInfo;
import com.vallevia.cleanjunk.task.AppCacheScanTask;
import com.vallevia.cleanjunk.task.OverallScanTask;
import com.vallevia.cleanjunk.task.SysCacheScanTask;
import com.vallevia.cleanjunk.ui.view.FrameAnimation;
import com.vallevia.cleanjunk.ui.view.ListHeaderView;
import com.vallevia.cleanjunk.util.CleanUtil;
import com.vallevia.cleanjunk.util.Cleancachemaster;
import com.vallevia.cleanjunk.util.MyUtils;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.oeri.arcmotionplus.ArcMotionPlus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class JunkCleanActivity extends AppCompatActivity {

    private String TAG = "JunkCleanActivity";

    /**
     * Message codes posted to handler. The BEGIN, POS and FINISH triples come from the scan
     * callbacks in startScan, and the CLEAN_FINISH codes mark cleaning steps; each FINISH code
     * sets one flag that checkScanFinish or checkCleanFinish tests.
     */
    public static final int MSG_SYS_CACHE_BEGIN = 0x1001;
    public static final int MSG_SYS_CACHE_POS = 0x1002;
    public static final int MSG_SYS_CACHE_FINISH = 0x1003;

    public static final int MSG_PROCESS_BEGIN = 0x1011;
    public static final int MSG_PROCESS_POS = 0x1012;
    public static final int MSG_PROCESS_FINISH = 0x1013;

    public static final int MSG_SYS_CACHE_CLEAN_FINISH = 0x1100;
    /**
     * Bundle key read from the data of MSG_SYS_CACHE_CLEAN_FINISH and MSG_APP_CACHE_CLEAN_FINISH
     * messages, defaulting to false when the key is absent.
     */
    public static final String HANG_FLAG = "hanged";
    public static final int MSG_PROCESS_CLEAN_FINISH = 0x1101;

    public static final int MSG_OVERALL_BEGIN = 0X1021;
    public static final int MSG_OVERALL_POS = 0X1022;
    public static final int MSG_OVERALL_FINISH = 0X1023;
    public static final int MSG_OVERALL_CLEAN_FINISH = 0x1102;

    public static final int MSG_APP_CACHE_BEGIN = 0X1031;
    public static final int MSG_APP_CACHE_POS = 0X1032;
    public static final int MSG_APP_CACHE_FINISH = 0X1033;
    public static final int MSG_APP_CACHE_CLEAN_FINISH = 0x1103;

    /**
     * Keys into mJunkGroups, which resetState fills with positions 0 to 4: 0 system cache, 1 app
     * cache, 2 APK files, 3 temp files, 4 log files. GROUP_APP_CACHE is 0 and is always used with
     * an offset, so GROUP_APP_CACHE + 1 gives key 1 and GROUP_APP_CACHE + 5 gives the app cache
     * selection code 5.
     */
    private static final int GROUP_SYS_CACHE = 0;
    private static final int GROUP_OVERALL = 2;
    private static final int GROUP_APP_CACHE = 0;

    /**
     * Created in onCreate on the main thread, so messages posted from scan callbacks and from the
     * clearAll worker thread are handled on the UI thread, where the header and list views can be
     * changed.
     */
    private Handler handler;

    LottieAnimationView lottieAnimationView;

    /**
     * Set by onResume while usage access is missing, so that the scan onCreate skipped is started
     * on the next resume.
     */
    boolean resume = false;

    String[] permissions;
    Permissions.Options options;
    String rationale;

    FrameLayout enablelly;
    Button enablebtn, tp;
    private ListHeaderView mHeaderView;
    FrameLayout junkcleanlly;
    LinearLayout anotherlly;
    RelativeLayout notcleanjunk;
    Animation anim;
    TextView textclean, textcleantotal;
    private ArcMotionPlus arcMotionPlus;
    ImageView faImageView1, back;
    FrameAnimation frameAnim;
    /**
     * Static, so it outlives this activity instance: coundtimer keeps it true for two minutes
     * after a clean, and onCreate then shows the finished screen instead of scanning again.
     */
    static boolean startprocess;

    Cleancachemaster cleanCacheMaster;
    Cleancachemaster cleanAppCacheMaster;

    private boolean mIsSysCacheScanFinish = false;
    private boolean mIsSysCacheCleanFinish = false;
    private boolean mIsAppCacheScanFinish = false;
    private boolean mIsAppCacheCleanFinish = false;

    private boolean mIsProcessScanFinish = false;
    private boolean mIsProcessCleanFinish = false;

    private boolean mIsOverallScanFinish = false;
    private boolean mIsOverallCleanFinish = false;

    /**
     * Guards startScan in onCreate and onResume so only one set of scan tasks is started at a
     * time; checkScanFinish and resetState set it back to false.
     */
    private boolean mIsScanning = false;

    private BaseExpandableListAdapter mAdapter;

    private Button mCleanButton;

    /**
     * Group position to group, rebuilt by resetState. The adapter uses the list position directly
     * as the map key and the map size as the group count, so the keys must stay 0 to size minus 1.
     */
    private HashMap<Integer, JunkGroup> mJunkGroups = null;

    Button bigclean, boostdevice;
    public float mScreenHeight;


    private HashMap<Integer, String> tempdata = null;

    /**
     * Ids of checked items that clearAll hands to the cleaners: package names for the system and
     * app cache groups (positions 0 and 1), file paths for the APK, temp and log groups.
     */
    private ArrayList<String> SelectedApps = new ArrayList<>();
    private ArrayList<String> AppsCache = new ArrayList<>();
    private ArrayList<String> Apkfiles = new ArrayList<>();
    private ArrayList<String> logfiles = new ArrayList<>();
    private ArrayList<String> tempfiles = new ArrayList<>();


    /**
     * Running byte total of the selection. checkScanFinish sets it to the system cache group's
     * size, and each check or uncheck adds or subtracts the item's mSize; it can go below zero,
     * which the clean button answers with a fixed text.
     */
    private long sizeCln = 0;


    private int processid = 0;
    Context context;


    private TransitionSet transitionSet;
    private Scene scene1, scene2, scene3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);

        MobileAds.initialize(this, getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        context = this;

        // storage permissions
        rationale = "Please provide storage permission so that you can ...";
        // Kept in fields because the storage permission check runs later, inside the big-files
        // button listener.
        options = new Permissions.Options().setRationaleDialogTitle("Permissions").setSettingsDialogTitle("Warning");

        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        enablelly = findViewById(R.id.enablelly);
        enablebtn = findViewById(R.id.enable);
        tp = findViewById(R.id.tp);
        // The enable panel is shown until usage access is granted; its button opens the system
        // usage-access settings, and onResume re-checks the grant when the user comes back.
        if (isAccessGranted()) {
            enablelly.setVisibility(View.GONE);
        } else {
            enablelly.setVisibility(View.VISIBLE);
        }

        enablebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);
                // open the usage access settings
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);

            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenHeight = displayMetrics.heightPixels;
        anim = AnimationUtils.loadAnimation(this, R.anim.activity_slide_out_right);
        lottieAnimationView = findViewById(R.id.lottie);

        textclean = findViewById(R.id.msgjunk);
        textcleantotal = findViewById(R.id.msgjunktotal);

        junkcleanlly = findViewById(R.id.cleanjunk);
        anotherlly = findViewById(R.id.anotherlly);
        notcleanjunk = findViewById(R.id.notcleanjunk);
        bigclean = findViewById(R.id.bigfile);
        boostdevice = findViewById(R.id.boostdevice);
        faImageView1 = findViewById(R.id.faimageview1);
        back = findViewById(R.id.backiv);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Routed through onBackPressed so the static MyUtils selection codes are reset
                // before leaving.
                onBackPressed();
            }
        });


        boostdevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);
                Intent o = new Intent(context, SystemBoost.class);
                startActivity(o);
                finish();
            }
        });

        bigclean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);
                // Only when both storage permissions are granted does the user move to the
                // big-files screen, and this activity then finishes; on denial super.onDenied runs
                // and the user stays here.
                Permissions.check(JunkCleanActivity.this, permissions, rationale, options, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(JunkCleanActivity.this, BigFilesActivity.class);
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
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // POS cases show the item being scanned (package name, or path for the overall
                // scan) and the running total from getTotalSize; FINISH cases set their flag and
                // let checkScanFinish decide whether enough scans are done; BEGIN cases do
                // nothing.
                switch (msg.what) {
                    // ..................................... JUNK CLEAN .......................................
                    case MSG_SYS_CACHE_BEGIN:
                        break;
                    case MSG_SYS_CACHE_POS: {
                        JunkInfo info = (JunkInfo) msg.obj;
                        mHeaderView.selectd_size.setText("Scanning:" + info.mPackageName);
                        mHeaderView.mSize.setText(CleanUtil.formatShortFileSize(JunkCleanActivity.this, getTotalSize()));
                        break;
                    }
                    case MSG_SYS_CACHE_FINISH:
                        mIsSysCacheScanFinish = true;
                        checkScanFinish();
                        break;
                    // ........................................... PROCESS CLEAN  ...............................
                    case MSG_PROCESS_BEGIN:
                        break;
                    case MSG_PROCESS_POS: {
                        JunkInfo info = (JunkInfo) msg.obj;
                        mHeaderView.selectd_size.setText("Scanning:" + info.mPackageName);
                        mHeaderView.mSize.setText(CleanUtil.formatShortFileSize(JunkCleanActivity.this, getTotalSize()));
                        break;
                    }
                    case MSG_PROCESS_FINISH:
                        mIsProcessScanFinish = true;
                        checkScanFinish();
                        break;
                    // ..................................... OVERALL CLEAN  ...............................
                    case MSG_OVERALL_BEGIN:
                        break;
                    case MSG_OVERALL_POS: {
                        JunkInfo info = (JunkInfo) msg.obj;
                        mHeaderView.selectd_size.setText("Scanning:" + info.mPath);
                        mHeaderView.mSize.setText(CleanUtil.formatShortFileSize(JunkCleanActivity.this, getTotalSize()));
                        break;
                    }
                    case MSG_OVERALL_FINISH:

                        mIsOverallScanFinish = true;
                        checkScanFinish();
                        // Runs after checkScanFinish, which may have just reset sizeCln to the
                        // system cache group's size, so the header shows the selected total
                        // instead of the last scanned path.
                        mHeaderView.selectd_size.setText(" SELECTED " + CleanUtil.formatShortFileSize(JunkCleanActivity.this, sizeCln));
                        break;
                    // ..................................... APP CACHE CLEAN  ...............................
                    case MSG_APP_CACHE_BEGIN:
                        break;
                    case MSG_APP_CACHE_POS: {
                        JunkInfo info = (JunkInfo) msg.obj;
                        mHeaderView.selectd_size.setText("Scanning:" + info.mPackageName);
                        mHeaderView.mSize.setText(CleanUtil.formatShortFileSize(JunkCleanActivity.this, getTotalSize()));
                        break;
                    }
                    case MSG_APP_CACHE_FINISH:
                        mIsAppCacheScanFinish = true;

                        checkScanFinish();
                        break;
                    // ..................................... sys CACHE CLEAN  ...............................
                    case MSG_SYS_CACHE_CLEAN_FINISH:
                        // Cleaning flags are collected the same way; checkCleanFinish resets the
                        // list only once process, system cache and overall cleaning have all
                        // reported.
                        mIsSysCacheCleanFinish = true;

                        checkCleanFinish();
                        Bundle b = msg.getData();
                        if (b != null) {
                            boolean result = b.getBoolean(HANG_FLAG, false);
                        }
                        break;

                    case MSG_PROCESS_CLEAN_FINISH:
                        mIsProcessCleanFinish = true;
                        checkCleanFinish();
                        break;

                    case MSG_APP_CACHE_CLEAN_FINISH:
                        mIsAppCacheCleanFinish = true;
                        checkCleanFinish();
                        Bundle b2 = msg.getData();
                        if (b2 != null) {
                            boolean result = b2.getBoolean(HANG_FLAG, false);
                        }
                        break;
                    case MSG_OVERALL_CLEAN_FINISH:
                        mIsOverallCleanFinish = true;
                        checkCleanFinish();

                        break;

                }
            }
        };

        // Disabled until checkScanFinish enables it. It must be looked up before resetState runs,
        // because resetState calls setEnabled on it.
        mCleanButton = findViewById(R.id.do_junk_clean);
        mCleanButton.setEnabled(false);
        mCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);
                try {
                    // Cleaning starts only when some id list is non-empty or sizeCln is positive;
                    // otherwise a toast asks for a selection. FrameAnimation takes the frame
                    // drawable ids from getRes together with the value 60.
                    if (!(AppsCache.size() == 0 && SelectedApps.size() == 0 &&
                            logfiles.size() == 0 && tempfiles.size() == 0 && Apkfiles.size() == 0 && sizeCln <= 0)) {
                        frameAnim = new FrameAnimation(faImageView1, getRes(), 60, false);
                        notcleanjunk.setVisibility(View.INVISIBLE);
                        junkcleanlly.setVisibility(View.VISIBLE);
                        // A negative sizeCln formats with a minus sign, so the fixed text is shown
                        // in its place instead of a negative size.
                        if (!CleanUtil.formatShortFileSize(JunkCleanActivity.this, sizeCln).contains("-")) {
                            textcleantotal.setText("" + CleanUtil.formatShortFileSize(JunkCleanActivity.this, sizeCln));
                        } else {
                            textcleantotal.setText("0.1MB");
                        }
                        textclean.setText("Junk Cleaning...");
                        // clearAll starts the cleaners on a worker thread while the frame
                        // animation runs; the finished screen appears when the animation ends, not
                        // when the cleaners report back.
                        clearAll();
                        frameAnim.setAnimationListener(new FrameAnimation.AnimationListener() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationEnd() {
                                textcleantotal.setVisibility(View.GONE);
                                lottieAnimationView.setVisibility(View.VISIBLE);
                                lottieAnimationView.setAnimation("animation_done.json");
                                lottieAnimationView.playAnimation();
                                textclean.setText(" Junk Cleaned.");
                                faImageView1.setVisibility(View.INVISIBLE);
                                anotherlly.setVisibility(View.VISIBLE);
                                // rateMe is a static flag in MyUtils; coundtimer then marks this
                                // activity as just cleaned for two minutes.
                                MyUtils.rateMe = true;
                                coundtimer();
                            }

                            @Override
                            public void onAnimationRepeat() {

                            }
                        });
                    } else {
                        Toast.makeText(context, "Please select some junk file!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        });
//...... get the list arry group ................................
        resetState();
//...... expande list view ................................
        ExpandableListView expandableListView = findViewById(R.id.junk_list);
        // The header shows scan progress, the running total and the selected size; its sceneRoot
        // is also the root for the transition scenes built further down.
        mHeaderView = new ListHeaderView(this, expandableListView);
        mHeaderView.mProgress.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        expandableListView.addHeaderView(mHeaderView);
        expandableListView.setGroupIndicator(null);
        expandableListView.setChildIndicator(null);
        expandableListView.setDividerHeight(0);
        // Returning false leaves expanding and collapsing the group to the list view.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                                        int i1, long l) {
                JunkInfo junkInfo = (JunkInfo) mAdapter.getChild(groupPosition, i1);

                // group 2 and child rows only show their path
                if (groupPosition == GROUP_OVERALL || junkInfo.mIsChild || (groupPosition == 5 && !junkInfo.mIsChild && junkInfo.mPath != null)) {
                    if (junkInfo.mPath != null) {
                        Toast.makeText(JunkCleanActivity.this, junkInfo.mPath, Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }

                // A top-level row owns the child rows directly after it, up to the next non-child
                // row. For rows [A, a1, a2, B], a click on A (position 0) flips a1 and a2 and
                // stops at B; the prefix increment skips the clicked row itself. Hidden rows are
                // drawn with the empty item_null layout.
                int childrenCount = mAdapter.getChildrenCount(groupPosition);
                // toggle the visibility of the child rows that follow
                while (++i1 < childrenCount) {
                    junkInfo = (JunkInfo) mAdapter.getChild(groupPosition, i1);
                    if (junkInfo.mIsChild) {
                        junkInfo.mIsVisible = !junkInfo.mIsVisible;
                    } else {
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                return false;
            }
        });
//.....................the main view on work..................
        mAdapter = new BaseExpandableListAdapter() {
            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return mJunkGroups.get(groupPosition).mChildren.get(childPosition);
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                // Ids are constant and hasStableIds returns false, so the list view cannot track
                // rows by id across data changes.
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                     ViewGroup viewGroup) {
                // Each call inflates a fresh row instead of reusing convertView, so every holder,
                // listener and check icon belongs only to the row being built; child rows use the
                // level2 layout, top-level rows the level1 layout.
                View rowView = null;
                final ChildViewHolder holder;
                final JunkInfo info = mJunkGroups.get(groupPosition).mChildren.get(childPosition);
                if (info.mIsVisible) {
                    if (info.mIsChild) {
                        rowView = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.level2_item_list, null);
                    } else {
                        rowView = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.level1_item_list, null);
                    }

                    holder = new ChildViewHolder();
                    holder.mJunkTypeTv = rowView.findViewById(R.id.junk_type);
                    holder.mJunkSizeTv = rowView.findViewById(R.id.junk_size);
                    holder.icon = rowView.findViewById(R.id.icon);
                    holder.childcheck = rowView.findViewById(R.id.childcheck);
                    holder.childchecklly = rowView.findViewById(R.id.childchecklly);
                    Log.i("info.isChecked()", "info.isChecked() " + info.isChecked());
                    if (info.isChecked()) {
                        holder.childcheck.setImageResource(R.drawable.ic_checked);
                    } else {
                        holder.childcheck.setImageResource(R.drawable.ic_unchecked);
                    }

                    // Each group has a static MyUtils code: its positive value (1 system cache, 2
                    // APK, 3 temp, 4 log, 5 app cache) means the whole group was selected, its
                    // negative means the whole group was cleared, 10 follows a single-item toggle
                    // (checking a system-cache item sets 0), and 0 is also the value onBackPressed
                    // resets to.
                    try {
                        // sync the child check state with the group selection
                        if (mJunkGroups.get(groupPosition).isIsgroup()) {
                            /**
                             * Program Cache
                             */
                            if (groupPosition == GROUP_SYS_CACHE && MyUtils.Idselectjunk == GROUP_SYS_CACHE + 1) {
                                holder.childcheck.setImageResource(R.drawable.ic_checked);
                                info.setChecked(true);
                                for (JunkInfo infoc : mJunkGroups.get(groupPosition).mChildren) {
                                    infoc.setChecked(true);
                                    // Removing before adding keeps each id once even though rows
                                    // are redrawn many times; after two redraws of a group holding
                                    // item x, the list still holds a single x.
                                    SelectedApps.remove(infoc.mPackageName);
                                    SelectedApps.add(infoc.mPackageName);
                                }
                            } else if (groupPosition == GROUP_OVERALL && MyUtils.Idselectapk == 2) {
                                Log.i("info.isChecked()", "Apkfiles  add()");
                                holder.childcheck.setImageResource(R.drawable.ic_checked);
                                info.setChecked(true);
                                for (JunkInfo infoc : mJunkGroups.get(groupPosition).mChildren) {
                                    infoc.setChecked(true);
                                    Apkfiles.remove(infoc.mPath);
                                    Apkfiles.add(infoc.mPath);
                                }
                            } else if (groupPosition == 3 && MyUtils.Idselecttemp == 3) {
                                holder.childcheck.setImageResource(R.drawable.ic_checked);
                                info.setChecked(true);
                                for (JunkInfo infoc : mJunkGroups.get(groupPosition).mChildren) {
                                    infoc.setChecked(true);
                                    tempfiles.remove(infoc.mPath);
                                    Log.i(TAG, " tempfiles.add:::::::::::: " + infoc.mPath);
                                    tempfiles.add(infoc.mPath);
                                }
                            } else if (groupPosition == 4 && MyUtils.Idselectlog == 4) {
                                info.setChecked(true);
                                holder.childcheck.setImageResource(R.drawable.ic_checked);
                                for (JunkInfo infoc : mJunkGroups.get(groupPosition).mChildren) {
                                    infoc.setChecked(true);
                                    logfiles.remove(infoc.mPath);
                                    logfiles.add(infoc.mPath);
                                }
                            } else if (groupPosition == GROUP_APP_CACHE + 1 && MyUtils.Idselectappjunk == GROUP_APP_CACHE + 5) {
                                info.setChecked(true);
                                holder.childcheck.setImageResource(R.drawable.ic_checked);
                                for (JunkInfo infoc : mJunkGroups.get(groupPosition).mChildren) {
                                    infoc.setChecked(true);
                                    Log.i(TAG, " GROUP_APP_CACHE:::::::::::: " + infoc.mPath);
                                    AppsCache.remove(infoc.mPackageName);
                                    AppsCache.add(infoc.mPackageName);
                                }
                            }
                        } else {
                            // Reached only when the group flag is clear. A negative code unchecks
                            // every sibling and empties that group's list, so a whole-group clear
                            // overrides earlier single-item picks.
                            if (!mJunkGroups.get(groupPosition).isIsgroup()) {
                                if (groupPosition == GROUP_SYS_CACHE && MyUtils.Idselectjunk == -1) {
                                    info.setChecked(false);
                                    holder.childcheck.setImageResource(R.drawable.ic_unchecked);
                                    for (JunkInfo infoc : mJunkGroups.get(groupPosition).mChildren) {
                                        infoc.setChecked(false);
                                    }
                                    if (SelectedApps.size() != 0) {
                                        SelectedApps.clear();
                                    }
                                } else if (groupPosition == GROUP_OVERALL && MyUtils.Idselectapk == -2) {
                                    info.setChecked(false);
                                    Log.i("info.isChecked()", "Apkfiles clear()");
                                    holder.childcheck.setImageResource(R.drawable.ic_unchecked);
                                    for (JunkInfo infoc : mJunkGroups.get(groupPosition).mChildren) {
                                        infoc.setChecked(false);
                                    }
                                    if (Apkfiles.size() != 0) {
                                        Apkfiles.clear();
                                    }
                                } else if (groupPosition == 3 && MyUtils.Idselecttemp == -3) {
                                    info.setChecked(false);
                                    holder.childcheck.setImageResource(R.drawable.ic_unchecked);
                                    for (JunkInfo infoc : mJunkGroups.get(groupPosition).mChildren) {
                                        infoc.setChecked(false);
                                    }
                                    if (tempfiles.size() != 0) {
                                        tempfiles.clear();
                                    }
                                } else if (groupPosition == 4 && MyUtils.Idselectlog == -4) {
                                    holder.childcheck.setImageResource(R.drawable.ic_unchecked);
                                    info.setChecked(false);
                                    for (JunkInfo infoc : mJunkGroups.get(groupPosition).mChildren) {
                                        infoc.setChecked(false);
                                    }
                                    if (logfiles.size() != 0) {
                                        logfiles.clear();
                                    }
                                } else if ((groupPosition == GROUP_APP_CACHE + 1) && MyUtils.Idselectappjunk == -5) {
                                    holder.childcheck.setImageResource(R.drawable.ic_unchecked);
                                    info.setChecked(false);
                                    for (JunkInfo infoc : mJunkGroups.get(groupPosition).mChildren) {
                                        infoc.setChecked(false);
                                    }
                                    if (AppsCache.size() != 0) {
                                        AppsCache.clear();
                                    }
                                }
                            }
                        }

                        Log.i(TAG, "AppsCache.size()" + AppsCache.size() + " mJunkGroups.get(groupPosition).mChildren.size() " + mJunkGroups.get(groupPosition).mChildren.size());

                        // Each list's size is compared with the child count of its own group when
                        // that group is drawn. An equal size marks the group fully selected and
                        // sets that list's code.
                        if (groupPosition == GROUP_OVERALL && Apkfiles.size() == mJunkGroups.get(groupPosition).mChildren.size()) {
                            mJunkGroups.get(groupPosition).setIsgroup(true);
                            MyUtils.Idselectapk = 2;
                        }
                        if (groupPosition == 3 && tempfiles.size() == mJunkGroups.get(groupPosition).mChildren.size()) {
                            mJunkGroups.get(groupPosition).setIsgroup(true);
                            MyUtils.Idselecttemp = 3;
                        }
                        if (groupPosition == 4 && logfiles.size() == mJunkGroups.get(groupPosition).mChildren.size()) {
                            mJunkGroups.get(groupPosition).setIsgroup(true);
                            MyUtils.Idselectlog = 4;
                        }
                        if (groupPosition == GROUP_SYS_CACHE && SelectedApps.size() == mJunkGroups.get(groupPosition).mChildren.size()) {
                            mJunkGroups.get(groupPosition).setIsgroup(true);
                            MyUtils.Idselectjunk = GROUP_SYS_CACHE + 1;
                        }
                        if (groupPosition == GROUP_APP_CACHE + 1 && AppsCache.size() == mJunkGroups.get(groupPosition).mChildren.size()) {
                            mJunkGroups.get(groupPosition).setIsgroup(true);
                            MyUtils.Idselectappjunk = GROUP_APP_CACHE + 5;
                        }

                    } catch (Exception e) {
                        // An exception while syncing leaves the row drawn with the check icon
                        // chosen from info.isChecked() above.
                        Log.i(TAG, "Exception Comming " + e.getMessage());
                    }
                    // toggle selection of a single child

                    holder.childchecklly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The flag flips first and the branch follows the new value. Each
                            // branch clears the group flag and sets the group's code to 10 (0 when
                            // checking a system-cache item), so the next redraw applies neither
                            // the whole-group select nor the clear. Example: with sizeCln at 5 MB,
                            // checking a 2 MB log file adds its path to logfiles and shows 7 MB as
                            // both selected and found.
                            info.setChecked(!info.isChecked());
                            if (info.isChecked()) {
                                if (groupPosition == GROUP_SYS_CACHE) {
                                    mJunkGroups.get(groupPosition).setIsgroup(false);
                                    MyUtils.Idselectjunk = 0;
                                    Log.i(TAG, "package add:::::::::::: " + info.mPackageName);
                                    SelectedApps.add(info.mPackageName);
                                    sizeCln = sizeCln + info.mSize;
                                    String sizeFormat = CleanUtil.formatShortFileSize(context, sizeCln);
                                    mHeaderView.selectd_size.setText(" SELECTED " + sizeFormat);
                                    mHeaderView.mProgress.setText(" Total found : " + sizeFormat);
                                    holder.childcheck.setImageResource(R.drawable.ic_checked);
                                } else if (groupPosition == 1) {
                                    mJunkGroups.get(groupPosition).setIsgroup(false);
                                    MyUtils.Idselectappjunk = 10;
                                    info.setChecked(true);
                                    holder.childcheck.setImageResource(R.drawable.ic_checked);
                                    Log.i(TAG, "AppsCache add:::::::::::: " + info.mPackageName);
                                    AppsCache.add(info.mPackageName);
                                    sizeCln = sizeCln + info.mSize;
                                    String sizeFormat = CleanUtil.formatShortFileSize(context, sizeCln);
                                    mHeaderView.selectd_size.setText(" SELECTED " + sizeFormat);
                                    mHeaderView.mProgress.setText(" Total found : " + sizeFormat);
                                }
                                /*
                                 *add group_overall child select
                                 */
                                else if (groupPosition == GROUP_OVERALL) {
                                    mJunkGroups.get(groupPosition).setIsgroup(false);
                                    MyUtils.Idselectapk = 10; //select
                                    Log.i(TAG, "APK add:::::::::::: " + info.mPath);
                                    Apkfiles.add(info.mPath);
                                    sizeCln = sizeCln + info.mSize;
                                    String sizeFormat = CleanUtil.formatShortFileSize(context, sizeCln);
                                    mHeaderView.selectd_size.setText(" SELECTED " + sizeFormat);
                                    mHeaderView.mProgress.setText(" Total found : " + sizeFormat);
                                    holder.childcheck.setImageResource(R.drawable.ic_checked);
                                }


                                else if (groupPosition == 4) {
                                    Log.i(TAG, "GROUP_LOG add:::::::::::: " + info.mPath);
                                    mJunkGroups.get(groupPosition).setIsgroup(false);
                                    MyUtils.Idselectlog = 10;
                                    logfiles.add(info.mPath);
                                    sizeCln = sizeCln + info.mSize;
                                    String sizeFormat = CleanUtil.formatShortFileSize(context, sizeCln);
                                    mHeaderView.selectd_size.setText(" SELECTED " + sizeFormat);
                                    mHeaderView.mProgress.setText(" Total found : " + sizeFormat);
                                    holder.childcheck.setImageResource(R.drawable.ic_checked);
                                } else if (groupPosition == 3) {
                                    Log.i(TAG, "GROUP_TMP add:::::::::::: " + info.mPath);
                                    mJunkGroups.get(groupPosition).setIsgroup(false);
                                    MyUtils.Idselecttemp = 10;
                                    info.setChecked(true);
                                    holder.childcheck.setImageResource(R.drawable.ic_checked);
                                    tempfiles.add(info.mPath);
                                    sizeCln = sizeCln + info.mSize;
                                    String sizeFormat = CleanUtil.formatShortFileSize(context, sizeCln);
                                    mHeaderView.selectd_size.setText(" SELECTED " + sizeFormat);
                                    mHeaderView.mProgress.setText(" Total found : " + sizeFormat);
                                }
                            } else {

                                if (groupPosition == GROUP_OVERALL) {
                                    mJunkGroups.get(groupPosition).setIsgroup(false);
                                    MyUtils.Idselectapk = 10;
                                    Log.i(TAG, "APK Remove:::::::::::: " + info.mPath);
                                    Apkfiles.remove(info.mPath);
                                    sizeCln = sizeCln - info.mSize;
                                    String sizeFormat = CleanUtil.formatShortFileSize(context, sizeCln);
                                    mHeaderView.selectd_size.setText(" SELECTED " + sizeFormat);
                                    mHeaderView.mProgress.setText(" Total found : " + sizeFormat);
                                    holder.childcheck.setImageResource(R.drawable.ic_unchecked);
                                } else if (groupPosition == 4) {
                                    mJunkGroups.get(groupPosition).setIsgroup(false);
                                    MyUtils.Idselectlog = 10;
                                    Log.i(TAG, "APK Remove:::::::::::: " + info.mPath);
                                    logfiles.remove(info.mPath);
                                    sizeCln = sizeCln - info.mSize;
                                    String sizeFormat = CleanUtil.formatShortFileSize(context, sizeCln);
                                    mHeaderView.selectd_size.setText(" SELECTED " + sizeFormat);
                                    mHeaderView.mProgress.setText(" Total found : " + sizeFormat);
                                    holder.childcheck.setImageResource(R.drawable.ic_unchecked);
                                } else if (groupPosition == 3) {
                                    mJunkGroups.get(groupPosition).setIsgroup(false);
                                    MyUtils.Idselecttemp = 10;
                                    Log.i(TAG, "GROUP_TMP Remove:::::::::::: " + info.mPath);
                                    tempfiles.remove(info.mPath);
                                    info.setChecked(false);
                                    holder.childcheck.setImageResource(R.drawable.ic_unchecked);
                                    sizeCln = sizeCln - info.mSize;
                                    String sizeFormat = CleanUtil.formatShortFileSize(context, sizeCln);
                                    mHeaderView.selectd_size.setText(" SELECTED " + sizeFormat);
                                    mHeaderView.mProgress.setText(" Total found : " + sizeFormat);
                                }
                                else if (groupPosition == GROUP_SYS_CACHE) {
                                    mJunkGroups.get(groupPosition).setIsgroup(false);
                                    MyUtils.Idselectjunk = 10;
                                    Log.i(TAG, "package Remove:::::::::::: " + info.mPackageName);
                                    SelectedApps.remove(info.mPackageName);
                                    sizeCln = sizeCln - info.mSize;
                                    String sizeFormat = CleanUtil.formatShortFileSize(context, sizeCln);
                                    mHeaderView.selectd_size.setText(" SELECTED " + sizeFormat);
                                    mHeaderView.mProgress.setText(" Total found : " + sizeFormat);
                                    holder.childcheck.setImageResource(R.drawable.ic_unchecked);
                                } else if (groupPosition == 1) {
                                    mJunkGroups.get(groupPosition).setIsgroup(false);
                                    MyUtils.Idselectappjunk = 10;
                                    Log.i(TAG, "AppsCache Remove:::::::::::: " + info.mPackageName);
                                    AppsCache.remove(info.mPackageName);
                                    sizeCln = sizeCln - info.mSize;
                                    String sizeFormat = CleanUtil.formatShortFileSize(context, sizeCln);
                                    mHeaderView.selectd_size.setText(" SELECTED " + sizeFormat);
                                    mHeaderView.mProgress.setText(" Total found : " + sizeFormat);
                                    holder.childcheck.setImageResource(R.drawable.ic_unchecked);
                                }

                            }
                            // The redraw lets getChildView rerun the full-selection check, so
                            // checking the last unchecked item of a group turns its group checkbox
                            // on.
                            mAdapter.notifyDataSetChanged();


                        }
                    });
                    // app icon for package and apk groups, document icon otherwise
                    if (groupPosition == GROUP_SYS_CACHE || groupPosition == GROUP_OVERALL || groupPosition == 1) {
                        if (info.drawable != null) {
                            holder.icon.setImageDrawable(info.drawable);
                        } else {
                            holder.icon.setImageResource(R.drawable.apkicon);
                        }
                    } else {
                        holder.icon.setImageResource(R.drawable.ic_document);
                    }
                    holder.mJunkTypeTv.setText(info.name);
                    holder.mJunkSizeTv.setText(CleanUtil.formatShortFileSize(JunkCleanActivity.this, info.mSize));
                } else {
                    // Hidden child rows still need a view, so the empty item_null layout is
                    // returned for them.
                    rowView = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.item_null, null);
                }

                return rowView;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                int size = 0;
                // checkCleanFinish sets mChildren to null, so a cleaned group reports zero
                // children here instead of throwing.
                if (mJunkGroups.get(groupPosition).mChildren != null) {
                    size = mJunkGroups.get(groupPosition).mChildren.size();
                }
                return size;
            }

            @Override
            public Object getGroup(int groupPosition) {
                return mJunkGroups.get(groupPosition);
            }

            @Override
            public int getGroupCount() {
                return mJunkGroups.size();
            }

            @Override
            public long getGroupId(int groupPosition) {
                return 0;
            }

            @Override
            public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                     ViewGroup viewGroup) {
                final GroupViewHolder holder;

                // Group rows reuse convertView and keep the holder in its tag; because a reused
                // view can be bound to another group, the icons and texts are set again on every
                // call.
                if (convertView == null) {
                    convertView = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.group_list, null);
                    holder = new GroupViewHolder();
                    holder.mPackageNameTv = convertView.findViewById(R.id.package_name);
                    holder.mPackageSizeTv = convertView.findViewById(R.id.package_size);
                    holder.arrow = convertView.findViewById(R.id.arrow);
                    holder.arrow1 = convertView.findViewById(R.id.arrow1);
                    holder.groupcheck = convertView.findViewById(R.id.groupcheck);
                    holder.groupchecklly = convertView.findViewById(R.id.groupchecklly);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }
                final JunkGroup group = mJunkGroups.get(groupPosition);
                if (isExpanded) {
                    holder.arrow1.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    holder.arrow1.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }

                // The group icon is chosen by comparing the group name, ignoring case, with the
                // five string resources resetState used.
                if (group.mName.equalsIgnoreCase(getResources().getString(R.string.cache_clean))) {
                    holder.arrow.setImageResource(R.drawable.ic_system_catch);
                } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.app_cache))) {
                    holder.arrow.setImageResource(R.drawable.ic_app_catch);
                } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.apk_clean))) {
                    holder.arrow.setImageResource(R.drawable.ic_useless_apk);
                } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.tmp_clean))) {
                    holder.arrow.setImageResource(R.drawable.ic_temporary_file);
                } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.log_clean))) {
                    holder.arrow.setImageResource(R.drawable.ic_file01);
                }
                try {
                    holder.mPackageNameTv.setText(group.mName);
                    String sizeFormat = CleanUtil.formatShortFileSize(JunkCleanActivity.this, group.mSize);
                    // When the formatted size equals "0.00B" the checkbox icon is hidden; the
                    // click area groupchecklly keeps its listener.
                    if ("0.00B".equalsIgnoreCase(sizeFormat)) {
                        holder.groupcheck.setVisibility(View.GONE);
                        holder.mPackageSizeTv.setText("No junk");
                    } else {
                        holder.groupcheck.setVisibility(View.VISIBLE);
                        holder.mPackageSizeTv.setText(CleanUtil.formatShortFileSize(JunkCleanActivity.this, group.mSize));
                    }
                } catch (Exception e) {

                }

                // The icon first follows the group flag; the code-0 step below may then force it
                // back to unchecked.
                if (group.isIsgroup()) {
                    holder.groupcheck.setImageResource(R.drawable.ic_checked);
                } else {
                    holder.groupcheck.setImageResource(R.drawable.ic_unchecked);
                }

                // a selection flag of 0 means the group starts unselected
                if (group.mName.equalsIgnoreCase(getResources().getString(R.string.app_cache))) {
                    // Code 0 makes the app cache, APK, temp and log groups start unselected: the
                    // flag is cleared, the code becomes its negative value and any ids the scan
                    // put in the list are removed. The system cache group has no such step, so its
                    // scanned packages stay selected.
                    if (MyUtils.Idselectappjunk == 0) {
                        group.setIsgroup(false);
                        holder.groupcheck.setImageResource(R.drawable.ic_unchecked);
                        MyUtils.Idselectappjunk = -(GROUP_APP_CACHE +5);
                        if (AppsCache.size() != 0) {
                            Log.i("ComeIn", "AppsCache");
                            AppsCache.clear();
                        }
                    }
                }

                /**
                 * Handler GROUP_OVERALL
                 */

                if (group.mName.equalsIgnoreCase(getResources().getString(R.string.apk_clean))) {
                    if (MyUtils.Idselectapk == 0) {
                        group.setIsgroup(false);
                        holder.groupcheck.setImageResource(R.drawable.ic_unchecked);
                        MyUtils.Idselectapk = -2;
                        if (Apkfiles.size() != 0) {
                            Log.i("ComeIn", "Apkfiles");
                            Apkfiles.clear();
                        }
                    }
                }
                if (group.mName.equalsIgnoreCase(getResources().getString(R.string.tmp_clean))) {
                    if (MyUtils.Idselecttemp == 0) {
                        group.setIsgroup(false);
                        holder.groupcheck.setImageResource(R.drawable.ic_unchecked);
                        MyUtils.Idselecttemp = -3;
                        if (tempfiles.size() != 0) {
                            Log.i("ComeIn", "tempfiles");
                            tempfiles.clear();
                        }
                    }
                }
                if (group.mName.equalsIgnoreCase(getResources().getString(R.string.log_clean))) {
                    if (MyUtils.Idselectlog == 0) {
                        group.setIsgroup(false);
                        holder.groupcheck.setImageResource(R.drawable.ic_unchecked);
                        MyUtils.Idselectlog = -4;
                        if (logfiles.size() != 0) {
                            Log.i("ComeIn", "logfiles");
                            logfiles.clear();
                        }
                    }
                }
                /**
                 * program cache
                 */
                if (group.mName.equalsIgnoreCase(getResources().getString(R.string.cache_clean))) {
                    // While a group is unselected and holds its negative code, any ids that reach
                    // its list, such as from a scan that finishes after the first draw, are
                    // dropped again on every redraw.
                    if (!group.isIsgroup() && MyUtils.Idselectjunk == -1) {
                        if (SelectedApps.size() != 0) {
                            SelectedApps.clear();
                        }
                    }
                }
                else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.apk_clean))) {
                    if (!group.isIsgroup() && MyUtils.Idselectapk == -2) {
                        if (Apkfiles.size() != 0) {
                            Log.i("ComeIn", "Apkfiles");
                            Apkfiles.clear();
                        }
                    }
                } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.tmp_clean))) {
                    if (!group.isIsgroup() && MyUtils.Idselecttemp == -3) {
                        if (tempfiles.size() != 0) {
                            Log.i("ComeIn", "tempfiles");
                            tempfiles.clear();
                        }
                    }
                } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.log_clean))) {
                    if (!group.isIsgroup() && MyUtils.Idselectlog == -4) {
                        if (logfiles.size() != 0) {
                            Log.i("ComeIn", "logfiles");
                            logfiles.clear();
                        }
                    }
                } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.app_cache))) {
                    if (!group.isIsgroup() && MyUtils.Idselectappjunk == -(GROUP_APP_CACHE + 5)) {
                        if (AppsCache.size() != 0) {
                            Log.i("ComeIn", "AppsCache");
                            AppsCache.clear();
                        }
                    }
                }


                // toggle selection of the whole group

                holder.groupchecklly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggling a group flips its flag, sets the shared MyUtils selection code
                        // and moves the group's children into or out of the list clearAll reads,
                        // also while the group is collapsed. sizeCln moves by the sizes of the
                        // children that moved, so a child selected on its own counts once.
                        group.setIsgroup(!group.isIsgroup());
                        // Picks the list by position: 0 SelectedApps, 1 AppsCache, 2 Apkfiles, 3
                        // tempfiles, any other position logfiles.
                        ArrayList<String> selected = groupPosition == GROUP_SYS_CACHE ? SelectedApps : groupPosition == 1 ? AppsCache
                                : groupPosition == GROUP_OVERALL ? Apkfiles : groupPosition == 3 ? tempfiles : logfiles;
                        if (group.isIsgroup()) {
                            if (group.mName.equalsIgnoreCase(getResources().getString(R.string.cache_clean))) {
                                MyUtils.Idselectjunk = GROUP_SYS_CACHE + 1;
                            } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.apk_clean))) {
                                MyUtils.Idselectapk = 2;
                            } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.tmp_clean))) {
                                MyUtils.Idselecttemp = 3;
                            } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.log_clean))) {
                                MyUtils.Idselectlog = 4;
                            } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.app_cache))) {
                                MyUtils.Idselectappjunk = 4+ GROUP_APP_CACHE + 1;
                            }


                            // Example: with children of 2 MB and 3 MB and the 2 MB one already
                            // checked on its own, only the 3 MB id is added and sizeCln grows by 3
                            // MB. Positions 0 and 1 are keyed by package name, the rest by path,
                            // matching the single-item listener.
                            for (JunkInfo infoc : group.mChildren) {
                                String id = groupPosition < 2 ? infoc.mPackageName : infoc.mPath;
                                if (!selected.contains(id)) {
                                    selected.add(id);
                                    sizeCln = sizeCln + infoc.mSize;
                                }
                            }
                            String sizeFormat = CleanUtil.formatShortFileSize(context, sizeCln);
                            mHeaderView.selectd_size.setText(" SELECTED " + sizeFormat);
                            mHeaderView.mProgress.setText(" Total found : " + sizeFormat);
                            holder.groupcheck.setImageResource(R.drawable.ic_checked);
                        } else {
                            if (group.mName.equalsIgnoreCase(getResources().getString(R.string.cache_clean))) {
                                MyUtils.Idselectjunk = -1;
                            } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.apk_clean))) {
                                MyUtils.Idselectapk = -2;
                            } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.tmp_clean))) {
                                MyUtils.Idselecttemp = -3;
                            } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.log_clean))) {
                                MyUtils.Idselectlog = -4;
                            } else if (group.mName.equalsIgnoreCase(getResources().getString(R.string.app_cache))) {
                                MyUtils.Idselectappjunk = -(GROUP_APP_CACHE + 5);
                            }
                            for (JunkInfo infoc : group.mChildren) {
                                // remove returns true only when the id was present, so sizeCln
                                // drops only by the sizes of items that were actually selected.
                                if (selected.remove(groupPosition < 2 ? infoc.mPackageName : infoc.mPath)) {
                                    sizeCln = sizeCln - infoc.mSize;
                                }
                            }
                            String sizeFormat = CleanUtil.formatShortFileSize(context, sizeCln);
                            mHeaderView.selectd_size.setText(" SELECTED " + sizeFormat);
                            mHeaderView.mProgress.setText(" Total found : " + sizeFormat);
                            holder.groupcheck.setImageResource(R.drawable.ic_unchecked);
                        }
                        // The redraw runs getChildView for visible rows, which pushes the new
                        // group code onto each child's checked state.
                        notifyDataSetChanged();
                    }
                });
                return convertView;
            }

            @Override
            public boolean isChildSelectable(int i, int i1) {
                return true;
            }
        };
        expandableListView.setAdapter(mAdapter);

        // Scenes and the change-bounds transition need API 19; the arc path motion needs API 21,
        // and transitionSet is always assigned by then because 21 is above 19. The first
        // transition's path motion must be an ArcMotionPlus or the cast throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scene1 = Scene.getSceneForLayout(mHeaderView.sceneRoot, R.layout.scene_1, context);
            scene3 = Scene.getSceneForLayout(mHeaderView.sceneRoot, R.layout.scene_3, context);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            transitionSet = (TransitionSet) TransitionInflater
                    .from(context).inflateTransition(R.transition.change_bounds);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            arcMotionPlus = (ArcMotionPlus) transitionSet.getTransitionAt(0).getPathMotion();
            arcMotionPlus.setArcAngle(90.0f);
        }


        tp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.go(scene1, transitionSet);
                }
            }
        });

        // Runs at the end of onCreate, after handler, adapter and header exist, since scan
        // messages touch all three. If a clean finished within the last two minutes
        // (startprocess), the done screen is shown instead of a new scan.
        if (isAccessGranted()) {
            if (!startprocess) {
                try {
                    if (!mIsScanning) {
                        mIsScanning = true;
                        startScan();
                    }
                } catch (Exception e) {

                }

            } else {
                notcleanjunk.setVisibility(View.INVISIBLE);
                junkcleanlly.setVisibility(View.VISIBLE);
                textcleantotal.setVisibility(View.GONE);
                lottieAnimationView.setVisibility(View.VISIBLE);
                lottieAnimationView.setAnimation("animation_done.json");
                lottieAnimationView.playAnimation();
                textclean.setText("Just junk Cleaned.");
                faImageView1.setVisibility(View.INVISIBLE);
                anotherlly.setVisibility(View.VISIBLE);
            }

            enablelly.setVisibility(View.GONE);
        } else {
            enablelly.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the drawable ids listed in R.array.junkanim in order, with -1 for an entry that is not
     * a resource. The TypedArray is recycled before returning, so it cannot be read afterwards.
     */
    private int[] getRes() {
        int[] resArr = null;
        TypedArray typedArray = JunkCleanActivity.this.getResources().obtainTypedArray(R.array.junkanim);
        int len = typedArray.length();
        resArr = new int[typedArray.length()];
        for (int i = 0; i < len; i++) {
            resArr[i] = typedArray.getResourceId(i, -1);
        }
        typedArray.recycle();
        return resArr;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Starts a 120000 ms timer that ticks every 1000 ms; each tick sets startprocess and onFinish
     * clears it, so the flag is set for about two minutes after a clean.
     */
    public void coundtimer() {
        new CountDownTimer(120000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "seconds remaining:" + millisUntilFinished / 1000);
                startprocess = true;
            }

            public void onFinish() {
                Log.i(TAG, "seconds remaining: done...!");
                startprocess = false;
            }
        }.start();
    }

    /**
     * One fade shared by all buttons; as a field initializer it exists before onCreate attaches
     * the listeners that start it.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);

    @Override
    protected void onResume() {
        // resume is true only if an earlier onResume found usage access missing, so the scan
        // onCreate skipped starts on this resume, guarded by mIsScanning against a second start.
        if (resume) {
            try {
                resume = false;
                if (!mIsScanning) {
                    mIsScanning = true;
                    startScan();
                }
            } catch (Exception e) {

            }
        }

        // Usage access is re-checked on every resume: granted hides the panel, missing shows it
        // and sets resume for the next return.
        if (isAccessGranted()) {
            resume = false;
            enablelly.setVisibility(View.GONE);
        } else {
            enablelly.setVisibility(View.VISIBLE);
            resume = true;
        }

        super.onResume();
    }


    /**
     * Runs on a new thread. MSG_PROCESS_CLEAN_FINISH is posted first, so the process flag
     * checkCleanFinish needs is set at once. The system and app cache package lists go to two
     * Cleancachemaster instances and the temp, log and APK path lists to CleanUtil, each given
     * handler for its messages; the lists are passed as they are, not copied here.
     */
    private void clearAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(MSG_PROCESS_CLEAN_FINISH).sendToTarget();
                Log.i(TAG, "clearAll&&&&&&&&&&&&&&");
                Log.i(TAG, "SelectedApps " + SelectedApps.size());
                Log.i(TAG, "tempfiles " + tempfiles.size());
                Log.i(TAG, "logfiles " + logfiles.size());
                Log.i(TAG, "Apkfiles " + Apkfiles.size());

                ArrayList<JunkInfo> tmpInfos = new ArrayList<>();
                tmpInfos.addAll(mJunkGroups.get(GROUP_OVERALL).mChildren);
                tmpInfos.addAll(mJunkGroups.get(4).mChildren);
                tmpInfos.addAll(mJunkGroups.get(3).mChildren);


                cleanCacheMaster = new Cleancachemaster(context, handler, SelectedApps);
                cleanAppCacheMaster = new Cleancachemaster(context, handler, AppsCache);
                CleanUtil.freeJunkIntemp(tempfiles, handler);
                CleanUtil.freeJunkInlog(logfiles, handler);
                CleanUtil.freeJunkInapk(Apkfiles, handler);
            }
        }).start();
    }

    /**
     * Builds a new map with five empty groups under keys 0 to 4, named from string resources.
     * getGroupView and the group click listener recognise groups by these names, so the names must
     * stay distinct.
     */
    private void resetState() {
        mIsScanning = false;
        mIsSysCacheScanFinish = false;
        mIsSysCacheCleanFinish = false;
        mIsAppCacheScanFinish = false;
        mIsAppCacheCleanFinish = false;
        mJunkGroups = new HashMap<>();
        mCleanButton.setEnabled(false);
        JunkGroup cacheGroup = new JunkGroup();
        cacheGroup.mName = getString(R.string.cache_clean);
        cacheGroup.mChildren = new ArrayList<>();
        mJunkGroups.put(GROUP_SYS_CACHE, cacheGroup);


        JunkGroup appCacheGroup = new JunkGroup();
        appCacheGroup.mName = getString(R.string.app_cache);
        appCacheGroup.mChildren = new ArrayList<>();
        mJunkGroups.put(GROUP_APP_CACHE + 1, appCacheGroup);

        JunkGroup apkGroup = new JunkGroup();
        apkGroup.mName = getString(R.string.apk_clean);
        apkGroup.mChildren = new ArrayList<>();
        mJunkGroups.put(GROUP_OVERALL, apkGroup);

        JunkGroup tmpGroup = new JunkGroup();
        tmpGroup.mName = getString(R.string.tmp_clean);
        tmpGroup.mChildren = new ArrayList<>();
        mJunkGroups.put(3, tmpGroup);


        JunkGroup logGroup = new JunkGroup();
        logGroup.mName = getString(R.string.log_clean);
        logGroup.mChildren = new ArrayList<>();
        mJunkGroups.put(4, logGroup);
    }

    /**
     * Called for each scan FINISH message. The list is refreshed every time, but the flattening,
     * selected total and clean button step runs once the system cache scan is done or both the
     * overall and app cache scans are done, and so can run more than once per scan.
     */
    private void checkScanFinish() {


        mAdapter.notifyDataSetChanged();
        Log.i("checkScanFinish", " mIsSysCacheScanFinish" + mIsSysCacheScanFinish);
        Log.i("checkScanFinish", " mIsOverallScanFinish" + mIsOverallScanFinish);
        Log.i("checkScanFinish", " mIsAppCacheScanFinish" + mIsAppCacheScanFinish);

        if (mIsSysCacheScanFinish || (mIsOverallScanFinish && mIsAppCacheScanFinish)) {
            mIsScanning = false;
            JunkGroup overallGroup = mJunkGroups.get(GROUP_SYS_CACHE);
            // sizeCln starts as the system cache group's size because that scan's callback puts
            // every package it finds into SelectedApps.
            sizeCln = overallGroup.mSize;
            ArrayList<JunkInfo> junkInfos = overallGroup.mChildren;
            // The group gets a fresh list that is filled while the old one is iterated, because
            // adding to the list being iterated would throw ConcurrentModificationException. Each
            // entry is followed by its nested children, so [A, B], with A holding a1 and a2,
            // becomes [A, a1, a2, B] before sorting. Children already in the list from an earlier
            // run are not added again.
            overallGroup.mChildren = new ArrayList<JunkInfo>();
            for (JunkInfo info : junkInfos) {
                overallGroup.mChildren.add(info);
                Log.i("onFinish", " checkScanFinish()" + info.mPackageName);
                if (info.mChildren != null && !junkInfos.containsAll(info.mChildren)) {
                    overallGroup.mChildren.addAll(info.mChildren);
                }
            }
            try {
                // Sorting by JunkInfo's natural order and then reversing gives the reverse of that
                // order; an exception during comparison is caught and the list stays as built.
                Collections.sort(overallGroup.mChildren);
                Collections.reverse(overallGroup.mChildren);
            } catch (Exception e) {

            }

            Log.i("onFinish", " checkScanFinish() " + overallGroup.mChildren.size());
            Log.i("onFinish", " processid " + processid);

            // The header shows the sum over all groups: system cache 40 MB, app cache 10 MB and
            // APK 5 MB give 55 MB found, while sizeCln stays 40 MB.
            String sizeFormat = CleanUtil.formatShortFileSize(this, getTotalSize());
            mHeaderView.mSize.setText(sizeFormat);
            mHeaderView.mProgress.setText(" Total found : " + sizeFormat);
            mHeaderView.mProgress.setGravity(Gravity.CENTER);
            mCleanButton.setEnabled(true);
        }
    }

    /**
     * Requires the process, system cache and overall cleaning flags; the app cache flag is set by
     * its own message but is not tested here. Once met, group sizes go to zero and children to
     * null, which getChildrenCount reads as zero.
     */
    private void checkCleanFinish() {
        if (mIsProcessCleanFinish && mIsSysCacheCleanFinish && mIsOverallCleanFinish) {
            mHeaderView.mProgress.setText("Clean up");
            mHeaderView.mSize.setText(CleanUtil.formatShortFileSize(this, 0));
            mHeaderView.selectd_size.setText(" SELECTED " + CleanUtil.formatShortFileSize(this, 0));
            for (JunkGroup junkGroup : mJunkGroups.values()) {
                junkGroup.mSize = 0;
                junkGroup.mChildren = null;
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Starts three scans. Each callback posts BEGIN, POS and FINISH messages to handler; every
     * onFinish first stores results in the groups and id lists and then posts FINISH, so
     * checkScanFinish sees filled groups. The two-argument overloads carry battery info and only
     * log or do nothing here.
     */
    private void startScan() {
        // system cache scan
        SysCacheScanTask junkScanTask = new SysCacheScanTask(new IScanCallback() {
            @Override
            public void onBegin() {
                handler.obtainMessage(MSG_SYS_CACHE_BEGIN).sendToTarget();
                Log.i("SysCacheScanTask", "onBegin()");
                // Clears leftovers from an earlier scan so SelectedApps holds only this scan's
                // packages.
                if (SelectedApps.size() != 0) {
                    SelectedApps.clear();
                }

            }

            @Override
            public void onProgress(JunkInfo info) {
                Log.i("SysCacheScanTask", "onProgress()");
                Message message = handler.obtainMessage(MSG_SYS_CACHE_POS);
                message.obj = info;
                message.sendToTarget();
            }

            @Override
            public void onFinish(ArrayList<JunkInfo> infos) {
                Log.i("SysCacheScanTask", "onFinish()");
                JunkGroup cacheGroup = mJunkGroups.get(GROUP_SYS_CACHE);
                // Children are appended, not replaced, so a second scan without resetState adds to
                // the existing list.
                cacheGroup.mChildren.addAll(infos);
                Log.i("onFinish", " cacheGroup.mChildren " + cacheGroup.mChildren.size());
                for (JunkInfo info : infos) {
                    SelectedApps.add(info.mPackageName);
                    cacheGroup.mSize += info.mSize;

                }
                handler.obtainMessage(MSG_SYS_CACHE_FINISH).sendToTarget();
            }


            @Override
            public void onFinish(ArrayList<JunkInfo> infos, ArrayList<Batteryinfo> batteryinfo) {
                Log.i("SysCacheScanTask", "onFinish()");
            }

            @Override
            public void onProgress(JunkInfo info, Batteryinfo batteryinfo) {
                Log.i("SysCacheScanTask", "onProgress()");
            }
        });
        junkScanTask.execute();

        // app cache scan
        AppCacheScanTask appCacheScanTask = new AppCacheScanTask(new IScanCallback() {
            @Override
            public void onBegin() {
                handler.obtainMessage(MSG_APP_CACHE_BEGIN).sendToTarget();

                if (AppsCache.size() != 0) {
                    AppsCache.clear();
                }
            }

            @Override
            public void onProgress(JunkInfo info) {
                Message message = handler.obtainMessage(MSG_APP_CACHE_POS);
                message.obj = info;
                message.sendToTarget();
            }

            @Override
            public void onFinish(ArrayList<JunkInfo> infos) {
                JunkGroup cacheGroup = mJunkGroups.get(GROUP_APP_CACHE+1);
                cacheGroup.mChildren.addAll(infos);

                for (JunkInfo info : infos) {
                    // Every found app cache package is added to AppsCache, but while the app cache
                    // code is 0 or negative getGroupView empties the list again on redraw, so
                    // these items start unchecked.
                    AppsCache.add(info.mPackageName);
                    cacheGroup.mSize += info.mSize;
                }
                handler.obtainMessage(MSG_APP_CACHE_FINISH).sendToTarget();
            }

            @Override
            public void onFinish(ArrayList<JunkInfo> infos, ArrayList<Batteryinfo> batteryinfo) {

            }

            @Override
            public void onProgress(JunkInfo info, Batteryinfo batteryinfo) {

            }
        });
        appCacheScanTask.execute();

        // overall scan for apk, log and temp files
        OverallScanTask overallScanTask = new OverallScanTask(new IScanCallback() {
            @Override
            public void onBegin() {
                handler.obtainMessage(MSG_OVERALL_BEGIN).sendToTarget();
            }


            @Override
            public void onProgress(JunkInfo info) {
                Message message = handler.obtainMessage(MSG_OVERALL_POS);
                message.obj = info;
                message.sendToTarget();
            }

            @Override
            public void onFinish(ArrayList<JunkInfo> infos) {
                for (JunkInfo info : infos) {
                    // The first child's path decides the group for the whole entry, by a
                    // case-sensitive suffix test: a path ending in ".log" goes to key 4, ".tmp" or
                    // ".temp" to 3, ".apk" to 2, anything else to the system cache group at 0. An
                    // entry with no children throws on get(0).
                    String type = info.mChildren.get(0).mPath;
                    int index = GROUP_SYS_CACHE;
                    if (type.endsWith(".apk")) {
                        index = GROUP_OVERALL;
                    } else if (type.endsWith(".log")) {
                        index = 4;
                    } else if (type.endsWith(".tmp") || type.endsWith(".temp")) {
                        index = 3;
                    }

                    JunkGroup overallGroup = mJunkGroups.get(index);
                    overallGroup.mChildren.addAll(info.mChildren);
                    // The group size is assigned, not added, so if two entries map to one group
                    // the later entry's size is kept while both sets of children remain.
                    overallGroup.mSize = info.mSize;
                }
                handler.obtainMessage(MSG_OVERALL_FINISH).sendToTarget();
            }

            @Override
            public void onFinish(ArrayList<JunkInfo> infos, ArrayList<Batteryinfo> batteryinfo) {

            }

            @Override
            public void onProgress(JunkInfo info, Batteryinfo batteryinfo) {

            }
        });
        overallScanTask.execute();
    }


    @Override
    public void onBackPressed() {
        // The five MyUtils codes are static and outlive this activity; resetting them to 0 makes
        // the next list start the APK, temp, log and app cache groups unselected. The user always
        // goes to MainActivity rather than to the previous screen.
        MyUtils.Idselectapk = 0;
        MyUtils.Idselectlog = 0;
        MyUtils.Idselecttemp = 0;
        MyUtils.Idselectjunk = 0;
        MyUtils.Idselectappjunk = 0;
        startActivity(new Intent(JunkCleanActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Sums mSize over all groups; after checkCleanFinish every size is 0, so it returns 0.
     */
    private long getTotalSize() {
        long size = 0;
        for (JunkGroup group : mJunkGroups.values()) {
            size += group.mSize;
        }
        return size;
    }

    /**
     * Views of a group row, kept in the row's tag so a reused row skips the findViewById lookups.
     */
    public static class GroupViewHolder {
        public TextView mPackageNameTv, mPackageSizeTv;
        public LinearLayout groupchecklly;
        public ImageView arrow, arrow1;
        public ImageView groupcheck;
    }

    /**
     * Views of a child row; getChildView builds a new holder on every call.
     */
    public static class ChildViewHolder {
        public TextView mJunkTypeTv, mJunkSizeTv;
        public LinearLayout childchecklly;
        public ImageView icon, childcheck;
    }


    /**
     * Checks the usage-stats app op for this app's own uid; a NameNotFoundException for the
     * package returns false.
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
            // The op is queried only above API 19. At 19 and below mode stays 0, which equals
            // AppOpsManager.MODE_ALLOWED, so the method returns true there.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
