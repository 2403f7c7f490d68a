/*
 * Shows the alluvial sediment form, fills it from a stored row when opened with CURSOR_POSITION,
 * and writes it back on save. COLUMNS, FIELDS, views and values share one index, so position i
 * names the column, the widget and the text read from it. onCreate gives spinner positions 9, 10
 * and 12 their choice lists. onClick sends the date field to a picker and the save button to
 * savingSheets. savingSheets reads every widget, checks the required ones, then inserts or updates
 * depending on intentInt.
 */
package veltavel.fieldgeologistfree;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The alluvial sediment sheet, new or edit: StreamActivity's sheet without banks nature, texture,
 * lateritic granules and environment, saved with createAlluvialSediment/updateAlluvialSediment.
 */
public class AlluvialActivity extends SheetActivity implements View.OnClickListener {

    // The columns in the argument order of createAlluvialSediment, and the field showing each.
    static final String[] COLUMNS = {"name", "date", "studyarea", "samplenumber", "seivemesh", "zone", "elevation",
            "latitude", "longitude", "pointprecision", "contamination", "contaminationnotes", "samplenature",
            "outcroprocktype", "outcropnotes"};
    /**
     * Same length and order as COLUMNS. Indexes 9, 10 and 12 must be Spinners and the rest
     * EditTexts, because onCreate and savingSheets cast by position.
     */
    static final int[] FIELDS = {R.id.alluvial_name, R.id.alluvial_date, R.id.alluvial_studyarea,
            R.id.alluvial_sampleNos, R.id.alluvial_mesh, R.id.alluvial_zone, R.id.alluvial_elevation,
            R.id.alluvial_lat, R.id.alluvial_long, R.id.alluvial_precision, R.id.alluvial_contamination,
            R.id.alluvial_contaminationNotes, R.id.alluvial_sample, R.id.alluvial_rockType, R.id.alluvial_notes};
    // As on the stream sheet, contamination notes, rock type and final notes may be left blank.
    static final List<Integer> OPTIONAL = Arrays.asList(11, 13, 14);

    // StreamActivity's items for the spinners the two sheets share.
    String[] precisionChoices = {"Chose ...", "Precise", "Not Precise", "Doubtful"};
    String[] contaminationChoices = {"Chose ...", "Organic", "Mine waste", "Village", "Road", "Other"};
    String[] sampleChoices = {"Chose ...", "Soaked", "Humid", "Dry"};

    /**
     * One widget per COLUMNS index, looked up in onCreate. values receives their text again at
     * each save, so it only ever holds the latest attempt.
     */
    View[] views = new View[COLUMNS.length];
    String[] values = new String[COLUMNS.length];
    EditText alluvialdate;
    Calendar calendar = Calendar.getInstance();
    // 44444444 marks a new sheet; otherwise the row id from CURSOR_POSITION.
    private int intentInt = 44444444;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alluvial_date:
                // Opens on today, or on the last date picked; writes yyyy-MM-dd as the stream sheet does.
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Keeping the pick in the shared Calendar is what lets the next dialog
                        // start from it. The month is zero-based in both DatePicker and Calendar,
                        // so it passes through unchanged.
                        calendar.set(year, month, dayOfMonth);
                        // A fixed locale makes the formatted text the same whatever language the
                        // device is set to.
                        alluvialdate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.FRENCH).format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.alluvial_save:
                savingSheets();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpSheet(R.layout.activity_alluvial);

        // Indexes stay aligned with COLUMNS, which fillForm and savingSheets both rely on.
        for (int i = 0; i < FIELDS.length; i++) {
            views[i] = findViewById(FIELDS[i]);
        }
        ((Spinner) views[9]).setAdapter(new ArrayAdapter<>(this, R.layout.spinner_text, new ArrayList<>(Arrays.asList(precisionChoices))));
        ((Spinner) views[10]).setAdapter(new ArrayAdapter<>(this, R.layout.spinner_text, new ArrayList<>(Arrays.asList(contaminationChoices))));
        ((Spinner) views[12]).setAdapter(new ArrayAdapter<>(this, R.layout.spinner_text, new ArrayList<>(Arrays.asList(sampleChoices))));
        // Index 1 is the date column, and a tap on it reaches onClick's picker branch.
        alluvialdate = (EditText) views[1];
        alluvialdate.setOnClickListener(this);
        findViewById(R.id.alluvial_save).setOnClickListener(this);

        // Only an edit carries CURSOR_POSITION. intentInt then holds the row id, which later
        // selects update over create and also feeds the title below.
        if (getIntent().hasExtra("CURSOR_POSITION")) {
            intentInt = getIntent().getIntExtra("CURSOR_POSITION", -1);
            intentString = getIntent().getStringExtra("PROJECT_TITLE");
            fillForm("alluvialSediment", COLUMNS, views, intentInt);
            ((Button) findViewById(R.id.alluvial_save)).setText("UPDATE SHEET");
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // For example, an edit opened from AlluvialFragment with PROJECT_TITLE "Alluvial
            // Sediment" is titled "Edit Alluvial Sediment Project"; while the sentinel is still
            // 44444444 the prefix is "New ".
            actionBar.setTitle((intentInt == 44444444 ? "New " : "Edit ") + intentString + " Project");
        }
    }

    public void savingSheets() {
        // Spinners give their selected item's text and every other field is read as an EditText. A
        // widget that is neither would throw ClassCastException here.
        for (int i = 0; i < views.length; i++) {
            values[i] = views[i] instanceof Spinner ? ((Spinner) views[i]).getSelectedItem().toString()
                    : ((EditText) views[i]).getText().toString();
        }
        for (int i = 0; i < values.length; i++) {
            // OPTIONAL holds indexes, so contains(i) boxes i and compares it. For example, index
            // 11 (contamination notes) may be blank but index 12 may not. The first empty required
            // field stops the save before anything is written.
            if (!OPTIONAL.contains(i) && !RockSheetActivity.hasText(values[i])) {
                alertEmptyFields("Some fields are empty. All fields are required");
                return;
            }
        }
        String[] s = values;
        // Both branches pass the same fifteen values in COLUMNS order; the update also passes the
        // row id as text to pick the row.
        long id = intentInt == 44444444
                ? dbHelper.createAlluvialSediment(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10],
                        s[11], s[12], s[13], s[14], "alluvialSediment")
                : dbHelper.updateAlluvialSediment(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10],
                        s[11], s[12], s[13], s[14], "alluvialSediment", Integer.toString(intentInt));
        // A result of zero or less counts as failure and keeps the sheet open; only on success
        // does toView run.
        if (id <= 0) {
            Toast.makeText(this, "Save unsuccessful", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Save successful", Toast.LENGTH_LONG).show();
            toView();
        }
    }
}
