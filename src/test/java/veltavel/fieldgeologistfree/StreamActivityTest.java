/*
 * Exercises the stream sediment sheet as reached from the list screen: the new-record title,
 * refusal of empty fields, the date picker, saving, editing the saved row and the exit prompt,
 * plus a denied location request. Each step builds the next activity from the intent the previous
 * one started, so the test follows the app's own navigation. Saved data is checked by reading the
 * streamSediment table directly through DBHelper in row().
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StreamActivityTest {

    @Test
    public void newSheetFromListThenEditAndBack() {
        // The list screen is opened for the stream sediment category through the item_id extra;
        // its add menu item is expected to start the sheet.
        Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), ViewActivity.class).putExtra("item_id", "Stream Sediment");
        ViewActivity list = Robolectric.buildActivity(ViewActivity.class, listIntent).setup().get();
        shadowOf(list).clickMenuItem(R.id.action_add);
        StreamActivity sheet = Robolectric.buildActivity(StreamActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("New Stream Sediment Project", sheet.getSupportActionBar().getTitle().toString());

        // Saving with every field blank is refused with an alert instead of a write.
        sheet.streamsaveSheet.performClick();
        assertEquals("Some fields are empty. All fields are required", dialogMessage());

        EditText[] fields = {sheet.streamname, sheet.streamlocality, sheet.streamsampleNos, sheet.streammeish,
                sheet.streamzone, sheet.streamlat, sheet.streamelevation, sheet.streamlong};
        for (EditText field : fields) {
            // Each field gets a distinct non-empty value built from its view id; latitude and
            // elevation are then overwritten with values that row() reads back.
            field.setText("v" + field.getId());
        }
        sheet.streamlat.setText("6.5");
        sheet.streamelevation.setText("210");
        sheet.streamdate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 4 shows as 05 in the formatted field.
        picker.updateDate(2024, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-05-17", sheet.streamdate.getText().toString());
        sheet.streamsaveSheet.performClick();
        assertEquals("Save successful", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());
        // The expected string holds exactly one record of date, latitude and elevation, so the
        // save wrote a single row.
        assertEquals("2024-05-17|6.5|210|", row());

        // back on the list, edit the row just saved
        list = Robolectric.buildActivity(ViewActivity.class, shadowOf(sheet).getNextStartedActivity()).setup().get();
        // A holder for position 0 is created and bound directly, which gives access to the row's
        // edit button without relying on RecyclerView layout.
        ViewActivity.ViewHolder holder = list.contentAdapter.createViewHolder(list.findViewById(R.id.view_recyclerView), 0);
        list.contentAdapter.bindViewHolder(holder, 0);
        holder.listEdit.performClick();
        sheet = Robolectric.buildActivity(StreamActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Edit Stream Sediment Project", sheet.getSupportActionBar().getTitle().toString());
        assertEquals("6.5", sheet.streamlat.getText().toString());
        sheet.streamdate.setText("2024-06-01");
        sheet.streamsaveSheet.performClick();
        // The edit changes the same row instead of adding one: there is still a single record,
        // with the new date and the same latitude and elevation.
        assertEquals("2024-06-01|6.5|210|", row());

        // Back asks first; OK returns to the list
        sheet = Robolectric.buildActivity(StreamActivity.class, listIntent.setClass(list, StreamActivity.class)).setup().get();
        sheet.onBackPressed();
        assertEquals("Input will be lost when you exit. Are you sure you want to exit?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK explicitly starts the list activity and finishes the sheet.
        assertEquals(ViewActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void deniedLocationStartsNoFix() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamActivity.class).putExtra("item_id", "Stream Sediment");
        StreamActivity sheet = Robolectric.buildActivity(StreamActivity.class, intent).setup().get();
        sheet.streamgetGPS.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(sheet).getLastRequestedPermission();
        // The denial is delivered by calling the callback directly with the recorded request code;
        // the latitude hint staying at its default shows that no location request started.
        sheet.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Latitude", sheet.streamlat.getHint().toString());
    }

    /**
     * Drains the main looper first so a pending dialog is shown, then reads the dialog's standard
     * message view.
     */
    private static String dialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Joins date, latitude and elevation of every row, each followed by a bar, so one row gives
     * three values and a trailing bar.
     */
    private static String row() {
        Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT date, latitude, elevation FROM streamSediment", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            rows.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append('|');
        }
        c.close();
        return rows.toString();
    }
}
