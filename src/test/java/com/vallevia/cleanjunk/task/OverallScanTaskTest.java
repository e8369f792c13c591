/*
 * Tests OverallScanTask, which walks external storage and reports junk files grouped by kind. The
 * callback adds each onProgress path to progress and each single-list onFinish to finishes, and
 * scan blocks until the task ends. The test scans empty storage first, then writes files of known
 * sizes and checks that apk, log and temporary files form three kinds with summed sizes, while txt
 * files are left out.
 */
package com.vallevia.cleanjunk.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.vallevia.cleanjunk.TestSupport;
import com.vallevia.cleanjunk.callback.IScanCallback;
import com.vallevia.cleanjunk.model.Batteryinfo;
import com.vallevia.cleanjunk.model.JunkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OverallScanTaskTest {

    /**
     * Paths from onProgress in call order; they are cleared before the second scan so only that
     * scan's reports are counted.
     */
    private final ArrayList<String> progress = new ArrayList<>();
    /**
     * One entry per onFinish call; each scan must produce exactly one.
     */
    private final ArrayList<ArrayList<JunkInfo>> finishes = new ArrayList<>();

    @Test
    public void groupsApkLogAndTemporaryFilesByKind() throws Exception {
        scan();
        // Empty storage still ends with one onFinish call, and its list is empty.
        assertEquals(1, finishes.size());
        assertTrue(finishes.get(0).isEmpty());

        File ext = Environment.getExternalStorageDirectory();
        write(new File(ext, "Download/deep/x.apk"), 3000);
        write(new File(ext, "y.log"), 500);
        write(new File(ext, "z.tmp"), 100);
        write(new File(ext, "d/w.temp"), 200);
        write(new File(ext, "notes.txt"), 700);
        // This name contains ".apk" and ".log" but ends in ".txt", and it must be left out like
        // notes.txt.
        write(new File(ext, "apk.log.txt"), 700);
        progress.clear();
        finishes.clear();
        scan();
        // Four reports: x.apk, y.log, z.tmp and w.temp; neither txt file produces one.
        assertEquals(4, progress.size());
        assertEquals(1, finishes.size());
        // kind -> total size and the names of its files, the kind told by the first file's path
        TreeMap<String, String> kinds = new TreeMap<>();
        for (JunkInfo kind : finishes.get(0)) {
            // The kind's key is taken from the extension of its first child, so the temporary kind
            // may key as ".tmp" or ".temp".
            String path = kind.mChildren.get(0).mPath;
            long sum = 0;
            TreeMap<String, Long> names = new TreeMap<>();
            for (JunkInfo file : kind.mChildren) {
                // Each child must be visible, must have been reported through onProgress, and must
                // exist as a regular file.
                assertTrue(file.mIsVisible && progress.contains(file.mPath) && new File(file.mPath).isFile());
                names.put(file.name, file.mSize);
                sum += file.mSize;
            }
            // A kind's size is the sum of its children, for example 200 + 100 = 300 for the
            // temporary files.
            assertEquals(sum, kind.mSize);
            // The TreeMap sorts names, so w.temp comes before z.tmp whatever order the scan found
            // them in.
            kinds.put(path.substring(path.lastIndexOf('.')), kind.mSize + " " + names);
        }
        assertEquals(3, kinds.size());
        assertEquals("3000 {x.apk=3000}", kinds.get(".apk"));
        assertEquals("500 {y.log=500}", kinds.get(".log"));
        String tmp = kinds.containsKey(".tmp") ? kinds.get(".tmp") : kinds.get(".temp");
        assertEquals("300 {w.temp=200, z.tmp=100}", tmp);
    }

    /**
     * Builds a new task on each call because an AsyncTask can be executed only once.
     */
    private void scan() throws InterruptedException {
        final OverallScanTask task = new OverallScanTask(new IScanCallback() {
            public void onBegin() { }
            public void onProgress(JunkInfo info) {
                progress.add(info.mPath);
            }
            public void onFinish(ArrayList<JunkInfo> kinds) {
                finishes.add(kinds);
            }
            public void onProgress(JunkInfo info, Batteryinfo batteryinfo) { }
            public void onFinish(ArrayList<JunkInfo> kinds, ArrayList<Batteryinfo> apps) { }
        });
        task.execute();
        TestSupport.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    private static void write(File file, int bytes) throws Exception {
        // Creates nested folders such as Download/deep before the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes zero bytes of the given count so the file's length equals the size the test
            // expects.
            out.write(new byte[bytes]);
        }
    }
}
