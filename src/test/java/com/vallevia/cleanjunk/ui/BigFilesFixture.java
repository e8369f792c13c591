package com.vallevia.cleanjunk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.TestSupport;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Files and list reading shared by the big-files screen tests.
 */
final class BigFilesFixture {

    static final long MB = 1024 * 1024;

    private BigFilesFixture() {
    }

    /** A sparse file of the given size under external storage. */
    static File make(String path, long bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(bytes);
        }
        return file;
    }

    /** Lays the list out and returns the names its rows show, top to bottom. */
    static List<String> rows(RecyclerView list) {
        TestSupport.layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.fname)).getText().toString());
        }
        return names;
    }

    /** Taps the row showing the name. */
    static void tap(RecyclerView list, String name) {
        int index = rows(list).indexOf(name);
        list.getChildAt(index).performClick();
    }

    /** Lets the held bodies run and waits until they and their onPostExecute have ended. */
    static void open(CountDownLatch gate) throws InterruptedException {
        gate.countDown();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        TestSupport.waitUntil(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the delete dialog with the given button. */
    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
    }

    /**
     * On a screen whose files are all deleted: "All" then Delete shows the toast and no dialog,
     * both when the tap clears the selection and when the next one selects all.
     */
    static void allThenDeleteAsksForASelection(Activity activity, RecyclerView list, String toast) {
        Object asked = ShadowAlertDialog.getLatestAlertDialog();
        for (int tap = 0; tap < 2; tap++) {
            activity.findViewById(R.id.checkboxll).performClick();
            rows(list);
            activity.findViewById(R.id.cleardata).performClick();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
    }
}
