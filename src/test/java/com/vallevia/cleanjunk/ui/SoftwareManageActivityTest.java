/*
 * Checks that the software manager lists only launchable user apps with sizes taken from their APK
 * files, shows the uninstall button only while something is selected, sends a delete request for
 * the selected package, and reloads on resume. Apps are installed into Robolectric's package
 * manager with an APK of exact length, and rows are read as "name size" after a layout pass. The
 * static uninstall list is cleared before each test.
 */
package com.vallevia.cleanjunk.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.TestSupport;
import com.vallevia.cleanjunk.util.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoftwareManageActivityTest {

    private ShadowPackageManager pm;

    @Before
    public void reset() {
        MyUtils.unistallPacklist.clear();
        pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    private void installWithApk(String packageName, String label, long size) throws Exception {
        TestSupport.installApp(packageName, label);
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // setLength gives the file an exact length without writing data, and pointing
            // sourceDir at it makes that length the size the screen shows.
            file.setLength(size);
        }
        pm.getInternalMutablePackageInfo(packageName).applicationInfo.sourceDir = apk.getPath();
    }

    private static List<String> shown(ListView list) {
        TestSupport.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.app_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.app_size)).getText());
        }
        return rows;
    }

    @Test
    public void listsUserAppsAndUninstallsTheSelectedOne() throws Exception {
        // Sizes trace to the labels: 13107200 / 1048576 = 12.50 MB and 1536 / 1024 = 1.50 KB; the
        // 1024 B app is then marked FLAG_SYSTEM.
        installWithApk("com.example.maps", "Maps", 13107200);
        installWithApk("com.example.notes", "Notes", 1536);
        installWithApk("com.example.system", "System", 1024);
        pm.getInternalMutablePackageInfo("com.example.system").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        // This package has an ApplicationInfo but no label or activity, so it has nothing to
        // launch.
        PackageInfo service = new PackageInfo();
        service.packageName = "com.example.service";
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.packageName = service.packageName;
        pm.installPackage(service);

        ActivityController<SoftwareManageActivity> controller =
                Robolectric.buildActivity(SoftwareManageActivity.class).setup();
        SoftwareManageActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.software_list);
        View uninstall = activity.findViewById(R.id.uninstall);
        // Only launchable user apps, not system ones, services or this app.
        List<String> rows = shown(list);
        // Rows are sorted because list order is not part of the check.
        rows.sort(null);
        assertEquals(List.of("Maps 12.50 MB", "Notes 1.50 KB"), rows);
        assertEquals(View.GONE, uninstall.getVisibility());

        // Three taps on the same row: the first shows the uninstall button, the second hides it,
        // the third leaves Notes selected; each tap is followed by a layout so the redrawn rows
        // are read.
        int notes = shown(list).indexOf("Notes 1.50 KB");
        list.getChildAt(notes).findViewById(R.id.checkll).performClick();
        shown(list);
        assertEquals(View.VISIBLE, uninstall.getVisibility());
        list.getChildAt(notes).findViewById(R.id.checkll).performClick();
        shown(list);
        assertEquals(View.GONE, uninstall.getVisibility());
        list.getChildAt(notes).findViewById(R.id.checkll).performClick();
        shown(list);

        uninstall.performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.notes", delete.getDataString());
        // No second intent follows the single delete request.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the system has removed it, coming back reloads the list without it.
        pm.removePackage("com.example.notes");
        // Resuming reloads the list and drops the selection, so the button is gone again.
        controller.pause().resume();
        assertEquals(List.of("Maps 12.50 MB"), shown(list));
        assertEquals(View.GONE, uninstall.getVisibility());

        // Back starts MainActivity.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
