/*
 * Builds the settings screen from two stores. The on/off switch reads and writes the text "ON" or
 * "OFF" under "key" in the shared preferences file. The app list is built by first reading blocked
 * package names from DatabaseHelper's package table. It then marks each launchable app enabled
 * unless its package is among them. The list is handed to PackageListingAdapter.
 */
package com.vallevia.cleanjunk.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.adapter.PackageListingAdapter;
import com.vallevia.cleanjunk.model.JunkApps;
import com.vallevia.cleanjunk.notification.DatabaseHelper;

import java.util.ArrayList;

/**
 * Settings of the notification cleaner: the switch that turns recording on or off, and one switch
 * per launchable app whose notifications are recorded while it is on.
 */
public class NotificationCleaner extends AppCompatActivity {

    /**
     * Public, so other classes can open the same preferences file by this name.
     */
    public static final String MY_PREFS_NAME = "NotificationCleaner";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_cleaner);

        final SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        Switch onOff = findViewById(R.id.switchkey);
        // No stored value counts as ON, as in NotificationService.
        onOff.setChecked(prefs.getString("key", "ON").equalsIgnoreCase("ON"));
        onOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The value is stored as text and read back case-insensitively. apply() saves it
                // asynchronously.
                prefs.edit().putString("key", isChecked ? "ON" : "OFF").apply();
            }
        });

        ArrayList<String> blocked = new ArrayList<>();
        // The cursor must have a "Package" column; getColumnIndex returns -1 for a missing column
        // and getString then throws.
        Cursor cursor = new DatabaseHelper(this).getPackageTablelist();
        while (cursor.moveToNext()) {
            blocked.add(cursor.getString(cursor.getColumnIndex("Package")));
        }
        // Closed once every row has been read, before the package manager is queried.
        cursor.close();

        PackageManager pm = getPackageManager();
        ArrayList<JunkApps> apps = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            // Only apps with a launcher entry are listed, so packages without one get no switch.
            if (pm.getLaunchIntentForPackage(app.packageName) != null) {
                JunkApps junkApps = new JunkApps();
                junkApps.setAppname(pm.getApplicationLabel(app).toString());
                junkApps.setIcon(pm.getApplicationIcon(app));
                junkApps.setPackagename(app.packageName);
                // A linear search per app, so the work grows with installed apps times blocked
                // packages.
                junkApps.setIsenable(!blocked.contains(app.packageName));
                apps.add(junkApps);
            }
        }
        RecyclerView list = findViewById(R.id.applist);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new PackageListingAdapter(this, apps));
    }

    @Override
    public void onBackPressed() {
        // Back opens NotificationActivity and finishes this screen rather than returning to
        // whatever screen was underneath.
        startActivity(new Intent(this, NotificationActivity.class));
        finish();
    }
}
