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

import java.io.File;
import java.util.Arrays;

import static com.vallevia.cleanjunk.ui.BigFilesFixture.MB;
import static com.vallevia.cleanjunk.ui.BigFilesFixture.answer;
import static com.vallevia.cleanjunk.ui.BigFilesFixture.make;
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
        activity.findViewById(R.id.checkboxll).performClick();
        rows(list);
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), MyUtils.mucicdeletlist);

        // "No" keeps the files.
        activity.findViewById(R.id.cleardata).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.exists() && b.exists());

        activity.findViewById(R.id.cleardata).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertFalse(a.exists() || b.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.cleardata).getVisibility());
        assertTrue(MyUtils.mucicdeletlist.isEmpty());
    }
}
