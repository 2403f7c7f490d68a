/*
 * Picks one of seven record fragments from the kind string in the launching intent, gives it the
 * record and bed numbers as arguments, and hosts it under the toolbar. Two public methods let code
 * holding the activity set the title and start a CSV export of one record. The export runs off the
 * main thread in ExportRecordCSVTask, reads through the activity's DBHelper and reports the
 * outcome by toast, so onCreate must have run before callingAsnc.
 */
package veltavel.fieldgeologistfree;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows one record of the kind named by "item_id" in that kind's fragment, and exports it to CSV
 * for the fragments' share item.
 */
public class ViewAllActivity extends AppCompatActivity {
    /**
     * Created in onCreate and read by the export task from its background thread; it is null
     * before onCreate.
     */
    DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dbHelper = new DBHelper(this);
        // The kind is read from the extra keyed by ViewActivity.EXTRA_POSITION; if that extra is
        // absent the string is null and the first equals call throws.
        String intentString = getIntent().getStringExtra(ViewActivity.EXTRA_POSITION);
        Fragment fragment;
        if (intentString.equals("Sedimentary")) {
            fragment = new SedimentaryFragment();
        } else if (intentString.equals("Igneous")) {
            fragment = new IgneousFragment();
        } else if (intentString.equals("Metamorphic")) {
            fragment = new MetamorphicFragment();
        } else if (intentString.equals("Stream Sediment")) {
            fragment = new StreamFragment();
        } else if (intentString.equals("Alluvial Sediment")) {
            fragment = new AlluvialFragment();
        } else if (intentString.equals("Structural Analysis")) {
            fragment = new StructuralFragment();
        } else {
            fragment = new CoreLoggingFragment();
        }
        Bundle args = new Bundle();
        // Missing EXTRA_INT or BED_COUNT extras become 0 in the fragment's arguments.
        args.putInt("intentInt", getIntent().getIntExtra("EXTRA_INT", 0));
        args.putInt("intentIntBed", getIntent().getIntExtra("BED_COUNT", 0));
        args.putString("intentString", intentString);
        fragment.setArguments(args);
        // After a recreation the fragment manager restores the earlier fragment with its own
        // arguments, so only the first creation commits and the fragment built above is discarded.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.view_all_frame, fragment).commit();
        }
    }

    /**
     * Relies on setSupportActionBar in onCreate; called before that, getSupportActionBar returns
     * null and this throws.
     */
    public void settingTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Writes the row with this id of the table, then for sedimentary and corelogging the beds or
     * runs of that outcrop or boring (name), to FieldGeologist/CSV/table_time.csv.
     */
    public void callingAsnc(String table, int id, String name) {
        // Storage permission is asked for only on API 23 and later, and the task below starts at
        // once without waiting for the answer, so an export made before the grant can end in the
        // failure toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2356);
            }
        }
        new ExportRecordCSVTask(table, id, name).execute();
    }

    public class ExportRecordCSVTask extends AsyncTask<Void, Void, Boolean> {
        private final String table, name;
        private final int id;

        ExportRecordCSVTask(String table, int id, String name) {
            this.table = table;
            this.id = id;
            this.name = name;
        }

        /**
         * Only an IOException from creating or writing the file turns into false, which
         * onPostExecute shows as the failure toast.
         */
        protected Boolean doInBackground(Void... args) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The file name is the table, an underscore and a seconds-precision timestamp in a
            // fixed locale, so two exports of one table in the same second get one name and the
            // later overwrites the earlier, since FileWriter truncates.
            String currentDateandTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
            File exportDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FieldGeologist/" + "CSV");
            // The result of mkdirs is not checked; if the folder is still missing, the FileWriter
            // below throws and the task returns false.
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
            File file = new File(exportDir, table + "_" + currentDateandTime + ".csv");
            try {
                CSVWriter csvWriter = new CSVWriter(new FileWriter(file));
                // The id is bound as a parameter but the table name is spliced into the SQL, so
                // table must name an existing table; an unknown id writes just the header line.
                writeRows(csvWriter, db.rawQuery("SELECT * FROM " + table + " WHERE id = ?", new String[]{String.valueOf(id)}));
                // Child rows follow in the same file with their own header line, so the CSV holds
                // two blocks with different columns.
                if (table.equals("sedimentary")) {
                    writeRows(csvWriter, db.rawQuery("SELECT * FROM beds WHERE outcropname = ?", new String[]{String.valueOf(name)}));
                }
                if (table.equals("corelogging")) {
                    writeRows(csvWriter, db.rawQuery("SELECT * FROM runs WHERE boringId = ?", new String[]{String.valueOf(name)}));
                }
                // Closing flushes the buffered FileWriter; without it the file can stay empty or
                // cut short.
                csvWriter.close();
                return true;
            } catch (IOException e) {
                Log.e("ViewAllActivity", e.getMessage(), e);
                return false;
            }
        }

        // Header, then every row of the cursor, which it closes.
        private void writeRows(CSVWriter csvWriter, Cursor curCSV) {
            csvWriter.writeNext(curCSV.getColumnNames());
            // An empty cursor still leaves its header line; every column is read as text through
            // getString.
            while (curCSV.moveToNext()) {
                String arrStr[] = new String[curCSV.getColumnCount()];
                for (int i = 0; i < arrStr.length; i++) {
                    arrStr[i] = curCSV.getString(i);
                }
                csvWriter.writeNext(arrStr);
            }
            curCSV.close();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Runs on the main thread, so toasts may be shown here; success is never null because
            // doInBackground returns only true or false.
            if (success) {
                Toast.makeText(ViewAllActivity.this, "File Found in FieldGeologist/CSV", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ViewAllActivity.this, "Export failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
