/*
 * Tests the core-logging sheet, which holds one boring and a sequence of runs, each with camera
 * pictures. Run-level buttons save, add, page through and photograph runs. The sheet-level save
 * writes the boring together with any unsaved run, then moves on to a list screen. The tests check
 * the screen state and query the database tables corelogging, runs and runbitmaps directly. One
 * test creates a new boring, one edits a stored boring, and one covers the validation alerts.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static veltavel.fieldgeologistfree.IgneousActivityTest.deleteShown;
import static veltavel.fieldgeologistfree.IgneousActivityTest.message;
import static veltavel.fieldgeologistfree.IgneousActivityTest.next;
import static veltavel.fieldgeologistfree.IgneousActivityTest.picture;
import static veltavel.fieldgeologistfree.IgneousActivityTest.row;
import static veltavel.fieldgeologistfree.IgneousActivityTest.text;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoreLoggingActivityTest {

    static void fillRun(Activity a, String prefix) {
        // Each run field gets the prefix plus its own view id, so every stored value is distinct
        // and traceable. For example, run 2's rock type is stored as "two" followed by the id of
        // run_rockType.
        for (int id : CoreLoggingActivity.RUN_FIELDS) ((EditText) a.findViewById(id)).setText(prefix + id);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void newBoringSavesTwoRunsWithPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission is granted in advance, so the camera button starts the camera screen
        // instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CoreLoggingActivity> c = Robolectric.buildActivity(CoreLoggingActivity.class,
                new Intent(app, CoreLoggingActivity.class).putExtra("item_id", "Core Logging")).setup();
        CoreLoggingActivity a = c.get();
        for (int id : CoreLoggingActivity.FIELDS) ((EditText) a.findViewById(id)).setText("h" + id);
        ((EditText) a.findViewById(R.id.core_boringId)).setText("BH-1");
        fillRun(a, "one");

        click(a, R.id.run_camera);
        Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CamTestActivity.class.getName(), cam.getComponent().getClassName());
        // The camera screen receives the boring ID typed above through EXTRA_POSITION.
        assertEquals("BH-1", cam.getStringExtra("EXTRA_POSITION"));
        String drop = picture("r1.jpg"), keep = picture("r2.jpg");
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("key", drop));
        // Two results arrive, so two pictures are attached to run 1 before one of them is deleted.
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("key", keep));
        click(a, R.id.run_image2);
        ImageActivity images = next(a, ImageActivity.class).get();
        assertEquals("corelogging", images.intentString);
        // Deletes the picture shown on the image screen. Afterwards only keep is stored, as the
        // query at the end confirms.
        deleteShown(images);
        // Pausing and resuming stands in for coming back from the image screen; after that, the
        // second thumbnail is hidden.
        c.pause().resume();
        assertEquals(View.GONE, a.findViewById(R.id.run_image2).getVisibility());

        click(a, R.id.run_save);
        // Once run 1 is saved, the boring ID field is locked, because later runs belong to the
        // same boring.
        assertFalse(a.findViewById(R.id.core_boringId).isEnabled());
        click(a, R.id.run_add);
        assertEquals("", text(a, R.id.run_length));
        // Adding a run clears the run fields, moves the run counter to 2 and hides the thumbnails
        // of the previous run.
        assertEquals("2", text(a, R.id.run_present));
        assertEquals(View.GONE, a.findViewById(R.id.run_image1).getVisibility());
        fillRun(a, "two");
        // The sheet's save writes the boring and the unsaved run 2.
        click(a, R.id.core_save);
        ViewActivity.ViewHolder shown = ViewActivityTest.row(next(a, ViewActivity.class).get(), 0);
        assertEquals("h" + R.id.core_project, shown.headind.getText().toString());
        assertEquals("BH-1", shown.localityy.getText().toString());
        // The count shown on the list row is 2, the number of runs written for this boring.
        assertEquals("2", shown.sampleColecVal.getText().toString());
        assertEquals("h" + R.id.core_dateEvaluated, shown.sampleDateVal.getText().toString());
        assertEquals("corelogging", row("SELECT corelogging FROM corelogging").getString(0));
        assertEquals("two" + R.id.run_rockType, row("SELECT rockType FROM runs WHERE runNumber = '2'").getString(0));
        // The pictures table is expected to hold a single row, the kept picture, linked to BH-1
        // run 1.
        Cursor p = row("SELECT pictures, boringId, runNumber, COUNT(*) FROM runbitmaps");
        assertEquals(keep, p.getString(0));
        assertEquals("BH-1", p.getString(1));
        assertEquals("1", p.getString(2));
        assertEquals(1, p.getInt(3));
    }

    @Test
    public void editPagesTheRunsAndUpdatesTheOneShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DBHelper db = new DBHelper(app);
        // A boring BH-7 is stored directly in the database, with two runs added below and one
        // picture only for run 2.
        long id = db.createCores("p", "i", "b", "Dam", "BH-7", "12", "0", "9", "2", "HQ", "2024-01-02", "Ann",
                "r", "1", "s", "2", "", "corelogging");
        for (String n : new String[]{"1", "2"}) {
            db.createRuns("BH-7", n, "len" + n, "0", "3", "1", "50", "rock" + n, "grey", "fine", "thin", "few",
                    "5cm", "hard", "fresh", "", "runs");
        }
        String pic = picture("r7.jpg");
        db.createRunBitmaps(pic, "BH-7", "2", "runbitmaps");
        // The detail screen's edit sends the shown run's pictures; the list's edit sends none.
        CoreLoggingActivity a = Robolectric.buildActivity(CoreLoggingActivity.class, new Intent(app, CoreLoggingActivity.class)
                .putExtra("PROJECT_TITLE", "Core Logging").putExtra("CURSOR_POSITION", (int) id)).setup().get();
        assertEquals("Dam", text(a, R.id.core_project));
        assertFalse(a.findViewById(R.id.core_boringId).isEnabled());
        // Opening a stored boring switches the sheet to update mode: the boring ID is locked and
        // the save button reads UPDATE SHEET.
        assertEquals("UPDATE SHEET", text(a, R.id.core_save));
        assertEquals("len1", text(a, R.id.run_length));
        assertEquals("1", text(a, R.id.run_present));
        assertEquals("2", text(a, R.id.run_total));
        // Run 1 has no picture, so its thumbnail stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.run_image1).getVisibility());

        // Run 1 is the first run, so Previous only shows a toast. Next moves to run 2 and shows
        // its picture, and Next on the last run shows the same toast again.
        click(a, R.id.run_prev);
        assertEquals("No runs available", ShadowToast.getTextOfLatestToast());
        click(a, R.id.run_next);
        assertEquals("rock2", text(a, R.id.run_rockType));
        assertEquals(View.VISIBLE, a.findViewById(R.id.run_image1).getVisibility());
        click(a, R.id.run_next);
        assertEquals("No runs available", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.run_length)).setText("4.5");
        ((EditText) a.findViewById(R.id.core_evaluator)).setText("Bo");
        click(a, R.id.core_save);
        // After an update, the sheet opens the next screen with the title it was given as
        // PROJECT_TITLE.
        assertEquals("Core Logging", shadowOf(a).getNextStartedActivity().getStringExtra("item_id"));
        assertEquals("Bo", row("SELECT evaluator FROM corelogging").getString(0));
        Cursor r = row("SELECT runLength, COUNT(*) FROM runs WHERE runNumber = '2'");
        assertEquals("4.5", r.getString(0));
        // Saving changes the run already shown instead of adding a row: run 2 has one row with the
        // new length, and the total stays at two runs.
        assertEquals(1, r.getInt(1));
        assertEquals(2, row("SELECT COUNT(*) FROM runs").getInt(0));
        // The update leaves the stored picture of run 2 in place.
        assertEquals(pic, row("SELECT pictures FROM runbitmaps WHERE runNumber = '2'").getString(0));
    }

    @Test
    public void unsavedRunAndEmptyFieldsAlert() {
        CoreLoggingActivity a = Robolectric.buildActivity(CoreLoggingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CoreLoggingActivity.class).putExtra("item_id", "Core Logging")).setup().get();
        click(a, R.id.run_add);
        // Adding a run is refused until the current run has been saved.
        assertEquals("Save current run before adding another", message());
        click(a, R.id.run_save);
        // A run cannot be saved without a boring ID.
        assertEquals("Put a boring ID", message());
        // Only the sheet fields are filled; the boring ID and run fields stay empty, so the sheet
        // save still reports empty fields.
        for (int id : CoreLoggingActivity.FIELDS) ((EditText) a.findViewById(id)).setText("h");
        click(a, R.id.core_save);
        assertEquals("Some fields are empty. All fields are required", message());
        // After the failed save, no boring row has been written and no next screen has been
        // started.
        assertEquals(0, row("SELECT COUNT(*) FROM corelogging").getInt(0));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
