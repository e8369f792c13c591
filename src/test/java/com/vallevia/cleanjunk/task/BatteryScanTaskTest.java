package com.vallevia.cleanjunk.task;

import android.os.AsyncTask;

import com.vallevia.cleanjunk.TestSupport;
import com.vallevia.cleanjunk.callback.IScanCallback;
import com.vallevia.cleanjunk.model.Batteryinfo;
import com.vallevia.cleanjunk.model.JunkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BatteryScanTaskTest {

    @Test
    public void reportsRecentApps() throws Exception {
        TestSupport.installApp("com.example.one", "One");
        TestSupport.installApp("com.example.two", "Two");
        TestSupport.usedNow("com.example.one");
        TestSupport.usedNow("com.example.two");
        final ArrayList<String> found = new ArrayList<>();
        final BatteryScanTask task = new BatteryScanTask(RuntimeEnvironment.getApplication(), new IScanCallback() {
            public void onBegin() { }
            public void onProgress(JunkInfo junkInfo) { }
            public void onFinish(ArrayList<JunkInfo> cache) { }
            public void onProgress(JunkInfo junkInfo, Batteryinfo batteryinfo) { }
            public void onFinish(ArrayList<JunkInfo> cache, ArrayList<Batteryinfo> apps) {
                for (Batteryinfo app : apps) {
                    found.add(app.getmSize() + app.getName());
                }
            }
        });
        task.execute();
        TestSupport.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // Numbered in the order found, highest number first.
        assertEquals(2, found.size());
        assertTrue(found.get(0).startsWith("2") && found.get(1).startsWith("1"));
        assertTrue(found.contains("1One") || found.contains("2One"));
        assertTrue(found.contains("1Two") || found.contains("2Two"));
    }
}
