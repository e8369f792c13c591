/*
 * Checks the NotificationCleaner settings screen: its per-app switches read and write
 * DatabaseHelper's package table, and its recording switch writes the key value into the
 * MY_PREFS_NAME preferences. Rows are found by their app label after a layout pass, and a row
 * counts as on when its switch is checked.
 */
package com.vallevia.cleanjunk.ui;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.TestSupport;
import com.vallevia.cleanjunk.notification.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {

    /**
     * JUnit creates a new instance for each test, so each test gets these fields fresh.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);

    private List<String> blocked() {
        List<String> packages = new ArrayList<>();
        Cursor c = db.getPackageTablelist();
        while (c.moveToNext()) {
            packages.add(c.getString(0));
        }
        c.close();
        return packages;
    }

    private static View row(RecyclerView list, String label) {
        TestSupport.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(R.id.notification_name)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static boolean on(View row) {
        return ((Switch) row.findViewById(R.id.switchid)).isChecked();
    }

    @Test
    public void appSwitchesWritePackageTable() {
        TestSupport.installApp("com.example.chat", "Chat");
        TestSupport.installApp("com.example.mail", "Mail");
        // A package already in the table starts switched off; tapping a row's switchll toggles
        // table membership, so Chat is added and Mail removed.
        db.insertInPackage("com.example.mail");
        NotificationCleaner activity = Robolectric.buildActivity(NotificationCleaner.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.applist);
        assertTrue(on(row(list, "Chat")));
        assertFalse(on(row(list, "Mail")));

        row(list, "Chat").findViewById(R.id.switchll).performClick();
        row(list, "Mail").findViewById(R.id.switchll).performClick();
        assertEquals(List.of("com.example.chat"), blocked());
        assertFalse(on(row(list, "Chat")));
        assertTrue(on(row(list, "Mail")));
    }

    @Test
    public void recordingSwitchWritesKeyAndBackReturns() {
        NotificationCleaner activity = Robolectric.buildActivity(NotificationCleaner.class).setup().get();
        Switch key = activity.findViewById(R.id.switchkey);
        // No value counts as ON.
        assertTrue(key.isChecked());
        // Each tap stores the new state as the string OFF or ON under key, the preference that,
        // set to OFF, stops notifications being recorded.
        key.performClick();
        assertEquals("OFF", app.getSharedPreferences(NotificationCleaner.MY_PREFS_NAME, Context.MODE_PRIVATE)
                .getString("key", null));
        key.performClick();
        assertEquals("ON", app.getSharedPreferences(NotificationCleaner.MY_PREFS_NAME, Context.MODE_PRIVATE)
                .getString("key", null));

        // Back starts NotificationActivity.
        activity.onBackPressed();
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
