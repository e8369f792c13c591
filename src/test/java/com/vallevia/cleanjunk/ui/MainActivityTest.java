/*
 * Clicks each of the six main-screen buttons in turn and checks, through Robolectric's record of
 * started activities, that it opens its screen; buttons and screens are paired by array index.
 */
package com.vallevia.cleanjunk.ui;

import android.content.Intent;

import com.vallevia.cleanjunk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonStartsItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.junkclean, R.id.phoneboost, R.id.batterysaver, R.id.cpucooler,
                R.id.bigfiles, R.id.notificationcleaner};
        Class<?>[] screens = {JunkCleanActivity.class, SystemBoost.class, BatterySaving.class,
                CPUtempreture.class, BigFilesActivity.class, NotificationActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
