/*
 * Checks the music listing screen against audio files made through BigFilesFixture, with
 * MediaStoreStandIn registered for the MediaStore authority so the screen's media queries resolve
 * to it. Tests cover row order, select-all into the static MyUtils.mucicdeletlist, the confirm
 * dialog before deleting, a file whose metadata read throws, a rescan while background work is
 * held, and the empty screen. The static delete list and selection counter are cleared before each
 * test so no selection carries over.
 */
package com.vallevia.cleanjunk.ui;

import android.app.AlertDialog;
import android.provider.MediaStore;
import android.view.View;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicListingActivityTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        MyUtils.mucicdeletlist.clear();
        MyUtils.Idselect = 0;
    }

    @Test
    public void selectAllAndDeleteEmptiesTheList() throws Exception {
        File a = make("Music/a.mp3", 12 * MB);
        File b = make("Music/b.m4a", 30 * MB);
        MusicListingActivity activity = Robolectric.buildActivity(MusicListingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.musicRecye);
        TestSupport.waitUntil(() -> list.getAdapter() != null);

        // Rows show the title; the album art lookup does not stop the scan.
        assertEquals(Arrays.asList("b", "a"), rows(list));
        // checkboxll selects every row, and the paths land in mucicdeletlist in the order the rows
        // show, the 30 MB file first.
        activity.findViewById(R.id.checkboxll).performClick();
        // The result is unused; the rows are read again only for the redraw after the select-all.
        rows(list);
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), MyUtils.mucicdeletlist);

        // "No" keeps the files.
        activity.findViewById(R.id.cleardata).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.exists() && b.exists());

        activity.findViewById(R.id.cleardata).performClick();
        // The positive answer deletes in the background, so the test waits for the empty view
        // before checking the files, the hidden delete button and the emptied static list.
        answer(AlertDialog.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertFalse(a.exists() || b.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.cleardata).getVisibility());
        assertTrue(MyUtils.mucicdeletlist.isEmpty());

        allThenDeleteAsksForASelection(activity, list, "Select atleast one music file.");
    }

    @Test
    public void unreadableArtStillListsEveryFile() throws Exception {
        File a = make("Music/a.mp3", 12 * MB);
        make("Music/b.m4a", 30 * MB);
        // Setting a data source for a's path now throws IllegalArgumentException; the screen must
        // still list both files once the progress view is gone.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(a.getPath()),
                new IllegalArgumentException());
        MusicListingActivity activity = Robolectric.buildActivity(MusicListingActivity.class).setup().get();
        TestSupport.waitUntil(() -> activity.findViewById(R.id.progresslay).getVisibility() != View.VISIBLE);

        assertEquals(Arrays.asList("b", "a"), rows(activity.findViewById(R.id.musicRecye)));
    }

    @Test
    public void rescanKeepsShowingTheOldRowsUntilItEnds() throws Exception {
        make("Music/a.mp3", 12 * MB);
        make("Music/b.m4a", 30 * MB);
        ActivityController<MusicListingActivity> controller =
                Robolectric.buildActivity(MusicListingActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.musicRecye);
        TestSupport.waitUntil(() -> list.getAdapter() != null);

        // While the latch is held, pause and resume start a rescan that cannot finish, so the rows
        // read here are those drawn before it; open is handed the same latch, and after it the
        // rows must be unchanged.
        CountDownLatch gate = TestSupport.holdTasks();
        controller.pause().resume();
        list.requestLayout();
        List<String> shown = rows(list);
        open(gate);
        assertEquals(Arrays.asList("b", "a"), shown);
        assertEquals(shown, rows(list));
    }

    @Test
    public void selectAllWithNoMusicKeepsTheScreen() throws Exception {
        MusicListingActivity activity = Robolectric.buildActivity(MusicListingActivity.class).setup().get();
        // With no audio files the empty view shows, and select-all must leave it in place.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.checkboxll).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }
}
