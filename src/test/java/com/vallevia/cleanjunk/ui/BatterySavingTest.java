package com.vallevia.cleanjunk.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        BatterySaving.startprocess = false;
        BatterySaving.itemCount = 0;
        SystemBoostTest.KillRecorder.killed.clear();
    }

    @Test
    public void closesRecentAppsAndShowsDone() throws Exception {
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
        TestSupport.waitUntil(() -> SystemBoostTest.KillRecorder.killed.size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("com.example.one", "com.example.two")),
                new HashSet<>(SystemBoostTest.KillRecorder.killed));
        assertEquals(new HashSet<>(Arrays.asList(one, two)),
                new HashSet<>(Arrays.asList(first.getDrawable(), second.getDrawable())));

        // The timer runs in real time; the explosions and the final 500 ms run on the looper clock.
        View done = activity.findViewById(R.id.anotherlly);
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getVisibility() == View.VISIBLE;
        });
        assertEquals(View.GONE, activity.findViewById(R.id.batteyllay).getVisibility());
        assertEquals("2/2", counter.getText().toString());
        assertNotEquals(View.VISIBLE, first.getVisibility());
        assertNotEquals(View.VISIBLE, second.getVisibility());
    }
}
