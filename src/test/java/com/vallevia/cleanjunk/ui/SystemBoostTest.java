/*
 * Robolectric tests that drive the SystemBoost activity through its scan, selection, boost,
 * usage-access and app-manager paths. Before each test, reset() installs two apps marked as used
 * now, clears the static startprocess flag and empties the kill list. Most tests build the
 * activity and wait until the boost button is enabled before reading rows, the selected count or
 * panel visibility. KillRecorder is applied to the whole class and collects every package passed
 * to killBackgroundProcesses in a static list that the assertions read. AnyAppStats is added only
 * for the test with no recent use.
 */
package com.vallevia.cleanjunk.ui;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.TestSupport;
import com.vallevia.cleanjunk.task.BatteryScanTaskTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemBoostTest.KillRecorder.class)
public class SystemBoostTest {

    /** Records every killBackgroundProcesses call (the stock shadow keeps only the last). */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        /**
         * Static, so it collects kills from any activity instance. CopyOnWriteArrayList allows
         * adds and reads from different threads without locking.
         */
        static final List<String> killed = new CopyOnWriteArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // The stock shadow's implementation is not called, so this list is the only record of
            // the call.
            killed.add(packageName);
        }
    }

    /** Every installed app has storage stats, which the installed-apps fallback asks for. */
    @Implements(StorageStatsManager.class)
    public static class AnyAppStats extends ShadowStorageStatsManager {
        @Implementation
        protected StorageStats queryStatsForUid(UUID storageUuid, int uid) {
            // The StorageStats object is built fresh, with all sizes at zero, for any volume and
            // uid, so no installed app lacks stats.
            return new StorageStats();
        }
    }

    @Before
    public void reset() {
        // Static state outlives each activity and test, so it is cleared to give every test the
        // same start.
        SystemBoost.startprocess = false;
        KillRecorder.killed.clear();
        // Both apps are marked as used now, so the recent-use listing finds exactly these two, as
        // the first test's size check of 2 expects.
        TestSupport.installApp("com.example.alpha", "Alpha");
        TestSupport.installApp("com.example.beta", "Beta");
        TestSupport.usedNow("com.example.alpha");
        TestSupport.usedNow("com.example.beta");
    }

    /** Lays the list out and returns its item rows (the header left out). */
    static List<View> rows(ListView list) {
        // Only children that are currently laid out are counted, so the list is laid out first.
        TestSupport.layOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // While the list is at its top, header views come first among the children, so the
            // first getHeaderViewsCount children are skipped.
            if (i >= list.getHeaderViewsCount()) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    static View row(List<View> rows, String name) {
        for (View row : rows) {
            // Rows are matched on the plain text of their label, so a styled label still matches
            // by its characters.
            if (name.equals(((TextView) row.findViewById(R.id.junk_type)).getText().toString())) {
                return row;
            }
        }
        // Throwing AssertionError fails the test and names the row that was not found.
        throw new AssertionError("no row " + name);
    }

    static int checkMark(View row) {
        Drawable d = ((ImageView) row.findViewById(R.id.childcheck)).getDrawable();
        // Gives the resource id the check-mark drawable was created from, to compare with
        // R.drawable.ic_checked or ic_unchecked.
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void listsRecentAppsSelectedAndBoostsTheSelectedOnes() throws Exception {
        SystemBoost activity = Robolectric.buildActivity(SystemBoost.class).setup().get();
        ListView list = activity.findViewById(R.id.boost_list);
        View boost = activity.findViewById(R.id.do_junk_clean);
        // The rows and the count are read only once the boost button is enabled.
        TestSupport.waitUntil(boost::isEnabled);
        List<View> rows = rows(list);
        TextView count = activity.findViewById(R.id.total_size);
        assertEquals(2, rows.size());
        // At the start every listed app is selected, so the count equals the row count.
        assertEquals("2", count.getText().toString());
        assertEquals(R.drawable.ic_checked, checkMark(row(rows, "Alpha")));
        assertEquals(R.drawable.ic_checked, checkMark(row(rows, "Beta")));

        // Deselecting lowers the count; with none selected boosting only asks for a choice.
        row(rows, "Beta").performClick();
        assertEquals("1", count.getText().toString());
        assertEquals(R.drawable.ic_unchecked, checkMark(row(rows, "Beta")));
        row(rows, "Alpha").performClick();
        assertEquals("0", count.getText().toString());
        boost.performClick();
        assertEquals("Please select any one app !", ShadowToast.getTextOfLatestToast());
        assertTrue(KillRecorder.killed.isEmpty());

        // Selecting one again and boosting kills just that one, then shows the done state.
        row(rows, "Alpha").performClick();
        assertEquals("1", count.getText().toString());
        boost.performClick();
        // The boost runs after the click, so the test waits for the boostll panel before checking
        // kills. Only Alpha was selected, so it is the only package killed.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.boostll).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("com.example.alpha"), KillRecorder.killed);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animationlly).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relativelly).getVisibility());
        // Advances the main looper's clock by 5300 ms, after which the relativelly panel must be
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500 + 1800));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativelly).getVisibility());

        // Within the next minute the screen shows that state again instead of scanning.
        SystemBoost again = Robolectric.buildActivity(SystemBoost.class).setup().get();
        // Runs the tasks posted by the new activity before its panels are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.relativelly).getVisibility());
        assertEquals("Just boost your device.!", ((TextView) again.findViewById(R.id.done)).getText().toString());
        // A null adapter shows that no list was filled on this second visit.
        assertNull(((ListView) again.findViewById(R.id.boost_list)).getAdapter());
    }

    @Test
    public void comingBackKeepsTheShownListUntilTheRescanEnds() throws Exception {
        // The controller is kept so the same activity can be paused and resumed.
        ActivityController<SystemBoost> controller = Robolectric.buildActivity(SystemBoost.class).setup();
        ListView list = controller.get().findViewById(R.id.boost_list);
        TestSupport.waitUntil(controller.get().findViewById(R.id.do_junk_clean)::isEnabled);
        assertEquals(2, rows(list).size());
        // Removing Beta means a rescan can find only Alpha.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.beta");
        controller.pause().resume();
        // The list view was told of no change, so its adapter must still hold the rows it shows.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // The row count drops to 1 only when the rescan has finished.
        TestSupport.waitUntil(() -> rows(list).size() == 1);
    }

    @Test
    public void listsAppWithStyledLabel() throws Exception {
        // row() compares the label's plain text, so the styled label must still read Alpha.
        BatteryScanTaskTest.styleLabel("com.example.alpha", "Alpha");
        SystemBoost activity = Robolectric.buildActivity(SystemBoost.class).setup().get();
        TestSupport.waitUntil(activity.findViewById(R.id.do_junk_clean)::isEnabled);
        List<View> rows = rows(activity.findViewById(R.id.boost_list));
        assertEquals(2, rows.size());
        row(rows, "Alpha");
    }

    @Test
    @Config(shadows = AnyAppStats.class)
    public void withoutRecentUseListsElevenInstalledApps() throws Exception {
        // With usage stats cleared, no app counts as recently used, which sends the scan to the
        // installed-apps fallback.
        ShadowUsageStatsManager.reset();
        // These twelve are installed on top of Alpha and Beta, so more apps are installed than the
        // eleven that the count must show.
        for (int i = 0; i < 12; i++) {
            TestSupport.installApp("com.example.app" + i, "App" + i);
        }
        SystemBoost activity = Robolectric.buildActivity(SystemBoost.class).setup().get();
        TestSupport.waitUntil(activity.findViewById(R.id.do_junk_clean)::isEnabled);
        assertEquals("11", ((TextView) activity.findViewById(R.id.total_size)).getText().toString());
    }

    @Test
    public void withoutUsageAccessAsksForIt() {
        Context context = RuntimeEnvironment.getApplication();
        // Setting the usage-stats op to MODE_IGNORED for this app's uid and package takes away
        // usage access before the activity starts.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, context.getApplicationInfo().uid,
                context.getPackageName(), AppOpsManager.MODE_IGNORED);
        SystemBoost activity = Robolectric.buildActivity(SystemBoost.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enablelly).getVisibility());
        activity.findViewById(R.id.enable).performClick();
        // The enable button must open the system's usage access settings screen.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void appManagerButtonOpensTheAppManager() {
        SystemBoost activity = Robolectric.buildActivity(SystemBoost.class).setup().get();
        activity.findViewById(R.id.boostdevice).performClick();
        assertEquals(SoftwareManageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The activity finishes itself after it starts the app manager.
        assertTrue(activity.isFinishing());
    }
}
