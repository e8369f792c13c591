/*
 * Covers the notification flow: NotificationService records posted notifications into
 * DatabaseHelper tables, and NotificationActivity lists the stored rows and removes them by swipe,
 * tap or clean-all. Notifications are posted by calling onNotificationPosted directly, the table
 * is read straight from its cursor, and the activity's fields (models, list, adapter, EmptyStage)
 * show when background loads have ended. TestSupport.holdTasks gives a latch that the tests count
 * down, so they can read the screen while a reload is still held.
 */
package com.vallevia.cleanjunk.ui;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.TestSupport;
import com.vallevia.cleanjunk.notification.DatabaseHelper;
import com.vallevia.cleanjunk.notification.NotificationService;
import com.vallevia.cleanjunk.notification.ServiceReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private Application app;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        // The setting lists enabled listeners as package/class; naming NotificationService here
        // makes the app see listener access as granted, and the access test clears it again.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationService.class.getName());
    }

    private void post(String pkg, String title, String text) {
        // android.title and android.text are the keys behind Notification.EXTRA_TITLE and
        // EXTRA_TEXT.
        Notification notification = new Notification();
        notification.extras.putString("android.title", title);
        notification.extras.putCharSequence("android.text", text);
        // A new service is created for each post; the StatusBarNotification uses the posting
        // package as both package and op package, id 1, no tag, uid and pid 0, and the current
        // time.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    /** The stored rows as "package|title|text". */
    private List<String> table() {
        List<String> rows = new ArrayList<>();
        Cursor c = db.getNotificationTablelist();
        while (c.moveToNext()) {
            // Columns 0, 1 and 3 are package, title and text; column 2 is left out of the
            // comparison.
            rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(3));
        }
        c.close();
        return rows;
    }

    private NotificationActivity open(int rows) throws InterruptedException {
        final NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Zero rows means the empty view must show, otherwise the list must, so the wait also
        // covers the screen update after the load.
        TestSupport.waitUntil(() -> activity.models.size() == rows
                && (rows == 0 ? activity.EmptyStage : activity.list).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The rows the list shows, as "title|text". */
    private static List<String> shown(NotificationActivity activity) {
        RecyclerView list = activity.list;
        // Laying out first makes the children match the adapter's current contents.
        TestSupport.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.notification_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.notification_text)).getText());
        }
        return rows;
    }

    @Test
    public void serviceRecordsNotificationAndScreenListsIt() throws Exception {
        TestSupport.installApp("com.example.chat", "Chat");
        post("com.example.chat", "Ann", "hello");
        assertEquals(List.of("com.example.chat|Ann|hello"), table());

        NotificationActivity activity = open(1);
        assertEquals(List.of("Ann|hello"), shown(activity));
        // With listener access granted the clean button reads CLEAN ALL.
        assertEquals("CLEAN ALL", activity.CleanMsg.getText().toString());
    }

    @Test
    public void resumeKeepsShownRowsWhileReloading() throws Exception {
        post("com.example.chat", "Ann", "hello");
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity activity = controller.get();
        TestSupport.waitUntil(() -> activity.list.getVisibility() == View.VISIBLE);
        // The adapter is kept to detect the reload: a finished reload installs a new adapter
        // object, and until then the old row must stay on screen.
        Object shownAdapter = activity.adapter;
        CountDownLatch hold = TestSupport.holdTasks();
        controller.pause().resume();
        List<String> during = shown(activity);
        hold.countDown();
        assertEquals(List.of("Ann|hello"), during);
        TestSupport.waitUntil(() -> activity.adapter != shownAdapter);
        assertEquals(List.of("Ann|hello"), shown(activity));
    }

    @Test
    public void blockedPackageOrKeyOffIsNotRecorded() {
        // A package in the package table is not recorded, and the key preference set to OFF stops
        // recording for every package; only the mail notification posted before the switch is
        // stored.
        db.insertInPackage("com.example.chat");
        post("com.example.chat", "Ann", "blocked");
        post("com.example.mail", "Bob", "kept");
        app.getSharedPreferences(NotificationCleaner.MY_PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString("key", "OFF").commit();
        post("com.example.mail", "Bob", "off");
        assertEquals(List.of("com.example.mail|Bob|kept"), table());
    }

    @Test
    public void notificationArrivingWhileOpenIsListed() throws Exception {
        NotificationActivity activity = open(0);
        post("com.example.chat", "Ann", "hello");
        TestSupport.waitUntil(() -> activity.list.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Ann|hello"), shown(activity));
        // The empty view is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.EmptyStage.getVisibility());
    }

    @Test
    public void swipeRemovesRowFromListAndTable() throws Exception {
        post("com.example.chat", "Ann", "hello");
        // Same package: only the swiped row may go.
        post("com.example.chat", "Bob", "news");
        NotificationActivity activity = open(2);
        // Newest first.
        assertEquals(List.of("Bob|news", "Ann|hello"), shown(activity));

        RecyclerView.ViewHolder first = activity.list.findViewHolderForAdapterPosition(0);
        // The swipe callback is called directly; position 0 holds Bob's newer row.
        activity.simpleItemTouchCallback.onSwiped(first, ItemTouchHelper.LEFT);
        assertEquals(List.of("Ann|hello"), shown(activity));
        assertEquals(List.of("com.example.chat|Ann|hello"), table());
    }

    @Test
    public void cleanAllEmptiesTableAndShowsDone() throws Exception {
        post("com.example.chat", "Ann", "hello");
        post("com.example.mail", "Bob", "news");
        NotificationActivity activity = open(2);

        activity.findViewById(R.id.ClearNotification).performClick();
        // One idle plays the whole fan animation: let the background wipe finish first, as the
        // 2 s animation does on a device.
        long end = System.currentTimeMillis() + 20000;
        // The loop gives up silently after 20 s, and the table assertion below then reports the
        // failure.
        while (!table().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        TestSupport.waitUntil(() -> activity.EmptyStage.getVisibility() == View.VISIBLE);
        assertEquals(List.of(), table());
        assertEquals(View.INVISIBLE, activity.list.getVisibility());
        // After the clean the fan animation container is removed from layout, the list is hidden
        // and the done message shows.
        assertEquals(View.GONE, activity.animationfanll.getVisibility());
        assertEquals("Clean junk notification done..!", activity.textclean.getText().toString());

        // A notification after the clean shows the list again.
        post("com.example.chat", "Ann", "again");
        TestSupport.waitUntil(() -> activity.list.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Ann|again"), shown(activity));
    }

    @Test
    public void cleanEmptiesShownListOnTap() throws Exception {
        post("com.example.chat", "Ann", "hello");
        NotificationActivity activity = open(1);
        // The tap empties the shown list before the held background delete can run; the table is
        // cleared only after the latch is released.
        CountDownLatch hold = TestSupport.holdTasks();
        activity.findViewById(R.id.ClearNotification).performClick();
        List<String> during = shown(activity);
        hold.countDown();
        assertEquals(List.of(), during);
        TestSupport.waitUntil(() -> table().isEmpty());
    }

    @Test
    public void tapRemovesRowAndOpensPostingApp() throws Exception {
        TestSupport.installApp("com.example.chat", "Chat");
        post("com.example.chat", "Ann", "hello");
        NotificationActivity activity = open(1);

        // Tapping the row's lly view both starts the posting app and deletes that row from the
        // table.
        activity.list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lly).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.chat", started.getComponent().getPackageName());
        assertEquals(List.of(), table());
        // The last row gone, the list is reloaded and the empty state shows.
        TestSupport.waitUntil(() -> activity.EmptyStage.getVisibility() == View.VISIBLE);
    }

    @Test
    public void relayedCallReachesOpenList() throws Exception {
        post("com.example.chat", "Ann", "hello");
        NotificationActivity activity = open(1);

        // ServiceReceiver gets the phone-state broadcast twice; a ringing call then appears as a
        // row whose title is the number and whose text is empty.
        new ServiceReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        new ServiceReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550123");
        TestSupport.waitUntil(() -> shown(activity).contains("5550123|"));
        // A second broadcast adds no second listener.
        assertEquals(1, Collections.frequency(shown(activity), "5550123|"));
    }

    @Test
    public void withoutListenerAccessCleanOpensListenerSettings() throws Exception {
        post("com.example.chat", "Ann", "hello");
        // An empty setting means no listener is enabled: the button reads CLEAN NOW, the enable
        // prompt shows, the list stays hidden, and a clean tap opens the listener settings without
        // deleting the stored row.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals("CLEAN NOW", activity.CleanMsg.getText().toString());
        assertEquals(View.VISIBLE, activity.notificationEnable.getVisibility());
        assertEquals(View.INVISIBLE, activity.list.getVisibility());

        activity.findViewById(R.id.ClearNotification).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(1, table().size());
    }

    @Test
    public void flagUpdateChangesStoredRow() {
        db.insertInOnoff();
        // updatevalume reports true, and the first column of the onoff row then reads back as off.
        assertTrue(db.updatevalume("off"));
        Cursor c = db.getonoff();
        c.moveToFirst();
        assertEquals("off", c.getString(0));
        c.close();
    }

    @Test
    public void nextOpensSettingsScreenOnlyWithUsageAccess() throws Exception {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        int uid = app.getApplicationInfo().uid;
        NotificationActivity activity = open(0);

        // With the usage-stats app-op ignored, next opens the usage access settings and keeps the
        // activity; once allowed, it opens NotificationCleaner and finishes.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        activity.next.performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        activity.next.performClick();
        assertEquals(NotificationCleaner.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
