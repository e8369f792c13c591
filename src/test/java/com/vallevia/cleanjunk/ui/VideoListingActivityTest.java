package com.vallevia.cleanjunk.ui;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.TestSupport;
import com.vallevia.cleanjunk.stubs.MediaStoreStandIn;
import com.vallevia.cleanjunk.util.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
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
public class VideoListingActivityTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // These MyUtils fields are static and would otherwise carry one test's selection into the
        // next.
        MyUtils.videodeletefiles.clear();
        MyUtils.Idselect = 0;
    }

    private static void sortBy(VideoListingActivity activity, int item) {
        activity.findViewById(R.id.sorting).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Robolectric does not show the popup, so its click listener is called directly with the
        // chosen item, as a tap would do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void listsSortsAndDeletesBigVideos() throws Exception {
        File a = make("Movies/a.mp4", 12 * MB);
        File b = make("DCIM/B.mkv", 30 * MB);
        // Exactly 10 MiB is listed but one byte less is not, so the size limit includes 10 MiB.
        make("c.mp4", 10 * MB);
        make("d.mp4", 10 * MB - 1); // under 10 MiB: not listed
        VideoListingActivity activity = Robolectric.buildActivity(VideoListingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.videoRecye);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        View delete = activity.findViewById(R.id.cleardata);

        // The default order is by size, largest first: B.mkv at 30 MB, then a.mp4 at 12 MB, then
        // c.mp4 at 10 MB.
        assertEquals(Arrays.asList("B.mkv", "a.mp4", "c.mp4"), rows(list));
        sortBy(activity, R.id.alphabet);
        // The alphabetical order ignores case: a < B < c. A case-sensitive order would put B.mkv
        // first, since 'B' (66) sorts before 'a' (97).
        assertEquals(Arrays.asList("a.mp4", "B.mkv", "c.mp4"), rows(list));
        sortBy(activity, R.id.size);
        assertEquals(Arrays.asList("B.mkv", "a.mp4", "c.mp4"), rows(list));

        delete.performClick();
        assertEquals("Select atleast one video file.", ShadowToast.getTextOfLatestToast());

        tap(list, "a.mp4");
        assertEquals(View.VISIBLE, delete.getVisibility());
        // A tap adds the file's full path, not its name, to the shared delete list.
        assertEquals(Arrays.asList(a.getPath()), MyUtils.videodeletefiles);
        // The reload after a delete sets a new adapter, so the current one is kept to detect when
        // it is replaced.
        RecyclerView.Adapter<?> before = list.getAdapter();
        delete.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> list.getAdapter() != before);

        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals(Arrays.asList("B.mkv", "c.mp4"), rows(list));
        assertTrue(MyUtils.videodeletefiles.isEmpty());
    }

    @Test
    public void reloadAfterDeleteKeepsShowingTheOldRowsUntilItEnds() throws Exception {
        make("Movies/a.mp4", 12 * MB);
        make("DCIM/B.mkv", 30 * MB);
        VideoListingActivity activity = Robolectric.buildActivity(VideoListingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.videoRecye);
        TestSupport.waitUntil(() -> list.getAdapter() != null);

        tap(list, "a.mp4");
        activity.findViewById(R.id.cleardata).performClick();
        // The returned latch, named delete, is counted down only after the dialog's answer has
        // been idled through, so the delete is still pending at that point.
        CountDownLatch delete = TestSupport.holdTasks();
        answer(AlertDialog.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch gate = TestSupport.holdTasks(); // behind the delete, ahead of the reload it starts
        delete.countDown();
        TestSupport.waitUntil(MyUtils.videodeletefiles::isEmpty);
        list.requestLayout();
        // Captures the rows shown while the reload is held at the gate. By then a.mp4 is deleted
        // but must still be displayed.
        List<String> shown = rows(list);
        open(gate);
        assertEquals(Arrays.asList("B.mkv", "a.mp4"), shown);
        assertEquals(Arrays.asList("B.mkv"), rows(list));
    }

    @Test
    public void afterDeletingEveryVideoAllSelectsNothing() throws Exception {
        make("Movies/a.mp4", 12 * MB);
        VideoListingActivity activity = Robolectric.buildActivity(VideoListingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.videoRecye);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        activity.findViewById(R.id.checkboxll).performClick();
        // Called only to lay the list out after select-all. The rows themselves are not used.
        rows(list);
        activity.findViewById(R.id.cleardata).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        allThenDeleteAsksForASelection(activity, list, "Select atleast one video file.");
    }
}
