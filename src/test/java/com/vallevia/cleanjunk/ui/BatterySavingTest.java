/*
 * Tests the BatterySaving screen, which finds recently used apps, has them killed, shows their
 * icons and runs a timed sequence that ends with a done view. SystemBoostTest.KillRecorder records
 * each killed package in a static list. Static fields of the screen and of the recorder are reset
 * before each test so one run cannot affect the next. The tests wait in real time for background
 * work and advance the main looper clock for animations.
 */
package com.vallevia.cleanjunk.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.TestSupport;
import com.vallevia.cleanjunk.task.ProcessScanTaskTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemBoostTest.KillRecorder.class)
public class BatterySavingTest {

    @Before
    public void reset() {
        // startprocess and itemCount are static, so values left from an earlier test would carry
        // into this one.
        BatterySaving.startprocess = false;
        BatterySaving.itemCount = 0;
        SystemBoostTest.KillRecorder.killed.clear();
    }

    @Test
    public void closesRecentAppsAndShowsDone() throws Exception {
        // Two distinct drawables let the test tell which app's icon ended up in which view.
        Drawable one = new ColorDrawable(1);
        Drawable two = new ColorDrawable(2);
        TestSupport.installApp("com.example.one", "One");
        TestSupport.installApp("com.example.two", "Two");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.example.one", one);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.example.two", two);
        TestSupport.usedNow("com.example.one");
        TestSupport.usedNow("com.example.two");

        BatterySaving activity = Robolectric.buildActivity(BatterySaving.class).setup().get();
        ImageView first = activity.findViewById(R.id.imageView2);
        ImageView second = activity.findViewById(R.id.imageView3);
        TextView counter = activity.findViewById(R.id.batterycountNumber);
        // Kills happen off the test thread, so the test polls until both packages are recorded.
        TestSupport.waitUntil(() -> SystemBoostTest.KillRecorder.killed.size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("com.example.one", "com.example.two")),
                new HashSet<>(SystemBoostTest.KillRecorder.killed));
        // Compared as sets because the icons follow the order the scan found the apps in.
        assertEquals(new HashSet<>(Arrays.asList(one, two)),
                new HashSet<>(Arrays.asList(first.getDrawable(), second.getDrawable())));

        // The timer runs in real time; the explosions and the final 500 ms run on the looper clock.
        View done = activity.findViewById(R.id.anotherlly);
        // Each poll advances the looper by 100 ms while real time passes, so both the real-time
        // timer and the looper-timed steps progress until the done view appears.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getVisibility() == View.VISIBLE;
        });
        // At the end the working layout is gone, the counter reads 2 of 2, and neither icon is
        // still showing.
        assertEquals(View.GONE, activity.findViewById(R.id.batteyllay).getVisibility());
        assertEquals("2/2", counter.getText().toString());
        assertNotEquals(View.VISIBLE, first.getVisibility());
        assertNotEquals(View.VISIBLE, second.getVisibility());
    }

    @Test
    @Config(shadows = ProcessScanTaskTest.ShortWindowEmpty.class)
    public void closesAppsFoundOnlyInTheWiderWindow() throws Exception {
        TestSupport.installApp("com.example.one", "One");
        TestSupport.usedNow("com.example.one");
        // Under the short-window shadow the screen must still find and kill an app that appears
        // only in wider query windows.
        Robolectric.buildActivity(BatterySaving.class).setup();
        TestSupport.waitUntil(() -> SystemBoostTest.KillRecorder.killed.contains("com.example.one"));
    }

    @Test
    public void pausedMidRunRestartsTheCountOnResume() throws Exception {
        TestSupport.installApp("com.example.one", "One");
        TestSupport.installApp("com.example.two", "Two");
        TestSupport.usedNow("com.example.one");
        TestSupport.usedNow("com.example.two");
        ActivityController<BatterySaving> controller = Robolectric.buildActivity(BatterySaving.class).setup();
        TextView counter = controller.get().findViewById(R.id.batterycountNumber);
        // Waits until the first icon has been processed and the second has not.
        TestSupport.waitUntil(() -> counter.getText().toString().equals("1/2"));
        // The next explosion is 500 ms away; the rescan on resume starts again from the first icon.
        controller.pause().resume();
        // After resume the count drops back to 0 of 2, showing that the rescan starts from the
        // first icon.
        TestSupport.waitUntil(() -> counter.getText().toString().equals("0/2"));
        TestSupport.waitUntil(() -> !counter.getText().toString().equals("0/2"));
        // The first change after the reset is to 1 of 2, not to 2 of 2, so the earlier run's
        // pending step did not carry over.
        assertEquals("1/2", counter.getText().toString());
    }
}
