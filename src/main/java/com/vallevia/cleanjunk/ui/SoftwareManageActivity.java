/*
 * Builds the uninstall list of user apps and shows the uninstall button only while the adapter
 * reports a nonzero selection. onResume rebuilds the list and the adapter and hides the button.
 * The button sends one system uninstall request per package in the shared list
 * MyUtils.unistallPacklist. Back always leads to MainActivity.
 */
package com.vallevia.cleanjunk.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.adapter.SoftwareAdapter;
import com.vallevia.cleanjunk.callback.ViewListner;
import com.vallevia.cleanjunk.model.AppInfo;
import com.vallevia.cleanjunk.util.MyUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The app manager: lists the installed launchable non-system apps and asks the system to uninstall
 * the selected ones.
 */
public class SoftwareManageActivity extends AppCompatActivity {

    ListView listView;
    /**
     * Assigned in onCreate; viewListner uses it, so the adapter may only report selections after
     * onCreate, which holds because the adapter is made in onResume.
     */
    Button uninstall;

    /**
     * The adapter reports the number of selected apps; the uninstall button shows only while some
     * are selected.
     */
    ViewListner viewListner = new ViewListner() {
        @Override
        public void IsVisible(int value) {
            // Only 0 hides the button; any other value, negative included, shows it.
            uninstall.setVisibility(value == 0 ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_manage);
        listView = findViewById(R.id.software_list);
        uninstall = findViewById(R.id.uninstall);
        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each package starts its own delete activity, so several requests open one after
                // another, and the list is not cleared here.
                for (String packageName : MyUtils.unistallPacklist) {
                    startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so apps uninstalled meanwhile drop out of the list.
        listView.setAdapter(new SoftwareAdapter(this, viewListner, loadApps()));
        // Hidden because freshly loaded AppInfo objects start with selectd false, so no row is
        // selected yet.
        uninstall.setVisibility(View.GONE);
    }

    private ArrayList<AppInfo> loadApps() {
        PackageManager pm = getPackageManager();
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            // Skips apps without a launcher entry, system apps, and this app itself.
            if (pm.getLaunchIntentForPackage(app.packageName) == null
                    || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || app.packageName.equals(getPackageName())) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.setAppIcon(pm.getApplicationIcon(app));
            info.setAppName(pm.getApplicationLabel(app).toString());
            info.setPackname(app.packageName);
            // Counts only the file at sourceDir, the base apk, and gives 0 when that path is null.
            info.setPkgSize(app.sourceDir == null ? 0 : new File(app.sourceDir).length());
            // True when FLAG_EXTERNAL_STORAGE is clear, meaning the app is installed in internal
            // storage.
            info.setInRom((app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0);
            apps.add(info);
        }
        return apps;
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity and finishes this screen rather than returning to the screen
        // underneath.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
