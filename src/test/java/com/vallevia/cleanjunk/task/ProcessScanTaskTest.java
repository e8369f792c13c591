/*
 * Runs ProcessScanTask through BatteryScanTaskTest.scan with a UsageStatsManager shadow that
 * returns no stats for query windows of 200 ms or less. One app used just now must still come back
 * as "1One", so the task has to find it through a wider window. The shadow is public so
 * BatterySavingTest can install it too.
 */
package com.vallevia.cleanjunk.task;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;

import com.vallevia.cleanjunk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessScanTaskTest.ShortWindowEmpty.class)
public class ProcessScanTaskTest {

    /** Recent use shows only in windows wider than 200 ms, as when the app was left a moment ago. */
    @Implements(UsageStatsManager.class)
    public static class ShortWindowEmpty extends ShadowUsageStatsManager {
        @Implementation
        protected List<UsageStats> queryUsageStats(int intervalType, long beginTime, long endTime) {
            // The window is endTime minus beginTime; a 100 ms window gets an empty list, and a
            // 1000 ms window gets the stats Robolectric recorded.
            return endTime - beginTime <= 200 ? new ArrayList<>() : super.queryUsageStats(intervalType, beginTime, endTime);
        }
    }

    @Test
    public void reportsAppsFromTheWiderWindow() throws Exception {
        TestSupport.installApp("com.example.one", "One");
        TestSupport.usedNow("com.example.one");
        assertEquals(Arrays.asList("1One"), BatteryScanTaskTest.scan(ProcessScanTask::new));
    }
}
