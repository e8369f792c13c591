/*
 * Tests the timed sequence of the CPUtempreture screen by advancing the main looper clock. The
 * temperature text stays hidden through four 100 ms frames and then shows the reading. About 3.6 s
 * later the fan layout replaces the scanning layout, and after a further 10 s the done view
 * appears and the fan icon is hidden. startprocess is static, so it is reset before each test.
 */
package com.vallevia.cleanjunk.ui;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallevia.cleanjunk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CPUtempretureTest {

    @Before
    public void reset() {
        // A value left by an earlier test would otherwise carry into this one.
        CPUtempreture.startprocess = false;
    }

    @Test
    public void showsTemperatureAfterTheFramesThenCools() {
        CPUtempreture activity = Robolectric.buildActivity(CPUtempreture.class).setup().get();
        TextView temperature = activity.findViewById(R.id.temptxt);
        assertEquals(View.INVISIBLE, temperature.getVisibility());
        // Four frames of 100 ms each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertEquals(View.INVISIBLE, temperature.getVisibility());
        // This brings the clock to 450 ms, past the end of the last frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, temperature.getVisibility());
        // The thermal zone prints nothing here, for which the reading is 51.
        assertEquals("51.0 c", temperature.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fanllay).getVisibility());

        // This brings the clock to 4050 ms in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fanllay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scanningllay).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.done).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fanicon).getVisibility());
    }
}
