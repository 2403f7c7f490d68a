/*
 * Lists the records of one field record type in a RecyclerView and lets the user add, edit, view,
 * delete, import and export them, with a per-type record limit that grows when the user watches a
 * rewarded ad. The type comes from the launching intent's title extra, stored in the static
 * intentString. Nearly every branch in the activity and its adapter compares that title to pick
 * the database table, the target screen and the row labels. Loader methods fill a set of parallel
 * lists that share one index per record, then calinAdapter builds a ContentAdapter over those same
 * lists, or showOops reveals the empty-state views when the table has no rows. Imports read a CSV
 * chosen in a file picker, take the table from the last header cell and insert at most two records
 * per file in one transaction; exports run in ExportDatabaseCSVTask and write a timestamped file
 * under FieldGeologist/CSV on external storage.
 */
package veltavel.fieldgeologistfree;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.CSVWriter;
import com.opencsv.RFC4180Parser;
import com.opencsv.exceptions.CsvValidationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

/**
 * Holds the screen state: the record type title, the parallel record lists, the database helper
 * and the ad objects. The inner ContentAdapter reads these same list objects, so filling or
 * clearing them in place changes what the adapter binds.
 */
public class ViewActivity extends AppCompatActivity {
    /**
     * Intent extra key, value "item_id". The launcher passes the record type title under it, and
     * this screen passes the title on under it to the create screens and to ViewAllActivity.
     */
    public static final String EXTRA_POSITION = "item_id";
    /**
     * Title of the record type shown, such as "Igneous" or "Core Logging". It is static, so it
     * outlives this instance and keeps the last title when a later launch carries no extras.
     * onCreate sets it before any branch reads it, and the adapter, the menu and the reward
     * callback all compare against it.
     */
    public static String intentString;
    /**
     * Empty-state views. onCreate hides them, showOops shows all three when the selected table has
     * no rows, and a successful import hides them again before reloading.
     */
    public TextView oppsView;
    public ImageView handView;
    public Button newProjectButton;
    private static final String TAG = "RewardedVideo";
    /**
     * Replaced by every calinAdapter call; deleteItem notifies the current one after clearing the
     * lists it points at.
     */
    ContentAdapter contentAdapter;
    AdRequest bannerAdRequest;
    /**
     * Default shared preferences that hold the per-type record limits under keys such as
     * "IgneousRW"; a missing key reads as 2.
     */
    public SharedPreferences msharedPref;
    /**
     * Static so the static delete helpers can reach it; reassigned in each onCreate, so those
     * helpers work only after an instance has been created.
     */
    static DBHelper dbHelper;
    /**
     * Parallel lists: index i of ids, outcropNames, localities and the others describes the same
     * table row. What each list carries depends on the type: for the sediment types outcropNames
     * holds the seivemesh value, localities the study area and sampleNumbers the sample number;
     * for Structural Analysis they hold name, dip and strike; for Core Logging outcropNames and
     * localities hold project and boring id, and childCounts holds the run count; for Sedimentary
     * childCounts holds the bed count.
     */
    ArrayList<String> outcropNames = new ArrayList<>();
    ArrayList<String> localities = new ArrayList<>();
    ArrayList<String> sampleNumbers = new ArrayList<>();
    ArrayList<String> sampleLabels = new ArrayList<>();
    ArrayList<String> dates = new ArrayList<>();
    ArrayList<Integer> ids = new ArrayList<>();
    ArrayList<Integer> pictureCounts = new ArrayList<>();
    ArrayList<Integer> childCounts = new ArrayList<>();
    /**
     * ScrollView around the list, scrolled to its bottom each time calinAdapter binds a new
     * adapter.
     */
    ScrollView listScroll;
    /**
     * Kept in a field so the interstitial's close handler can reload with the same request.
     */
    private AdRequest adRequestViewate;
    private AdView mAdViewView;
    private FrameLayout progressBarHolderVi;
    private InterstitialAd vInterstitialAd;
    /**
     * Set when the rewarded ad finishes loading and cleared when loading fails or the ad is shown;
     * rewardAdsVideo treats null as not ready.
     */
    private RewardedAd rewardedVideoAd;
    private RecyclerView view_recyclerView;
    private boolean rewardedVideoAdState;
    /**
     * Reloads the banner when a local broadcast with action "positionRequest" arrives. It is
     * registered at the end of onCreate and unregistered in onDestroy, so it only acts while this
     * screen exists.
     */
    private BroadcastReceiver mapsRegistrationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("positionRequest")) {
                bannerAdsView();
            }
        }
    };

    /**
     * Removes the bed bitmaps stored for an outcrop name and returns the helper's result; called
     * only when a sedimentary outcrop is deleted.
     */
    public static int deleteIBedBit(String outcropName) {
        return dbHelper.deleteBedBitmaps(outcropName);
    }


    /**
     * Removes the outcrop bitmaps stored under an outcrop name. Bitmaps are keyed by name, not by
     * record id, so deleteItem passes the record's name here.
     */
    public static int deleteIOutBit(String outcropName) {
        return dbHelper.deleteOutcropBitmaps(outcropName);
    }


    /**
     * Deletes the row with the given id from the named table through DBHelper.deleteToDo; the id
     * arrives as a string built from the adapter's ids list, not from the list position.
     */
    public static int deleteItems(String id, String tableName) {
        return dbHelper.deleteToDo(id, tableName);
    }

    /**
     * Collects the outcroppictures value of every outcropbitmaps row whose outcropname matches, in
     * query order; an outcrop with no pictures yields an empty list. The edit buttons for Igneous,
     * Metamorphic and Sedimentary records send this list to the edit screen.
     */
    public ArrayList<String> allPicsWithName(String outcropName) {
        ArrayList<String> outcropPictures = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT outcroppictures FROM outcropbitmaps WHERE outcropname = ?", new String[]{String.valueOf(outcropName)});

        // moveToFirst on an empty result leaves the cursor after its end, so the loop body never
        // runs and the returned list stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            outcropPictures.add(cursor.getString(cursor.getColumnIndex("outcroppictures")));

            cursor.moveToNext();
        }
        // The loop exits only once the cursor is past its last row, so this close runs for empty
        // and non-empty results alike.
        if (cursor.isAfterLast()) {
            cursor.close();
        }
        return outcropPictures;
    }

    /**
     * Offers a rewarded video when the record limit is reached. Cancel does nothing; Watch Video
     * calls rewardAdsVideo, which raises the limit only if the ad is ready and the reward is
     * earned.
     */
    public void backAlert(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(message);
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //do nothing
            }
        });

        alertDialog.setPositiveButton("Watch Video", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                rewardAdsVideo();
            }
        });
        alertDialog.show();
    }

    /**
     * Looks up the banner view, starts a fresh load and attaches a listener that shows the banner
     * once an ad loads and hides it when loading fails. It runs from onCreate, from onResume and
     * on each positionRequest broadcast, each time with a new request.
     */
    public void bannerAdsView() {

        mAdViewView = findViewById(R.id.mAdViewView);
        bannerAdRequest = new AdRequest.Builder().build();
        mAdViewView.loadAd(bannerAdRequest);
        mAdViewView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdViewView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                mAdViewView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdOpened() {

            }
        });
    }


    /**
     * Installs a new ContentAdapter over the current contents of the parallel lists. Every loader
     * calls it only after finding at least one row. The adapter keeps the list objects themselves,
     * so later in-place changes show up after a notify. The enclosing ScrollView is then scrolled
     * to the bottom.
     */
    public void calinAdapter() {

        view_recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
        contentAdapter = new ContentAdapter(ids, outcropNames, localities, sampleNumbers, pictureCounts, dates, childCounts);
        view_recyclerView.setAdapter(contentAdapter);
        view_recyclerView.setHasFixedSize(true);
        //---focus in scroll view--
        listScroll = findViewById(R.id.scroll);
        listScroll.fullScroll(ScrollView.FOCUS_DOWN);

    }

    /**
     * Starts the CSV export for the given table name. On API 23 and later it asks for write access
     * to external storage when missing, under request code 2356, which onRequestPermissionsResult
     * handles; the export task is started right after the request, without waiting for the answer.
     */
    public void callingAsnc(String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2356);
            }
        }
        new ExportDatabaseCSVTask().execute(key);
    }

    /**
     * Asks for confirmation, then deletes the record, removes the rows that depend on it and
     * reloads the list for the type. recordName is the key the dependent rows are stored under:
     * the outcrop name for igneous, metamorphic and sedimentary records and the boring id for core
     * logging. The remaining types do not use it.
     */
    public void deleteItem(String recordName, String message, String id, String type) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(message);
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //do nothing
            }
        });

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The record row is deleted first; the lists are then emptied so the reload below
                // starts from nothing instead of appending onto the old rows.
                deleteItems(id, type);

                outcropNames.clear();
                localities.clear();
                sampleNumbers.clear();
                sampleLabels.clear();
                dates.clear();
                ids.clear();
                pictureCounts.clear();
                childCounts.clear();

                // The adapter still points at the emptied lists, so it is told about the change
                // before anything binds again. The reload then installs a new adapter, or shows
                // the empty state when the last record was removed.
                contentAdapter.notifyDataSetChanged();

                // Each branch reloads with the same list arguments onCreate uses for that type, so
                // every column lands in the list the adapter reads for it.
                if (type.equals("streamSediment") || type.equals("alluvialSediment")) {
                    getAllStreamAllu(type, ids, outcropNames, localities, sampleNumbers, dates);
                }

                if (type.equals("structuralAnalysis")) {

                    getAllStructAnal(type, ids, outcropNames, localities, sampleNumbers);
                }

                if (type.equals("igneous") || type.equals("metamorphic")) {
                    deleteIOutBit(recordName);
                    getAllMetaIgs(type, ids, outcropNames, localities, sampleNumbers, pictureCounts);
                }
                // A sedimentary outcrop owns outcrop pictures, bed pictures and bed rows, all
                // keyed by the outcrop name, so all three are removed before the reload counts
                // beds and pictures again.
                if (type.equals("sedimentary")) {
                    deleteIOutBit(recordName);//delete bitmaps
                    deleteIBedBit(recordName); //delete bed bitmaps
                    //delete beds
                    dbHelper.deleteBeds(recordName);
                    getAllSedimentary(type, ids, outcropNames, localities, childCounts, pictureCounts);
                }
                // Core records are keyed by boring id: run pictures and runs are removed before
                // the reload recounts runs for each boring.
                if (type.equals("corelogging")) {
                    dbHelper.deleteRunBitmaps(recordName); //delete run bitmaps
                    dbHelper.deleteRuns(recordName);
                    getCore(type, ids, outcropNames, localities, childCounts, dates);
                }
                Toast.makeText(getApplicationContext(), "Item Deleted", Toast.LENGTH_SHORT).show();
            }
        });
        alertDialog.show();
    }

    /**
     * Opens a chooser for any content type. Request code 123 ties the picked file to
     * onActivityResult, which then refuses files whose MIME type does not map to the csv
     * extension.
     */
    public void fileChoserIntent() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select CSV file"), 123);
    }

    /**
     * Loads every row of the igneous or metamorphic table into the lists: id, outcrop name,
     * locality and the outcropnumbersamplecollected value, then appends one picture count per row.
     * tbName is joined into the SQL text, and every caller here passes a fixed table name.
     */
    public void getAllMetaIgs(String tbName, ArrayList<Integer> id, ArrayList<String> outcropName, ArrayList<String> locality, ArrayList<String> sampleCode, ArrayList<Integer> picCount) {
        // Select All Query
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        // Second copy of the outcrop names, walked after the main cursor is done so that the
        // picture counts are appended in row order and stay aligned with the other lists.
        ArrayList myList = new ArrayList();
        cursor = db.rawQuery("SELECT * FROM " + tbName, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            id.add(cursor.getInt(cursor.getColumnIndex("id")));
            outcropName.add(cursor.getString(cursor.getColumnIndex("outcropname")));
            myList.add(cursor.getString(cursor.getColumnIndex("outcropname")));
            locality.add(cursor.getString(cursor.getColumnIndex("locality")));
            sampleCode.add(cursor.getString(cursor.getColumnIndex("outcropnumbersamplecollected")));

            cursor.moveToNext();
        }

        // The loop leaves the cursor past its last row even for an empty result, so this branch
        // runs in both cases and the row count picks the outcome.
        if (cursor.isAfterLast()) {
            cursor.close();

            int count = cursor.getCount();
            if (count > 0) { //count>0

                Iterator<String> it = myList.iterator();
                while (it.hasNext()) {
                    String name = it.next();

                    // Pictures are counted by outcrop name, so records sharing a name share a
                    // count: two outcrops both named A, with 3 pictures stored under A, each show
                    // 3.
                    cursor = db.rawQuery("SELECT COUNT(*) FROM outcropbitmaps WHERE outcropname = ?", new String[]{String.valueOf(name)});
                    cursor.moveToFirst();
                    picCount.add(cursor.getInt(0));
                }
                cursor.close();

                // Reached only with at least one row, so the adapter built here always has
                // something to show.
                calinAdapter();
            } else {

                // An empty table shows the empty-state views instead of an adapter, and the
                // empty-state button then opens the type's create screen.
                showOops();
            }
        }

    }

    /**
     * Loads id, seivemesh, studyarea, samplenumber and date from a stream or alluvial sediment
     * table. The parameter names show which activity list receives each column; for example the
     * seivemesh value lands in outcropNames. The row count then picks calinAdapter or showOops.
     */
    public void getAllStreamAllu(String tbName, ArrayList<Integer> id, ArrayList<String> seiveMesh, ArrayList<String> studyarea, ArrayList<String> sampleNumber, ArrayList<String> date) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;

        cursor = db.rawQuery("SELECT id, seivemesh, studyarea, samplenumber, date FROM " + tbName, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            id.add(cursor.getInt(cursor.getColumnIndex("id")));
            seiveMesh.add(cursor.getString(cursor.getColumnIndex("seivemesh")));
            studyarea.add(cursor.getString(cursor.getColumnIndex("studyarea")));
            sampleNumber.add(cursor.getString(cursor.getColumnIndex("samplenumber")));
            date.add(cursor.getString(cursor.getColumnIndex("date")));
            cursor.moveToNext();
        }
        if (cursor.isAfterLast()) {
            cursor.close();

            int count = cursor.getCount();

            if (count > 0) { //count>0

                calinAdapter();

            } else {

                showOops();
            }

        }
    }

    /**
     * Loads id, name, dip and strike. Callers pass localities for dip and sampleNumbers for
     * strike, which is why the adapter shows itemLocalities beside the Dip label and itemDetails
     * beside the Strike label.
     */
    public void getAllStructAnal(String tbName, ArrayList<Integer> id, ArrayList<String> name, ArrayList<String> dip, ArrayList<String> strike) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;

        cursor = db.rawQuery("SELECT id, name, dip, strike FROM " + tbName, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            id.add(cursor.getInt(cursor.getColumnIndex("id")));
            name.add(cursor.getString(cursor.getColumnIndex("name")));
            dip.add(cursor.getString(cursor.getColumnIndex("dip")));
            strike.add(cursor.getString(cursor.getColumnIndex("strike")));
            cursor.moveToNext();
        }
        if (cursor.isAfterLast()) {
            cursor.close();

            int count = cursor.getCount();
            Log.d("DATABASE COUNT", String.valueOf(count));
            if (count > 0) { //count>0

                calinAdapter();
            } else {

                showOops();
            }
        }

    }

    /**
     * Loads core logging borings: project into the name list, boringId into the locality list and
     * dateEvaluated into the dates list, then counts the runs rows of each boring id into
     * totalRun, which callers pass as childCounts.
     */
    public void getCore(String tbName, ArrayList<Integer> id, ArrayList<String> project, ArrayList<String> boringId, ArrayList<Integer> totalRun, ArrayList<String> dateEvaluated) {
        // Select All Query
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        ArrayList myList = new ArrayList();
        cursor = db.rawQuery("SELECT * FROM " + tbName, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            id.add(cursor.getInt(cursor.getColumnIndex("id")));
            project.add(cursor.getString(cursor.getColumnIndex("project")));
            // Boring ids are kept aside so the runs can be counted in row order once the main
            // cursor is finished.
            myList.add(cursor.getString(cursor.getColumnIndex("boringId")));
            boringId.add(cursor.getString(cursor.getColumnIndex("boringId")));
            dateEvaluated.add(cursor.getString(cursor.getColumnIndex("dateEvaluated")));

            cursor.moveToNext();
        }

        if (cursor.isAfterLast()) {
            cursor.close();

            int count = cursor.getCount();
            if (count > 0) {
                Iterator<String> it = myList.iterator();
                while (it.hasNext()) {
                    String name = it.next();
                    // Runs are matched on boringId, so two borings with the same id show the same
                    // run count.
                    cursor = db.rawQuery("SELECT COUNT(*) FROM runs WHERE boringId = ?", new String[]{String.valueOf(name)});
                    cursor.moveToFirst();
                    totalRun.add(cursor.getInt(0));
                }
                cursor.close();
                calinAdapter();
            } else {

                showOops();
            }
        }

    }

    /**
     * Loads sedimentary outcrops, then makes two passes over their names: the first appends
     * picture counts from outcropbitmaps, the second appends bed counts from beds. Both passes
     * walk the same name list in row order, so the picture and bed counts line up index by index
     * with ids.
     */
    public void getAllSedimentary(String tbName, ArrayList<Integer> id, ArrayList<String> outcropName, ArrayList<String> locality, ArrayList<Integer> totalBeds, ArrayList<Integer> picCount) {
        // Select All Query
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        ArrayList myList = new ArrayList(); //localList
        cursor = db.rawQuery("SELECT * FROM " + tbName, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            id.add(cursor.getInt(cursor.getColumnIndex("id")));
            outcropName.add(cursor.getString(cursor.getColumnIndex("outcropname")));
            myList.add(cursor.getString(cursor.getColumnIndex("outcropname")));
            locality.add(cursor.getString(cursor.getColumnIndex("locality")));
            cursor.moveToNext();
        }

        if (cursor.isAfterLast()) {
            cursor.close();

            int count = cursor.getCount();
            if (count > 0) { //count>0
                Iterator<String> it = myList.iterator();
                while (it.hasNext()) {
                    String name = it.next();

                    cursor = db.rawQuery("SELECT COUNT(*) FROM outcropbitmaps WHERE outcropname = ?", new String[]{String.valueOf(name)});
                    cursor.moveToFirst();
                    picCount.add(cursor.getInt(0));
                }
                cursor.close();
                // Walks the names again in the same order as the first pass, so bed counts line up
                // with the ids just as picture counts do.
                Iterator<String> it2 = myList.iterator();
                while (it2.hasNext()) {
                    String name = it2.next();

                    cursor = db.rawQuery("SELECT COUNT(*) FROM beds WHERE outcropname = ?", new String[]{String.valueOf(name)});
                    cursor.moveToFirst();

                    totalBeds.add(cursor.getInt(0));
                }
                cursor.close();
                calinAdapter();
            } else {

                showOops();
            }
        }

    }

    /**
     * Loads an interstitial ad and, once it has loaded, shows it after a random delay of 15000 to
     * 16999 ms, since nextInt(2000) yields 0 to 1999. Closing the ad reloads it with the kept
     * request, and that load schedules another delayed show, so the ad keeps coming back for as
     * long as loads succeed.
     */
    public void interstitialAdsLoaderVie() {
        vInterstitialAd = new InterstitialAd(this);
        vInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");

        adRequestViewate = new AdRequest.Builder()
                .addTestDevice("deviceid")
                .build();

        vInterstitialAd.loadAd(adRequestViewate);

        vInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                final Random rand = new Random();
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        vInterstitialAd.show();
                    }
                };
                handler.postDelayed(runnable, rand.nextInt(2000) + 15000);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

                vInterstitialAd.loadAd(adRequestViewate);
            }
        });
    }

    /**
     * Imports a CSV chosen through fileChoserIntent. The table name is read from the last cell of
     * the file's first line, and the import runs only if that table belongs to the type this
     * screen shows; the lists are then reloaded from the table.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == RESULT_OK) {
            // Stays empty when the file cannot be read or has no first line, and the length check
            // below turns that into a refusal.
            String lastHeaderColumn = "";
            Uri uri = data.getData();
            ContentResolver cr = getApplicationContext().getContentResolver();
            // The check below uses the provider's MIME type mapped to an extension, not the file
            // name.
            String mime = MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(uri));

            if (mime.equals("csv")) {
                try {
                    InputStream inputStream = getContentResolver().openInputStream(uri);

                    InputStreamReader inputStreamReader =
                            new InputStreamReader(inputStream);
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    String line1 = reader.readLine();
                    if (line1 != null) {
                        // A plain comma split is enough here because only the last header cell is
                        // used.
                        String[] split = line1.split(",");
                        lastHeaderColumn = split[split.length - 1];
                    }
                    reader.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
                // an unreadable or empty file names no table
                if (lastHeaderColumn.length() < 2) {
                    Toast.makeText(this, "File not Supported", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Drops the first and last characters, the quotes the CSV writer puts around each
                // cell: the cell "corelogging" with its quotes, 13 characters, becomes
                // corelogging. A two-character cell gives an empty name that matches no branch.
                String tableName = lastHeaderColumn.substring(1, lastHeaderColumn.length() - 1);

                // Cleared before any branch, so a refused file or one naming no known table leaves
                // ids empty, which the check at the end turns into a recreate.
                outcropNames.clear();
                localities.clear();
                sampleNumbers.clear();
                sampleLabels.clear();
                dates.clear();
                ids.clear();
                pictureCounts.clear();
                childCounts.clear();

                // Each branch needs both the file's table and the screen's title to agree. Only
                // then are the empty-state views hidden, the rows imported and the list reloaded;
                // the reload shows the empty state again if the table is still empty.
                if (tableName.equals("alluvialSediment")) {
                    if (intentString.equals("Alluvial Sediment")) {
                        oppsView.setVisibility(View.GONE);
                        handView.setVisibility(View.GONE);
                        newProjectButton.setVisibility(View.GONE);
                        readAlluCSVFileNsaveToDB(uri);
                        getAllStreamAllu("alluvialSediment", ids, outcropNames, localities, sampleNumbers, dates);
                    } else {
                        Toast.makeText(this, "Not imported. Import from same outcrop type", Toast.LENGTH_SHORT).show();

                    }

                }
                if (tableName.equals("structuralAnalysis")) {
                    if (intentString.equals("Structural Analysis")) {
                        oppsView.setVisibility(View.GONE);
                        handView.setVisibility(View.GONE);
                        newProjectButton.setVisibility(View.GONE);
                        readStructCSVFileNsaveToDB(uri);
                        getAllStructAnal("structuralAnalysis", ids, outcropNames, localities, sampleNumbers);
                    } else {
                        Toast.makeText(this, "Not imported. Import from same outcrop type", Toast.LENGTH_SHORT).show();
                    }
                }

                if (tableName.equals("streamSediment")) {
                    if (intentString.equals("Stream Sediment")) {
                        oppsView.setVisibility(View.GONE);
                        handView.setVisibility(View.GONE);
                        newProjectButton.setVisibility(View.GONE);
                        readStreamCSVFileNsaveToDB(uri);
                        getAllStreamAllu("streamSediment", ids, outcropNames, localities, sampleNumbers, dates);
                    } else {
                        Toast.makeText(this, "Not imported. Import from same outcrop type", Toast.LENGTH_SHORT).show();
                    }
                }
                if (tableName.equals("metamorphic")) {
                    if (intentString.equals("Metamorphic")) {
                        oppsView.setVisibility(View.GONE);
                        handView.setVisibility(View.GONE);
                        newProjectButton.setVisibility(View.GONE);
                        readMetaCSVFileNsaveToDB(uri);
                        getAllMetaIgs("metamorphic", ids, outcropNames, localities, sampleNumbers, pictureCounts);
                    } else {
                        Toast.makeText(this, "Not imported. Import from same outcrop type", Toast.LENGTH_SHORT).show();
                    }
                }

                if (tableName.equals("igneous")) {
                    if (intentString.equals("Igneous")) {
                        oppsView.setVisibility(View.GONE);
                        handView.setVisibility(View.GONE);
                        newProjectButton.setVisibility(View.GONE);
                        readIgneousCSVFileNsaveToDB(uri);
                        getAllMetaIgs("igneous", ids, outcropNames, localities, sampleNumbers, pictureCounts);
                    } else {
                        Toast.makeText(this, "Not imported. Import from same outcrop type", Toast.LENGTH_SHORT).show();
                    }
                }
                if (tableName.equals("sedimentary")) {
                    if (intentString.equals("Sedimentary")) {
                        oppsView.setVisibility(View.GONE);
                        handView.setVisibility(View.GONE);
                        newProjectButton.setVisibility(View.GONE);
                        // Sedimentary and core files carry child rows as well; their readers
                        // insert beds or runs alongside the parent rows, so the reload's counts
                        // include them.
                        readSediCSVFileNsaveToDB(uri);
                        getAllSedimentary("sedimentary", ids, outcropNames, localities, childCounts, pictureCounts);
                    } else {
                        Toast.makeText(this, "Not imported. Import from same outcrop type", Toast.LENGTH_SHORT).show();
                    }
                }
                if (tableName.equals("corelogging")) {
                    if (intentString.equals("Core Logging")) {
                        oppsView.setVisibility(View.GONE);
                        handView.setVisibility(View.GONE);
                        newProjectButton.setVisibility(View.GONE);
                        readCoreCSVFileNsaveToDB(uri);
                        getCore("corelogging", ids, outcropNames, localities, childCounts, dates);
                    } else {
                        Toast.makeText(this, "Not imported. Import from same outcrop type", Toast.LENGTH_SHORT).show();
                    }
                }
                // a refused import lists the screen's own records again
                if (ids.isEmpty()) {
                    recreate();
                }

            } else {
                // A file whose MIME type maps to any extension other than csv is refused without
                // being read.
                Toast.makeText(this, "File not Supported", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Lets the default handling finish this screen, then starts MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(ViewActivity.this, MainActivity.class));
    }

    /**
     * Order matters here: the title is read from the intent before any comparison, and the
     * empty-state views and the RecyclerView are found before a loader runs, since loaders call
     * showOops or calinAdapter. The title then picks the loader and the create screen behind the
     * empty-state button; ads and the broadcast receiver are set up last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Reassigns the static helper that the static delete methods share.
        dbHelper = new DBHelper(this);
        Intent iin = getIntent();
        msharedPref = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Without extras the static title keeps whatever an earlier instance stored.
            if (iin.getExtras() != null) {
                intentString = iin.getStringExtra(EXTRA_POSITION);
                actionBar.setTitle(intentString);

            }
        }

        oppsView = findViewById(R.id.opps_view);
        handView = findViewById(R.id.hand_view);
        newProjectButton = findViewById(R.id.button_view);

        // Hidden up front; a loader reveals them only when its table is empty.
        oppsView.setVisibility(View.GONE);
        handView.setVisibility(View.GONE);
        newProjectButton.setVisibility(View.GONE);

        view_recyclerView = findViewById(R.id.view_recyclerView);


        // At most one of these titles matches, and each passes its own table name and list
        // arrangement.
        if (intentString.equals("Stream Sediment")) {
            getAllStreamAllu("streamSediment", ids, outcropNames, localities, sampleNumbers, dates);
        }

        if (intentString.equals("Structural Analysis")) {
            getAllStructAnal("structuralAnalysis", ids, outcropNames, localities, sampleNumbers);

        }

        if (intentString.equals("Alluvial Sediment")) {
            getAllStreamAllu("alluvialSediment", ids, outcropNames, localities, sampleNumbers, dates);

        }
        if (intentString.equals("Igneous")) {
            getAllMetaIgs("igneous", ids, outcropNames, localities, sampleNumbers, pictureCounts);
        }
        if (intentString.equals("Metamorphic")) {
            getAllMetaIgs("metamorphic", ids, outcropNames, localities, sampleNumbers, pictureCounts);
        }
        if (intentString.equals("Sedimentary")) {
            getAllSedimentary("sedimentary", ids, outcropNames, localities, childCounts, pictureCounts);
        }
        if (intentString.equals("Core Logging")) {
            getCore("corelogging", ids, outcropNames, localities, childCounts, dates);
        }

        // The empty-state button opens the same create screen as the add menu item without the
        // limit check; it is only visible when the table is empty, where the check passes anyway
        // since 0 is below any stored limit.
        if (intentString.equals("Structural Analysis")) {
            newProjectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ViewActivity.this, StructuralActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);

                }
            });
        }
        if (intentString.equals("Stream Sediment")) {
            newProjectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ViewActivity.this, StreamActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);

                }
            });
        }
        if (intentString.equals("Alluvial Sediment")) {
            newProjectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ViewActivity.this, AlluvialActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);

                }
            });
        }
        if (intentString.equals("Igneous")) {
            newProjectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ViewActivity.this, IgneousActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);

                }
            });
        }

        if (intentString.equals("Metamorphic")) {
            newProjectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ViewActivity.this, MetamorphicActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);

                }
            });
        }

        if (intentString.equals("Sedimentary")) {
            newProjectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ViewActivity.this, AddActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);

                }
            });
        }
        if (intentString.equals("Core Logging")) {
            newProjectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ViewActivity.this, CoreLoggingActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);

                }
            });
        }

        // The rewarded ad is loaded once here; rewardAdsVideo reads the field this callback fills.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d(TAG, loadAdError.getMessage());
                        // A failed load leaves the field null, so rewardAdsVideo reports the ad as
                        // not ready.
                        rewardedVideoAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {

                        // Stored before the callback is attached so rewardAdsVideo can show it;
                        // the field is cleared again when the ad is shown.
                        rewardedVideoAd = rewardedAd;
                        Log.d(TAG, "on Ad Loaded");
                        rewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(TAG, "Ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(TAG, "Ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG, "Ad was shown.");
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                rewardedVideoAd = null;

                            }
                        });
                    }
                });

        // Banner loading and the receiver that reloads it come after the list is set up.
        bannerAdsView();

        LocalBroadcastManager.getInstance(this).registerReceiver(mapsRegistrationBroadcastReceiver, new IntentFilter("positionRequest"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view, menu);
        return true;
    }

    /**
     * Unregisters the receiver registered in onCreate, so no positionRequest broadcast reaches a
     * destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mapsRegistrationBroadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            startActivity(new Intent(ViewActivity.this, SeetingsActivity.class));
            return true;
        }
        // Import and add share one rule: the number of listed records must be below the type's
        // stored limit, which starts at 2. With two records listed and no rewards, 2 < 2 fails and
        // the rewarded video offer appears instead; each earned reward raises that type's limit by
        // one.
        if (id == R.id.action_import) {
            if (intentString.equals("Stream Sediment")) {

                if (ids.size() < msharedPref.getInt("StreamSedimentRW", 2)) {
                    fileChoserIntent();
                } else {

                    backAlert("", "Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
                }
            }
            if (intentString.equals("Structural Analysis")) {
                if (ids.size() < msharedPref.getInt("StructuralAnalysisRW", 2)) {
                    fileChoserIntent();
                } else {

                    backAlert("", "Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
                }
            }
            if (intentString.equals("Alluvial Sediment")) {
                if (ids.size() < msharedPref.getInt("AlluvialSedimentRW", 2)) {
                    fileChoserIntent();
                } else {

                    backAlert("", "Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
                }
            }

            if (intentString.equals("Igneous")) {
                if (ids.size() < msharedPref.getInt("IgneousRW", 2)) {
                    fileChoserIntent();
                } else {

                    backAlert("", "Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
                }

            }
            if (intentString.equals("Metamorphic")) {
                if (ids.size() < msharedPref.getInt("MetamorphicRW", 2)) {
                    fileChoserIntent();
                } else {

                    backAlert("", "Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
                }

            }
            if (intentString.equals("Sedimentary")) {
                if (ids.size() < msharedPref.getInt("SedimentaryRW", 2)) {
                    fileChoserIntent();
                } else {

                    backAlert("", "Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
                }

            }
            if (intentString.equals("Core Logging")) {
                if (ids.size() < msharedPref.getInt("CoreLoggingRW", 2)) {
                    fileChoserIntent();
                } else {

                    backAlert("", "Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
                }

            }
            return true;
        }
        // Export only starts when the list shows at least one record; with none listed the item
        // does nothing. Each title maps to the table name the export task queries.
        if (id == R.id.action_exportV) {
            if (ids.size() == 0) {
//            empty database
            } else {
                //calling the async task
                if (intentString.equals("Stream Sediment")) {
                    callingAsnc("streamSediment");
                }
                if (intentString.equals("Alluvial Sediment")) {
                    callingAsnc("alluvialSediment");
                }
                if (intentString.equals("Igneous")) {
                    callingAsnc("igneous");
                }
                if (intentString.equals("Metamorphic")) {
                    callingAsnc("metamorphic");
                }
                if (intentString.equals("Sedimentary")) {
                    callingAsnc("sedimentary");
                }
                if (intentString.equals("Core Logging")) {
                    callingAsnc("corelogging");
                }
                if (intentString.equals("Structural Analysis")) {
                    callingAsnc("structuralAnalysis");
                }
            }
            return true;
        }
        // Same limit rule as import; a new Sedimentary record is created in AddActivity.
        if (id == R.id.action_add) {
            if (intentString.equals("Stream Sediment")) {

                if (ids.size() < msharedPref.getInt("StreamSedimentRW", 2)) {
                    Intent intent = new Intent(ViewActivity.this, StreamActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);
                } else {

                    backAlert("", "Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
                }
            }
            if (intentString.equals("Alluvial Sediment")) {
                if (ids.size() < msharedPref.getInt("AlluvialSedimentRW", 2)) {
                    Intent intent = new Intent(ViewActivity.this, AlluvialActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);
                } else {

                    backAlert("", "Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
                }
            }
            if (intentString.equals("Structural Analysis")) {
                if (ids.size() < msharedPref.getInt("StructuralAnalysisRW", 2)) {
                    Intent intent = new Intent(ViewActivity.this, StructuralActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);
                } else {

                    backAlert("", "Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
                }
            }
            if (intentString.equals("Igneous")) {
                if (ids.size() < msharedPref.getInt("IgneousRW", 2)) {
                    Intent intent = new Intent(ViewActivity.this, IgneousActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);
                } else {

                    backAlert("", "Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
                }

            }
            if (intentString.equals("Metamorphic")) {
                if (ids.size() < msharedPref.getInt("MetamorphicRW", 2)) {
                    Intent intent = new Intent(ViewActivity.this, MetamorphicActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);
                } else {

                    backAlert("", "Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
                }

            }

            if (intentString.equals("Sedimentary")) {
                if (ids.size() < msharedPref.getInt("SedimentaryRW", 2)) {
                    Intent intent = new Intent(ViewActivity.this, AddActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);
                } else {

                    backAlert("", "Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
                }

            }
            if (intentString.equals("Core Logging")) {
                if (ids.size() < msharedPref.getInt("CoreLoggingRW", 2)) {
                    Intent intent = new Intent(ViewActivity.this, CoreLoggingActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);
                } else {

                    backAlert("", "Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
                }

            }
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause(); // Always call the superclass method first


    }

    /**
     * Handles the storage request made by callingAsnc under code 2356. On a grant it creates the
     * FieldGeologist/CSV folder on external storage, the same folder the export task writes to; on
     * a denial it only reports it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 2356) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Storage permission granted", Toast.LENGTH_LONG).show();
                File folder = new File(Environment.getExternalStorageDirectory() + "/FieldGeologist/" + "CSV");

                if (!folder.exists()) {
                    folder.mkdirs();

                }

            } else {
                Toast.makeText(this, "Storage permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reloads the banner each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        bannerAdsView();

    }

    /**
     * Reads an exported alluvial sediment CSV with the RFC 4180 parser and inserts at most its
     * first two data rows into alluvialSediment inside one transaction. Cell 0 holds the exported
     * id and is dropped, so the table gives the rows new ids; the 16 remaining cells fill the 16
     * listed columns in order.
     */
    public void readAlluCSVFileNsaveToDB(Uri uri) {
        InputStream inputStream;

        CSVReader reader = null;
        SQLiteDatabase db;
        String[] row;
        db = dbHelper.getWritableDatabase();
        String columns = "name, date, studyarea, samplenumber, seivemesh, zone, elevation, latitude, longitude, pointprecision, contamination, contaminationnotes, samplenature, outcroprocktype, outcropnotes, alluvialSediment";


        try {
            inputStream = getContentResolver().openInputStream(uri);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            reader = new CSVReaderBuilder(inputStreamReader).withCSVParser(new RFC4180Parser()).build();
            String insertQuery = "INSERT INTO alluvialSediment (" + columns + ") values(";
            // Begun after the stream is opened, so a file that cannot be opened leaves no
            // transaction; endImport checks inTransaction for that case.
            db.beginTransaction();
            int rowCount = 0;

            // skip the header line
            reader.readNext();
            while ((row = reader.readNext()) != null) {
                StringBuilder sb = new StringBuilder(insertQuery);

                // Skips stray header rows, which start with the id column name.
                if (!row[0].equals("id")) {
                    // Rows past the second are still read but not inserted: with three data rows,
                    // the first two go in and the third is skipped.
                    if (rowCount < 2) {
                        sb.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                        // copyOfRange(row, 1, 17) takes cells 1 to 16; a shorter row is padded
                        // with nulls up to 16 values.
                        db.execSQL(sb.toString(), Arrays.copyOfRange(row, 1, 17));
                        rowCount = rowCount + 1;
                    }
                }

            }
            // Reached only when every row was read and inserted. A read error jumps to the catch
            // first and a failing insert throws past it; in both cases endImport ends the
            // transaction unmarked, so none of the file's rows are kept.
            db.setTransactionSuccessful();


        } catch (IOException | CsvValidationException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, ending the transaction and closing the reader.
            endImport(db, reader);
        }

    }

    /**
     * Imports a core logging export, in which each boring row is followed by a run header and the
     * boring's run rows, the order the export task writes them. The last cell of a row picks the
     * table: boring rows drop cell 0 and fill 18 columns, run rows drop cell 0 and fill 17.
     */
    public void readCoreCSVFileNsaveToDB(Uri uri) {

        InputStream inputStream;

        CSVReader reader = null;
        SQLiteDatabase db;
        String[] row;
        db = dbHelper.getWritableDatabase();
        String columns = "psn, pin, bin, project, boringId, surfaceElevation, depthFrom, depthTo, numberofRuns, coreSize, dateEvaluated, evaluator, topofRock,topofRockDepth,topofSoundRock,topofSoundRockDepth,comments,corelogging";

        String columns1 = "boringId, runNumber, runLength, depthRangeFrom, depthRangeTo, rqd, rqdPercent, rockType, color, mineralogyGrainSizeTexture, bedding, fractures, sizeRangeofPieces, hardness, weathering, additionalComments, runs";


        try {
            int coreCount = 0;

            inputStream = getContentResolver().openInputStream(uri);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            reader = new CSVReaderBuilder(inputStreamReader).withCSVParser(new RFC4180Parser()).build();

            db.beginTransaction();

            // skip the header line
            reader.readNext();
            while ((row = reader.readNext()) != null) {
                String insertQuery = "INSERT INTO corelogging (" + columns + ") values(";
                String insertstring = "INSERT INTO runs (" + columns1 + ") values(";
                StringBuilder sb = new StringBuilder(insertQuery);
                StringBuilder sb1 = new StringBuilder(insertstring);

                // the last column names the table the row belongs to
                String rowTable = row[row.length - 1];

                if (rowTable.equals("corelogging")) {

                    // Repeated header rows start with id and are skipped without being counted.
                    if (!row[0].equals("id")) {
                        if (coreCount < 2) {
                            sb.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                            // Cells 1 to 18 fill the 18 corelogging columns; the exported id in
                            // cell 0 is not reused.
                            db.execSQL(sb.toString(), Arrays.copyOfRange(row, 1, 19));
                        }
                        // counts every boring row, so runs are taken only after the two imported ones
                        coreCount = coreCount + 1;
                    }
                } else if (rowTable.equals("runs")) {
                    if (!row[0].equals("id")) {
                        // With borings A, B and C each followed by runs: A is inserted and the
                        // count becomes 1, A's runs go in since 1 <= 2, B is inserted and the
                        // count becomes 2, B's runs go in since 2 <= 2, C is skipped and the count
                        // becomes 3, and C's runs fail 3 <= 2.
                        if (coreCount <= 2) {
                            sb1.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                            // Cells 1 to 17 fill the 17 runs columns, boringId first, which ties
                            // each run to its boring.
                            db.execSQL(sb1.toString(), Arrays.copyOfRange(row, 1, 18));
                        }
                    }

                }
            }
            db.setTransactionSuccessful();


        } catch (IOException | CsvValidationException e) {
            e.printStackTrace();
        } finally {
            endImport(db, reader);
        }

    }

    /**
     * Same flow as the alluvial import, for the igneous table: at most two data rows, cell 0
     * dropped, cells 1 to 22 bound to the 22 listed columns.
     */
    public void readIgneousCSVFileNsaveToDB(Uri uri) {

        InputStream inputStream;

        CSVReader reader = null;
        SQLiteDatabase db;
        String[] row;
        db = dbHelper.getWritableDatabase();
        String columns = "name, locality, outcroptype, outcropname, outcropheight, outcropwidth, zone, elevation, latitude, longitude, outcropnotes, outcroprocktype, outcroptypeother,rocktypenotes, outcropdip, outcropstrike, outcroppicsdescription, outcropstructure, outcropplunge, outcropdirection, outcropnumbersamplecollected, igneous";


        try {
            inputStream = getContentResolver().openInputStream(uri);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            reader = new CSVReaderBuilder(inputStreamReader).withCSVParser(new RFC4180Parser()).build();
            String insertQuery = "INSERT INTO igneous (" + columns + ") values(";
            db.beginTransaction();
            int rowCount = 0;

            // skip the header line
            reader.readNext();
            while ((row = reader.readNext()) != null) {
                StringBuilder sb = new StringBuilder(insertQuery);

                if (!row[0].equals("id")) {
                    if (rowCount < 2) {
                        sb.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                        // copyOfRange(row, 1, 23) yields exactly 22 values, one per placeholder,
                        // padding a short row with nulls.
                        db.execSQL(sb.toString(), Arrays.copyOfRange(row, 1, 23));
                        rowCount = rowCount + 1;
                    }
                }

            }
            db.setTransactionSuccessful();


        } catch (IOException | CsvValidationException e) {
            e.printStackTrace();
        } finally {
            endImport(db, reader);
        }

    }

    /**
     * Same flow as the igneous import, for the metamorphic table: at most two data rows, cells 1
     * to 22 bound to the 22 listed columns.
     */
    public void readMetaCSVFileNsaveToDB(Uri uri) {

        InputStream inputStream;

        CSVReader reader = null;
        SQLiteDatabase db;
        String[] row;
        db = dbHelper.getWritableDatabase();
        String columns = "name, locality, outcroptype, outcropname, outcropheight, outcropwidth, zone, elevation, latitude, longitude, outcropnotes, outcroprocktype, outcroptypeother,rocktypenotes, outcropdip, outcropstrike, outcroppicsdescription, outcropstructure, outcropplunge, outcropdirection, outcropnumbersamplecollected, metamorphic";


        try {
            inputStream = getContentResolver().openInputStream(uri);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            reader = new CSVReaderBuilder(inputStreamReader).withCSVParser(new RFC4180Parser()).build();
            String insertQuery = "INSERT INTO metamorphic (" + columns + ") values(";
            db.beginTransaction();
            int rowCount = 0;

            // skip the header line
            reader.readNext();
            while ((row = reader.readNext()) != null) {
                StringBuilder sb = new StringBuilder(insertQuery);

                if (!row[0].equals("id")) {
                    if (rowCount < 2) {

                        sb.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                        db.execSQL(sb.toString(), Arrays.copyOfRange(row, 1, 23));
                        rowCount = rowCount + 1;
                    }
                }

            }
            db.setTransactionSuccessful();


        } catch (IOException | CsvValidationException e) {
            e.printStackTrace();
        } finally {
            endImport(db, reader);
        }

    }

    /**
     * Imports a sedimentary export, where each outcrop row is followed by a bed header and that
     * outcrop's bed rows. The last cell of a row picks the table: outcrop rows fill 13 columns
     * from cells 1 to 13, bed rows fill 18 from cells 1 to 18, keeping their outcropname cell as
     * the link to their outcrop.
     */
    public void readSediCSVFileNsaveToDB(Uri uri) {

        InputStream inputStream;

        CSVReader reader = null;
        SQLiteDatabase db;
        String[] row;
        db = dbHelper.getWritableDatabase();
        String columns = "name, locality, outcroptype, outcropname, outcropheight, outcropwidth, zone, elevation, latitude, longitude, outcropnotes, outcroppicnotes, sedimentary";

        String columns1 = "outcropname, bednumber, bedlithology, bedlithologyother, fossil, fossilother, dipreading, strikereading, bedelevation, bedthickness, bedcolour, bedtexture, bednumbersamplecollected, bednotes, bedstructure,bedstructureother, bedpicturedescription, beds";

        try {

            inputStream = getContentResolver().openInputStream(uri);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            reader = new CSVReaderBuilder(inputStreamReader).withCSVParser(new RFC4180Parser()).build();

            db.beginTransaction();
            int rowCount = 0;

            // skip the header line
            reader.readNext();
            while ((row = reader.readNext()) != null) {
                String insertQuery = "INSERT INTO sedimentary (" + columns + ") values(";
                String insertstring = "INSERT INTO beds (" + columns1 + ") values(";
                StringBuilder sb = new StringBuilder(insertQuery);
                StringBuilder sb1 = new StringBuilder(insertstring);

                // the last column names the table the row belongs to
                String rowTable = row[row.length - 1];

                if (rowTable.equals("sedimentary")) {
                    if (!row[0].equals("id")) {
                        if (rowCount < 2) {
                            sb.append("?,?,?,?,?,?,?,?,?,?,?,?,?);");
                            db.execSQL(sb.toString(), Arrays.copyOfRange(row, 1, 14));
                        }
                        // counts every outcrop row, so beds are taken only after the two imported ones
                        rowCount = rowCount + 1;
                    }
                } else if (rowTable.equals("beds")) {
                    if (!row[0].equals("id")) {
                        // Beds are kept while at most two outcrop rows have been seen, so beds
                        // that follow a third outcrop are dropped along with it, as in the core
                        // logging import.
                        if (rowCount <= 2) {

                            sb1.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                            db.execSQL(sb1.toString(), Arrays.copyOfRange(row, 1, 19));

                        }
                    }
                }
            }
            db.setTransactionSuccessful();


        } catch (IOException | CsvValidationException e) {
            e.printStackTrace();
        } finally {
            endImport(db, reader);
        }

    }

    /**
     * Same flow as the alluvial import, for the streamSediment table: at most two data rows, cells
     * 1 to 20 bound to the 20 listed columns.
     */
    public void readStreamCSVFileNsaveToDB(Uri uri) {

        InputStream inputStream;

        CSVReader reader = null;
        SQLiteDatabase db;
        String[] row;
        db = dbHelper.getWritableDatabase();
        String columns = "name, date, studyarea, samplenumber, seivemesh, zone, elevation, latitude, longitude, pointprecision, contamination, contaminationnotes, samplenature, banksnature, outcroprocktype, texturesample, lateriticgranules, environment, outcropnotes, streamSediment";


        try {
            inputStream = getContentResolver().openInputStream(uri);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            reader = new CSVReaderBuilder(inputStreamReader).withCSVParser(new RFC4180Parser()).build();
            String insertQuery = "INSERT INTO streamSediment (" + columns + ") values(";
            db.beginTransaction();
            int rowCount = 0;

            // skip the header line
            reader.readNext();
            while ((row = reader.readNext()) != null) {
                StringBuilder sb = new StringBuilder(insertQuery);


                if (!row[0].equals("id")) {
                    if (rowCount < 2) {

                        sb.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                        db.execSQL(sb.toString(), Arrays.copyOfRange(row, 1, 21));
                        rowCount = rowCount + 1;
                    }
                }

            }
            db.setTransactionSuccessful();


        } catch (IOException | CsvValidationException e) {
            e.printStackTrace();
        } finally {
            endImport(db, reader);
        }

    }

    /**
     * Same flow as the alluvial import, for the structuralAnalysis table: at most two data rows,
     * cells 1 to 8 bound to the 8 listed columns.
     */
    public void readStructCSVFileNsaveToDB(Uri uri) {

        InputStream inputStream;

        CSVReader reader = null;
        SQLiteDatabase db;
        String[] row;
        db = dbHelper.getWritableDatabase();
        String columns = "name,zone,elevation,latitude,longitude,dip,strike,notes";


        try {
            inputStream = getContentResolver().openInputStream(uri);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            reader = new CSVReaderBuilder(inputStreamReader).withCSVParser(new RFC4180Parser()).build();
            String insertQuery = "INSERT INTO structuralAnalysis (" + columns + ") values(";
            db.beginTransaction();
            int rowCount = 0;

            // skip the header line
            reader.readNext();
            while ((row = reader.readNext()) != null) {
                StringBuilder sb = new StringBuilder(insertQuery);

                if (!row[0].equals("id")) {
                    if (rowCount < 2) {
                        sb.append("?,?,?,?,?,?,?,?);");
                        db.execSQL(sb.toString(), Arrays.copyOfRange(row, 1, 9));
                        rowCount = rowCount + 1;
                    }
                }
            }
            db.setTransactionSuccessful();


        } catch (IOException | CsvValidationException e) {
            e.printStackTrace();
        } finally {
            endImport(db, reader);
        }

    }

    // ends an import's transaction, kept only if it was marked successful, and closes its file
    private void endImport(SQLiteDatabase db, CSVReader reader) {
        // endTransaction without a matching begin would throw, and that happens when the file
        // could not be opened.
        if (db.inTransaction()) {
            db.endTransaction();
        }
        // reader stays null when opening or wrapping the stream failed before the builder ran.
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reveals the empty-state message, image and button together; loaders call it when their table
     * has no rows.
     */
    public void showOops() {
        oppsView.setVisibility(View.VISIBLE);
        handView.setVisibility(View.VISIBLE);
        newProjectButton.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the preloaded rewarded ad if there is one and, when the user earns the reward, raises
     * the record limit of the type this screen shows. The progress dialog closes as soon as the
     * null check is done, since nothing here waits for a load.
     */
    public void rewardAdsVideo() {

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading. Please wait ...");
        dialog.setCancelable(true);
        dialog.show();
        boolean isLoaded = false;
        if (rewardedVideoAd != null) {
            isLoaded = true;
        }
        dialog.dismiss();
        if (isLoaded) {

            rewardedVideoAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d("TAG", "The user earned the reward.");
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();

                    // Each title maps to its own preference key, the same key the import and add
                    // checks read.
                    if (intentString.equals("Stream Sediment")) {
                        rewardUser("StreamSedimentRW");
                    }
                    if (intentString.equals("Alluvial Sediment")) {
                        rewardUser("AlluvialSedimentRW");
                    }
                    if (intentString.equals("Igneous")) {
                        rewardUser("IgneousRW");
                    }
                    if (intentString.equals("Metamorphic")) {
                        rewardUser("MetamorphicRW");
                    }
                    if (intentString.equals("Sedimentary")) {
                        rewardUser("SedimentaryRW");
                    }
                    if (intentString.equals("Core Logging")) {
                        rewardUser("CoreLoggingRW");
                    }

                    if (intentString.equals("Structural Analysis")) {
                        rewardUser("StructuralAnalysisRW");
                    }


                }
            });
        } else {
            Toast.makeText(this, "The rewarded ad wasn't ready yet. Try again later", Toast.LENGTH_SHORT).show();
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
        }

    }

    /**
     * Raises a stored limit by one, reading a missing key as 2: the first reward turns the default
     * 2 into 3, allowing a third record. apply writes to disk in the background, and the next
     * getInt already sees the new value.
     */
    public void rewardUser(String project) {
        //reward user
        int value = msharedPref.getInt(project, 2);
        SharedPreferences.Editor editor = msharedPref.edit();
        editor.putInt(project, value + 1);
        editor.apply();

    }

    /**
     * Writes one table to a CSV file on a background thread while a non-cancelable progress dialog
     * is shown; the single argument is the table name from callingAsnc. The result is false only
     * when writing throws an IOException, and onPostExecute reports either outcome with a toast.
     */
    public class ExportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {
        private final ProgressDialog dialog = new ProgressDialog(ViewActivity.this);

        @Override
        protected void onPreExecute() {
            this.dialog.setTitle("Exporting Data to CSV file");
            this.dialog.setMessage("Please wait...");
            this.dialog.setCancelable(false);
            this.dialog.setIcon(android.R.drawable.ic_dialog_info);
            this.dialog.show();
        }

        /**
         * Builds the file name from the table name and a yyyyMMdd_HHmmss timestamp, so each export
         * goes to a new file; an igneous export, for example, is named igneous_, then the
         * timestamp, then .csv. Simple tables get one header line followed by their rows;
         * sedimentary and core logging files interleave parent and child rows.
         */
        protected Boolean doInBackground(final String... args) {

            String tableName = args[0];
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String currentDateandTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
            // Replaces the process VM policy with one that has no checks enabled.
            StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(vmPolicy);
            File exportDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FieldGeologist/" + "CSV");
            // mkdirs also creates missing parent folders; if it fails, opening the FileWriter
            // throws an IOException, which the catch turns into a false result.
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
            File file = new File(exportDir, tableName + "_" + currentDateandTime + ".csv");

            try {

                if (tableName.equals("structuralAnalysis")) {
                    CSVWriter csvWriter = new CSVWriter(new FileWriter(file));
                    // The header line is the cursor's own column names; onActivityResult reads its
                    // last cell to decide which table an import belongs to.
                    Cursor curCSV = db.rawQuery("SELECT * FROM '" + tableName + "'", null);
                    csvWriter.writeNext(curCSV.getColumnNames());

                    // Nine cells per row, cells 0 to 8; the structural importer drops the first
                    // and binds the other eight.
                    while (curCSV.moveToNext()) {
                        //Which column you want to export
                        String arrStr[] = {curCSV.getString(0), curCSV.getString(1),
                                curCSV.getString(2), curCSV.getString(3),
                                curCSV.getString(4), curCSV.getString(5),
                                curCSV.getString(6), curCSV.getString(7),
                                curCSV.getString(8)};
                        csvWriter.writeNext(arrStr);


                    }
                    csvWriter.close();
                    curCSV.close();

                }
                if (tableName.equals("alluvialSediment")) {
                    CSVWriter csvWriter = new CSVWriter(new FileWriter(file));
                    Cursor curCSV = db.rawQuery("SELECT * FROM '" + tableName + "'", null);
                    csvWriter.writeNext(curCSV.getColumnNames());

                    // Seventeen cells per row; the alluvial importer drops the first and binds the
                    // other sixteen.
                    while (curCSV.moveToNext()) {
                        //Which column you want to export
                        String arrStr[] = {curCSV.getString(0), curCSV.getString(1),
                                curCSV.getString(2), curCSV.getString(3),
                                curCSV.getString(4), curCSV.getString(5),
                                curCSV.getString(6), curCSV.getString(7),
                                curCSV.getString(8), curCSV.getString(9),
                                curCSV.getString(10), curCSV.getString(11),
                                curCSV.getString(12), curCSV.getString(13),
                                curCSV.getString(14), curCSV.getString(15),
                                curCSV.getString(16)};
                        csvWriter.writeNext(arrStr);


                    }
                    csvWriter.close();
                    curCSV.close();
                }
                if (tableName.equals("streamSediment")) {
                    CSVWriter csvWriter = new CSVWriter(new FileWriter(file));
                    Cursor curCSV = db.rawQuery("SELECT * FROM '" + tableName + "'", null);
                    csvWriter.writeNext(curCSV.getColumnNames());

                    // Twenty-one cells per row; the stream importer drops the first and binds the
                    // other twenty.
                    while (curCSV.moveToNext()) {
                        //Which column you want to export
                        String arrStr[] = {curCSV.getString(0), curCSV.getString(1), curCSV.getString(2),
                                curCSV.getString(3), curCSV.getString(4), curCSV.getString(5),
                                curCSV.getString(6), curCSV.getString(7),
                                curCSV.getString(8), curCSV.getString(9),
                                curCSV.getString(10), curCSV.getString(11),
                                curCSV.getString(12), curCSV.getString(13),
                                curCSV.getString(14), curCSV.getString(15),
                                curCSV.getString(16), curCSV.getString(17),
                                curCSV.getString(18), curCSV.getString(19),
                                curCSV.getString(20)};
                        csvWriter.writeNext(arrStr);


                    }
                    csvWriter.close();
                    curCSV.close();
                }
                if (tableName.equals("metamorphic")) {
                    CSVWriter csvWriter = new CSVWriter(new FileWriter(file));
                    Cursor curCSV = db.rawQuery("SELECT * FROM '" + tableName + "'", null);
                    csvWriter.writeNext(curCSV.getColumnNames());

                    // Twenty-three cells per row; the metamorphic importer drops the first and
                    // binds the other twenty-two, and the igneous branch below writes the same
                    // count.
                    while (curCSV.moveToNext()) {
                        //Which column you want to export
                        String arrStr[] = {curCSV.getString(0), curCSV.getString(1),
                                curCSV.getString(2), curCSV.getString(3),
                                curCSV.getString(4), curCSV.getString(5),
                                curCSV.getString(6), curCSV.getString(7),
                                curCSV.getString(8), curCSV.getString(9),
                                curCSV.getString(10), curCSV.getString(11),
                                curCSV.getString(12), curCSV.getString(13),
                                curCSV.getString(14), curCSV.getString(15),
                                curCSV.getString(16), curCSV.getString(17),
                                curCSV.getString(18), curCSV.getString(19),
                                curCSV.getString(20), curCSV.getString(21),
                                curCSV.getString(22)};
                        csvWriter.writeNext(arrStr);


                    }
                    csvWriter.close();
                    curCSV.close();

                }
                if (tableName.equals("igneous")) {
                    CSVWriter csvWriter = new CSVWriter(new FileWriter(file));
                    Cursor curCSV = db.rawQuery("SELECT * FROM '" + tableName + "'", null);
                    csvWriter.writeNext(curCSV.getColumnNames());

                    while (curCSV.moveToNext()) {
                        //Which column you want to export
                        String arrStr[] = {curCSV.getString(0), curCSV.getString(1),
                                curCSV.getString(2), curCSV.getString(3),
                                curCSV.getString(4), curCSV.getString(5),
                                curCSV.getString(6), curCSV.getString(7),
                                curCSV.getString(8), curCSV.getString(9),
                                curCSV.getString(10), curCSV.getString(11),
                                curCSV.getString(12), curCSV.getString(13),
                                curCSV.getString(14), curCSV.getString(15),
                                curCSV.getString(16), curCSV.getString(17),
                                curCSV.getString(18), curCSV.getString(19),
                                curCSV.getString(20), curCSV.getString(21),
                                curCSV.getString(22)};

                        csvWriter.writeNext(arrStr);


                    }
                    csvWriter.close();
                    curCSV.close();
                }
                if (tableName.equals("sedimentary")) {

                    CSVWriter csvWriter = new CSVWriter(new FileWriter(file));
                    Cursor curCSV = db.rawQuery("SELECT * FROM '" + tableName + "'", null);
                    Cursor bedoutcrop = null;
                    // For each outcrop, writes its header and row, then a bed header and every bed
                    // whose outcropname equals cell 4 of the outcrop row, so each outcrop sits
                    // directly above its beds, the order the sedimentary importer relies on when
                    // it counts outcrops. With no outcrop rows the file stays empty, since every
                    // header is written inside the loop.
                    while (curCSV.moveToNext()) {

                        //Which column you want to export
                        csvWriter.writeNext(curCSV.getColumnNames());

                        // Fourteen outcrop cells and, below, nineteen bed cells; the importer
                        // drops the first of each and binds thirteen and eighteen.
                        String arrStr[] = {curCSV.getString(0), curCSV.getString(1),
                                curCSV.getString(2), curCSV.getString(3),
                                curCSV.getString(4), curCSV.getString(5),
                                curCSV.getString(6), curCSV.getString(7),
                                curCSV.getString(8), curCSV.getString(9),
                                curCSV.getString(10), curCSV.getString(11),
                                curCSV.getString(12), curCSV.getString(13)};
                        csvWriter.writeNext(arrStr);

                        String outName = curCSV.getString(4);
                        bedoutcrop = db.rawQuery("SELECT * FROM beds WHERE outcropname = ?", new String[]{String.valueOf(outName)});
                        csvWriter.writeNext(bedoutcrop.getColumnNames());
                        while (bedoutcrop.moveToNext()) {

                            String arrStrBed[] = {bedoutcrop.getString(0), bedoutcrop.getString(1),
                                    bedoutcrop.getString(2), bedoutcrop.getString(3),
                                    bedoutcrop.getString(4), bedoutcrop.getString(5),
                                    bedoutcrop.getString(6), bedoutcrop.getString(7),
                                    bedoutcrop.getString(8), bedoutcrop.getString(9),
                                    bedoutcrop.getString(10), bedoutcrop.getString(11),
                                    bedoutcrop.getString(12), bedoutcrop.getString(13),
                                    bedoutcrop.getString(14), bedoutcrop.getString(15),
                                    bedoutcrop.getString(16), bedoutcrop.getString(17),
                                    bedoutcrop.getString(18)};
                            csvWriter.writeNext(arrStrBed);
                        }
                    }
                    if (bedoutcrop != null) {
                        bedoutcrop.close();
                    }
                    curCSV.close();
                    csvWriter.close();
                }

                if (tableName.equals("corelogging")) {

                    CSVWriter csvWriter = new CSVWriter(new FileWriter(file));
                    Cursor curCSV = db.rawQuery("SELECT * FROM '" + tableName + "'", null);
                    Cursor bedoutcrop = null;
                    // Same layout as the sedimentary export: each boring row is followed by a run
                    // header and the runs whose boringId equals cell 5 of the boring row.
                    while (curCSV.moveToNext()) {

                        //Which column you want to export
                        csvWriter.writeNext(curCSV.getColumnNames());

                        // Nineteen boring cells and, below, eighteen run cells; the importer drops
                        // the first of each and binds eighteen and seventeen.
                        String arrStr[] = {curCSV.getString(0), curCSV.getString(1),
                                curCSV.getString(2), curCSV.getString(3),
                                curCSV.getString(4), curCSV.getString(5),
                                curCSV.getString(6), curCSV.getString(7),
                                curCSV.getString(8), curCSV.getString(9),
                                curCSV.getString(10), curCSV.getString(11),
                                curCSV.getString(12), curCSV.getString(13),
                                curCSV.getString(14), curCSV.getString(15),
                                curCSV.getString(16), curCSV.getString(17),
                                curCSV.getString(18)};
                        csvWriter.writeNext(arrStr);

                        String outName = curCSV.getString(5);
                        bedoutcrop = db.rawQuery("SELECT * FROM runs WHERE boringId = ?", new String[]{String.valueOf(outName)});
                        csvWriter.writeNext(bedoutcrop.getColumnNames());
                        while (bedoutcrop.moveToNext()) {

                            String arrStrBed[] = {bedoutcrop.getString(0), bedoutcrop.getString(1),
                                    bedoutcrop.getString(2), bedoutcrop.getString(3),
                                    bedoutcrop.getString(4), bedoutcrop.getString(5),
                                    bedoutcrop.getString(6), bedoutcrop.getString(7),
                                    bedoutcrop.getString(8), bedoutcrop.getString(9),
                                    bedoutcrop.getString(10), bedoutcrop.getString(11),
                                    bedoutcrop.getString(12), bedoutcrop.getString(13),
                                    bedoutcrop.getString(14), bedoutcrop.getString(15),
                                    bedoutcrop.getString(16), bedoutcrop.getString(17)};

                            csvWriter.writeNext(arrStrBed);
                        }
                    }
                    curCSV.close();
                    if (bedoutcrop != null) {
                        bedoutcrop.close();
                    }

                    csvWriter.close();
                }
                // Reached after whichever branch matched; a table name that matches no branch
                // returns true without writing a file.
                return true;
            } catch (IOException e) {
                Log.e("ViewAllActivity", e.getMessage(), e);
                return false;
            }
        }


        /**
         * Runs on the main thread after the export: closes the dialog if it is still showing and
         * reports success or failure.
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (success) {
                Toast.makeText(ViewActivity.this, "File Found in FieldGeologist/CSV",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ViewActivity.this, "Export failed", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Binds one row per record from the activity's parallel lists and wires its delete, edit and
     * view buttons, branching on the screen title to pick labels, values and target screens.
     * getItemCount uses itemNames, so every list the current type reads must be at least as long
     * for get(position) to succeed.
     */
    public class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {

        ArrayList<String> itemNames = new ArrayList<>();
        ArrayList<String> itemLocalities = new ArrayList<>();
        ArrayList<String> itemDetails = new ArrayList<>();
        ArrayList<Integer> pictureCounts = new ArrayList<>();
        ArrayList<String> itemDates = new ArrayList<>();
        ArrayList<Integer> itemIds = new ArrayList<>();
        ArrayList<Integer> childCounts = new ArrayList<>();

        /**
         * Keeps the given list objects rather than copies, so it sees changes the activity makes
         * to its lists.
         */
        public ContentAdapter(ArrayList<Integer> itemIds, ArrayList<String> itemNames, ArrayList<String> itemLocalities, ArrayList<String> itemDetails, ArrayList<Integer> pictureCounts, ArrayList<String> itemDates, ArrayList<Integer> childCounts) {
            this.itemIds = itemIds;
            this.itemNames = itemNames;
            this.itemLocalities = itemLocalities;
            this.itemDetails = itemDetails;
            this.pictureCounts = pictureCounts;
            this.itemDates = itemDates;
            this.childCounts = childCounts; //beds/runs
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        /**
         * Sets labels and values for the type, then attaches click handlers that capture this
         * row's position; views a branch does not touch keep what the layout gave them.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // For the sediment types itemNames carries the seivemesh value and itemDetails the
            // sample number, so they appear beside the Seive Mesh and Sample Number labels; the
            // picture fields are hidden and the date shown.
            if (intentString.equals("Stream Sediment") || intentString.equals("Alluvial Sediment")) {

                holder.samplePic.setVisibility(View.GONE);
                holder.samplePicVal.setVisibility(View.GONE);
                holder.sampleDate.setVisibility(View.VISIBLE);
                holder.sampleDateVal.setVisibility(View.VISIBLE);
                holder.sampleDateVal.setText(itemDates.get(position));
                holder.list_outcop_locality.setText("Study Area");
                holder.list_outcop_head.setText("Sample Number");
                holder.sampleColec.setText("Seive Mesh : ");
                holder.sampleColecVal.setText(itemNames.get(position));
                holder.localityy.setText(itemLocalities.get(position));
                holder.headind.setText(itemDetails.get(position));

            }
            // Structural rows show dip from itemLocalities and strike from itemDetails, matching
            // how getAllStructAnal filled them; the record name goes beside the Locality label.
            if (intentString.equals("Structural Analysis")) {
                holder.samplePic.setVisibility(View.GONE);
                holder.samplePicVal.setVisibility(View.GONE);
                holder.sampleDate.setVisibility(View.GONE);
                holder.sampleDateVal.setVisibility(View.GONE);
                holder.list_outcop_locality.setText("Strike : ");
                holder.list_outcop_head.setText("Dip :");
                holder.sampleColec.setText("Locality : ");
                holder.sampleColecVal.setText(itemNames.get(position));
                holder.localityy.setText(itemDetails.get(position));
                holder.headind.setText(itemLocalities.get(position));

            }
            // Sedimentary rows show the bed count from childCounts and the picture count from
            // pictureCounts, both filled in row order by getAllSedimentary.
            if (intentString.equals("Sedimentary")) {
                holder.sampleColecVal.setText(Integer.toString(childCounts.get(position)));
                holder.sampleColec.setText("Total Beds : ");
                holder.samplePicVal.setText(Integer.toString(pictureCounts.get(position)));
                holder.headind.setText(itemNames.get(position));
                holder.localityy.setText(itemLocalities.get(position));

            }

            // itemNames holds the project and itemLocalities the boring id; childCounts gives the
            // run count and itemDates the dateEvaluated value.
            if (intentString.equals("Core Logging")) {
                holder.list_outcop_head.setText("Project Name");
                holder.headind.setText(itemNames.get(position));
                holder.list_outcop_locality.setText("Boring ID");
                holder.localityy.setText(itemLocalities.get(position));
                holder.sampleColec.setText("Total Runs : ");
                holder.sampleColecVal.setText(Integer.toString(childCounts.get(position)));
                holder.samplePic.setVisibility(View.GONE);
                holder.samplePicVal.setVisibility(View.GONE);
                holder.sampleDate.setVisibility(View.VISIBLE);
                holder.sampleDateVal.setVisibility(View.VISIBLE);
                holder.sampleDateVal.setText(itemDates.get(position));
            }
            if (intentString.equals("Metamorphic") || intentString.equals("Igneous")) {
                holder.headind.setText(itemNames.get(position));
                holder.localityy.setText(itemLocalities.get(position));
                holder.sampleColecVal.setText(itemDetails.get(position));
                holder.sampleColec.setText("Sample Codes : ");
                holder.samplePicVal.setText(Integer.toString(pictureCounts.get(position)));
            }


            // Sends the key the dependent rows use as recordName: the outcrop name for outcrop
            // types and the boring id from itemLocalities for core logging. The id sent is the
            // database id from itemIds, not the list position.
            holder.listDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (intentString.equals("Stream Sediment")) {
                        deleteItem("", "Are you sure you want to delete this item?", Integer.toString(itemIds.get(position)), "streamSediment");
                    }

                    if (intentString.equals("Alluvial Sediment")) {
                        deleteItem("", "Are you sure you want to delete this item?", Integer.toString(itemIds.get(position)), "alluvialSediment");
                    }
                    if (intentString.equals("Igneous")) {
                        deleteItem(itemNames.get(position), "Are you sure you want to delete this item?", Integer.toString(itemIds.get(position)), "igneous");
                    }
                    if (intentString.equals("Metamorphic")) {
                        deleteItem(itemNames.get(position), "Are you sure you want to delete this item?", Integer.toString(itemIds.get(position)), "metamorphic");
                    }

                    if (intentString.equals("Sedimentary")) {
                        deleteItem(itemNames.get(position), "Are you sure you want to delete this item?", Integer.toString(itemIds.get(position)), "sedimentary");
                    }

                    if (intentString.equals("Core Logging")) {
                        deleteItem(itemLocalities.get(position), "Are you sure you want to delete this item?", Integer.toString(itemIds.get(position)), "corelogging");
                    }
                    if (intentString.equals("Structural Analysis")) {
                        deleteItem(itemLocalities.get(position), "Are you sure you want to delete this item?", Integer.toString(itemIds.get(position)), "structuralAnalysis");
                    }

                }
            });

            // Opens the type's create screen in edit mode with the record id under
            // CURSOR_POSITION. For outcrop types it also sends the picture list from
            // allPicsWithName under the literal key "EXTRA_POSITION", which is a different key
            // from the EXTRA_POSITION constant, whose value is "item_id".
            holder.listEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Context context = v.getContext();

                    if (intentString.equals("Stream Sediment")) {
                        Intent intent = new Intent(context, StreamActivity.class);
                        intent.putExtra("PROJECT_TITLE", intentString);
                        intent.putExtra("CURSOR_POSITION", itemIds.get(position));
                        context.startActivity(intent);
                    }
                    if (intentString.equals("Structural Analysis")) {
                        Intent intent = new Intent(context, StructuralActivity.class);
                        intent.putExtra("PROJECT_TITLE", intentString);
                        intent.putExtra("CURSOR_POSITION", itemIds.get(position));
                        context.startActivity(intent);
                    }

                    if (intentString.equals("Alluvial Sediment")) {
                        Intent intent = new Intent(context, AlluvialActivity.class);
                        intent.putExtra("PROJECT_TITLE", intentString);
                        intent.putExtra("CURSOR_POSITION", itemIds.get(position));
                        context.startActivity(intent);
                    }
                    if (intentString.equals("Igneous")) {
                        Intent intent = new Intent(context, IgneousActivity.class);
                        intent.putExtra("PROJECT_TITLE", intentString);
                        intent.putExtra("CURSOR_POSITION", itemIds.get(position));
                        intent.putExtra("EXTRA_POSITION", allPicsWithName(itemNames.get(position)));
                        context.startActivity(intent);
                    }
                    if (intentString.equals("Metamorphic")) {
                        Intent intent = new Intent(context, MetamorphicActivity.class);
                        intent.putExtra("PROJECT_TITLE", intentString);
                        intent.putExtra("CURSOR_POSITION", itemIds.get(position));
                        intent.putExtra("EXTRA_POSITION", allPicsWithName(itemNames.get(position)));
                        context.startActivity(intent);
                    }
                    if (intentString.equals("Sedimentary")) {
                        Intent intent = new Intent(context, AddActivity.class);
                        intent.putExtra("PROJECT_TITLE", intentString);
                        intent.putExtra("CURSOR_POSITION", itemIds.get(position));
                        intent.putExtra("EXTRA_POSITION", allPicsWithName(itemNames.get(position)));
                        context.startActivity(intent);
                    }

                    if (intentString.equals("Core Logging")) {
                        Intent intent = new Intent(context, CoreLoggingActivity.class);
                        intent.putExtra("PROJECT_TITLE", intentString);
                        intent.putExtra("CURSOR_POSITION", itemIds.get(position));
                        context.startActivity(intent);
                    }

                }
            });
            // Opens ViewAllActivity with the title and the database id. Outcrop and core records
            // add the outcrop name or boring id under EXTRA_OUTNAME, and sedimentary and core
            // records add their bed or run count under BED_COUNT.
            holder.listView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    if (intentString.equals("Stream Sediment")) {
                        Intent intent = new Intent(context, ViewAllActivity.class);
                        intent.putExtra(EXTRA_POSITION, intentString);
                        intent.putExtra("EXTRA_INT", itemIds.get(position));
                        context.startActivity(intent);
                    }
                    if (intentString.equals("Structural Analysis")) {
                        Intent intent = new Intent(context, ViewAllActivity.class);
                        intent.putExtra(EXTRA_POSITION, intentString);
                        intent.putExtra("EXTRA_INT", itemIds.get(position));
                        context.startActivity(intent);
                    }

                    if (intentString.equals("Alluvial Sediment")) {
                        Intent intent = new Intent(context, ViewAllActivity.class);
                        intent.putExtra(EXTRA_POSITION, intentString);
                        intent.putExtra("EXTRA_INT", itemIds.get(position));
                        context.startActivity(intent);
                    }
                    if (intentString.equals("Metamorphic")) {
                        Intent intent = new Intent(context, ViewAllActivity.class);
                        intent.putExtra(EXTRA_POSITION, intentString);
                        intent.putExtra("EXTRA_INT", itemIds.get(position));
                        intent.putExtra("EXTRA_OUTNAME", itemNames.get(position));
                        context.startActivity(intent);
                    }
                    if (intentString.equals("Igneous")) {
                        Intent intent = new Intent(context, ViewAllActivity.class);
                        intent.putExtra(EXTRA_POSITION, intentString);
                        intent.putExtra("EXTRA_INT", itemIds.get(position));
                        intent.putExtra("EXTRA_OUTNAME", itemNames.get(position));
                        context.startActivity(intent);
                    }
                    if (intentString.equals("Sedimentary")) {
                        Intent intent = new Intent(context, ViewAllActivity.class);
                        intent.putExtra(EXTRA_POSITION, intentString);
                        intent.putExtra("EXTRA_INT", itemIds.get(position));
                        intent.putExtra("EXTRA_OUTNAME", itemNames.get(position));
                        intent.putExtra("BED_COUNT", childCounts.get(position));
                        context.startActivity(intent);
                    }
                    if (intentString.equals("Core Logging")) {
                        Intent intent = new Intent(context, ViewAllActivity.class);
                        intent.putExtra(EXTRA_POSITION, intentString);
                        intent.putExtra("EXTRA_INT", itemIds.get(position));
                        intent.putExtra("EXTRA_OUTNAME", itemLocalities.get(position));
                        intent.putExtra("BED_COUNT", childCounts.get(position));
                        context.startActivity(intent);
                    }

                }
            });

        }

        /**
         * Every loader appends exactly one entry per row to the list passed as itemNames, so this
         * equals the number of rows loaded.
         */
        @Override
        public int getItemCount() {
            return this.itemNames.size();
        }
    }

    /**
     * Inflates list_items for one row and looks up its views once, so binding only sets text,
     * visibility and listeners. headind and localityy are the value views beside the
     * list_outcop_head and list_outcop_locality labels; the content3 to content8 views form three
     * label and value pairs.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView headind, list_outcop_head, localityy, list_outcop_locality, sampleColec, sampleColecVal, samplePic, samplePicVal, sampleDate, sampleDateVal;
        public final ImageView listDelete;
        public final Button listView;
        public final ImageView listEdit;

        private ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.list_items, parent, false));
            headind = (TextView) itemView.findViewById(R.id.list_outcop_head_value);
            list_outcop_head = (TextView) itemView.findViewById(R.id.list_outcop_head);
            localityy = (TextView) itemView.findViewById(R.id.list_outcop_locality_value);
            list_outcop_locality = (TextView) itemView.findViewById(R.id.list_outcop_locality);
            sampleColec = (TextView) itemView.findViewById(R.id.content3);
            sampleColecVal = (TextView) itemView.findViewById(R.id.content4);
            samplePic = (TextView) itemView.findViewById(R.id.content5);
            samplePicVal = (TextView) itemView.findViewById(R.id.content6);
            sampleDate = (TextView) itemView.findViewById(R.id.content7);
            sampleDateVal = (TextView) itemView.findViewById(R.id.content8);
            listDelete = (ImageView) itemView.findViewById(R.id.list_delete);
            listView = (Button) itemView.findViewById(R.id.list_view);
            listEdit = (ImageView) itemView.findViewById(R.id.list_edit);

        }
    }
}
