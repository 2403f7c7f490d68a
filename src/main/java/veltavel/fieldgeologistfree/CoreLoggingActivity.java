/*
 * Edits a boring's header fields and its numbered runs on one screen, with the run area showing
 * one run at a time. A run is written on its own with run_save, or together with the header in
 * savingSheets. writeRun chooses update or insert by comparing the run number with numberOfRuns,
 * and replaces that run's picture rows. Pictures come from camera results under request code 222
 * and gallery picks under request code 2, and are removed through ImageActivity, which edits the
 * static stringImages and sets pendingRefresh so onResume redraws the thumbnails. The boring id
 * field is locked once any run is stored.
 */
package veltavel.fieldgeologistfree;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

/**
 * The core logging sheet, new or edit: the boring (createCores/updateCores) and its runs, numbered
 * from 1 and paged like AddActivity's beds (createRuns/updateRuns by boringId and runNumber), each
 * run with its pictures (runbitmaps).
 */
public class CoreLoggingActivity extends SheetActivity implements View.OnClickListener {
    // The corelogging columns in the argument order of createCores, and the field showing each.
    static final String[] COLUMNS = {"psn", "pin", "bin", "project", "boringId", "surfaceElevation", "depthFrom",
            "depthTo", "numberofRuns", "coreSize", "dateEvaluated", "evaluator", "topofRock", "topofRockDepth",
            "topofSoundRock", "topofSoundRockDepth", "comments"};
    /**
     * Aligned with COLUMNS. Index 4 is the boring id that keys the runs. The last index, comments,
     * is the only one checkEmptyFields skips.
     */
    static final int[] FIELDS = {R.id.core_psn, R.id.core_pin, R.id.core_bin, R.id.core_project, R.id.core_boringId,
            R.id.core_surfaceElevation, R.id.core_depthFrom, R.id.core_depthTo, R.id.core_numberRuns,
            R.id.core_coreSize, R.id.core_dateEvaluated, R.id.core_evaluator, R.id.core_topRock,
            R.id.core_topRockDepth, R.id.core_topSoundRock, R.id.core_topSoundRockDepth, R.id.core_comments};
    /**
     * Index of the boring id in COLUMNS and FIELDS, and therefore also in the text array that
     * savingSheets builds from fields.
     */
    static final int BORING_ID = 4;
    // The runs columns after boringId and runNumber, in the argument order of createRuns.
    static final String[] RUN_COLUMNS = {"runLength", "depthRangeFrom", "depthRangeTo", "rqd", "rqdPercent",
            "rockType", "color", "mineralogyGrainSizeTexture", "bedding", "fractures", "sizeRangeofPieces",
            "hardness", "weathering", "additionalComments"};
    /**
     * Aligned with RUN_COLUMNS; loadRun and writeRun both depend on this shared order.
     */
    static final int[] RUN_FIELDS = {R.id.run_length, R.id.run_from, R.id.run_to, R.id.run_rqd, R.id.run_rqdPercent,
            R.id.run_rockType, R.id.run_color, R.id.run_texture, R.id.run_bedding, R.id.run_fractures,
            R.id.run_size, R.id.run_hardness, R.id.run_weathering, R.id.run_comments};
    // A run needs its length, depth range and rock type.
    static final int[] RUN_REQUIRED = {0, 1, 2, 5};

    // The pictures of the run on screen. Static, so ImageActivity can drop a path through
    // deleteBitmap; onCreate clears them.
    static ArrayList<String> stringImages = new ArrayList<>();
    /**
     * Thumbnails decoded from stringImages; refreshPictures rebuilds the list from scratch on
     * every call.
     */
    static ArrayList<Bitmap> runBitmaps = new ArrayList<>();
    /**
     * Only the value "out" triggers a redraw in onResume, which then sets it back to "pop".
     */
    static String pendingRefresh = "pop";

    EditText[] fields = new EditText[FIELDS.length];
    EditText[] runFields = new EditText[RUN_FIELDS.length];
    // 44444444 marks a new sheet; otherwise the row id from CURSOR_POSITION.
    private int intentInt = 44444444;
    /**
     * Number of the run on screen, starting at 1. It is one above numberOfRuns while a new run is
     * being typed.
     */
    private int currentRun = 1;
    // Runs stored for this boring: a run numbered up to this is updated, a higher one inserted.
    private int numberOfRuns = 0;
    // True once the run on screen is written as shown; the sheet's save then leaves it alone.
    private boolean runSaved = false;
    TextView runPresent, runTotal;
    ImageView runImage1, runImage2;
    Button runImageCount, saveSheet;

    public static void deleteBitmap(String string) {
        // remove drops only the first match on each call, so the loop clears every copy of the
        // path. The flag is set only if at least one copy was there.
        while (stringImages.remove(string)) {
            pendingRefresh = "out";
        }
    }

    /**
     * Reads each field's current text in array order, giving the argument lists for createCores
     * and for the run columns.
     */
    static String[] texts(EditText[] views) {
        String[] texts = new String[views.length];
        for (int i = 0; i < views.length; i++) {
            texts[i] = views[i].getText().toString();
        }
        return texts;
    }

    // Every header field but the comments, and the run's required ones unless it is saved already.
    public boolean checkEmptyFields() {
        // Stops one short of the end to leave out the last field, comments. With 17 header fields,
        // indexes 0 to 15 are checked.
        for (int i = 0; i < fields.length - 1; i++) {
            if (!RockSheetActivity.hasText(fields[i].getText().toString())) return false;
        }
        // A run already written is not checked again.
        return runSaved || checkEmptyRun();
    }

    public boolean checkEmptyRun() {
        for (int i : RUN_REQUIRED) {
            if (!RockSheetActivity.hasText(runFields[i].getText().toString())) return false;
        }
        return true;
    }

    void showRunNumbers() {
        runPresent.setText(Integer.toString(currentRun));
        // The total also counts a run that is being added but not yet stored. For example, three
        // stored runs with run 4 on screen shows 4 and 4.
        runTotal.setText(Integer.toString(Math.max(numberOfRuns, currentRun)));
    }

    // Shows run number of the boring: its fields and its pictures.
    public void loadRun(int number) {
        String boringId = fields[BORING_ID].getText().toString();
        // The argument order matches the placeholders: run number first, then boring id.
        // writeRun's delete binds them the other way round.
        String[] args = {Integer.toString(number), boringId};
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM runs WHERE runNumber = ? AND boringId = ?", args);
        // If the run has no row, the run fields keep their previous text, while the pictures below
        // are still reloaded for that number.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < RUN_COLUMNS.length; i++) {
                runFields[i].setText(cursor.getString(cursor.getColumnIndex(RUN_COLUMNS[i])));
            }
        }
        cursor.close();
        // The picture list is rebuilt from runbitmaps for this run, replacing whatever the
        // previous run showed.
        stringImages.clear();
        cursor = dbHelper.getReadableDatabase().rawQuery("SELECT pictures FROM runbitmaps WHERE runNumber = ? AND boringId = ?", args);
        while (cursor.moveToNext()) {
            stringImages.add(cursor.getString(0));
        }
        cursor.close();
        refreshPictures();
        // A run loaded from the table is marked unsaved, so the next header save writes it again
        // through writeRun.
        currentRun = number;
        runSaved = false;
        showRunNumbers();
    }

    void refreshPictures() {
        runBitmaps.clear();
        for (String path : stringImages) {
            // A path whose thumbnail comes back null is left out of the bitmaps but stays in
            // stringImages, so it is still stored with the run.
            Bitmap bitmap = RockSheetActivity.thumb(path);
            if (bitmap != null) runBitmaps.add(bitmap);
        }
        RockSheetActivity.showThumbs(runBitmaps, runImage1, runImage2, runImageCount);
    }

    // Writes the run on screen under the boring id and its number, and replaces its pictures.
    long writeRun(String boringId) {
        String[] r = texts(runFields);
        String number = Integer.toString(currentRun);
        // Runs numbered 1 to numberOfRuns already exist and are updated. With 3 stored, run 3 is
        // updated and run 4 is inserted.
        long id = currentRun <= numberOfRuns
                ? dbHelper.updateRuns(boringId, number, r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9],
                        r[10], r[11], r[12], r[13], "runs")
                : dbHelper.createRuns(boringId, number, r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9],
                        r[10], r[11], r[12], r[13], "runs");
        if (id > 0) {
            // This runs only after the run row itself was written. The old picture rows are
            // deleted and every path in stringImages is inserted again, so pictures removed on
            // screen also leave the table.
            dbHelper.getWritableDatabase().delete("runbitmaps", "boringId = ? AND runNumber = ?", new String[]{boringId, number});
            for (String path : stringImages) {
                dbHelper.createRunBitmaps(path, boringId, number, "runbitmaps");
            }
            // max keeps the count when an older run is updated; inserting run 4 after three stored
            // runs raises it to 4.
            numberOfRuns = Math.max(numberOfRuns, currentRun);
            runSaved = true;
            // Runs are kept by boring id, so it stays as it is once one is written.
            fields[BORING_ID].setEnabled(false);
            showRunNumbers();
        }
        return id;
    }

    @Override
    public void onClick(View v) {
        // Read on every click because several branches need it and the field can still be edited
        // until a run is written.
        String boringId = fields[BORING_ID].getText().toString();
        switch (v.getId()) {
            case R.id.run_image1:
            case R.id.run_image2:
            case R.id.run_imageCount: {
                // Without CURSOR_POSITION, ImageActivity offers to delete.
                Intent intent = new Intent(this, ImageActivity.class);
                intent.putExtra("intentString", "corelogging");
                // Removals come back through the static list via deleteBitmap, not through this
                // extra.
                intent.putExtra("EXTRA_POSITION", stringImages);
                startActivity(intent);
                break;
            }
            case R.id.run_camera:
                RockSheetActivity.openCamera(this, boringId, "Provide a boring ID for run pictures");
                break;
            case R.id.run_gallery:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
                break;
            case R.id.run_prev:
            case R.id.run_next: {
                // For example, on run 2 of 3, next loads run 3 and prev loads run 1. Going below
                // 1, or past the stored runs onto an unsaved new one, only shows a toast.
                int number = currentRun + (v.getId() == R.id.run_next ? 1 : -1);
                if (number >= 1 && number <= numberOfRuns) {
                    loadRun(number);
                    Toast.makeText(this, "Current run :" + number, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "No runs available", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.run_save:
                // The boring id is checked first because the run is stored under it.
                if (!RockSheetActivity.hasText(boringId)) {
                    alertEmptyFields("Put a boring ID");
                } else if (!checkEmptyRun()) {
                    alertEmptyFields("Some fields are empty. All fields are required");
                } else {
                    Toast.makeText(this, writeRun(boringId) > 0 ? "Save successful" : "Save unsuccessful", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.run_add:
                // Adding is allowed only after the run on screen has been written, so the reset
                // below cannot drop typed run data.
                if (!runSaved) {
                    alertEmptyFields("Save current run before adding another");
                } else {
                    for (EditText field : runFields) {
                        field.setText("");
                    }
                    stringImages.clear();
                    refreshPictures();
                    // The new run takes the next number after the stored ones, so writeRun inserts
                    // it on its first save because it exceeds numberOfRuns.
                    currentRun = numberOfRuns + 1;
                    runSaved = false;
                    showRunNumbers();
                }
                break;
            case R.id.core_save:
                savingSheets();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpSheet(R.layout.activity_core_logging);

        for (int i = 0; i < FIELDS.length; i++) {
            fields[i] = findViewById(FIELDS[i]);
        }
        for (int i = 0; i < RUN_FIELDS.length; i++) {
            runFields[i] = findViewById(RUN_FIELDS[i]);
        }
        runPresent = findViewById(R.id.run_present);
        runTotal = findViewById(R.id.run_total);
        runImage1 = findViewById(R.id.run_image1);
        runImage2 = findViewById(R.id.run_image2);
        runImageCount = findViewById(R.id.run_imageCount);
        saveSheet = findViewById(R.id.core_save);
        for (int id : new int[]{R.id.run_image1, R.id.run_image2, R.id.run_imageCount, R.id.run_camera,
                R.id.run_gallery, R.id.run_prev, R.id.run_next, R.id.run_save, R.id.run_add, R.id.core_save}) {
            findViewById(id).setOnClickListener(this);
        }

        // These lists are static and can still hold an earlier instance's pictures, so they are
        // emptied before this sheet uses them.
        stringImages.clear();
        runBitmaps.clear();
        pendingRefresh = "pop";
        showRunNumbers();

        // An edit shows run 1 with its pictures from runbitmaps; a picture list sent under
        // "EXTRA_POSITION" (the run the detail screen showed) is not needed for that.
        if (getIntent().hasExtra("CURSOR_POSITION")) {
            intentInt = getIntent().getIntExtra("CURSOR_POSITION", -1);
            intentString = getIntent().getStringExtra("PROJECT_TITLE");
            fillForm("corelogging", COLUMNS, fields, intentInt);
            // On an edit, the boring id comes from the stored row and is locked at once, since its
            // runs are found by it.
            fields[BORING_ID].setEnabled(false);
            saveSheet.setText("UPDATE SHEET");
            // The count of stored runs becomes numberOfRuns, the point above which writeRun
            // inserts. COUNT(*) always returns one row, so moveToFirst needs no check.
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM runs WHERE boringId = ?", new String[]{fields[BORING_ID].getText().toString()});
            cursor.moveToFirst();
            numberOfRuns = cursor.getInt(0);
            cursor.close();
            // loadRun(1) also runs when the count is zero. In that case no run row is found and
            // only an empty picture list is shown.
            loadRun(1);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle((intentInt == 44444444 ? "New " : "Edit ") + intentString + " Project");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 222 carries the camera path under "key" and needs RESULT_OK. Code 2 is a gallery
        // pick and is taken whenever data is present.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            stringImages.add(data.getStringExtra("key"));
            refreshPictures();
        }
        if (requestCode == 2 && data != null) {
            stringImages.add(RockSheetActivity.galleryPath(this, data));
            refreshPictures();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // ImageActivity runs in front of this screen, so a deletion made there is only redrawn
        // when the sheet comes back.
        if (pendingRefresh.equals("out")) {
            refreshPictures();
            pendingRefresh = "pop";
        }
    }

    // Writes the boring, and the run on screen unless it is saved already.
    public void savingSheets() {
        if (!checkEmptyFields()) {
            alertEmptyFields("Some fields are empty. All fields are required");
            return;
        }
        String[] c = texts(fields);
        long id = intentInt == 44444444
                ? dbHelper.createCores(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11],
                        c[12], c[13], c[14], c[15], c[16], "corelogging")
                : dbHelper.updateCores(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11],
                        c[12], c[13], c[14], c[15], c[16], "corelogging", Integer.toString(intentInt));
        // The order of checks matters. A failed header write skips the run, and a run already
        // saved is not written again. c[BORING_ID] is the boring id exactly as the header was
        // saved.
        if (id <= 0 || (!runSaved && writeRun(c[BORING_ID]) <= 0)) {
            Toast.makeText(this, "Save unsuccessful", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Save successful", Toast.LENGTH_LONG).show();
            toView();
        }
    }
}
