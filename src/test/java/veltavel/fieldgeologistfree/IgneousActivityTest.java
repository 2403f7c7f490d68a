/*
 * Robolectric tests drive the igneous rock sheet from start to finish. It is opened from the
 * record list or directly, filled in, given pictures from the camera flow, saved or updated, and
 * then checked against both the list rows and the SQLite tables read through DBHelper. The static
 * helpers are imported by MetamorphicActivityTest. They write picture files, fill every sheet
 * field, read a first result row, start the next screen and delete the shown picture. Screen
 * changes are followed by popping Robolectric's queue of started intents, so each call to next
 * consumes one started activity.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IgneousActivityTest {

    /**
     * Writes three bytes to a file under Robolectric's external storage and returns its path. The
     * sheet only needs an existing file path to list and count it; no decodable image is made
     * here.
     */
    static String picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getPath();
    }

    // Types a value into every text field of the rock sheet and picks the second item of each spinner.
    static void fill(Activity a, String outcrop) {
        // Disabled text fields are skipped, so an edit sheet's locked outcrop name keeps its
        // loaded value. Each other EditText gets "v" plus its resource id, so tests can rebuild
        // the expected value as "v" + R.id.x. Spinner index 1 shows up later as "Granite" for
        // igneous and "Slate" for metamorphic.
        for (int id : RockSheetActivity.FIELDS) {
            View v = a.findViewById(id);
            if (v instanceof Spinner) ((Spinner) v).setSelection(1);
            else if (v.isEnabled()) ((EditText) v).setText(id == R.id.rock_outcropName ? outcrop : "v" + id);
        }
    }

    /**
     * A new DBHelper opens a readable database, and the cursor is moved to its first row so
     * callers can read columns directly. Callers query only where a row exists, such as a
     * COUNT(*), because reading from an empty result would throw.
     */
    static Cursor row(String sql, String... args) {
        Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
        c.moveToFirst();
        return c;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Builds the activity that from started last, checking it is of class cls. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // The intent is popped from the shadow's queue, so a second call sees the next start. If
        // nothing was started the intent is null and the call fails before the class check.
        // setup() runs create, start and resume with that same intent so its extras reach the new
        // screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** ImageActivity as a form opens it (no CURSOR_POSITION): its delete button drops the picture shown, the first. */
    static void deleteShown(ImageActivity images) {
        // Idling the main looper first lets the pager build its pages, so the delete button's
        // visibility reflects a loaded picture before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        View delete = images.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
    }

    @Test
    public void newSheetFromTheListTakesPicturesDropsOneAndSaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting CAMERA up front lets the camera button start the capture screen directly
        // instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ViewActivity list = Robolectric.buildActivity(ViewActivity.class, MainActivityTest.openFromHome("Igneous")).setup().get();
        list.newProjectButton.performClick();
        ActivityController<IgneousActivity> c = next(list, IgneousActivity.class);
        IgneousActivity a = c.get();
        fill(a, "Hill A");

        a.findViewById(R.id.rock_camera).performClick();
        // The capture screen is started for a result; its intent is kept so the three results
        // below can be delivered against it.
        Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CamTestActivity.class.getName(), cam.getComponent().getClassName());
        assertEquals("Hill A", cam.getStringExtra("EXTRA_POSITION"));
        String p1 = picture("a1.jpg"), p2 = picture("a2.jpg"), p3 = picture("a3.jpg");
        for (String p : Arrays.asList(p1, p2, p3)) {
            // Each result carries a picture path under "key"; three results give three pictures.
            shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("key", p));
        }
        // Two thumbnails are shown and the counter shows what is left over: 3 pictures − 2
        // thumbnails = "+1".
        assertEquals("+1", text(a, R.id.rock_imageCount));

        a.findViewById(R.id.rock_image1).performClick();
        ImageActivity images = next(a, ImageActivity.class).get();
        assertEquals("igneous", images.intentString);
        // The pager gets the sheet's pictures in the order they arrived, so the first page and the
        // deleted picture are p1.
        assertEquals(Arrays.asList(p1, p2, p3), images.imagePaths);
        deleteShown(images);
        // Pausing and resuming the sheet makes it redraw from its list after the pager's delete.
        // Two pictures remain, so the counter is hidden and the second thumbnail stays visible.
        c.pause().resume();
        assertEquals(View.GONE, a.findViewById(R.id.rock_imageCount).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rock_image2).getVisibility());

        a.findViewById(R.id.rock_save).performClick();
        assertTrue(a.isFinishing());
        ViewActivity.ViewHolder shown = ViewActivityTest.row(next(a, ViewActivity.class).get(), 0);
        assertEquals("Hill A", shown.headind.getText().toString());
        assertEquals("v" + R.id.rock_locality, shown.localityy.getText().toString());
        assertEquals("v" + R.id.rock_samples, shown.sampleColecVal.getText().toString());
        // The list row's picture count is 2: three taken, minus the one deleted before saving.
        assertEquals("2", shown.samplePicVal.getText().toString());
        Cursor r = row("SELECT outcropstrike, outcroprocktype, outcropplunge, igneous FROM igneous");
        assertEquals("v" + R.id.rock_strike, r.getString(0));
        assertEquals("Granite", r.getString(1));
        assertEquals("v" + R.id.rock_plunge, r.getString(2));
        assertEquals("igneous", r.getString(3));
        // The deleted p1 must not be stored in outcropbitmaps even though it was on the sheet for
        // a while.
        assertEquals(0, row("SELECT COUNT(*) FROM outcropbitmaps WHERE outcroppictures = ?", p1).getInt(0));
    }

    @Test
    public void editFromTheListFillsTheSheetAndUpdatesRowAndPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DBHelper db = new DBHelper(app);
        // Fills 21 column values "c0" to "c20", then overrides the ones the sheet shows in
        // spinners or the name field. By the checks below, s[2] is the outcrop type, s[3] the
        // outcrop name, s[11] the strike and s[12] the rock type.
        String[] s = new String[21];
        for (int i = 0; i < s.length; i++) s[i] = "c" + i;
        s[2] = "Float";
        s[3] = "Ridge";
        s[12] = "Basalt";
        db.createIgneous(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11], s[12],
                s[13], s[14], s[15], s[16], s[17], s[18], s[19], s[20], "igneous");
        String p1 = picture("p1.jpg"), p2 = picture("p2.jpg");
        // Both pictures are stored under the outcrop name "Ridge", which is how the edit sheet
        // finds them.
        db.createOutcropBitmaps(p1, "Ridge", "outcropbitmaps");
        db.createOutcropBitmaps(p2, "Ridge", "outcropbitmaps");
        ViewActivity list = ViewActivityTest.open("Igneous");
        ViewActivityTest.row(list, 0).listEdit.performClick();
        IgneousActivity a = next(list, IgneousActivity.class).get();

        assertEquals("Ridge", text(a, R.id.rock_outcropName));
        // On edit the outcrop name is locked, and the save button reads "UPDATE SHEET".
        assertFalse(a.findViewById(R.id.rock_outcropName).isEnabled());
        assertEquals("c11", text(a, R.id.rock_strike));
        assertEquals("Basalt", ((Spinner) a.findViewById(R.id.rock_rockType)).getSelectedItem());
        assertEquals("Float", ((Spinner) a.findViewById(R.id.rock_outcropType)).getSelectedItem());
        assertEquals("UPDATE SHEET", ((Button) a.findViewById(R.id.rock_save)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rock_image2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rock_imageCount).getVisibility());

        ((EditText) a.findViewById(R.id.rock_locality)).setText("New place");
        a.findViewById(R.id.rock_save).performClick();
        list = next(a, ViewActivity.class).get();
        // Still one row, so the update changed the stored sheet in place rather than adding a
        // second one.
        assertEquals(1, list.contentAdapter.getItemCount());
        // The sheet's pictures replace the outcrop's stored ones.
        ViewActivity.ViewHolder shown = ViewActivityTest.row(list, 0);
        assertEquals("New place", shown.localityy.getText().toString());
        assertEquals("2", shown.samplePicVal.getText().toString());
        assertEquals("Basalt", row("SELECT outcroprocktype FROM igneous").getString(0));
    }

    @Test
    public void emptyFieldsAlertAndBackAsksFirst() {
        Application app = RuntimeEnvironment.getApplication();
        IgneousActivity a = Robolectric.buildActivity(IgneousActivity.class,
                new Intent(app, IgneousActivity.class).putExtra("item_id", "Igneous")).setup().get();
        fill(a, "Hill B");
        ((EditText) a.findViewById(R.id.rock_samples)).setText(" ");
        ((EditText) a.findViewById(R.id.rock_dip)).setText("");
        a.findViewById(R.id.rock_save).performClick();
        assertEquals("Some fields are empty. All fields are required", message());
        // The failed save writes nothing and starts no screen.
        assertEquals(0, row("SELECT COUNT(*) FROM igneous").getInt(0));
        assertNull(shadowOf(a).getNextStartedActivity());

        a.onBackPressed();
        // Back asks for confirmation first; the positive button is pressed, and the looper is
        // idled so the click's posted work runs.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving returns to the list of the same kind, passing "Igneous" back as item_id, and
        // finishes the sheet.
        assertEquals("Igneous", shadowOf(a).getNextStartedActivity().getStringExtra("item_id"));
        assertTrue(a.isFinishing());
    }

    static AlertDialog dialog() {
        // Returns the most recent dialog Robolectric saw in this test, cast to the AppCompat
        // dialog the screens build.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message() {
        // Reads the dialog's text from the platform message view id.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }
}
