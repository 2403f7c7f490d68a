/*
 * Provides one screen for entering or editing a stream-sediment field sheet, stored in the
 * streamSediment table through DBHelper. In create mode the form starts empty, and saving inserts
 * a new row. When the launching intent carries CURSOR_POSITION, onCreate loads that row into the
 * views, and saving updates it instead; the intentInt field holds that row id and also decides
 * between the two modes. Every save copies the views into parallel String fields, which
 * checkEmptyFields then reads. The GPS button fills the latitude and longitude boxes from a
 * one-shot location provider tied to the activity lifecycle. Leaving by back, Up or a successful
 * save returns to ViewActivity with the project title.
 */
package veltavel.fieldgeologistfree;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Activity behind the sheet form. The save button's behaviour depends on whether intentInt still
 * holds its 44444444 default (insert) or a row id taken from the intent (update).
 */
public class StreamActivity extends AppCompatActivity {
    /**
     * Intent key under which the project title string travels in both directions: it is read in
     * onCreate and sent back to ViewActivity when leaving this screen.
     */
    public static final String EXTRA_POSITION = "item_id";
    private static int currentSheet;
    // Permission ID
    private static final int MY_LOCATION_PERMISSION_CODE = 10760;
    // GPS variables
    EasyLocationProvider locationProvider;
    /**
     * Used for reading rows in cursorSheet and geetingSheetsCountFromDB; inserts and updates go
     * through dbHelper's own methods.
     */
    SQLiteDatabase database;
    /**
     * Closed in onDestroy, so any database access must happen while the activity is alive.
     */
    DBHelper dbHelper;
    /**
     * Project title. It builds the action bar title and is passed back to ViewActivity so that
     * screen can reopen the same project.
     */
    public String intentString;
    /**
     * Overlay view shown by bringOverlay and hidden by stopOverlay while data is loaded or
     * written.
     */
    FrameLayout progressBarHolder;
    AlphaAnimation fadeInAnimation;
    AlphaAnimation fadeOutAnimation;
    /**
     * Form container that is hidden whenever the overlay is shown, so the two are never visible
     * together.
     */
    ScrollView activityLayout;
    TextView overlayText;
    /**
     * Input views. Each has a matching String field of the same name with an S suffix, filled only
     * when a save is attempted.
     */
    public EditText streamname, streamdate, streamlocality, streamsampleNos,
            streammeish, streamzone, streamlat, streamelevation, streamlong, streamcontaminationnotes,
           streamrockType, streamfinalnotes;
    /**
     * Snapshot of the text inputs at save time. checkEmptyFields reads these fields, not the
     * views, so they must be filled first.
     */
    public  String streamnameS, streamdateS, streamlocalityS, streamsampleNosS,
            streammeishS, streamzoneS, streamlatS, streamelevationS, streamlongS, streamcontaminationnotesS,
           streamrockTypeS, streamfinalnotesS;
    /**
     * The save button's label becomes UPDATE SHEET in edit mode; the GPS button starts a location
     * fetch.
     */
    public Button streamsaveSheet,streamgetGPS;
    //spinner and array
    ArrayList<String> precisionOptions = new ArrayList<>();
    /**
     * Each list is filled from the matching choices array in onCreate and backs a spinner adapter.
     * cursorSheet also uses indexOf on it to turn a stored string back into a spinner position.
     */
    ArrayList<String> contaminationOptions = new ArrayList<>();
    ArrayList<String> sampleOptions = new ArrayList<>();
    ArrayList<String> banksOptions = new ArrayList<>();
    ArrayList<String> textureOptions = new ArrayList<>();
    ArrayList<String> granulesOptions = new ArrayList<>();
    ArrayList<String> environmentOptions = new ArrayList<>();

    /**
     * Index 0 of every choices array is the placeholder "Chose ...", which a fresh spinner shows
     * by default.
     */
    String[] precisionChoices = {"Chose ...", "Precise", "Not Precise", "Doubtful"};
    String[] contaminationChoices = {"Chose ...", "Organic", "Mine waste", "Village", "Road", "Other"};
    String[] sampleChoices = {"Chose ...", "Soaked", "Humid", "Dry"};
    String[] banksChoices = {"Chose ...", "Silty", "Silty/Saprolitic", "Silt/Lateritic", "Silty/rocky", "Rocks/Laterites","Sapolite/Laterites", "Rock"};
    String[] textureChoices = {"Chose ...", "Sandy", "Sandy/Clayey", "Clayey"};
    String[] granulesChoices = {"Chose ...", "None", "Scarce", "Numerous", "Abundant"};
    String[] environmentChoices = {"Chose ...", "Rocky", "Lateritique plain", "Alluvial Plain", "Silty Plain", "Lateritic mounts"};
    /**
     * Selected spinner texts, copied from the spinners at save time and written to the database as
     * strings.
     */
    public String streamprecisionS, streamcontaminationS, streamsampleS, streambanksS, streamtextureS, streamgranulesS, streamenvironmentS;
    public Spinner streamprecision, streamcontamination, streamsample, streambanks, streamtexture, streamgranules, streamenvironment;
    //date picker
    Calendar calendar;
    /**
     * Writes the picked day into calendar and refreshes the date box; built in onCreate and handed
     * to each DatePickerDialog.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;
    //business logic variables
    private int intentInt = 44444444;
    /**
     * Trims surrounding whitespace before measuring, so input made only of spaces counts as empty:
     * "  " trims to "" and returns false.
     */
    public static boolean hasText(String str) {
        return str.trim().length() != 0;
    }
    /**
     * Formats the shared calendar as year-month-day with zero-padded month and day, so a picked
     * month index of 2 is shown as 03. The French locale only affects the digits and symbols used
     * by the formatter.
     */
    private void stupdateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.FRENCH);
        streamdate.setText(sdf.format(calendar.getTime()));
    }
    /**
     * Shows the message in a dialog whose OK button does nothing beyond the dialog's default
     * dismissal.
     */
    public void alertEmptyFields(String title, String message) {
        //Alerting user
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
    }

    /**
     * Confirmation before leaving. Cancel only dismisses the dialog; OK opens ViewActivity and
     * finishes this activity, discarding unsaved input.
     */
    public void backAlert(String title, String message) {
        //Alerting user
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //go back to the project view screen
                        Intent my_intent = new Intent(StreamActivity.this, ViewActivity.class);
                        // Passing the title back lets ViewActivity show the same project it came
                        // from.
                        my_intent.putExtra(EXTRA_POSITION, intentString);
                        startActivity(my_intent);
                        // Finishing keeps this form off the back stack, so back from ViewActivity
                        // does not return to the abandoned sheet.
                        finish();
                    }
                }).show();
    }
    //overlay while getting data
    public void bringOverlay(String message) {

        //make visible and start animation
        fadeInAnimation = new AlphaAnimation(0f, 1f);
        // A 200 ms fade from transparent to opaque, matching the fade-out length in stopOverlay.
        fadeInAnimation.setDuration(200);

        progressBarHolder.setAnimation(fadeInAnimation);

        progressBarHolder.setVisibility(View.VISIBLE);

        // GONE rather than INVISIBLE also takes the form out of layout, so the overlay alone fills
        // the screen and the inputs cannot be touched.
        activityLayout.setVisibility(View.GONE);

        //Setting the message
        overlayText.setText(message);

    }
    /**
     * Returns false at the first required value that is blank after trimming, otherwise true. The
     * three notes fields (contamination notes, rock type, final notes) are not checked, so they
     * may be left blank. All String fields must already be filled by a save method before this
     * runs.
     */
    public boolean checkEmptyFields() {

        if (!hasText(streamdateS)) {
            return false;
        }

        if (!hasText(streamnameS)) {
            return false;
        }

        if (!hasText(streamlocalityS)) {
            return false;
        }
        if (!hasText(streamsampleNosS)) {
            return false;
        }
        if (!hasText(streammeishS)) {
            return false;
        }
        if (!hasText(streamzoneS)) {
            return false;
        }
        if (!hasText(streamlatS)) {
            return false;
        }
        if (!hasText(streamelevationS)) {
            return false;
        }
        if (!hasText(streamlongS)) {
            return false;
        }

        // The seven spinner values are checked as strings taken from getSelectedItem().toString().
        if (!hasText(streamprecisionS)) {
            return false;
        }
        if (!hasText(streamcontaminationS)) {
            return false;
        }
        if (!hasText(streamsampleS)) {
            return false;
        }
        if (!hasText(streambanksS)) {
            return false;
        }
        if (!hasText(streamtextureS)) {
            return false;
        }
        if (!hasText(streamgranulesS)) {
            return false;
        }
        if (!hasText(streamenvironmentS)) {
            return false;
        }

        return true;
    }
    /**
     * Loads one sheet into the form by row id while the overlay is shown. Text columns go straight
     * into the EditTexts; spinner columns are mapped back to positions through the option lists.
     */
    public void cursorSheet(int PROJECT_ID) {

        bringOverlay("getting data ...");
        //initially get sheets from the database
        String cursorQuery = "SELECT * FROM streamSediment WHERE id " + " = " + PROJECT_ID;
        // The id is an int joined into the SQL text, so the query selects rows whose id column
        // equals that number.
        Cursor cursor = database.rawQuery(cursorQuery, null);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and the form keeps its empty values.
        cursor.moveToFirst();
        // If more than one row matched, each pass overwrites the views, so the last row's values
        // are what remain.
        while (!cursor.isAfterLast()) {
            //retrieve all input and pass to input views
            streamname.setText(cursor.getString(cursor.getColumnIndex("name")));
            streamdate.setText(cursor.getString(cursor.getColumnIndex("date")));
            streamlocality.setText(cursor.getString(cursor.getColumnIndex("studyarea")));
            streamsampleNos.setText(cursor.getString(cursor.getColumnIndex("samplenumber")));
            streammeish.setText(cursor.getString(cursor.getColumnIndex("seivemesh")));
            streamzone.setText(cursor.getString(cursor.getColumnIndex("zone")));
            streamlat.setText(cursor.getString(cursor.getColumnIndex("latitude")));
            streamelevation.setText(cursor.getString(cursor.getColumnIndex("elevation")));
            streamlong.setText(cursor.getString(cursor.getColumnIndex("longitude")));
            streamcontaminationnotes.setText(cursor.getString(cursor.getColumnIndex("contaminationnotes")));
            streamrockType.setText(cursor.getString(cursor.getColumnIndex("outcroprocktype")));
            streamfinalnotes.setText(cursor.getString(cursor.getColumnIndex("outcropnotes")));

            // indexOf works because each adapter wraps the same list object, so a list index
            // equals a spinner position. For example, a stored "Doubtful" gives index 3 in
            // precisionOptions.
            streamprecision.setSelection(precisionOptions.indexOf(cursor.getString(cursor.getColumnIndex("pointprecision"))));
            streamcontamination.setSelection(contaminationOptions.indexOf(cursor.getString(cursor.getColumnIndex("contamination"))));
            streamsample.setSelection(sampleOptions.indexOf(cursor.getString(cursor.getColumnIndex("samplenature"))));
            streambanks.setSelection(banksOptions.indexOf(cursor.getString(cursor.getColumnIndex("banksnature"))));
            streamtexture.setSelection(textureOptions.indexOf(cursor.getString(cursor.getColumnIndex("texturesample"))));
            streamgranules.setSelection(granulesOptions.indexOf(cursor.getString(cursor.getColumnIndex("lateriticgranules"))));
            streamenvironment.setSelection(environmentOptions.indexOf(cursor.getString(cursor.getColumnIndex("environment"))));

            cursor.moveToNext();
        }
        // After the loop the cursor is always past its last row, so this branch always closes the
        // cursor and removes the overlay.
        if (cursor.isAfterLast()) {
            cursor.close();
            stopOverlay();
        }

    }
    /**
     * COUNT(*) yields exactly one row with one column, so reading column 0 after moveToFirst gives
     * the total number of streamSediment rows.
     */
    public int geetingSheetsCountFromDB() {
        //this just returns the count
        String countQuery = "SELECT COUNT(*) FROM streamSediment";

        Cursor mcursor = database.rawQuery(countQuery, null);
        mcursor.moveToFirst();
        int count = mcursor.getInt(0);
        mcursor.close();
        return count;
    }
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 214 is handled here; results for any other code are ignored after the
        // superclass call.
        switch (requestCode) {
            //request to enable location services
            case 214:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(getApplication(), "Location enabled by user!", Toast.LENGTH_LONG).show();
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplication(), "Location not enabled, user cancelled.", Toast.LENGTH_LONG).show();
                    // On cancel the provider is detached from the lifecycle, and the loading hints
                    // set by the GPS button are reset to the field labels.
                    getLifecycle().removeObserver(locationProvider);
                    streamlat.setHint("Latitude");
                    streamlong.setHint("Longitude");
                }

                break;
        }
    }
    @Override
    public void onBackPressed() {

        // Back shows the confirmation dialog instead of closing at once; the activity only
        // finishes if OK is pressed.
        backAlert("Content will be lost!", "Input will be lost when you exit. Are you sure you want to exit?");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream);
        //Create the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Calling the database Helper Class
        dbHelper = new DBHelper(this);
        // Opened once here and used for reads for the activity's lifetime until dbHelper.close()
        // in onDestroy.
        database = dbHelper.getReadableDatabase();
        //getting intents here
        if (getIntent().getExtras() != null) {
            // The title must be read before the action bar is set up below, because it is part of
            // the header text.
            if (getIntent().hasExtra(EXTRA_POSITION)) {
                intentString = getIntent().getStringExtra(EXTRA_POSITION);
            }

        }
        //setting up the action bar
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Create-mode title. It is replaced with an "Edit ..." title further down when the
            // intent asks to edit an existing sheet.
            String PROJECT_TITLE_HEADER = "New " + intentString+" Project" ;
            actionBar.setTitle(PROJECT_TITLE_HEADER);
        }

        //setting up the navigation above button pressed as if your are actually pressing the back button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do the same as if you are actually pressing the back button
                backAlert("Content will be lost!", "Input will be lost when you exit. Are you sure you want to exit?");
            }
        });

        //instantiate my date picker here
        calendar = Calendar.getInstance();
        // Registered before any date click can happen, since the date box's listener passes it to
        // every DatePickerDialog.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfyear, int dayOfMonth) {
                // DatePicker months are zero-based, like Calendar.MONTH, so the value is stored
                // unchanged: the third month arrives as 2 and is stored as 2.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfyear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                stupdateLabel();
            }
        };

        //instatiating views here
        //main activity layout
        activityLayout = findViewById(R.id.activity_layout);
        overlayText = findViewById(R.id.overlaytext);

        streamname = findViewById(R.id.stream_name);
        streamlocality = findViewById(R.id.stream_locality);
        streamsampleNos = findViewById(R.id.stream_sampleNos);
        streammeish = findViewById(R.id.stream_meish);
        streamzone = findViewById(R.id.stream_zone);
        streamlat = findViewById(R.id.stream_lat);
        streamelevation = findViewById(R.id.stream_elevation);
        streamlong = findViewById(R.id.stream_long);
        streamcontaminationnotes = findViewById(R.id.stream_contamination_notes);
        streamrockType = findViewById(R.id.stream_rockType);
        streamfinalnotes = findViewById(R.id.stream_final_notes);

        streamsaveSheet = findViewById(R.id.stream_saveSheet);
        streamgetGPS = findViewById(R.id.streamgetGPS);
        progressBarHolder =  findViewById(R.id.progressBarHolder);


        //Spinners
        streamprecision = findViewById(R.id.streamprecision);
        streamcontamination = findViewById(R.id.streamcontamination);
        streamsample = findViewById(R.id.streamsample);
        streambanks = findViewById(R.id.streambanks);
        streamtexture = findViewById(R.id.streamtexture);
        streamgranules = findViewById(R.id.streamgranules);
        streamenvironment = findViewById(R.id.streamenvironment);

        //Date
        streamdate = findViewById(R.id.stream_date);

        //spinner and there options here

        textureOptions.addAll(Arrays.asList(textureChoices));
        // The lists are filled before the adapters are built so each spinner starts with its full
        // choices and position 0 selected.
        granulesOptions.addAll(Arrays.asList(granulesChoices));
        environmentOptions.addAll(Arrays.asList(environmentChoices));

        precisionOptions.addAll(Arrays.asList(precisionChoices));
        contaminationOptions.addAll(Arrays.asList(contaminationChoices));
        sampleOptions.addAll(Arrays.asList(sampleChoices));
        banksOptions.addAll(Arrays.asList(banksChoices));

        //here we add data to spinner using an ArrayAdapter.
        ArrayAdapter<String> prectionAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, precisionOptions);
        // Each adapter holds a reference to its option list rather than a copy, which is what lets
        // cursorSheet map stored strings to positions with indexOf.
        ArrayAdapter<String> contaminationAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, contaminationOptions);
        ArrayAdapter<String> sampleAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, sampleOptions);
        ArrayAdapter<String> banksAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, banksOptions);

        ArrayAdapter<String> textureAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, textureOptions);
        ArrayAdapter<String> granulesAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, granulesOptions);
        ArrayAdapter<String> environmentAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, environmentOptions);


        // Spinners must have adapters before cursorSheet runs at the end of onCreate, since
        // setSelection needs the positions to exist.
        streamprecision.setAdapter(prectionAdapter);
        streamcontamination.setAdapter(contaminationAdapter);
        streamsample.setAdapter(sampleAdapter);
        streambanks.setAdapter(banksAdapter);

        streamtexture.setAdapter(textureAdapter);
        streamgranules.setAdapter(granulesAdapter);
        streamenvironment.setAdapter(environmentAdapter);

        //updating all spinners here
        prectionAdapter.notifyDataSetChanged();
        // Tells each spinner that its backing list has its final contents.
        contaminationAdapter.notifyDataSetChanged();
        sampleAdapter.notifyDataSetChanged();
        banksAdapter.notifyDataSetChanged();

        textureAdapter.notifyDataSetChanged();
        granulesAdapter.notifyDataSetChanged();
        environmentAdapter.notifyDataSetChanged();
        // Fetches location only when both fine and coarse permission are granted. Otherwise it
        // asks for fine location, and onRequestPermissionsResult builds the same provider once
        // that is granted.
        streamgetGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location is only fetched when both fine and coarse location are granted.
                // Otherwise the permission request goes through onRequestPermissionsResult, which
                // sets up the same provider once it is granted.
                if (ContextCompat.checkSelfPermission(
                        getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(
                                getApplicationContext(),
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                                .PERMISSION_GRANTED) {

                    // Requesting the permission
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_LOCATION_PERMISSION_CODE);
                } else {
                    // The hints show progress until onLocationUpdated writes the coordinates as
                    // text.
                    streamlat.setHint("Loading ...");
                    streamlong.setHint("Loading ...");
                    // Asks for a single high-accuracy fix, with a 10 s update interval and 5 s
                    // fastest interval. The callback writes latitude and longitude into their
                    // boxes using Double.toString.
                    locationProvider = new EasyLocationProvider.Builder(StreamActivity.this)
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
                                    streamlat.setText(Double.toString(latitude));
                                    streamlong.setText(Double.toString(longitude));

                                }

                                @Override
                                public void onLocationUpdateRemoved() {
                                    Log.e("EasyLocationProvider", "onLocationUpdateRemoved");
                                }
                            }).build();

                    // Registering as a lifecycle observer lets the provider receive this
                    // activity's lifecycle events. onDestroy and the 214 cancel path remove it
                    // again.
                    getLifecycle().addObserver(locationProvider);
                }
            }
        });
        //local date picker implementation
        //date formatter manager

        streamdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the date currently held by calendar: today at first, or the
                // last date picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(StreamActivity.this, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });

        //Save sheets on the projects page
        streamsaveSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 44444444 is intentInt's initial value and means no row id was supplied, so a new
                // row is inserted. Any other value is the id of the row being edited, as set from
                // CURSOR_POSITION below.
                if (intentInt == 44444444) {
                    savingSheets(view);
                } else {
                    savingUpdateSheets(view);
                }

            }
        });

        //retrieving data from intents.
        if (getIntent().hasExtra("CURSOR_POSITION")) {
            // For example, CURSOR_POSITION 7 sets intentInt to 7. The form then loads row 7, and
            // saving calls updateStreamSediment with "7". The -1 default is only returned if the
            // extra is absent, which hasExtra has already ruled out.
            intentInt = getIntent().getIntExtra("CURSOR_POSITION", -1);
            //Getting values from intent
            intentString = getIntent().getStringExtra("PROJECT_TITLE");

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Edit " + intentString +" Project");
            }
            // Loading runs last in onCreate because it needs every view found and every spinner
            // adapter in place.
            cursorSheet(intentInt);
            streamsaveSheet.setText("UPDATE SHEET");

        }
    }
    //callback when ever the permission is granted.
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first result is checked; it corresponds to the single fine-location permission
        // requested by the GPS button. A denial or a different request code leaves the fields
        // unchanged.
        if (requestCode == MY_LOCATION_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            streamlat.setHint("Loading ...");
            streamlong.setHint("Loading ...");
            // Same one-shot provider setup as the GPS button's granted branch, so the fix arrives
            // without a second tap.
            locationProvider = new EasyLocationProvider.Builder(StreamActivity.this)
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
                            streamlat.setText(Double.toString(latitude));
                            streamlong.setText(Double.toString(longitude));

                        }

                        @Override
                        public void onLocationUpdateRemoved() {
                            Log.e("EasyLocationProvider", "onLocationUpdateRemoved");
                        }
                    }).build();

            getLifecycle().addObserver(locationProvider);
        }
    }
    //setting up the menu to the top activity
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.alltools_menu, menu);
        // Returning true makes the inflated menu visible in the toolbar.
        return true;
    }
    //opens the map or the tools screen from the menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The map and tools items open their screens on top of this one without finishing it, so
        // the form keeps its input. Other items, including Up, go to the superclass.
        switch (id) {

            case R.id.action_map:
                intent = new Intent(this, MapboxOfflineActivity.class);

                startActivity(intent);
                return true;
            case R.id.action_alltools:
                intent = new Intent(this, ToolsActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onDestroy() {
        // Detaches the location provider and closes the database helper when the activity ends.
        super.onDestroy();
        getLifecycle().removeObserver(locationProvider);
        dbHelper.close();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Insert path. It copies every view into the String fields, validates them, inserts a row, and
     * returns to ViewActivity on success. When validation fails only the alert is shown and
     * nothing is written.
     */
    public void savingSheets(final View view) {

        //here are the field retrievables................
        streamdateS = streamdate.getText().toString();
        streamnameS = streamname.getText().toString();

        streamlocalityS = streamlocality.getText().toString();
        streamsampleNosS = streamsampleNos.getText().toString();
        streammeishS = streammeish.getText().toString();
        streamzoneS = streamzone.getText().toString();

        streamlatS = streamlat.getText().toString();
        streamelevationS = streamelevation.getText().toString();
        streamlongS = streamlong.getText().toString();

        streamcontaminationnotesS = streamcontaminationnotes.getText().toString();
        streamrockTypeS = streamrockType.getText().toString();
        streamfinalnotesS = streamfinalnotes.getText().toString();

        // Spinner values are saved as the selected item's text, not its position; cursorSheet
        // relies on this when mapping text back to a position.
        streamprecisionS = streamprecision.getSelectedItem().toString();
        streamcontaminationS = streamcontamination.getSelectedItem().toString();
        streamsampleS = streamsample.getSelectedItem().toString();
        streambanksS = streambanks.getSelectedItem().toString();
        streamtextureS = streamtexture.getSelectedItem().toString();
        streamgranulesS = streamgranules.getSelectedItem().toString();
        streamenvironmentS = streamenvironment.getSelectedItem().toString();




        //making sure all fields are not empty
        if (checkEmptyFields()) {

            //if all is ok then
            //Save everything and ..................
            bringOverlay("Saving data ...");


            //do the saving here with the dbHelper............
            long id = dbHelper.createStreamSediment(
                    streamnameS, streamdateS, streamlocalityS,
                    streamsampleNosS, streammeishS, streamzoneS,
                    streamelevationS,streamlatS, streamlongS,
                    streamprecisionS, streamcontaminationS, streamcontaminationnotesS,
                    streamsampleS, streambanksS,
                    streamrockTypeS, streamtextureS,streamgranulesS,
                    streamenvironmentS,streamfinalnotesS, "streamSediment");

            // The overlay is removed right after the helper call returns, before the outcome is
            // reported.
            stopOverlay();


            // An id of zero or below is treated as a failed insert. The user stays on the form
            // with input intact and sees a snackbar and a toast.
            if (id <= 0) {
                //snackbar
                Snackbar.make(view, "Save unsuccessful", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                //toast
                CharSequence text2 = "Save unsuccessful";
                int duration2 = Toast.LENGTH_SHORT;
                Toast toast2 = Toast.makeText(getApplication(), text2, duration2);
                toast2.show();

            } else {
                //snackbar
                Snackbar.make(view, "Save successful", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                //toast
                CharSequence text2 = "Save successful";
                int duration2 = Toast.LENGTH_SHORT;
                Toast toast2 = Toast.makeText(getApplication(), text2, duration2);
                toast2.show();


                // On success the activity hands the project title back to ViewActivity and
                // finishes, so back does not return to the saved form.
                Intent intent = new Intent(this, ViewActivity.class);
                intent.putExtra(EXTRA_POSITION, intentString);
                startActivity(intent);
                finish();

            }

        } else {
            // Shown when any required field, or any spinner value, is blank after trimming.
            alertEmptyFields("", "Some fields are empty. All fields are required");
        }

    }
    /**
     * Update path. It mirrors savingSheets but calls updateStreamSediment with intentInt as the
     * row id string, so it only runs once CURSOR_POSITION has replaced the default id. The
     * argument order matches the insert call, with elevation before latitude and longitude.
     */
    public void savingUpdateSheets(final View view) {

        //here are the field retrievables................
        streamdateS = streamdate.getText().toString();
        streamnameS = streamname.getText().toString();

        streamlocalityS = streamlocality.getText().toString();
        streamsampleNosS = streamsampleNos.getText().toString();
        streammeishS = streammeish.getText().toString();
        streamzoneS = streamzone.getText().toString();

        streamlatS = streamlat.getText().toString();
        streamelevationS = streamelevation.getText().toString();
        streamlongS = streamlong.getText().toString();

        streamcontaminationnotesS = streamcontaminationnotes.getText().toString();
        streamrockTypeS = streamrockType.getText().toString();
        streamfinalnotesS = streamfinalnotes.getText().toString();

        streamprecisionS = streamprecision.getSelectedItem().toString();
        streamcontaminationS = streamcontamination.getSelectedItem().toString();
        streamsampleS = streamsample.getSelectedItem().toString();
        streambanksS = streambanks.getSelectedItem().toString();
        streamtextureS = streamtexture.getSelectedItem().toString();
        streamgranulesS = streamgranules.getSelectedItem().toString();
        streamenvironmentS = streamenvironment.getSelectedItem().toString();




        //making sure all fields are not empty
        if (checkEmptyFields())


        {

            //if all is ok then
            //Save everything and ..................
            bringOverlay("Updating data ...");

            //do the saving here with the dbHelper............
            long id = dbHelper.updateStreamSediment(
                    streamnameS, streamdateS, streamlocalityS,
                    streamsampleNosS, streammeishS, streamzoneS,
                    streamelevationS,streamlatS, streamlongS,
                    streamprecisionS, streamcontaminationS, streamcontaminationnotesS,
                    streamsampleS, streambanksS,
                    streamrockTypeS, streamtextureS,streamgranulesS,
                    streamenvironmentS,streamfinalnotesS, "streamSediment",Integer.toString(intentInt));

            // Same ordering as the insert path: the overlay is removed before the result is
            // reported.
            stopOverlay();


            // A result of zero or below is reported as a failed update, and the edited values stay
            // in the form.
            if (id <= 0) {
                //snackbar
                Snackbar.make(view, "Update unsuccesful", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                //toast
                CharSequence text2 = "Save unsuccessful";
                int duration2 = Toast.LENGTH_SHORT;
                Toast toast2 = Toast.makeText(getApplication(), text2, duration2);
                toast2.show();

            } else {

                //snackbar
                Snackbar.make(view, "Update successful", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                //toast
                CharSequence text2 = "Save successful";
                int duration2 = Toast.LENGTH_SHORT;
                Toast toast2 = Toast.makeText(getApplication(), text2, duration2);
                toast2.show();

                // A successful update also returns to ViewActivity with the project title and
                // finishes this screen.
                Intent intent = new Intent(this, ViewActivity.class);
                intent.putExtra(EXTRA_POSITION, intentString);
                startActivity(intent);
                finish();
            }

        } else {
            // Same validation message as the insert path; no update is attempted.
            alertEmptyFields("", "Some fields are empty. All fields are required");
        }
    }
    /**
     * Reverses bringOverlay: a 200 ms fade-out, the overlay set to GONE, and the form made visible
     * again. It is called after loading and after every save or update attempt that passed
     * validation.
     */
    public void stopOverlay() {
        //start and stop animation
        fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(200);

        progressBarHolder.setAnimation(fadeOutAnimation);

        progressBarHolder.setVisibility(View.GONE);

        activityLayout.setVisibility(View.VISIBLE);

    }
}
