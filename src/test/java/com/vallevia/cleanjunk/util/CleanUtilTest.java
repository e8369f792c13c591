/*
 * Robolectric tests for CleanUtil. One checks that formatShortFileSize scales by 1024 to B, KB, MB
 * or GB with two decimals. The other checks that freeJunkInlog deletes only the listed file and
 * then posts MSG_OVERALL_CLEAN_FINISH to the given handler.
 */
package com.vallevia.cleanjunk.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vallevia.cleanjunk.ui.JunkCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanUtilTest {

    @Test
    public void formatShortFileSize() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("0.00B", CleanUtil.formatShortFileSize(context, 0));
        // 1023 is below 1024, so it stays in bytes.
        assertEquals("1023.00B", CleanUtil.formatShortFileSize(context, 1023));
        // 1536 / 1024 = 1.5, shown as 1.50KB. Likewise, 2359296 / 1048576 = 2.25 is shown as MB.
        assertEquals("1.50KB", CleanUtil.formatShortFileSize(context, 1536));
        assertEquals("2.25MB", CleanUtil.formatShortFileSize(context, 2359296));
        assertEquals("3.00GB", CleanUtil.formatShortFileSize(context, 3L << 30));
        // 2^41 bytes is 2048 GiB, and GB is the largest unit, so the value is not scaled further.
        assertEquals("2048.00GB", CleanUtil.formatShortFileSize(context, 1L << 41));
        // A negative size keeps its sign and is scaled like its absolute value.
        assertEquals("-1.50KB", CleanUtil.formatShortFileSize(context, -1536));
    }

    @Test
    public void freeJunkDeletesTheFilesThenReportsTheOverallClean() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        File log = new File(dir, "a.log");
        File kept = new File(dir, "b.log");
        assertTrue(log.createNewFile() && kept.createNewFile());
        final ArrayList<Integer> messages = new ArrayList<>();
        // The handler runs on the main looper, so the messages it records arrive only when that
        // looper is idled.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        // Passes a mutable ArrayList rather than the fixed-size list view from Arrays.asList.
        CleanUtil.freeJunkInlog(new ArrayList<>(Arrays.asList(log.getPath())), handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(log.exists());
        assertTrue(kept.exists());
        // Exactly one message must arrive, the overall-clean finish, and b.log, which was not
        // listed, must remain.
        assertEquals(Arrays.asList(JunkCleanActivity.MSG_OVERALL_CLEAN_FINISH), messages);
    }
}
