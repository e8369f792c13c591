/*
 * Tests DocListingActivity, which lists big document files with the largest first and lets the
 * user select, delete and go back. The selection is held in the static MyUtils.documentdeletefiles
 * and Idselect, so setUp clears them before each test and the checks read them directly. A delete
 * replaces the list's adapter, and the tests wait for that to happen. The shared fixture lays the
 * list out and reads row names, and its latch holds scans so a test can see the screen while a
 * rescan is running.
 */
package com.vallevia.cleanjunk.ui;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.TestSupport;
import com.vallevia.cleanjunk.util.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.vallevia.cleanjunk.ui.BigFilesFixture.MB;
import static com.vallevia.cleanjunk.ui.BigFilesFixture.allThenDeleteAsksForASelection;
import static com.vallevia.cleanjunk.ui.BigFilesFixture.answer;
import static com.vallevia.cleanjunk.ui.BigFilesFixture.make;
import static com.vallevia.cleanjunk.ui.BigFilesFixture.open;
import static com.vallevia.cleanjunk.ui.BigFilesFixture.rows;
import static com.vallevia.cleanjunk.ui.BigFilesFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocListingActivityTest {

    @Before
    public void setUp() {
        // Static selection state would otherwise carry paths from an earlier test into this one.
        MyUtils.documentdeletefiles.clear();
        MyUtils.Idselect = 0;
    }

    @Test
    public void selectsAndDeletesBigDocuments() throws Exception {
        File a = make("Documents/a.pdf", 12 * MB);
        File b = make("b.txt", 30 * MB);
        File d = make("Documents/sub/d.xlsx", 10 * MB);
        // Left out because only lowercase ".pdf" matches.
        make("c.PDF", 30 * MB); // the suffix match is case-sensitive
        make("e.docx", 30 * MB);
        DocListingActivity activity = Robolectric.buildActivity(DocListingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.docRecye);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        View delete = activity.findViewById(R.id.cleardata);
        View all = activity.findViewById(R.id.checkboxll);

        // Largest first: 30, 12 and 10 MiB; the 10 MiB file is listed on this screen.
        assertEquals(Arrays.asList("b.txt", "a.pdf", "d.xlsx"), rows(list));

        // Select all, then a tap on one row takes only that row out.
        all.performClick();
        // Each click is followed by a layout pass before the shared selection is checked.
        rows(list);
        assertEquals(3, MyUtils.documentdeletefiles.size());
        tap(list, "b.txt");
        rows(list);
        // Only the tapped row leaves the selection; the rest keep row order, a before d.
        assertEquals(Arrays.asList(a.getPath(), d.getPath()), MyUtils.documentdeletefiles);
        // The select-all row now selects all again, and a second tap clears everything.
        all.performClick();
        rows(list);
        assertEquals(3, MyUtils.documentdeletefiles.size());
        all.performClick();
        rows(list);
        assertEquals(Collections.emptyList(), MyUtils.documentdeletefiles);
        // With nothing selected, the delete button is hidden.
        assertEquals(View.GONE, delete.getVisibility());

        tap(list, "a.pdf");
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Deleting asks for confirmation first, so the positive button has to be pressed before
        // any file is removed.
        delete.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // A finished delete installs a new adapter, so the test waits until the adapter instance
        // changes.
        TestSupport.waitUntil(() -> list.getAdapter() != before);
        assertFalse(a.exists());
        assertTrue(b.exists() && d.exists());
        assertEquals(Arrays.asList("b.txt", "d.xlsx"), rows(list));

        // Back goes to the summary and drops the shared selection.
        tap(list, "b.txt");
        // Back clears the shared selection even though a row was just selected.
        activity.onBackPressed();
        assertTrue(MyUtils.documentdeletefiles.isEmpty());
        assertEquals(BigFilesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rescanKeepsShowingTheOldRowsUntilItEnds() throws Exception {
        make("a.pdf", 12 * MB);
        make("b.txt", 30 * MB);
        ActivityController<DocListingActivity> controller =
                Robolectric.buildActivity(DocListingActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.docRecye);
        TestSupport.waitUntil(() -> list.getAdapter() != null);

        // Tasks held from here on let the test read the rows while the rescan started by resume
        // has not yet finished.
        CountDownLatch gate = TestSupport.holdTasks();
        controller.pause().resume();
        list.requestLayout();
        List<String> shown = rows(list);
        open(gate);
        // During the held rescan the list still shows the rows from the first scan, largest first.
        assertEquals(Arrays.asList("b.txt", "a.pdf"), shown);
        // After the rescan ends the rows are the same, with none added twice.
        assertEquals(shown, rows(list));
    }

    @Test
    public void selectAllWithNoDocumentsKeepsTheScreen() throws Exception {
        DocListingActivity activity = Robolectric.buildActivity(DocListingActivity.class).setup().get();
        // With no documents the empty view appears, which marks the end of the scan.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.checkboxll).performClick();
        // Select all on an empty list leaves the empty view showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void afterDeletingEveryDocumentAllSelectsNothing() throws Exception {
        make("report.pdf", 21 * MB);
        make("budget.xlsx", 14 * MB);
        DocListingActivity activity = Robolectric.buildActivity(DocListingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.docRecye);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        activity.findViewById(R.id.checkboxll).performClick();
        rows(list);
        activity.findViewById(R.id.cleardata).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Once every file is deleted, the empty view shows.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // Both a tap that clears the selection and one that selects all must give this toast on
        // Delete and open no new dialog.
        allThenDeleteAsksForASelection(activity, list, "Select atleast one document file.");
    }
}
