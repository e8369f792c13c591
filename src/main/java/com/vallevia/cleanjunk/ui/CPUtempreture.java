/*
 * Plays a cooling sequence, then shows the CPU temperature read from a thermal zone file, with
 * buttons that lead to the big-file screen (after a storage permission check) or a boost screen.
 * onResume sets up a frame animation whose end shows the temperature, and after 4 seconds it swaps
 * in a rotating fan with falling snowflakes. When the rotation ends, a done animation plays and a
 * 60-second countdown starts. The static startprocess flag is true while that countdown runs, so a
 * resume within that minute skips the sequence and shows the finished state.
 */
package com.vallevia.cleanjunk.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.luolc.emojirain.EmojiRainLayout;
import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.ui.view.FrameAnimation;
import com.vallevia.cleanjunk.util.MyUtils;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CPUtempreture extends AppCompatActivity {
    ImageView back, fan;
    FrameLayout fanllay, scanllay;
    LinearLayout big_lly, relativelly;
    private TextView temperaturelabel, temperaturelabel2;
    /**
     * Static, so it is shared across instances of this activity in the same process. Each
     * countdown tick sets it to true and the finish sets it to false.
     */
    static boolean startprocess;
    private TextView done;


    private String TAG = "CPUtempreture";
    Button bigfile, boostfile;
    private ImageView animAnimation;
    Animation rotation, rotation2;
    LottieAnimationView lootieanimation, lootieanimation2;
    private EmojiRainLayout mContainer;
    String rationale;
    Permissions.Options options;
    String[] permissions;
    Handler myHandler;
    FrameAnimation frameAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cputempreture);
        mContainer = findViewById(R.id.group_emoji_container);

        MobileAds.initialize(this, getString(R.string.app_id));

        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Rationale, dialog titles and permission names that Permissions.check uses when the
        // big-file button is pressed.
        rationale = "Please provide storage permission so that you can ...";
        options = new Permissions.Options()
                .setRationaleDialogTitle("Permissions")
                .setSettingsDialogTitle("Warning");
        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        mContainer.addEmoji(R.drawable.ic_snowflake);
        mContainer.addEmoji(R.drawable.ic_snowflake);
        mContainer.addEmoji(R.drawable.ic_snowflake);

        relativelly = findViewById(R.id.relativelly);
        bigfile = findViewById(R.id.bigfile);
        boostfile = findViewById(R.id.boostdevice);
        temperaturelabel = findViewById(R.id.temptxt);
        temperaturelabel2 = findViewById(R.id.temptxt2);
        lootieanimation = findViewById(R.id.lottie);
        done = findViewById(R.id.done);
        lootieanimation.setAnimation("animation_done.json");
        fan = findViewById(R.id.fanicon);
        scanllay = findViewById(R.id.scanningllay);
        fanllay = findViewById(R.id.fanllay);
        rotation = AnimationUtils.loadAnimation(this, R.anim.clean_all_rotate2);

        bigfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a grant this opens BigFilesActivity and finishes this activity. A denial is
                // only logged.
                Permissions.check(CPUtempreture.this, permissions, rationale, options, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(CPUtempreture.this, BigFilesActivity.class);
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

        boostfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CPUtempreture.this, SystemBoost.class));
                finish();
            }
        });

        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContainer.stopDropping();
                fan.setVisibility(View.GONE);
                relativelly.setVisibility(View.VISIBLE);
                done.setVisibility(View.VISIBLE);
                lootieanimation.setVisibility(View.VISIBLE);
                lootieanimation.playAnimation();
                coundtimer();
                MyUtils.rateMe=true;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        back = findViewById(R.id.backiv);
        animAnimation = findViewById(R.id.animationView);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    public void coundtimer() {
        // Runs for 60000 ms with a tick every 1000 ms, and that window is when startprocess stays
        // true.
        new CountDownTimer(60000, 1000) {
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

    @Override
    protected void onResume() {
        // Example: a resume 30 seconds after the rotation ended finds startprocess true and goes
        // to the else branch, which shows the finished state with "Just optimize..!".
        if (startprocess == false) {
            try {
                // The frame animation uses the drawable ids from getRes. Any exception while
                // building it is swallowed, and then the temperature labels never appear.
                frameAnim = new FrameAnimation(animAnimation, getRes(), 100, false);
                frameAnim.setAnimationListener(new FrameAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationRepeat() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        try {
                            temperaturelabel2.setVisibility(View.VISIBLE);
                            temperaturelabel.setVisibility(View.VISIBLE);
                            // cpuTemperature returns degrees, already divided by 1000, and " c" is
                            // appended for display.
                            temperaturelabel.setText(cpuTemperature() + " c");
                        } catch (Exception e) {
                        }
                    }
                });

            } catch (Exception e) {

            }

            Handler handler = new Handler();
            // After 4000 ms, replaces the scanning layout with the fan layout and starts the
            // rotation whose end listener finishes the sequence.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        scanllay.setVisibility(View.GONE);
                        fanllay.setVisibility(View.VISIBLE);
                        fan.startAnimation(rotation);
                        mContainer.startDropping();
                    } catch (Exception e) {

                    }
                }
            }, 4000);
        } else {
            fan.setVisibility(View.GONE);
            scanllay.setVisibility(View.GONE);
            fanllay.setVisibility(View.VISIBLE);
            relativelly.setVisibility(View.VISIBLE);
            fan.setVisibility(View.GONE);
            done.setVisibility(View.VISIBLE);
            done.setText("Just optimize..!");
            lootieanimation.setVisibility(View.VISIBLE);
            lootieanimation.playAnimation();

        }

        super.onResume();
    }

    /**
     * Reads the scanning resource array into drawable ids, using -1 for an entry without a
     * resource. The TypedArray is recycled once the ids have been copied out.
     */
    private int[] getRes() {
        TypedArray ar = getResources().obtainTypedArray(R.array.scanning);
        int len = ar.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; i++)
            resIds[i] = ar.getResourceId(i, -1);
        ar.recycle();
        return resIds;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Reads the first line of thermal_zone0's temp through a shell cat and divides it by 1000, so
     * "45000" becomes 45.0. A missing line returns 51.0, and any exception, such as a non-numeric
     * line, returns 0.0.
     */
    public static float cpuTemperature() {
        Process process;
        try {
            process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            // Waits for the process to exit before its output is read.
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            reader.close();
            process.destroy();

            if (line != null) {

                float temp = Float.parseFloat(line);
                return temp / 1000;
            } else {
                return 51.0f;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }


    }
}
