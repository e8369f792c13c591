/*
 * Shows the notifications that the app's notification listener has stored, lets the user swipe
 * single entries away or clear them all, and links to other cleaning screens. On each resume, once
 * listener access is granted, loadnotification reads the stored table on a background thread and
 * hands the rows to a new adapter on the UI thread. While the screen is open, onNotice appends
 * newly relayed entries to the same models list. Clearing runs deletedata, which empties models
 * and wipes the table while a fan rotation plays, and the rotation's end listener then shows the
 * result. The models list, the adapter built on it and the list's visibility are shared by every
 * path, and visibility stands in for "an adapter is attached".
 */
package com.vallevia.cleanjunk.ui;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.adapter.NotificationlistAdapeter;
import com.vallevia.cleanjunk.callback.Refreshlistview;
import com.vallevia.cleanjunk.model.Model;
import com.vallevia.cleanjunk.notification.DatabaseHelper;
import com.vallevia.cleanjunk.util.DbBitmapUtility;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationActivity extends AppCompatActivity {

    String TAG = "NotificationActivity";
    Button bigclean, boostdevice;
    Context context;
    ArrayList<Model> models;
    NotificationlistAdapeter adapter;
    ImageView back, animationfan;
    DatabaseHelper databaseHelper;
    RecyclerView list;
    Animation rotation2;
    LinearLayout clearNotification, next;
    LinearLayout EmptyStage, notificationEnable, animationfanll;
    LottieAnimationView lottieAnimationView, no_img;
    TextView textclean, CleanMsg;
    /**
     * Press feedback for the clean button: the view fades from full to half opacity when tapped.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);
    /**
     * Drag flags are 0, so rows cannot be reordered, and a swipe either way deletes the row. The
     * callback is only attached in loadnotification.onPostExecute.
     */
    ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            // The adapter position indexes models directly, because that same list was passed to
            // the adapter.
            int position = viewHolder.getAdapterPosition();
            Log.i(TAG, "getPackagename() " + models.get(position).getPackagename());
            Log.i(TAG, "getname() " + models.get(position).getName());
            Log.i(TAG, "getImage() " + models.get(position).getImage());
            Log.i(TAG, "getText() " + models.get(position).getText());

            // One row matching package, name and text is deleted (the image, passed as the
            // bitmap's String.valueOf form, is not matched). The database delete runs before the
            // in-memory removal so both still refer to the same entry.
            databaseHelper.deleteRow(models.get(position).getPackagename(), models.get(position).getName(), String.valueOf(models.get(position).getImage()), models.get(position).getText());
            models.remove(position);
            // notifyDataSetChanged rebinds every row rather than animating the single removal.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_manager);
        MobileAds.initialize(this, getString(R.string.app_id));

        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        context = NotificationActivity.this;
        databaseHelper = new DatabaseHelper(context);
        list = findViewById(R.id.notificationlist);
        clearNotification = findViewById(R.id.ClearNotification);
        EmptyStage = findViewById(R.id.cleannotification);
        lottieAnimationView = findViewById(R.id.lottie);
        notificationEnable = findViewById(R.id.notificationEnable);
        back = findViewById(R.id.back);
        no_img = findViewById(R.id.no_imge);
        animationfan = findViewById(R.id.animationfan);
        animationfanll = findViewById(R.id.animationfanlly);
        // The rotation is loaded once and reused on every clean; its end listener below, not the
        // delete task, updates the screen.
        rotation2 = AnimationUtils.loadAnimation(this, R.anim.clean_all_rotate2);
        next = findViewById(R.id.next);
        CleanMsg = findViewById(R.id.CleanMsg);

        rotation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the fan stops, deletedata has already cleared models in onPreExecute. The
                // empty stage therefore shows unless onNotice added entries during the rotation.
                no_img.setVisibility(View.GONE);
                textclean.setText("Clean junk notification done..!");
                lottieAnimationView.setVisibility(View.VISIBLE);
                lottieAnimationView.setAnimation("animation_done.json");
                lottieAnimationView.playAnimation();
                try {
                    animationfanll.setVisibility(View.GONE);
                    if (models.size() != 0) {
                        EmptyStage.setVisibility(View.INVISIBLE);
                        list.setVisibility(View.VISIBLE);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                        list.setLayoutManager(mLayoutManager);
                        adapter = new NotificationlistAdapeter(context, models, refreshlistview);
                        list.setAdapter(adapter);
                    } else {
                        EmptyStage.setVisibility(View.VISIBLE);
                        list.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    EmptyStage.setVisibility(View.VISIBLE);
                    list.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // models is created before the receiver is registered and before any click is possible, so
        // onNotice and deletedata never see it null.
        models = new ArrayList<>();
        // Notifications and calls relayed while this screen is open reach onNotice.
        LocalBroadcastManager.getInstance(this).registerReceiver(onNotice, new IntentFilter("Msg"));
        // NotificationCleaner opens only with usage-stats access. Otherwise the user is sent to
        // usage access settings and this screen stays open, so the tap must be repeated on return.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAccessGranted()) {
                    Intent intent = new Intent(context, NotificationCleaner.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);
                }

            }
        });
        clearNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonClick);
                // Without listener access, the user is sent to the listener settings instead;
                // onResume checks again when they come back.
                if (checkNotificationEnabled()) {
                    animationfanll.setVisibility(View.VISIBLE);
                    animationfan.setAnimation(rotation2);
                    deletedata deletedata = new deletedata();
                    deletedata.execute();
                } else {
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(intent);
                }
            }
        });


        // textclean is used only in the animation end listener, which cannot run before onCreate
        // finishes, so this late lookup is enough.
        textclean = findViewById(R.id.msgjunk);
        bigclean = findViewById(R.id.bigfile);
        boostdevice = findViewById(R.id.boostdevice);
        boostdevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, SystemBoost.class));
                finish();
            }
        });
        bigclean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, BigFilesActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // This runs on every return to the screen, so the list is rebuilt from the database
            // each time and replaces any entries added live by onNotice.
            if (checkNotificationEnabled()) {
                CleanMsg.setText("CLEAN ALL");
                loadnotification notificationload = new loadnotification();
                notificationload.execute();
            } else {
                CleanMsg.setText("CLEAN NOW");
                // Both the list and the empty stage are hidden so that only the prompt to enable
                // access is visible.
                list.setVisibility(View.INVISIBLE);
                EmptyStage.setVisibility(View.INVISIBLE);
                notificationEnable.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate; without it the manager would
        // keep a reference to this finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotice);
        super.onDestroy();
    }

    public boolean checkNotificationEnabled() {
        try {
            // The secure setting holds the enabled listeners' flattened component names joined by
            // colons, and a substring test finds this package among them. If the setting is null,
            // contains throws and the catch returns false.
            String notificationListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");

            if (notificationListeners.contains(getPackageName())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return false;
    }

    /**
     * On API 19 and below, mode stays 0, which equals MODE_ALLOWED, so the method returns true
     * without any check. Only newer versions query OPSTR_GET_USAGE_STATS for this app's uid.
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
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen rather than returning to
        // whatever launched it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private BroadcastReceiver onNotice = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent msg) {
            Log.i(TAG, "onReceive:: ");
            // The extras come from the relay; a missing icon array leaves the bitmap null and the
            // entry is still added.
            String title = msg.getStringExtra("title");
            String text = msg.getStringExtra("text");
            String pack = msg.getStringExtra("pack");

            try {
                byte[] bitmapdata = msg.getByteArrayExtra("icon");
                Bitmap bitmap = null;
                if (bitmapdata != null) {
                    bitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
                }
                Model model = new Model();
                Log.i(TAG, "Add title:: " + title);
                Log.i(TAG, "Add bmp:: " + bitmap);
                model.setText(text);
                model.setName(title);
                model.setPackagename(pack);
                model.setImage(bitmap);

                // A visible list means an adapter already wraps models, so appending and notifying
                // is enough. Otherwise no adapter is shown and one must be built.
                if (list.getVisibility() == View.VISIBLE) {
                    models.add(model);
                    adapter.notifyDataSetChanged();
                } else {
                    // This branch runs while no list is shown (empty, cleaned or never loaded).
                    // It builds the list and adapter from this single entry.
                    models = new ArrayList<>();
                    models.add(model);
                    // The lookup returns the same view already held in list.
                    list = findViewById(R.id.notificationlist);
                    try {
                        if (models.size() != 0) {
                            EmptyStage.setVisibility(View.INVISIBLE);
                            list.setVisibility(View.VISIBLE);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                            list.setLayoutManager(mLayoutManager);
                            // No swipe helper is attached in this branch, so swiping works only if
                            // loadnotification attached one earlier.
                            adapter = new NotificationlistAdapeter(context, models, refreshlistview);
                            list.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                        EmptyStage.setVisibility(View.VISIBLE);
                        list.setVisibility(View.INVISIBLE);
                    }
                }

            } catch (Exception e) {
                Log.i(TAG, "Exception:: " + e);
                e.printStackTrace();
            }
        }
    };
    /**
     * The adapter reports its remaining size. At 0 the table is reloaded, which shows the empty
     * stage if the table is empty as well.
     */
    Refreshlistview refreshlistview = new Refreshlistview() {
        @Override
        public void clickfire(int size) {
            Log.i(TAG, "Size:::::::" + size);
            if (size == 0) {
                loadnotification notificationload = new loadnotification();
                notificationload.execute();
            }
        }
    };

    /**
     * Reads every stored row off the UI thread and shows them, newest cursor rows first. It is
     * started from onResume and from the size callback.
     */
    class loadnotification extends AsyncTask<Void, Void, Void> {
        // Filled in the background and handed over on the UI thread, so the list a shown adapter
        // holds is never changed while the load runs.
        ArrayList<Model> loaded = new ArrayList<>();

        @Override
        protected void onPostExecute(Void aVoid) {
            models = loaded;
            try {
                if (models.size() != 0) {
                    EmptyStage.setVisibility(View.INVISIBLE);
                    list.setVisibility(View.VISIBLE);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    list.setLayoutManager(mLayoutManager);
                    // The order is reversed relative to the cursor, so cursor rows A, B, C are
                    // shown as C, B, A.
                    Collections.reverse(models);
                    adapter = new NotificationlistAdapeter(context, models, refreshlistview);
                    list.setAdapter(adapter);
                    // The helper is attached only when there are rows; an empty table leaves the
                    // list hidden and no swipe needed.
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
                    itemTouchHelper.attachToRecyclerView(list);

                } else {
                    EmptyStage.setVisibility(View.VISIBLE);
                    list.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                EmptyStage.setVisibility(View.VISIBLE);
                list.setVisibility(View.INVISIBLE);
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The cursor comes from the helper's table query, and each row becomes one Model in
            // loaded.
            Cursor cursor = databaseHelper.getNotificationTablelist();
            while (cursor.moveToNext()) {
                Model model = new Model();
                String pack = cursor.getString(cursor.getColumnIndex("Packagename"));
                String appname = cursor.getString(cursor.getColumnIndex("AppName"));
                // The icon blob is read by position, not by name, so it must be the third column
                // the query returns.
                byte[] b = cursor.getBlob(2);
                String text = cursor.getString(cursor.getColumnIndex("Title"));

                Log.i(TAG, "pack:: " + pack);
                Log.i(TAG, "appname:: " + appname);
                Log.i(TAG, "icon:: " + DbBitmapUtility.getImage(b));
                Log.i(TAG, "text:: " + text);

                // DbBitmapUtility.getImage converts the blob again here, separately from the call
                // made for the log line above.
                model.setImage(DbBitmapUtility.getImage(b));
                model.setText(text);
                model.setName(appname);
                model.setPackagename(pack);

                loaded.add(model);
            }
            cursor.close();

            return null;

        }
    }

    /**
     * Clears both the in-memory list and the stored table; the fan animation started by the click
     * reports completion.
     */
    class deletedata extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The in-memory list is cleared on the UI thread, and its adapter told, before the
            // stored table is wiped. The animation listener shows the result later.
            if (models.size() != 0) {
                models.clear();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The whole table is wiped off the UI thread. Nothing waits for this to finish before
            // the animation end listener shows the empty state.
            databaseHelper.deletetable();
            return null;
        }
    }
}
