/*
 * Tests the battery scan task under Robolectric by installing apps, marking them as just used,
 * running the task and reading the app list passed to the two-list onFinish. The scan helper takes
 * a constructor reference, so ProcessScanTaskTest runs a different task through the same checks.
 * Each result is the app's getmSize value followed by its name, so both order and numbering can be
 * checked as plain strings.
 */
package com.vallevia.cleanjunk.task;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.vallevia.cleanjunk.TestSupport;
import com.vallevia.cleanjunk.callback.IScanCallback;
import com.vallevia.cleanjunk.model.Batteryinfo;
import com.vallevia.cleanjunk.model.JunkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryScanTaskTest {

    /** Runs the scan task and returns the "ordinal + name" of each app it finishes with. */
    static List<String> scan(BiFunction<Context, IScanCallback, AsyncTask<Void, Void, Void>> newTask) throws Exception {
        // Only the two-list onFinish fills this list and every other callback is ignored, so a
        // task that finishes through a different callback yields an empty result.
        final ArrayList<String> found = new ArrayList<>();
        final AsyncTask<Void, Void, Void> task = newTask.apply(RuntimeEnvironment.getApplication(), new IScanCallback() {
            public void onBegin() { }
            public void onProgress(JunkInfo junkInfo) { }
            public void onFinish(ArrayList<JunkInfo> cache) { }
            public void onProgress(JunkInfo junkInfo, Batteryinfo batteryinfo) { }
            public void onFinish(ArrayList<JunkInfo> cache, ArrayList<Batteryinfo> apps) {
                for (Batteryinfo app : apps) {
                    // String concatenation turns a number of 2 and the name "Two" into "2Two",
                    // which the tests match by prefix or as a whole.
                    found.add(app.getmSize() + app.getName());
                }
            }
        });
        task.execute();
        // AsyncTask sets FINISHED only after onPostExecute returns, so polling for it keeps the
        // list from being read before the task has delivered its apps.
        TestSupport.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return found;
    }

    /** Gives the installed app a styled label, as apps with formatted names have. */
    public static void styleLabel(String packageName, String label) {
        // A bold span on the first character makes the label a SpannableString rather than a plain
        // String, while its text stays the same.
        SpannableString styled = new SpannableString(label);
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, 0);
        // Writes straight into the package info held by the shadow package manager, replacing the
        // label given at install time.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).applicationInfo.nonLocalizedLabel = styled;
    }

    @Test
    public void reportsRecentApps() throws Exception {
        TestSupport.installApp("com.example.one", "One");
        TestSupport.installApp("com.example.two", "Two");
        TestSupport.usedNow("com.example.one");
        TestSupport.usedNow("com.example.two");
        List<String> found = scan(BatteryScanTask::new);
        // Numbered in the order found, highest number first.
        assertEquals(2, found.size());
        // With two apps, the first entry must carry number 2 and the second number 1.
        assertTrue(found.get(0).startsWith("2") && found.get(1).startsWith("1"));
        // Which app gets which number depends on the order the task finds them, so either number
        // is accepted.
        assertTrue(found.contains("1One") || found.contains("2One"));
        assertTrue(found.contains("1Two") || found.contains("2Two"));
    }

    @Test
    public void reportsAppWithStyledLabel() throws Exception {
        TestSupport.installApp("com.example.one", "One");
        styleLabel("com.example.one", "Styled");
        TestSupport.usedNow("com.example.one");
        // A single app is numbered 1, and its name is the styled label's text, not the installed
        // "One".
        assertEquals(Arrays.asList("1Styled"), scan(BatteryScanTask::new));
    }
}
