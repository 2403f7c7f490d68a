/*
 * Tests the reference screens: the tools list, rock identification, the chart viewer's touch
 * gestures, the help pager and the feedback form. Small helpers start a screen through its full
 * lifecycle, tap a list row by its title and read the latest dialog's message. Charts are
 * identified by the drawable resource they were created from. Entries not in the free version are
 * expected to show a dialog and start nothing.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReferenceScreensTest {

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; a null intent lets Robolectric supply a default
        // one.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void clickRow(ListView list, String[] titles, String title) {
        // The row is looked up by title in the screen's own name array, so the test does not
        // depend on row order.
        int position = Arrays.asList(titles).indexOf(title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling runs any work the click posted, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void toolsOpenChartsRockIdOrTheFreeVersionNotice() {
        ToolsActivity tools = start(ToolsActivity.class, MainActivityTest.openFromHome("Tools"));
        ListView list = tools.findViewById(R.id.tools_list);
        // The tools list has 12 entries.
        assertEquals(12, list.getAdapter().getCount());

        clickRow(list, tools.toolNames, "Grain Sizes");
        Intent chart = shadowOf(tools).getNextStartedActivity();
        // A chart entry passes its name under EXTRA_ITEM_NAME, and ToolImagesActivity picks the
        // drawable from that name.
        assertEquals("Grain Sizes", chart.getStringExtra("EXTRA_ITEM_NAME"));
        ToolImagesActivity images = start(ToolImagesActivity.class, chart);
        ImageView image = images.findViewById(R.id.toolsImage);
        assertEquals(R.drawable.grainsize, shadowOf(image.getDrawable()).getCreatedFromResId());

        clickRow(list, tools.toolNames, "Rock Identification");
        assertEquals(RockIDActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());

        clickRow(list, tools.toolNames, "Dip and Strike Measurement");
        // An entry missing from the free version starts nothing and explains why in a dialog.
        assertNull(shadowOf(tools).getNextStartedActivity());
        assertTrue(latestDialogMessage().startsWith("Tool not available in free version"));
    }

    @Test
    public void rockIdOpensTwoChartsAndShowsTheNoticeForTheRest() {
        RockIDActivity rocks = start(RockIDActivity.class, null);
        ListView list = rocks.findViewById(R.id.rock_list);
        clickRow(list, rocks.rockNames, "Foliated Metamorphic Rocks");
        Intent chart = shadowOf(rocks).getNextStartedActivity();
        ImageView image = start(ToolImagesActivity.class, chart).findViewById(R.id.toolsImage);
        assertEquals(R.drawable.foliatedmetamorphicrocks, shadowOf(image.getDrawable()).getCreatedFromResId());

        clickRow(list, rocks.rockNames, "Plutonic Igneous Rocks");
        assertNull(shadowOf(rocks).getNextStartedActivity());
        assertTrue(latestDialogMessage().startsWith("Tool not available in free version"));
    }

    @Test
    public void chartPansWithOneFingerAndZoomsWithTwo() {
        Intent intent = new Intent().putExtra("EXTRA_ITEM_NAME", "Types of Folds");
        ImageView image = start(ToolImagesActivity.class, intent).findViewById(R.id.toolsImage);
        long t = SystemClock.uptimeMillis();
        float[] before = new float[9];
        float[] values = new float[9];
        image.getImageMatrix().getValues(before);
        // A one-finger drag from (10,10) to (40,50) should move the image by 30 and 40. Matrix
        // values 2 and 5 are the x and y translation.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 50, 0));
        image.getImageMatrix().getValues(values);
        assertEquals(before[2] + 30f, values[2], 0.01f);
        assertEquals(before[5] + 40f, values[5], 0.01f);
        // Lifting the finger ends the drag, so the next down starts a new gesture.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 50, 0));

        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // The second gesture starts with a first finger down at the origin before the second
        // joins.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The action combines POINTER_DOWN with pointer index 1 shifted into its index bits,
        // marking the second finger as the one going down.
        image.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, 100));
        image.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, props, 200));
        image.getImageMatrix().getValues(values);
        // Fingers 100 apart move to 200 apart, so the scale at matrix value 0 doubles: 200 / 100 =
        // 2.
        assertEquals(2f * before[0], values[0], 0.01f);
    }

    /**
     * The first pointer stays at the origin and the second sits at x = apart, so the distance
     * between them equals apart. Pointer ids 0 and 1 come from props, and precision is 1 on both
     * axes.
     */
    private static MotionEvent twoFingers(long t, int action, MotionEvent.PointerProperties[] props, float apart) {
        MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
        second.x = apart;
        return MotionEvent.obtain(t, t, action, 2, props, new MotionEvent.PointerCoords[]{first, second},
                0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void helpPagesMoveTheDotPlayTheVideoAndClose() {
        HelpActivity help = start(HelpActivity.class, MainActivityTest.openFromHome("Help"));
        ViewPager pager = help.findViewById(R.id.view_pager);
        // The help pager has 9 pages; moving to page index 2 makes the third dot current and shows
        // the first as disabled.
        assertEquals(9, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        ImageView third = help.findViewById(R.id.thirdDotImageView);
        ImageView first = help.findViewById(R.id.firstDotImageView);
        assertEquals(R.drawable.current_position_icon, shadowOf(third.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.disable_position_icon, shadowOf(first.getDrawable()).getCreatedFromResId());

        pager.setCurrentItem(8, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The last page is reached and every child is clicked, because the pager's child order
        // need not match page order. One of those clicks starts the video.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        Intent video = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The video opens as a VIEW intent on a youtu.be link.
        assertEquals("youtu.be", video.getData().getHost());

        help.<Button>findViewById(R.id.closePager).performClick();
        // Closing the help screen returns to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackChecksFieldsThenOffersAMailApp() {
        FeedbackActivity feedback = start(FeedbackActivity.class, MainActivityTest.openFromHome("Feedback"));
        feedback.<EditText>findViewById(R.id.feedback_message).setText("Hello");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With only the message filled, the empty-fields dialog appears and nothing starts.
        assertEquals(feedback.getString(R.string.feedback_emptyfields), latestDialogMessage());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        feedback.<EditText>findViewById(R.id.feedback_number).setText("0123");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        // The mail intent is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("contact@mail.example", mail.getData().getSchemeSpecificPart());
        // The body is the number, a newline and then the message.
        assertEquals("0123\nHello", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The empty-fields dialog from the first attempt is dismissed once the send succeeds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackWithoutNetworkOnlyTellsTheUser() {
        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        ConnectivityManager cm = (ConnectivityManager) feedback.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        feedback.<EditText>findViewById(R.id.feedback_number).setText("0123");
        feedback.<EditText>findViewById(R.id.feedback_message).setText("Hello");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        // Material's SnackbarManager outlives a test: a snackbar an earlier test left showing is
        // dismissed first, and its exit animation needs the clock to move before this one shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(feedback.getString(R.string.feedback_noconnect), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        // Offline, the user gets a toast and a snackbar, and neither a dialog nor a mail app is
        // opened.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(feedback.findViewById(com.google.android.material.R.id.snackbar_text));
    }

    /**
     * assertNull is not among this file's static JUnit imports, so this wrapper supplies it to the
     * tests above.
     */
    private static void assertNull(Object o) {
        org.junit.Assert.assertNull(o);
    }
}
