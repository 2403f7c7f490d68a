/*
 * Robolectric tests drive the sedimentary outcrop sheet, AddActivity, through its widgets: helpers
 * type text, click and then idle the main looper, and read results from the screen or by SQL
 * against the app database. The tests cover a new outcrop with two beds shown in the list, refusal
 * of empty input and the back confirmation, edit mode on stored beds, picture updates in DBHelper,
 * and the map and tools menu items. CameraTest reuses these helpers and the sheet setup.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddActivityTest {

    /** The sheet as ViewActivity's "add" opens it. */
    static AddActivity newSheet() {
        // setup runs the activity through create, start and resume, so its views are ready to use.
        return Robolectric.buildActivity(AddActivity.class, new Intent().putExtra("item_id", "Sedimentary")).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs work the click posted, such as toasts, dialogs and started
        // activities, before the test checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fillSheet(AddActivity a, String outcrop) {
        // Nine sheet fields get 1 so the required-field check passes; only the outcrop name
        // varies, and beds and pictures are stored under that name.
        for (int id : new int[]{R.id.sedi_name, R.id.sedi_locality, R.id.sedi_outcropheight, R.id.sedi_outcropwidth,
                R.id.sedi_zone, R.id.sedi_lat, R.id.sedi_elavation, R.id.sedi_long, R.id.sedi_notesOnOut}) {
            type(a, id, "1");
        }
        type(a, R.id.sedi_outcropName, outcrop);
    }

    static void fillBed(AddActivity a, String thickness) {
        type(a, R.id.bed_Thicknes, thickness);
        type(a, R.id.bed_Color, "grey");
        type(a, R.id.bed_Notes, "ripples");
    }

    static String query(String sql) {
        // A fresh DBHelper on the same application reads the rows the activity wrote.
        Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null);
        // Use only with queries that return a row: on an empty result moveToFirst is false and
        // getString throws, while COUNT(*) always gives one row.
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    static String dialogMessage() {
        // Throws a NullPointerException when no dialog has been shown yet.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void assertBackToList(Activity a) {
        // Reads and consumes the next started intent, so call it once per navigation.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Sedimentary", next.getStringExtra("item_id"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void newOutcropFromTheListWithTwoBedsIsSavedAndListed() {
        ViewActivity list = Robolectric.buildActivity(ViewActivity.class, MainActivityTest.openFromHome("Sedimentary")).setup().get();
        // Opening the sheet through the list's add button tests the intent the list passes, not
        // one built by the test.
        list.newProjectButton.performClick();
        AddActivity a = IgneousActivityTest.next(list, AddActivity.class).get();
        fillSheet(a, "Cliff");
        fillBed(a, "2");
        click(a, R.id.saveBed);
        assertEquals("Save succesful", ShadowToast.getTextOfLatestToast());
        // After the first bed is saved, addBed moves the bed counter from 1 to 2.
        click(a, R.id.addBed);
        assertEquals("2", text(a, R.id.bed_present));
        fillBed(a, "3");
        // The second bed is never saved with saveBed; the final query shows that saving the
        // outcrop stores it as well, with thickness 3, and the list row shows 2 to match the two
        // beds.
        click(a, R.id.newOutcrop);

        assertTrue(a.isFinishing());
        ViewActivity.ViewHolder shown = ViewActivityTest.row(IgneousActivityTest.next(a, ViewActivity.class).get(), 0);
        assertEquals("Cliff", shown.headind.getText().toString());
        assertEquals("2", shown.sampleColecVal.getText().toString());
        assertEquals("3", query("SELECT bedthickness FROM beds WHERE bednumber = '2'"));
    }

    @Test
    public void emptyFieldsAreRefusedAndBackAsksFirst() {
        AddActivity a = newSheet();
        // With every field empty the sheet shows the alert and inserts no row.
        click(a, R.id.newOutcrop);
        assertEquals("Some fields are empty. All fields are required", dialogMessage());
        assertEquals("0", query("SELECT COUNT(*) FROM sedimentary"));

        // Back does not leave at once; only the positive button of the confirmation leads back to
        // the list.
        a.onBackPressed();
        assertTrue(dialogMessage().startsWith("Input will be lost"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertBackToList(a);
    }

    /** Edit mode: "UPDATE OUTCROP" on the last stored bed updates it; added beds take new numbers. */
    @Test
    public void editUpdatesLastBedAndNumbersAddedBeds() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Seeds one outcrop named Hill and two beds whose bed number and thickness are both the
        // loop value, so a thickness of 2 identifies bed 2.
        long id = db.createSedimentry("n", "loc", "Float", "Hill", "1", "2", "31N", "5", "6.5", "3.1", "notes", "", "sedimentary");
        for (String bed : new String[]{"1", "2"}) {
            db.createBeds("Hill", bed, "Chose ...", "", "Chose ...", "", "10", "20", "5", bed, "red", "Fine", "1", "x", "Chose ...", "", "", "beds");
        }
        // In the edit intent the new row id goes in CURSOR_POSITION, narrowed from long to int.
        Intent edit = new Intent().putExtra("PROJECT_TITLE", "Sedimentary").putExtra("CURSOR_POSITION", (int) id)
                .putExtra("EXTRA_POSITION", new ArrayList<String>());
        AddActivity a = Robolectric.buildActivity(AddActivity.class, edit).setup().get();
        assertEquals("loc", text(a, R.id.sedi_locality));
        assertEquals("2", text(a, R.id.bed_total));
        // bed_next moves from the first stored bed to bed 2, whose thickness of 2 is then shown.
        click(a, R.id.bed_next);
        assertEquals("2", text(a, R.id.bed_Thicknes));
        type(a, R.id.bed_Thicknes, "9");
        // Updating while bed 2 is on screen rewrites that row: still two beds, thickness now 9.
        click(a, R.id.newOutcrop);
        assertBackToList(a);
        assertEquals("2", query("SELECT COUNT(*) FROM beds"));
        assertEquals("9", query("SELECT bedthickness FROM beds WHERE bednumber = '2'"));

        // Second pass with the same intent: saveBed on the loaded bed adds no row, addBed opens
        // bed 3, saveBed inserts it, and the next addBed shows 4; the count of 3 confirms only one
        // insert.
        a = Robolectric.buildActivity(AddActivity.class, edit).setup().get();
        click(a, R.id.saveBed);
        click(a, R.id.addBed);
        fillBed(a, "4");
        click(a, R.id.saveBed);
        click(a, R.id.addBed);
        assertEquals("4", text(a, R.id.bed_present));
        assertEquals("3", query("SELECT COUNT(*) FROM beds"));
    }

    /** Updating one picture of an outcrop or of a bed leaves its other pictures as they were. */
    @Test
    public void updatingOnePictureKeepsTheOthers() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Two pictures of Hill, then picture 1 updated: joining picture number and bitmap per row
        // gives 1c2b, so row 2 kept b.
        db.createOutcropBitmaps("1", "Hill", "a");
        db.createOutcropBitmaps("2", "Hill", "b");
        db.upDateOutcropBitmaps("1", "Hill", "c");
        assertEquals("1c2b", query("SELECT group_concat(outcroppictures || outcropbitmaps, '') FROM outcropbitmaps"));
        // Same check for bed 3 of Hill, this time updating picture 2, which gives 1a2c.
        db.createBedBitmaps("1", "Hill", "3", "a");
        db.createBedBitmaps("2", "Hill", "3", "b");
        db.updateBedBitmaps("2", "Hill", "3", "c");
        assertEquals("1a2c", query("SELECT group_concat(bedpictures || bedbitmaps, '') FROM bedbitmaps"));
    }

    @Test
    public void mapOpensOverSheetAndBackKeepsInput() {
        AddActivity a = newSheet();
        type(a, R.id.sedi_name, "kept");
        // The map item starts MapboxOfflineActivity over the sheet; the sheet must not finish, so
        // typed text survives the return.
        shadowOf(a).clickMenuItem(R.id.action_map);
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MapboxOfflineActivity.class.getName(), map.getComponent().getClassName());
        MapboxOfflineActivity m = Robolectric.buildActivity(MapboxOfflineActivity.class, map).setup().get();
        m.onBackPressed();
        assertTrue(m.isFinishing());
        assertFalse(a.isFinishing());
        assertEquals("kept", text(a, R.id.sedi_name));

        shadowOf(a).clickMenuItem(R.id.action_alltools);
        assertEquals(ToolsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
