/*
 * A form for creating or editing one structural analysis record: name, zone, coordinates,
 * elevation, dip, strike and notes. onCreate wires the views and buttons. If the intent carries
 * CURSOR_POSITION, it loads that row into the fields and relabels the save button as an update.
 * The sentinel 44444444 in intentInt decides whether saving inserts a new row or updates the row
 * with that id. Coordinates come from a one-shot location provider attached as a lifecycle
 * observer, and dip and strike come back from ClinometerActivity through onActivityResult. Saving,
 * and confirmed leaving, both return to ViewActivity with the project title.
 */
package veltavel.fieldgeologistfree;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;

public class StructuralActivity extends AppCompatActivity {
    /**
     * Performs the insert and update calls; the readable database below is opened once in onCreate
     * and used only by previousSheet.
     */
    DBHelper dbHelper;
    SQLiteDatabase database;
    /**
     * Request code matched in onRequestPermissionsResult to tell this location request apart from
     * any other.
     */
    private static final int MY_LOCATION_PERMISSION_CODE = 20760;
    /**
     * In create mode this extra carries the project title string, not a numeric position.
     */
    public static final String EXTRA_POSITION = "item_id";
    /**
     * Sentinel meaning "new sheet"; edit mode replaces it with the stored row id, which flips the
     * save button from insert to update.
     */
    private int intentInt=44444444;
    /**
     * Project title, shown in the action bar and sent back to ViewActivity as item_id on every
     * exit path.
     */
    public String intentString;

    public EditText structname;
    public EditText struct_zone;
    public EditText struct_lat;
    public EditText struct_elevation;
    public EditText struct_long;
    public EditText structdip;
    public EditText structstrike;
    public EditText structnotes;
    public Button structGPS;
    public Button structdipandstrike;
    public Button struct_saveSheet;

    /**
     * Plain-text copies of the form fields, refreshed just before validation so checkEmptyFields
     * and the database calls see the current input.
     */
    public String structnameS;
    public String structzoneS;
    public String structlatS;
    public String structelevationS;
    public String structlongS;
    public String structdipS;
    public String structstrikeS;
    public String structnotesS;

    TextView overlayText;

    /**
     * Stays null until the GPS button or a granted permission builds it.
     */
    EasyLocationProvider locationProvider;

    /**
     * Looked up again on each clinometer button press; a null sensor means the device lacks that
     * sensor type.
     */
    Sensor accelerometerSensor, magnetometerSensor, gravitySensor;
    SensorManager sensorManager;
    ScrollView activityLayout;

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    /**
     * Overlay container shown during database work in place of the form.
     */
    FrameLayout progressBarHolder;

    // method for showing alert dialogs
    public void alertEmptyFields (String title, String message) {
        // The OK handler is empty, so tapping it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }
    public void clinoAlert (String title, String message) {
        // Same as alertEmptyFields, except OK sits in the negative button slot.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }

    // method check EditText has text
    public static boolean hasText(String string) {
        // Whitespace-only input counts as empty: "  " trims to "" and gives false. The argument
        // must be non-null; the callers pass EditText text, which always is.
        if (string.trim().length() == 0) {
            return false;
        }
        return true;
    }

    // method for showing overlay
    public void bringOverlay(String displayText) {
        // Fades the overlay in over 200 ms and sets the form to GONE, so it takes no input and no
        // layout space while the overlay shows.
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        activityLayout.setVisibility(View.GONE);
        overlayText.setText(displayText);
    }

    // method for stopping and hiding overlay
    public void stopOverlay() {
        // Reverses bringOverlay; the overlay's text is left as it was and replaced on the next
        // bringOverlay call.
        outAnimation = new AlphaAnimation(1f, 0f);
        outAnimation.setDuration(200);
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        activityLayout.setVisibility(View.VISIBLE);
    }

    // method to check for empty fields
    public boolean checkEmptyFields() {
        // Returns false at the first blank field and true only when all eight copies hold
        // non-whitespace text. It reads the string fields, not the views, so the views must be
        // copied into them first.
        if (!hasText(structnameS)){
            return false;
        }
        if (!hasText(structzoneS)){
            return false;
        }
        if (!hasText(structlatS)){
            return false;
        }
        if (!hasText(structelevationS)){
            return false;
        }
        if (!hasText(structlongS)){
            return false;
        }
        if (!hasText(structdipS)){
            return false;
        }
        if (!hasText(structstrikeS)){
            return false;
        }
        if (!hasText(structnotesS)){
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result of the location settings request
        if (requestCode == 214) {
            switch (resultCode) {
                case Activity.RESULT_OK:

                    Toast.makeText(getApplication(), "Location enabled by user!", Toast.LENGTH_LONG).show();

                    break;
                case Activity.RESULT_CANCELED:

                    Toast.makeText(getApplication(), "Location not enabled, user cancelled.", Toast.LENGTH_LONG).show();
                    // Detaching the provider stops it from seeking a location, and the hints are
                    // reset from "Loading ..." back to their labels.
                    getLifecycle().removeObserver(locationProvider);
                    struct_lat.setHint("Latitude");
                    struct_long.setHint("Longitude");

                    break;
                default:
                    break;
            }
        }

        // result of the clinometer
        if (requestCode == 3337) {
            String passedStrike = data.getStringExtra("strike_value");
            String passedDip = data.getStringExtra("dip_value");
            structdip.setText(passedDip);
            structstrike.setText(passedStrike);
        }



    }

    // run this method when the back button is pressed
    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same confirmation as the toolbar arrow instead of
        // finishing at once.
        backAlert("Content will be lost!", "Input will be lost when you exit. Are you sure you want to exit?");
    }


    // alert for backbutton pressed
    public void backAlert (String title, String message) {
        // Cancel has a null listener and only dismisses. OK opens ViewActivity with the project
        // title and finishes, so this form is not left on the back stack.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(StructuralActivity.this, ViewActivity.class);
                        intent.putExtra("item_id", intentString);
                        startActivity(intent);
                        finish();

                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_structural);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dbHelper=new DBHelper(this);
        // Kept open for the life of the activity so previousSheet can query it.
        database = dbHelper.getReadableDatabase();
        ActionBar actionBar = getSupportActionBar();
        // update the title
        if (getIntent().getExtras() != null && getIntent().hasExtra(EXTRA_POSITION )) {
            intentString = getIntent().getStringExtra(EXTRA_POSITION);

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("New " + intentString + " Project");
            }
        }
        // The toolbar's up arrow uses the same confirmation as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // method below to run when the back button is pressed
                backAlert("Content will be lost!", "Input will be lost when you exit. Are you sure you want to exit?");
            }
        });
        overlayText = findViewById(R.id.overlaytext);
        structname= findViewById(R.id.structname);
        struct_zone= findViewById(R.id.struct_zone);
        struct_lat= findViewById(R.id.struct_lat);
        struct_elevation= findViewById(R.id.struct_elevation);
        struct_long= findViewById(R.id.struct_long);
        structdip= findViewById(R.id.structdip);
        structstrike= findViewById(R.id.structstrike);
        structnotes= findViewById(R.id.structnotes);
        structGPS= (Button) findViewById(R.id.structGPS);
        structdipandstrike= (Button) findViewById(R.id.structdipandstrike);
        struct_saveSheet= (Button) findViewById(R.id.struct_saveSheet);
        activityLayout=findViewById(R.id.activity_layout);
        progressBarHolder = findViewById(R.id.progressBarHolder);
        sensorManager = (SensorManager) getSystemService(
                SENSOR_SERVICE);
        structdipandstrike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);



                // The clinometer needs gravity, accelerometer and magnetometer together; if any
                // one is absent, an alert is shown instead.
                if (gravitySensor == null || accelerometerSensor == null || magnetometerSensor == null){
                    clinoAlert("", "No sensors found on this device");
                } else {
                    Intent clinometerIntent = new Intent(StructuralActivity.this, ClinometerActivity.class);
                    startActivityForResult(clinometerIntent, 3337);
                }

            }

        });



       // The same permission check and provider setup are repeated in onRequestPermissionsResult
       // for the case where permission is granted later.
       structGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fine and coarse location must already be granted. Otherwise only fine is
                // requested, and the flow continues in onRequestPermissionsResult once granted.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    struct_lat.setHint("Loading ...");
                    struct_long.setHint("Loading ...");

                    // Asks for a single high-accuracy fix, at a 10000 ms interval with a 5000 ms
                    // fastest interval. The callback writes latitude and longitude as decimal text
                    // into the two fields.
                    locationProvider = new EasyLocationProvider.Builder(StructuralActivity.this)
                            .setInterval(10000)
                            .setFastestInterval(5000)
                            .setNumberOfUpdates(1)
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                            .setListener(new EasyLocationProvider.EasyLocationCallback() {
                                @Override
                                public void onGoogleAPIClient(GoogleApiClient googleApiClient, String message) {
                                    Log.e("EasyLocationProvider", "onGoogleAPIClient: " + message);
                                }

                                @Override
                                public void onLocationUpdated(double latitude, double longitude) {
                                    Log.e("EasyLocationProvider", "onLocationUpdated:: Latitude: " + latitude + " Longitude: " + longitude);
                                    struct_lat.setText(Double.toString(latitude));
                                    struct_long.setText(Double.toString( longitude));
                                }

                                @Override
                                public void onLocationUpdateRemoved() {
                                    Log.e("EasyLocationProvider", "onLocationUpdateRemoved");
                                }
                            })
                            .build();

                    // Adding it as an observer ties the provider to this activity's lifecycle. It
                    // is removed again if the user cancels location settings, and in onDestroy.
                    getLifecycle().addObserver(locationProvider);

                } else {
                    // Only fine location is requested, and onRequestPermissionsResult checks just
                    // the first result.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_LOCATION_PERMISSION_CODE);
                }
            }
        });
        struct_saveSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares with the sentinel: an unchanged value means insert; any other value is
                // the row id to update.
                if( intentInt == 44444444 ){
                    savingSheets(view);
                }else {
                    savingPreviousSheets(view);

                }
            }
        });
        // Edit mode replaces the sentinel with the stored row id and retitles the bar. For
        // example, CURSOR_POSITION 7 sets intentInt to 7, loads row 7, and later updates row "7".
        if (getIntent().hasExtra("CURSOR_POSITION")){
            intentInt = getIntent().getIntExtra("CURSOR_POSITION", -1);
            intentString = getIntent().getStringExtra("PROJECT_TITLE");
            // update the title
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Edit " + intentString + " Project");
            }
            // Runs after the views are bound, so the loaded values land in the fields.
            previousSheet(intentInt);
            struct_saveSheet.setText("UPDATE SHEET");
        }
    }

    public void savingSheets(View view) {
        // Copies every field first, because checkEmptyFields and the insert both read these
        // strings rather than the views.
        structnameS=structname.getText().toString();
        structzoneS= struct_zone.getText().toString();
        structlatS= struct_lat.getText().toString();
        structelevationS= struct_elevation.getText().toString();
        structlongS= struct_long.getText().toString();
        structdipS= structdip.getText().toString();
        structstrikeS= structstrike.getText().toString();
        structnotesS= structnotes.getText().toString();

        if(checkEmptyFields()) {

            bringOverlay("Saving data ...");

            long saveData ;
            // Argument order is name, zone, elevation, latitude, longitude, dip, strike, notes,
            // then the table name, which differs from the order the fields are read in. A result
            // of zero or less is treated as failure.
            saveData = dbHelper.createStructuralAnalysis(structnameS, structzoneS, structelevationS, structlatS, structlongS, structdipS, structstrikeS, structnotesS, "structuralAnalysis");

            // The insert is synchronous, so the overlay is hidden as soon as it returns, before
            // either outcome message.
            stopOverlay();
            if (saveData <= 0) {
                Snackbar.make(view, "Save unsuccesful", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                Toast.makeText(this, "Save unsuccesful", Toast.LENGTH_LONG).show();

            } else {
                Snackbar.make(view, "Save successful", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                Toast.makeText(this, "Save succesful", Toast.LENGTH_LONG).show();

                // Only a successful save leaves the form; on failure the input stays in place for
                // another try.
                Intent viewActivityIntent = new Intent(StructuralActivity.this, ViewActivity.class);
                viewActivityIntent.putExtra("item_id", intentString);
                startActivity(viewActivityIntent);
                finish();

            }

        } else{
            // Shown when any of the eight fields is blank; nothing is written.
            alertEmptyFields("", "Some fields are empty. All fields are required");
        }

    }


    public void savingPreviousSheets(View view) {
        structnameS=structname.getText().toString();
        structzoneS= struct_zone.getText().toString();
        structlatS= struct_lat.getText().toString();
        structelevationS= struct_elevation.getText().toString();
        structlongS= struct_long.getText().toString();
        structdipS= structdip.getText().toString();
        structstrikeS= structstrike.getText().toString();
        structnotesS= structnotes.getText().toString();
        if(checkEmptyFields()) {

            bringOverlay("Updating data ...");

            long updateData ;
            // Same argument order as the insert, with the row id appended as a string; a result of
            // zero or less is reported as failure.
            updateData = dbHelper.updateStructuralAnalysis(structnameS, structzoneS, structelevationS, structlatS, structlongS, structdipS, structstrikeS, structnotesS, "structuralAnalysis", Integer.toString(intentInt));

            stopOverlay();
            if (updateData <= 0) {
                Snackbar.make(view, "Update unsuccesful", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                Toast.makeText(getApplication(), "Update unsuccessful", Toast.LENGTH_SHORT).show();


            } else {
                Snackbar.make(view, "Update successful", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                Toast.makeText(getApplication(), "Update successful", Toast.LENGTH_SHORT).show();

                Intent viewActivityIntent = new Intent(StructuralActivity.this, ViewActivity.class);
                viewActivityIntent.putExtra("item_id", intentString);
                startActivity(viewActivityIntent);
                finish();

            }

        } else{
            alertEmptyFields("", "Some fields are empty. All fields are required");
        }
    }

    public void previousSheet(int rowId) {
        bringOverlay("getting data ...");
        Cursor structLoad;
        // Selects only the eight form columns for one row, e.g. rowId 7 gives "... WHERE id  = 7".
        String queryOut = "SELECT name,zone,latitude,elevation,longitude,notes,dip,strike FROM" + " structuralAnalysis" + " WHERE id "+ " = " + rowId;
        structLoad = database.rawQuery(queryOut, null);
        structLoad.moveToFirst();
        // Each matching row overwrites the fields, so the last match wins; with no match the
        // fields stay empty.
        while (!structLoad.isAfterLast()) {
            structname.setText( structLoad.getString(structLoad.getColumnIndex( "name")));
            struct_zone.setText( structLoad.getString(structLoad.getColumnIndex("zone")));
            struct_lat.setText( structLoad.getString(structLoad.getColumnIndex("latitude")));
            struct_elevation.setText(structLoad.getString(structLoad.getColumnIndex("elevation")));
            struct_long.setText( structLoad.getString(structLoad.getColumnIndex("longitude")));
            structnotes.setText(structLoad.getString(structLoad.getColumnIndex("notes")));
            structdip.setText(structLoad.getString(structLoad.getColumnIndex("dip")));
            structstrike.setText(structLoad.getString(structLoad.getColumnIndex("strike")));
            structLoad.moveToNext();
        }
        // The loop only ends past the last row, so this always closes the cursor and removes the
        // loading overlay.
        if (structLoad.isAfterLast()){
            structLoad.close();
            stopOverlay();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Starts the same one-shot provider as the GPS button once the permission is granted.
        if (requestCode == MY_LOCATION_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            struct_lat.setHint("Loading ...");
            struct_long.setHint("Loading ...");

            // Same one-update, high-accuracy setup and field updates as the GPS button.
            locationProvider = new EasyLocationProvider.Builder(StructuralActivity.this)
                    .setInterval(10000)
                    .setFastestInterval(5000)
                    .setNumberOfUpdates(1)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setListener(new EasyLocationProvider.EasyLocationCallback() {
                        @Override
                        public void onGoogleAPIClient(GoogleApiClient googleApiClient, String message) {
                            Log.e("EasyLocationProvider", "onGoogleAPIClient: " + message);
                        }

                        @Override
                        public void onLocationUpdated(double latitude, double longitude) {
                            Log.e("EasyLocationProvider", "onLocationUpdated:: Latitude: " + latitude + " Longitude: " + longitude);
                            struct_lat.setText(Double.toString(latitude));
                            struct_long.setText(Double.toString( longitude));
                        }

                        @Override
                        public void onLocationUpdateRemoved() {
                            Log.e("EasyLocationProvider", "onLocationUpdateRemoved");
                        }
                    })
                    .build();

            getLifecycle().addObserver(locationProvider);

        }
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the superclass.
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu
        MenuInflater menuInflater = getMenuInflater();
        // Returning true makes the inflated menu visible.
        menuInflater.inflate(R.menu.alltools_menu, menu);

        return true;

    }

    // respond to menu item selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        Intent intent;
        switch (item.getItemId()){
            // Opens the offline map; this activity stays underneath, keeping its input.
            case R.id.action_map:
                intent = new Intent(StructuralActivity.this, MapboxOfflineActivity.class);
                startActivity(intent);
                return true;
            // Opens the tools screen in the same way, without finishing this form.
            case R.id.action_alltools:
                intent = new Intent(StructuralActivity.this, ToolsActivity.class);
                startActivity(intent);
                return true;
            default:
                // if we get here, the user's action was not recognized
                // invoke the superclass to handle it
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Detaches the location provider from the lifecycle once the activity is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // remove the location provider observer when the activity is destroyed
        getLifecycle().removeObserver(locationProvider);
    }

}
