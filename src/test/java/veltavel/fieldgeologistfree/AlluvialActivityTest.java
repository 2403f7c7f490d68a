/*
 * Robolectric tests of the alluvial sediment sheet, AlluvialActivity. One test fills every field,
 * picks a date through the date picker, saves, checks the list row and stored columns, then edits
 * the same record from the list. The other checks that a blank required field is refused while
 * three notes fields may stay blank. Fields are found through AlluvialActivity.FIELDS, and shared
 * helpers come from IgneousActivityTest.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static veltavel.fieldgeologistfree.IgneousActivityTest.message;
import static veltavel.fieldgeologistfree.IgneousActivityTest.next;
import static veltavel.fieldgeologistfree.IgneousActivityTest.row;
import static veltavel.fieldgeologistfree.IgneousActivityTest.text;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlluvialActivityTest {

    static AlluvialActivity open(Intent intent) {
        // setup brings the activity to the resumed state, so its widgets and listeners are ready.
        return Robolectric.buildActivity(AlluvialActivity.class, intent).setup().get();
    }

    @Test
    public void newSheetWithPickedDateSavedThenEditedFromTheList() {
        Application app = RuntimeEnvironment.getApplication();
        AlluvialActivity a = open(new Intent(app, AlluvialActivity.class).putExtra("item_id", "Alluvial Sediment"));
        // Each spinner is set to index 2 and each text field to v plus its view id, so every value
        // seen later points back to one field; the date field is left for the picker.
        for (int id : AlluvialActivity.FIELDS) {
            View v = a.findViewById(id);
            if (v instanceof Spinner) ((Spinner) v).setSelection(2);
            else if (id != R.id.alluvial_date) ((EditText) v).setText("v" + id);
        }
        a.findViewById(R.id.alluvial_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 2 shows as 03 in the field.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date callback posted by the button run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-03-05", text(a, R.id.alluvial_date));
        a.findViewById(R.id.alluvial_save).performClick();
        // Saving opens the list, whose first row shows the mesh, study area and sample numbers
        // fields.
        ViewActivity list = next(a, ViewActivity.class).get();
        ViewActivity.ViewHolder shown = ViewActivityTest.row(list, 0);
        assertEquals("v" + R.id.alluvial_mesh, shown.sampleColecVal.getText().toString());
        assertEquals("v" + R.id.alluvial_studyarea, shown.localityy.getText().toString());
        assertEquals("v" + R.id.alluvial_sampleNos, shown.headind.getText().toString());
        assertEquals("2024-03-05", shown.sampleDateVal.getText().toString());
        // Spinner index 2 is stored as Not Precise and Humid here, and the last column holds the
        // table name itself.
        Cursor r = row("SELECT pointprecision, samplenature, alluvialSediment FROM alluvialSediment");
        assertEquals("Not Precise", r.getString(0));
        assertEquals("Humid", r.getString(1));
        assertEquals("alluvialSediment", r.getString(2));

        // Editing reopens the sheet with the stored selections and the button relabelled UPDATE
        // SHEET.
        shown.listEdit.performClick();
        AlluvialActivity e = next(list, AlluvialActivity.class).get();
        assertEquals("Mine waste", ((Spinner) e.findViewById(R.id.alluvial_contamination)).getSelectedItem());
        assertEquals("UPDATE SHEET", text(e, R.id.alluvial_save));
        ((EditText) e.findViewById(R.id.alluvial_zone)).setText("31N");
        e.findViewById(R.id.alluvial_save).performClick();
        list = next(e, ViewActivity.class).get();
        // The update keeps a single row and leaves the picked date in place, changing only the
        // zone.
        assertEquals(1, list.contentAdapter.getItemCount());
        assertEquals("2024-03-05", ViewActivityTest.row(list, 0).sampleDateVal.getText().toString());
        assertEquals("31N", row("SELECT zone FROM alluvialSediment").getString(0));
    }

    @Test
    public void emptyRequiredFieldAlertsAndOptionalOnesMayBeBlank() {
        AlluvialActivity a = open(new Intent(RuntimeEnvironment.getApplication(), AlluvialActivity.class).putExtra("item_id", "Alluvial Sediment"));
        for (int id : AlluvialActivity.FIELDS) {
            View v = a.findViewById(id);
            // Spinners stay at their defaults, which the later successful save shows are accepted.
            if (v instanceof EditText) ((EditText) v).setText("x");
        }
        ((EditText) a.findViewById(R.id.alluvial_lat)).setText("");
        // One cleared required field is enough to bring up the alert.
        a.findViewById(R.id.alluvial_save).performClick();
        assertEquals("Some fields are empty. All fields are required", message());
        // No activity was started, so the sheet stayed open.
        assertNull(shadowOf(a).getNextStartedActivity());

        ((EditText) a.findViewById(R.id.alluvial_lat)).setText("5.1");
        // Contamination notes, rock type and notes may be blank: the save then inserts one row and
        // starts the next screen.
        for (int id : new int[]{R.id.alluvial_contaminationNotes, R.id.alluvial_rockType, R.id.alluvial_notes}) {
            ((EditText) a.findViewById(id)).setText("");
        }
        a.findViewById(R.id.alluvial_save).performClick();
        assertEquals(1, row("SELECT COUNT(*) FROM alluvialSediment").getInt(0));
        assertFalse(shadowOf(a).getNextStartedActivity() == null);
    }
}
