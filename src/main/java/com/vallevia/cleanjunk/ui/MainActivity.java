/*
 * Wires each of the six buttons on activity_main to start its own screen.
 */
package com.vallevia.cleanjunk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.vallevia.cleanjunk.R;

/**
 * The start screen: one button per feature, each opening its screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        open(R.id.junkclean, JunkCleanActivity.class);
        open(R.id.phoneboost, SystemBoost.class);
        open(R.id.batterysaver, BatterySaving.class);
        open(R.id.cpucooler, CPUtempreture.class);
        open(R.id.bigfiles, BigFilesActivity.class);
        open(R.id.notificationcleaner, NotificationActivity.class);
    }

    /**
     * Each id must exist in activity_main, because findViewById otherwise returns null and
     * setOnClickListener throws.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target class is captured as final so the anonymous listener can read it when
                // the button is clicked.
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
