/*
 * Drives the junk-clean screen under Robolectric against files written to external storage: each
 * test writes files of known sizes, opens the screen, waits for the scan to fill its labels, then
 * reads sizes and check marks from the drawn rows and taps rows and boxes found by their label
 * text. Lookups only see rows the list has laid out, so screen height is set per class and per
 * test. The clean test waits for background deletion before checking which files survive.
 */
package com.vallevia.cleanjunk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.TestSupport;
import com.vallevia.cleanjunk.util.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so the list lays out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class JunkCleanActivityTest {

    private Context app;
    private File ext;
    private JunkCleanActivity activity;
    private ExpandableListView list;

    @Before
    public void setUp() {
        // These selection counters and the startprocess flag are static, so they are set back to
        // zero and false before each test to keep one test's state out of the next.
        MyUtils.Idselectjunk = MyUtils.Idselectappjunk = MyUtils.Idselectapk = 0;
        MyUtils.Idselecttemp = MyUtils.Idselectlog = 0;
        JunkCleanActivity.startprocess = false;
        app = RuntimeEnvironment.getApplication();
        ext = Environment.getExternalStorageDirectory();
    }

    @Test
    public void scansThenCleansExactlyTheSelection() throws Exception {
        // Sizes make every total checkable by hand: cache junk 1024 + 2048 = 3072 B = 3.00KB (the
        // only group selected at first), APK 3000 B = 2.93KB, temporary 100 + 200 = 300 B, log 500
        // B; together 6872 B, shown as 6.71KB. own.bin in this app's own cache and notes.txt count
        // nowhere and must survive the clean.
        File one = write(new File(appCache("One"), "img/a.bin"), 1024);
        File two = write(new File(appCache("Two"), "b.bin"), 2048);
        File own = write(new File(app.getExternalCacheDir(), "own.bin"), 4096);
        File apk = write(new File(ext, "Download/x.apk"), 3000);
        File log = write(new File(ext, "logs/y.log"), 500);
        File tmp = write(new File(ext, "z.tmp"), 100);
        File temp = write(new File(ext, "d/w.temp"), 200);
        File other = write(new File(ext, "notes.txt"), 700);
        open();
        assertEquals("6.71KB", text(R.id.total_size));
        assertEquals(" SELECTED 3.00KB", text(R.id.selected_total_size));
        String[][] groups = {{"Cache junk", "3.00KB"}, {"App cache", "No junk"},
                {"Useless APK files", "2.93KB"}, {"Temporary files", "300.00B"}, {"Log files", "500.00B"}};
        for (String[] group : groups) {
            assertEquals(group[0], group[1], size(group[0]));
        }
        expand("Cache junk");
        assertTrue("largest first", list.indexOfChild(row("Two")) < list.indexOfChild(row("One")));

        // Selection trace: deselecting One leaves 2048 B, adding the APK gives 5048 B, adding
        // z.tmp gives 5148 B, shown as 5.03KB.
        click("One");
        click("Useless APK files");
        expand("Temporary files");
        click("z.tmp");
        assertEquals(" SELECTED 5.03KB", text(R.id.selected_total_size));
        activity.findViewById(R.id.do_junk_clean).performClick();
        assertEquals("5.03KB", text(R.id.msgjunktotal));
        TestSupport.waitUntil(() -> !two.exists() && !apk.exists() && !tmp.exists());
        // The default AsyncTask executor runs tasks one at a time in submission order, so once
        // this empty task has finished every earlier cleaner has too, and the survivor check
        // cannot race a late deletion.
        AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... voids) {
                return null;
            }
        };
        after.execute(); // queued behind the cache cleaners
        TestSupport.waitUntil(() -> after.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(one.exists() && own.exists() && log.exists() && temp.exists() && other.exists());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the frame animation
        assertEquals(" Junk Cleaned.", text(R.id.msgjunk));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lottie).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.anotherlly).getVisibility());
        // A fresh instance launched after the clean shows a different message from the one shown
        // when the clean ends.
        activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        assertEquals("Just junk Cleaned.", text(R.id.msgjunk));
    }

    /** A short screen, so the "Log files" row is never drawn. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void cleanWithNothingSelectedOnlyToasts() throws Exception {
        // An installed app with an empty cache folder leaves the cache group with no junk, so
        // nothing starts selected; the APK group is listed but unchecked.
        assertTrue(appCache("Empty").mkdirs());
        write(new File(app.getExternalCacheDir(), "own.bin"), 4096);
        File apk = write(new File(ext, "x.apk"), 3000);
        File log = write(new File(ext, "trace.log"), 2100);
        open();
        assertEquals("No junk", size("Cache junk"));
        assertEquals("2.93KB", size("Useless APK files"));
        assertFalse(checked("Useless APK files"));
        activity.findViewById(R.id.do_junk_clean).performClick();
        assertEquals("Please select some junk file!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notcleanjunk).getVisibility());
        assertTrue(apk.exists() && log.exists());
    }

    @Test
    public void selectionMovesTheSelectedSize() throws Exception {
        write(new File(appCache("One"), "a.bin"), 1024);
        write(new File(appCache("Two"), "b.bin"), 2048);
        write(new File(ext, "z.tmp"), 100);
        write(new File(ext, "w.temp"), 200);
        open();
        expand("Cache junk");
        // Deselecting one child of a fully selected group drops its 1024 B and clears the group
        // mark; tapping the group then selects every child again, back to 3072 B.
        click("One");
        assertEquals(" SELECTED 2.00KB", text(R.id.selected_total_size));
        assertFalse(checked("Cache junk"));
        click("Cache junk");
        assertEquals(" SELECTED 3.00KB", text(R.id.selected_total_size));
        assertTrue(checked("One"));

        expand("Temporary files");
        click("z.tmp");
        // z.tmp adds 100 B (3172 B = 3.10KB); tapping the partly selected group selects w.temp too
        // (3372 B = 3.29KB); tapping each fully selected group once more clears it, down to 0.00B.
        assertEquals(" SELECTED 3.10KB", text(R.id.selected_total_size));
        click("Temporary files");
        assertEquals(" SELECTED 3.29KB", text(R.id.selected_total_size));
        assertTrue(checked("Temporary files") && checked("w.temp"));
        click("Temporary files");
        click("Cache junk");
        assertEquals(" SELECTED 0.00B", text(R.id.selected_total_size));
        assertFalse(checked("Two") || checked("z.tmp"));
    }

    /** Installs the app and gives its external cache folder, where the cache scan looks. */
    private File appCache(String label) {
        // The label becomes a lower-case package, so "One" gives com.example.one, and the folder
        // is this app's external cache path with each occurrence of its own package name swapped
        // for that one.
        String pkg = "com.example." + label.toLowerCase();
        TestSupport.installApp(pkg, label);
        return new File(app.getExternalCacheDir().getAbsolutePath().replace(app.getPackageName(), pkg));
    }

    private static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private void open() throws Exception {
        // setup() runs create, start and resume; the scan runs in the background, so totals are
        // read only once the clean button is enabled and the selected label starts with "
        // SELECTED".
        activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        list = activity.findViewById(R.id.junk_list);
        TestSupport.waitUntil(() -> activity.findViewById(R.id.do_junk_clean).isEnabled()
                && text(R.id.selected_total_size).startsWith(" SELECTED"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The group or child row with that name, as last drawn. */
    private View row(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The two row kinds carry their label under different ids, so both are tried; rows
            // scrolled out of view are not children and cannot be found.
            TextView label = row.findViewById(R.id.package_name);
            if (label == null) {
                label = row.findViewById(R.id.junk_type);
            }
            if (label != null && name.contentEquals(label.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private String size(String name) {
        View row = row(name);
        TextView size = row.findViewById(R.id.package_size);
        return (size != null ? size : (TextView) row.findViewById(R.id.junk_size)).getText().toString();
    }

    private void expand(String group) {
        View row = row(group);
        // Child indexes count from the first visible row, so adding getFirstVisiblePosition gives
        // the list position performItemClick expects.
        list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
    }

    /** Taps the row's check box. */
    private void click(String name) {
        View row = row(name);
        View box = row.findViewById(R.id.groupchecklly);
        (box != null ? box : row.findViewById(R.id.childchecklly)).performClick();
    }

    private boolean checked(String name) {
        View row = row(name);
        ImageView box = row.findViewById(R.id.groupcheck);
        if (box == null) {
            box = row.findViewById(R.id.childcheck);
        }
        // A row counts as checked when its check image was inflated from ic_checked.
        return shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.ic_checked;
    }
}
