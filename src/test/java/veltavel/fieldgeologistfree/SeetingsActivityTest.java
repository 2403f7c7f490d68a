/*
 * Drives the settings screen's backup flow under Robolectric against a server that is started once
 * for the class and records each upload in BackendServer.UPLOADS. The backup() helper clicks the
 * backup button, picks the server option, types a server name and sends it. It then polls the
 * progress dialog until it closes, so each test sees a finished upload or a failure. Tests compare
 * the UPLOADS size before and after a call rather than fixed counts, because the static list may
 * still hold entries from earlier tests. The other tests cover an unknown server name, a repeated
 * backup, failure toasts and the no-network path.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SeetingsActivityTest {

    /**
     * Runs once before any test in the class, so the server is up for every backup call; no test
     * stops it.
     */
    @BeforeClass
    public static void server() throws Exception {
        stubserver.StandInServer.start();
    }

    @Test
    public void backupToKnownServerUploadsZipWithCsvOfRecords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The account name is stored under "nameAcct" in the default preferences; the upload's
        // tags are later expected to equal it, so the backup takes the tags from there.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("nameAcct", "Ada Field").commit();
        DBHelper db = new DBHelper(context);
        // One stream sediment record, one sedimentary outcrop and one bed for that outcrop are
        // written, so the exported CSV draws on three tables; the final check looks for one value
        // from each.
        db.createStreamSediment("Stream A", "2024-01-02", "Kilombero", "SS-17", "80", "37M", "310", "-8.1", "36.6",
                "5m", "none", "", "sand", "steep", "granite", "coarse", "few", "river", "clear water", "");
        db.createSedimentry("Outcrop B", "Morogoro", "cliff", "OB-1", "4", "10", "37M", "500", "-6.8", "37.6",
                "bedded", "", "");
        db.createBeds("OB-1", "1", "sandstone", "", "none", "", "12", "40", "500", "0.5", "red", "medium", "2",
                "cross-bedded", "ripples", "", "", "");
        // Snapshot of the upload count, so the later before + 1 check holds whatever earlier tests
        // uploaded.
        int before = BackendServer.UPLOADS.size();

        // setup() runs create, start and resume, so the views and click listeners exist before
        // backup() clicks them.
        SeetingsActivity activity = Robolectric.buildActivity(SeetingsActivity.class).setup().get();
        backup(activity, "IGRMFieldStudies");

        assertEquals("Data was Successfully uploaded", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, BackendServer.UPLOADS.size());
        BackendServer.Upload upload = BackendServer.UPLOADS.get(before);
        // The server name typed into the dialog decides the upload path;
        // secondBackupInSameScreenUploadsAgain shows that another name gives another path.
        assertEquals("/companies/igrm/upload.php", upload.path);
        assertEquals("Ada Field", upload.tags);
        String csv = null;
        // The upload body is a zip archive; its entries are scanned for a CSV named alloutcrops_
        // followed by eight digits, an underscore and six digits, so the test does not depend on
        // the exact generated name.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.zip))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().matches("alloutcrops_\\d{8}_\\d{6}\\.csv")) {
                    csv = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        // Values are matched together with their double quotes, so the CSV must quote field
        // values; passing csv as the message prints the whole file when the check fails.
        assertTrue(csv, csv.contains("\"SS-17\"") && csv.contains("\"Outcrop B\"") && csv.contains("\"sandstone\""));
    }

    @Test
    public void unknownServerNameShowsAlert() throws Exception {
        SeetingsActivity activity = Robolectric.buildActivity(SeetingsActivity.class).setup().get();
        backup(activity, "NoSuchServer");

        // An unknown name produces an alert instead of an upload; this alert is the latest dialog
        // because it is shown after the input dialog.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Field Geologist couldn't find your server. Please ask your admin to provide the right information",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void secondBackupInSameScreenUploadsAgain() throws Exception {
        int before = BackendServer.UPLOADS.size();
        SeetingsActivity activity = Robolectric.buildActivity(SeetingsActivity.class).setup().get();
        // Two backups on the same activity instance check that the screen can start a second
        // upload after the first has finished.
        backup(activity, "IGRMFieldStudies");
        backup(activity, "GeoSurveyLab");

        assertEquals("Data was Successfully uploaded", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 2, BackendServer.UPLOADS.size());
        // Index before + 1 is the second upload made by this test, the one sent to the second
        // server name.
        assertEquals("/companies/geosurvey/upload.php", BackendServer.UPLOADS.get(before + 1).path);
    }

    @Test
    public void failedBackupEndsWithAnErrorToast() throws Exception {
        int before = BackendServer.UPLOADS.size();
        SeetingsActivity activity = Robolectric.buildActivity(SeetingsActivity.class).setup().get();
        // Four failures are forced in turn: two by server name alone and two by blocking the paths
        // the export writes to. Each must end with the error toast, and none may add to UPLOADS.
        backupFails(activity, "RetiredLab");
        // a file where the export folder goes, then a folder where the zip goes
        File images = new File(Environment.getExternalStorageDirectory(), "FieldGeologist/Images");
        File outcrops = new File(images, "outcrops");
        File zip = new File(images, "outcrops.zip");
        // Both calls must return true, so the folder must not exist before this test; a plain file
        // named outcrops then stands where the export folder would be created.
        assertTrue(images.mkdirs() && outcrops.createNewFile());
        backupFails(activity, "IGRMFieldStudies");
        // Swapping in a directory named outcrops.zip blocks the zip file instead, so this run
        // fails at a later step than the previous one.
        assertTrue(outcrops.delete() && zip.mkdir());
        backupFails(activity, "IGRMFieldStudies");
        // The obstacle is removed before the last call, so that failure comes from the server name
        // alone.
        assertTrue(zip.delete());
        backupFails(activity, "LegacyLab");
        assertEquals(before, BackendServer.UPLOADS.size());
    }

    @Test
    public void noNetworkShowsToastAndGoogleDriveIsNotInFreeVersion() {
        SeetingsActivity activity = Robolectric.buildActivity(SeetingsActivity.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the backup button stop at a toast; a null latest
        // dialog shows that no dialog was opened at all.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.findViewById(R.id.drive_button_backup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not connected to the Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // The backup-interval button opens a confirmation; its positive button leads to a notice
        // rather than to any scheduling.
        activity.findViewById(R.id.drive_button_backupinterval).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Backups not available on free version. Download the full version",
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    }

    /** Backup button, "Company Sever", types the server name, SEND; waits until the progress dialog goes. */
    private static void backup(SeetingsActivity activity, String serverName) throws InterruptedException {
        activity.findViewById(R.id.drive_button_backup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        // The input dialog's text field is found by searching the dialog's whole view tree with
        // editText(), so no view id is needed.
        editText(input.getWindow().getDecorView()).setText(serverName);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The result arrives asynchronously, so the loop alternates running queued main-looper
        // work, where the dialog gets dismissed, with 20 ms sleeps. At most 500 rounds, about ten
        // seconds of sleep, pass before the assertion below fails.
        for (int i = 0; i < 500 && activity.progressDialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(activity.progressDialog.isShowing());
    }

    private static void backupFails(SeetingsActivity activity, String serverName) throws InterruptedException {
        // Clearing earlier toasts makes the check see only a toast from this call; the server name
        // is the assertion message, so a failure shows which call it came from.
        ShadowToast.reset();
        backup(activity, serverName);
        assertEquals(serverName, "An error occured. Try again later", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none; the loop condition ends at once when the view is not a ViewGroup.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
