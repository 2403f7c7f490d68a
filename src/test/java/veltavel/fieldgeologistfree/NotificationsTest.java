/*
 * Tests push messages going through MyFirebaseMessagingService into stored notices, a system
 * notification, the home badge and the NotificationsActivity list. Results depend on whether the
 * notices screen is open when a push arrives. Messages are built as key-value data maps and
 * delivered by calling onMessageReceived on a created service. The service and AppController keep
 * static counters and strings, so a reset runs before every test. Rows are read after forcing the
 * RecyclerView to lay out, and the badge count is read from CountDrawable by reflection.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void reset() {
        MyFirebaseMessagingService.setPendingNotificationsCount(0);
        MyFirebaseMessagingService.notificationTitlesss = "";
        MyFirebaseMessagingService.notificationMesagess = "";
        AppController.activityPaused();
    }

    /**
     * Arguments alternate key then value, so an odd count would read past the array's end. Each
     * call creates a new service so its onCreate has run before the message is handled.
     */
    private static void push(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    /**
     * Every field is derived from the title, so assertions can rebuild the location, content and
     * link from it.
     */
    private static void pushNotice(String title, String category) {
        push("title", title, "title2", title + " place", "content", title + " text", "category", category,
                "link", "https://notices.example/" + title);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static NotificationsActivity openNotices(Intent intent) {
        NotificationsActivity notices = Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return notices;
    }

    /**
     * Robolectric does not lay out the RecyclerView by itself. It is measured 720 pixels wide with
     * unbounded height so every row gets a view, and findViewByPosition returns null for a row
     * that was not laid out.
     */
    private static View row(NotificationsActivity notices, int position) {
        RecyclerView list = notices.findViewById(R.id.view_recyclerView_Notif);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The badge is the layer with id ic_notifications_count inside the menu icon. Its count string
     * sits in CountDrawable's private mCount, read by reflection.
     */
    private static String badge(MainActivity main) throws Exception {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        LayerDrawable icon = (LayerDrawable) toolbar.getMenu().findItem(R.id.action_notifications).getIcon();
        Field count = CountDrawable.class.getDeclaredField("mCount");
        count.setAccessible(true);
        return (String) count.get(icon.findDrawableByLayerId(R.id.ic_notifications_count));
    }

    @Test
    public void pushedNoticeIsStoredAndShownFromTheHomeMenu() {
        pushNotice("Geologist wanted", "jobs");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The notifications menu item on the home toolbar is what opens the notices screen.
        shadowOf(main).clickMenuItem(R.id.action_notifications);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), next.getComponent().getClassName());

        NotificationsActivity notices = openNotices(next);
        View row = row(notices, 0);
        assertEquals("Geologist wanted", text(row, R.id.notif_job_title));
        assertEquals("Geologist wanted place", text(row, R.id.notif_job_location));
        assertEquals("Geologist wanted text", text(row, R.id.notif_content));
        // The category is shown upper-cased on the card.
        assertEquals("JOBS", text(row, R.id.notif_type));
        assertTrue(text(row, R.id.notif_date).startsWith("Published: 20"));
        assertEquals(View.VISIBLE, notices.findViewById(R.id.more_jobs).getVisibility());
        assertEquals(View.GONE, notices.findViewById(R.id.notif_no_notifTitle).getVisibility());

        // Tapping the card opens the notice's link.
        row.findViewById(R.id.notif_cardview).performClick();
        assertEquals("https://notices.example/Geologist wanted",
                shadowOf(notices).getNextStartedActivity().getDataString());
    }

    @Test
    public void noticePushedWhileTheScreenIsOpenShowsASnackbarAndLengthensTheList() {
        for (int i = 1; i <= 4; i++) {
            pushNotice("Notice " + i, "scholarships");
        }
        // Earlier notifications and the pending count are cleared so that only the fifth push's
        // effects are checked.
        notificationManager().cancelAll();
        MyFirebaseMessagingService.setPendingNotificationsCount(0);
        NotificationsActivity notices = openNotices(null);
        RecyclerView list = notices.findViewById(R.id.view_recyclerView_Notif);
        // Four notices were pushed before opening, yet the list starts with three rows; after the
        // fifth push it shows four.
        assertEquals(3, list.getAdapter().getItemCount());

        pushNotice("Notice 5", "scholarships");
        // as in ReferenceScreensTest: a snackbar an earlier test left showing must animate out first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View snackbar = notices.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Notice 5", ((TextView) snackbar).getText().toString());
        // With the screen open the push shows a snackbar instead of posting notification id 60000.
        assertNull(shadowOf(notificationManager()).getNotification(60000));

        // The list reload comes after the snackbar, so the clock is moved on again before counting
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, list.getAdapter().getItemCount());
        View newest = row(notices, 0);
        assertEquals("Notice 5", text(newest, R.id.notif_title));
        assertEquals("SCHOLARSHIPS", text(newest, R.id.notif_type));
    }

    @Test
    public void noticePushedWhileTheScreenIsClosedPostsTheNotificationTheScreenClears() {
        pushNotice("Field school grant", "scholarships");
        // With the screen closed, the push counts as pending and posts notification id 60000,
        // whose tap opens NotificationsActivity.
        assertEquals(1, MyFirebaseMessagingService.getPendingNotificationsCount());
        Notification notification = shadowOf(notificationManager()).getNotification(60000);
        assertNotNull(notification);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), opens.getComponent().getClassName());

        NotificationsActivity notices = openNotices(opens);
        // Opening the screen from that notification cancels it and sets the pending count back to
        // 0.
        assertNull(shadowOf(notificationManager()).getNotification(60000));
        assertEquals(0, MyFirebaseMessagingService.getPendingNotificationsCount());
        assertEquals("Field school grant", text(row(notices, 0), R.id.notif_title));
    }

    @Test
    public void twoNoticesPushedWithinASecondShowOnceEachAndTheListStaysLaidOut() {
        pushNotice("Old 1", "jobs");
        pushNotice("Old 2", "jobs");
        NotificationsActivity notices = openNotices(null);
        List<View> laidOut = new ArrayList<>();
        // runs right after the screen's own receiver, while its reload is still pending
        LocalBroadcastManager.getInstance(notices).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast records whatever row 0 is at that moment; a null would mean the
                // list was caught with no laid-out rows.
                laidOut.add(row(notices, 0));
            }
        }, new IntentFilter("pushNotification"));
        // one service, no idle between: both broadcasts arrive together
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        for (String title : new String[]{"New 1", "New 2"}) {
            service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("title", title).addData("category", "jobs").build());
        }
        // Two seconds covers both broadcasts and the delayed reloads they trigger.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        RecyclerView list = notices.findViewById(R.id.view_recyclerView_Notif);
        // All four notices are listed, newest first, so "New 2" is at the top and "Old 1" at the
        // bottom.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("New 2", text(row(notices, 0), R.id.notif_job_title));
        assertEquals("Old 1", text(row(notices, 3), R.id.notif_job_title));
        // Each of the two broadcasts reached this receiver once, and both times row 0 existed.
        assertEquals(2, laidOut.size());
        assertFalse(laidOut.contains(null));
    }

    @Test
    public void recycledCardTakesTheLookOfItsNewRow() {
        pushNotice("Grant", "scholarships");
        pushNotice("Basin study", "Geology");
        pushNotice("Core logger", "jobs");
        NotificationsActivity notices = openNotices(null);
        RecyclerView list = notices.findViewById(R.id.view_recyclerView_Notif);
        // One holder is created directly with view type 0 and bound to several positions,
        // imitating the RecyclerView reusing a card for another row.
        NotificationsActivity.ViewHolder card = notices.contentAdapter.createViewHolder(list, 0);
        // rows, newest first: jobs with the day's date label, then Geology and scholarships without it
        notices.contentAdapter.bindViewHolder(card, 1);
        notices.contentAdapter.bindViewHolder(card, 0);
        assertEquals(View.VISIBLE, card.notif_dating.getVisibility());
        // A jobs row must reset the colours left by the Geology row bound before it, so its job
        // title matches its title's colour.
        assertEquals(card.notif_title.getCurrentTextColor(), card.notif_job_title.getCurrentTextColor());
        notices.contentAdapter.bindViewHolder(card, 2);
        assertEquals(View.VISIBLE, card.notif_title.getVisibility());
        // A scholarships row after a jobs row shows the plain title and hides the job title again.
        assertEquals(View.GONE, card.notif_job_title.getVisibility());
        assertEquals("Grant", card.notif_title.getText().toString());
    }

    @Test
    public void pushedVersionShowsTheUpdateCard() {
        // A push with version fields and no title is what the update card is built from.
        push("version_code", "24", "version_message", "Version 24 is out");
        NotificationsActivity notices = openNotices(null);
        assertEquals(View.VISIBLE, notices.findViewById(R.id.notif_version_cardview).getVisibility());
        assertEquals("Version 24 is out", ((TextView) notices.findViewById(R.id.notif_newversion)).getText().toString());
        assertEquals(View.GONE, notices.findViewById(R.id.notif_no_notifTitle).getVisibility());
        // The screen stores a notice count of 1 in the default shared preferences under
        // "notifCount".
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(notices).getInt("notifCount", 0));

        notices.findViewById(R.id.newversion_download).performClick();
        // The download button opens the store page for the app's own package.
        assertEquals("market://details?id=veltavel.fieldgeologistfree",
                shadowOf(notices).getNextStartedActivity().getDataString());
    }

    @Test
    public void homeBadgeCountsUnseenNoticesUntilTheScreenIsOpened() throws Exception {
        pushNotice("Core logger", "jobs");
        pushNotice("Basin study", "Geology");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The badge shows the two notices not yet seen.
        assertEquals("2", badge(home.get()));

        openNotices(null);
        // Home reads the count again on resume, so the pause and resume after opening the notices
        // screen are needed for the badge to read "0".
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", badge(home.get()));
    }

    @Test
    public void unknownCategoryLeavesTheCardUnlabelled() {
        // "Events" is not one of the categories the card recognises.
        pushNotice("Field trip", "Events");
        View row = row(openNotices(null), 0);
        // With no recognised category, the title, type and content views are all left empty.
        assertEquals("", text(row, R.id.notif_title));
        assertEquals("", text(row, R.id.notif_type));
        assertEquals("", text(row, R.id.notif_content));
    }
}
