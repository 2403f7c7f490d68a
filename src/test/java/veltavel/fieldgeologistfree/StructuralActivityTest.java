/*
 * Tests the structural analysis sheet: refusal of empty fields, save and edit of a row checked
 * column by column, and the GPS button's permission and location-settings paths. Location is
 * driven through ShadowLocationManager, which grants permissions, switches location off or on and
 * injects a fix that the sheet writes into its latitude and longitude fields. The settings round
 * trip uses request code 214 and is answered with receiveResult. The last test pauses and stops
 * the activity around that answer, in the order of a real trip to the settings screen.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StructuralActivityTest {
    /**
     * Fine and coarse location are granted together, so the sheet's permission check passes
     * whichever of the two it tests.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void newSheetSavesEachFieldInItsColumnThenEdit() {
        StructuralActivity sheet = open();
        sheet.struct_saveSheet.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Some fields are empty. All fields are required",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        sheet.structname.setText("Ridge");
        sheet.struct_zone.setText("30N");
        sheet.struct_lat.setText("5.6");
        sheet.struct_elevation.setText("320");
        sheet.struct_long.setText("-0.2");
        sheet.structdip.setText("35");
        sheet.structstrike.setText("140");
        sheet.structnotes.setText("joint");
        sheet.struct_saveSheet.performClick();
        assertEquals("Save succesful", ShadowToast.getTextOfLatestToast());
        // After a save, the sheet starts the list screen with item_id set to the category name.
        assertEquals("Structural Analysis", shadowOf(sheet).getNextStartedActivity().getStringExtra("item_id"));
        // row() lists elevation before latitude, unlike the typing order, so a swap of any two
        // columns in the insert changes this string.
        assertEquals("Ridge|30N|320|5.6|-0.2|35|140|joint|", row());

        // Edit mode is entered with PROJECT_TITLE and CURSOR_POSITION instead of item_id; position
        // 1 loads the single saved row, as the latitude and elevation checks below show.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), StructuralActivity.class)
                .putExtra("PROJECT_TITLE", "Structural Analysis").putExtra("CURSOR_POSITION", 1);
        sheet = Robolectric.buildActivity(StructuralActivity.class, edit).setup().get();
        assertEquals("5.6", sheet.struct_lat.getText().toString());
        assertEquals("320", sheet.struct_elevation.getText().toString());
        sheet.structdip.setText("40");
        sheet.struct_saveSheet.performClick();
        assertEquals("Update successful", ShadowToast.getTextOfLatestToast());
        // The update changes only dip and keeps a single row.
        assertEquals("Ridge|30N|320|5.6|-0.2|40|140|joint|", row());
    }

    @Test
    public void gpsAsksPermissionThenWritesTheFix() {
        StructuralActivity sheet = open();
        // Without granted permissions, the GPS button requests them, fine location first.
        sheet.structGPS.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(sheet).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        sheet.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Latitude", sheet.struct_lat.getHint().toString());

        // Permissions are granted on the application before the callback is replayed, so any
        // permission check the sheet makes afterwards also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        sheet.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The "Loading ..." hint shows that a location request is now active.
        assertEquals("Loading ...", sheet.struct_lat.getHint().toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(5.25);
        fix.setLongitude(-1.5);
        // The injected fix reaches the registered listener; idling the looper runs the callback,
        // which writes the values as plain decimal text.
        locationManager().simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5.25", sheet.struct_lat.getText().toString());
        assertEquals("-1.5", sheet.struct_long.getText().toString());
    }

    @Test
    public void gpsWithLocationOffOpensSettingsFor214() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Permissions are granted but location is off, so the button opens the system location
        // settings for a result instead of requesting permission.
        locationManager().setLocationEnabled(false);
        StructuralActivity sheet = open();
        sheet.structGPS.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals(214, settings.requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // A cancelled result must show a toast and leave latitude empty with its default hint.
        shadowOf(sheet).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Location not enabled, user cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals("Latitude", sheet.struct_lat.getHint().toString());
        assertTrue(sheet.struct_lat.getText().toString().isEmpty());
    }

    @Test
    public void locationTurnedOnAtThe214PromptBringsTheFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        locationManager().setLocationEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StructuralActivity.class).putExtra("item_id", "Structural Analysis");
        ActivityController<StructuralActivity> controller = Robolectric.buildActivity(StructuralActivity.class, intent).setup();
        StructuralActivity sheet = controller.get();
        sheet.structGPS.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals(214, settings.requestCode);
        // The activity is stopped while the settings screen would cover it, location is switched
        // on, and the result is delivered. The activity is then restarted; the toast and the later
        // fix show that the sheet listens for location again after coming back.
        controller.pause().stop();
        locationManager().setLocationEnabled(true);
        shadowOf(sheet).receiveResult(settings.intent, Activity.RESULT_OK, null);
        controller.restart().start().resume();
        assertEquals("Location enabled by user!", ShadowToast.getTextOfLatestToast());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(7.5);
        fix.setLongitude(-2.25);
        locationManager().simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7.5", sheet.struct_lat.getText().toString());
        assertEquals("-2.25", sheet.struct_long.getText().toString());
    }

    /**
     * Opens a new-record sheet for the structural category; setup() makes its views ready before
     * any click.
     */
    private static StructuralActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StructuralActivity.class).putExtra("item_id", "Structural Analysis");
        return Robolectric.buildActivity(StructuralActivity.class, intent).setup().get();
    }

    private static ShadowLocationManager locationManager() {
        // Shadow of the application's LocationManager, used both by the test and by the activity
        // within one test.
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Reads every row in the listed column order and appends a bar after each value, so one row
     * gives eight values and a trailing bar.
     */
    private static String row() {
        Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT name, zone, elevation, latitude, longitude, dip, strike, notes FROM structuralAnalysis", null);
        StringBuilder row = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.append(c.getString(i)).append('|');
            }
        }
        c.close();
        return row.toString();
    }
}
