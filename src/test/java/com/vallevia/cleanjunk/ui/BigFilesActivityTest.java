package com.vallevia.cleanjunk.ui;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.TestSupport;
import com.vallevia.cleanjunk.stubs.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.CountDownLatch;

import static com.vallevia.cleanjunk.ui.BigFilesFixture.MB;
import static com.vallevia.cleanjunk.ui.BigFilesFixture.make;
import static com.vallevia.cleanjunk.ui.BigFilesFixture.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BigFilesActivityTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // 1000 blocks of 4096 bytes, 250 of them free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
    }

    private static BigFilesActivity scan() throws InterruptedException {
        BigFilesActivity activity = Robolectric.buildActivity(BigFilesActivity.class).setup().get();
        // Polls because the scan runs off the test thread and the third summary is the text
        // checked to tell that it has ended.
        TestSupport.waitUntil(() -> !text(activity, R.id.totalfsize3).equals("Processing..."));
        return activity;
    }

    private static String text(BigFilesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryCountsBigFilesPerKind() throws Exception {
        make("Movies/a.mp4", 12 * MB);
        make("DCIM/b.mkv", 30 * MB);
        make("Movies/small.mp4", 11 * MB - 1); // 10 whole MiB: not big
        make("Music/c.mp3", 11 * MB);
        make("Documents/d.pdf", 20 * MB);
        // A txt file at the top of storage counts as a document.
        make("e.txt", 11 * MB);
        make("Documents/f.docx", 50 * MB); // not a document kind
        BigFilesActivity activity = scan();

        // Videos are 12 + 30 = 42 MiB, which is 44,040,192 bytes and shows as 44 MB.
        assertEquals("2 Files / 44 MB", text(activity, R.id.totalfsize));
        // 11 MiB is 11,534,336 bytes, which shows as 12 MB.
        assertEquals("1 Files / 12 MB", text(activity, R.id.totalfsize2));
        // Documents are 20 + 11 = 31 MiB, which is 32,505,856 bytes and shows as 33 MB.
        assertEquals("2 Files / 33 MB", text(activity, R.id.totalfsize3));
        // The total is 84 MiB, or 88,080,384 bytes, shown as 88 MB; this is not the sum of the
        // rounded per-kind figures, which would be 89.
        assertEquals("88 MB", text(activity, R.id.totalsize));
        assertEquals("88 MB", text(activity, R.id.progresstxt));
        assertEquals("Free 1.0 MB/4.1 MB", text(activity, R.id.freesize));
        // "Others" is 3,072,000 bytes, the 4,096,000 total less the 1,024,000 free.
        assertEquals("Others 3.1 MB/4.1 MB", text(activity, R.id.othersize));
    }

    @Test
    public void noBigFiles() throws Exception {
        make("Movies/small.mp4", 5 * MB);
        BigFilesActivity activity = scan();

        assertEquals("No big files", text(activity, R.id.totalfsize));
        assertEquals("No big files", text(activity, R.id.totalfsize2));
        assertEquals("No big files", text(activity, R.id.totalfsize3));
        assertEquals("No big files.", text(activity, R.id.totalsize));
        // With nothing found, the progress view is hidden as well.
        assertEquals(View.GONE, activity.findViewById(R.id.progressview).getVisibility());
    }

    @Test
    public void resumeDuringAScanCountsEachFileOnce() throws Exception {
        make("Movies/a.mp4", 12 * MB);
        make("Documents/d.pdf", 20 * MB);
        // The latch holds task bodies until open releases it, so the pause and resume below happen
        // while the first scan is still running.
        CountDownLatch gate = TestSupport.holdTasks();
        ActivityController<BigFilesActivity> controller =
                Robolectric.buildActivity(BigFilesActivity.class).setup();
        controller.pause().resume();
        open(gate);

        // 12 MiB shows as 13 MB here because it is 12,582,912 bytes; one file means a scan started
        // twice did not add it twice.
        assertEquals("1 Files / 13 MB", text(controller.get(), R.id.totalfsize));
        assertEquals("1 Files / 21 MB", text(controller.get(), R.id.totalfsize3));
    }

    @Test
    public void listButtonsOpenTheirLists() throws Exception {
        BigFilesActivity activity = scan();
        ShadowActivity shadow = shadowOf(activity);

        // Without storage access the button asks for it, and the grant opens the list asked for.
        activity.findViewById(R.id.musiclist).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadow.getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Answers the pending request as if access were granted, and the screen then opens the
        // list that was asked for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MusicListingActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        // Once the permissions are granted, a tap opens the list directly without asking.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Buttons and list screens are paired by index.
        int[] buttons = {R.id.videolist, R.id.musiclist, R.id.documentlist};
        Class<?>[] lists = {VideoListingActivity.class, MusicListingActivity.class, DocListingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(lists[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }
}
