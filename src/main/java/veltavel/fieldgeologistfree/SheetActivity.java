package veltavel.fieldgeologistfree;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * What the Igneous, Metamorphic, Alluvial Sediment and Core Logging forms share: the required-field
 * alert, the back dialog, the return to the list of the form's kind and the filling from a row.
 */
public abstract class SheetActivity extends AppCompatActivity {
    public static final String EXTRA_POSITION = "item_id";

    public String intentString;
    DBHelper dbHelper;

    // Shows the form's layout under its toolbar, whose Up arrow asks as Back does, and reads the kind's title ("item_id").
    void setUpSheet(int layout) {
        setContentView(layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        dbHelper = new DBHelper(this);
        intentString = getIntent().getStringExtra(EXTRA_POSITION);
    }

    public void alertEmptyFields(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
    }

    public void backAlert(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toView();
                    }
                }).show();
    }

    // Back to the list of this kind; this form closes.
    void toView() {
        Intent intent = new Intent(this, ViewActivity.class);
        intent.putExtra(EXTRA_POSITION, intentString);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        backAlert("Input will be lost when you exit. Are you sure you want to exit?");
    }

    // Fills each view from its column of the row id of table; a spinner is set to the item spelled
    // as stored.
    @SuppressWarnings("unchecked")
    void fillForm(String table, String[] columns, View[] views, int id) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + table + " WHERE id = ?", new String[]{Integer.toString(id)});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < columns.length; i++) {
                String value = cursor.getString(cursor.getColumnIndex(columns[i]));
                if (views[i] instanceof Spinner) {
                    ((Spinner) views[i]).setSelection(((ArrayAdapter<String>) ((Spinner) views[i]).getAdapter()).getPosition(value));
                } else {
                    ((EditText) views[i]).setText(value);
                }
            }
        }
        cursor.close();
    }
}
