/*
 * Backs up the app's field records by exporting database tables to a CSV, zipping the export
 * folder and uploading the zip to a server that the user picks by name. A button opens a chooser
 * dialog; choosing the server option asks for a server name, and updateDATA sends it to
 * AppConfig.RL to look up an upload URL. On success, ExportDatabaseCSVTaskZip writes the CSV in
 * the background, then onPostExecute zips the folder and sendZipToIRGM posts it as multipart data.
 * The fields serverUrl, progressDialog and filePaths carry state between these asynchronous steps.
 * The progress dialog is opened when the name is sent, and the network callbacks or backupFailed
 * close it.
 */
package veltavel.fieldgeologistfree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.opencsv.CSVWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the backup flow's shared state; the callbacks and the export task depend on fields filled
 * in by earlier steps.
 */
public class SeetingsActivity extends AppCompatActivity {

    public Button buttonbackupinterval;
    public Button drivebuttonbackup;
    private GoogleApiClient mGoogleApiClient;
    public DriveFile file;

    private static final String TAG = "Google Drive Activity";
    private static final int REQUEST_CODE_RESOLUTION = 1;
    private static final int REQUEST_CODE_OPENER = 2;
    private DriveId mFileId;
    public boolean fileOperation = false;
    private String LAST_BACKUP;
    private static String base = "fieldGeologist";
    private static String path = "/data/data/veltavel.fieldgeologistfree/databases/";
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    public RadioButton radioValue;
    public RadioGroup intervalRadio;
    public static boolean googleAPIstatus;
    public TextView drive_textview_recentBakups;
    public TextView drive_textview_folder;
    public Bitmap imageBit;
    /**
     * Both preference fields hold the app's default SharedPreferences: defaultPreferences fills
     * the last-backup label in onCreate, and accountPreferences supplies the upload tag in
     * sendZipToIRGM.
     */
    SharedPreferences defaultPreferences = null;
    SharedPreferences accountPreferences = null;

    /**
     * Built at field initialisation with the activity as context; the database itself is opened
     * only later, inside the export task's background step.
     */
    DBHelper dbHelper  = new DBHelper(this);

    //store a list of files in a directory to be Zipped
    List<String> filePaths = new ArrayList<String>();
    //progressDialog
    ProgressDialog progressDialog;
    //serverUrl to IRGMSend
    String serverUrl;

    //populating classic File array List
    private void populateFilesList(File dir) {
        // Walks the tree depth-first, adding the absolute path of every regular file and recursing
        // into subdirectories. Results are appended to the shared filePaths list, so a caller has
        // to clear it first, as zipDirectory does.
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile())
                filePaths.add(file.getAbsolutePath());
            else
                populateFilesList(file);
        }
    }
    //Zipping Directory
    private void zipDirectory(File dir, String zipDirName) {
        try {
            // filePaths persists across backups in the same activity, so without this clear a
            // second backup would add every path again. Duplicate entry names make putNextEntry
            // throw a ZipException, an IOException, which would end in backupFailed.
            filePaths.clear();
            populateFilesList(dir);
            //now zip files one by one
            //create ZipOutputStream to write to the zip file
            FileOutputStream fos = new FileOutputStream(zipDirName);
            ZipOutputStream zos = new ZipOutputStream(fos);
            for (String filePath : filePaths) {
                System.out.println("Zipping " + filePath);
                //for ZipEntry we need to keep only relative file path, so we used substring on absolute path to extract file name
                ZipEntry ze = new ZipEntry(filePath.substring(dir.getAbsolutePath().length() + 1, filePath.length()));
                zos.putNextEntry(ze);
                //read the file and write to ZipOutputStream
                FileInputStream fis = new FileInputStream(filePath);
                // Copies the file in 1024-byte chunks; read returns -1 at end of file, which the >
                // 0 test treats as the end.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }
                zos.closeEntry();
                //close the InputStream
                fis.close();
            }
            // The zip stream has to be closed before the upload, because closing writes the
            // archive's central directory; sendZipToIRGM reads the file from disk right after
            // this.
            zos.close();
            fos.close();
            //send zip to server
            sendZipToIRGM();
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
            // A failure to open, read or write any file stops the backup here, and nothing is
            // uploaded.
            backupFailed();
        }
    }

    /**
     * Reads the whole file in one call and passes IOException to the caller, whereas zipByte
     * catches it and returns null.
     */
    public byte[] byteZip(File zip) throws IOException {

        return Files.readAllBytes(zip.toPath());

    }

    //alert dialog showing a message with a Cancel button
    public void donetAlert(String title, String message){

        // Shows the message with only a Cancel button; updateDATA uses it when the server lookup
        // reports an error.
        AlertDialog.Builder adb =new AlertDialog.Builder(this);
        adb.setMessage(message).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    protected boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which yields false, as
        // does a network that is neither connected nor connecting.
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (info != null && info.isConnectedOrConnecting()) {
            isAvailable = true;
        }
        return isAvailable;
    }
    //asks for the server name and starts the backup
    public void inputAlert(String title, String message){

        // A plain text field inside the dialog collects the server name that the SEND button
        // passes to updateDATA.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(editText);

        builder.setMessage(message).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton("SEND",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //execute backup to server

                String nameServer = editText.getText().toString();
                // The lookup is asynchronous, and Volley delivers its callbacks on the main thread
                // once this click handler has returned, so the progress dialog created below
                // already exists when updateDATA's callbacks dismiss or update it.
                updateDATA(nameServer);
                dialog.dismiss();
                //Creating progressDialog
                progressDialog = new ProgressDialog(SeetingsActivity.this);
                progressDialog.setMessage("Checking ...");
                // Not cancelable, so it stays on screen until a request callback or backupFailed
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seetings);

        intervalRadio = (RadioGroup) findViewById(R.id.intervalRadio);
        // The backup-interval button opens the same chooser as the backup button, but without the
        // network check.
        buttonbackupinterval = (Button) findViewById(R.id.drive_button_backupinterval);

        drive_textview_folder = (TextView) findViewById(R.id.drive_textview_folder) ;

        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Shows the stored last-backup text, or N/A when nothing is stored under LAST_BACKUP.
        drive_textview_folder.setText(defaultPreferences.getString(LAST_BACKUP, "N/A"));

        accountPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        buttonbackupinterval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingAlert("", "Backup Data to your Google Drive or to company Server.");

            }
        });


        drivebuttonbackup = (Button) findViewById(R.id.drive_button_backup);
        drivebuttonbackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isNetworkAvailable()){
                    // The chooser opens only when isNetworkAvailable reports a connected or
                    // connecting network; otherwise a toast explains why nothing happened.
                    settingAlert("", "Backup Data to your Google Drive or to company Server.");
                }else{

                    Toast.makeText(getApplicationContext(), "Not connected to the Internet",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    //uploads the zipped export to the server
    public void sendZipToIRGM(){

        //Get Directory Path
        final String zipPath = Environment.getExternalStorageDirectory()+"/FieldGeologist/Images/outcrops.zip";

        // Posts the zip to serverUrl, which updateDATA stored. The upload must run after
        // zipDirectory has closed the archive at zipPath.
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                serverUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Log.i("IRGMSend", "Response received");


                        try {
                            // The raw response bytes are decoded with the platform default charset
                            // before they are parsed as JSON.
                            JSONObject jsonObject = new JSONObject(new String(response.data));

                            // "error" is compared as text, so a JSON boolean false and the string
                            // "false" both count as success. A reply that is not JSON or lacks
                            // "error" counts as an error.
                            if (jsonObject.getString("error").equals("false")) {
                                Toast.makeText(getApplicationContext(), "Data was Successfully uploaded",
                                        Toast.LENGTH_SHORT).show();
                                // Only a successful upload closes the dialog here; every other
                                // outcome in this listener goes through backupFailed.
                                progressDialog.dismiss();
                            } else {
                                backupFailed();
                            }
                            Log.i("IRGMSend", jsonObject.getString("error"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            backupFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport or HTTP error shows Volley's error text and closes the
                        // dialog without calling backupFailed.
                        Toast.makeText(getApplicationContext(), error.toString(),
                                Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        Log.i("IRGMSend", error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The account name is only the fallback value: if emailAcct is stored, nameAcct is
                // never used.
                String accountName = accountPreferences.getString("nameAcct", "User");
                // Tags the upload with emailAcct, falling back to nameAcct and then to "User".
                params.put("tags", accountPreferences.getString("emailAcct", accountName));
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The part is named with the current time in milliseconds, for example
                // 1234567890123.zip, so uploads from repeated backups get distinct names.
                long imagename = System.currentTimeMillis();
                params.put("image", new DataPart(imagename + ".zip", zipByte(zipPath)));
                return params;
            }
        };
        // Creates a new request queue on every upload rather than reusing one.
        Volley.newRequestQueue(this).add(volleyMultipartRequest);
    }

    public void settingAlert(String title, String message){

        AlertDialog.Builder adb =new AlertDialog.Builder(this);
        // The negative button leads to the server-name prompt; the positive button does not start
        // a backup.
        adb.setMessage(message).setNegativeButton("Company Sever",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                inputAlert("", "Provide Company or Institution unique Server name. E.x IGRMFieldStudies");
                // The server-name prompt opens first, and then this chooser is cancelled.
                dialog.cancel();
            }
        }).setPositiveButton("Google Drive",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens another chooser over this one with a notice text; its buttons behave
                // exactly like this dialog's buttons.
                settingAlert("", "Backups not available on free version. Download the full version");
            }
        }).show();
    }


    public void updateDATA(final String nameserver){

        // Looks up the upload URL for the entered server name. Only a reply with error false
        // continues to the export; every other path ends the backup.
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.RL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean accepts a JSON boolean or the strings "true"/"false"; anything
                    // else throws and ends the backup with an error message.
                    boolean error = jObj.getBoolean("error");



                    if (error) {

                        // The lookup answered but reported an error, so the user is asked to check
                        // the name, and the dialog closes.
                        donetAlert("", "Field Geologist couldn't find your server. Please ask your admin to provide the right information");
                        progressDialog.dismiss();

                    }else {

                        // Stored in a field because sendZipToIRGM runs much later, after the
                        // export task and the zipping have finished, and reads it from there.
                        serverUrl = jObj.getString("serverurl");

                        // The same dialog from inputAlert is reused, so its text changes in place
                        // for the export and upload.
                        progressDialog.setMessage("Uploading to server ...");


                        // The progress dialog stays up through the export; the callbacks of the
                        // upload request, or a failed export or zip, dismiss it.
                        new ExportDatabaseCSVTaskZip().execute();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    backupFailed();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure of the lookup closes the dialog without any message to
                // the user.
                progressDialog.dismiss();
            }

        }){

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("nameserver", nameserver);
                // Sends a fixed flag beside the server name; the key and the value are the same
                // literal.
                params.put("quryServerToStoreData", "quryServerToStoreData");
                return params;
            }

        };
        Volley.newRequestQueue(this).add(strReq);
    }

    /** Ends a backup that failed: the user is told and the progress dialog closes. */
    void backupFailed() {
        Toast.makeText(getApplicationContext(), "An error occured. Try again later",
                Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
    }

    /**
     * try-with-resources closes the input stream on every path. Returns null on any read error, so
     * the upload part then carries null data instead of failing here.
     */
    public byte[] zipByte(String filePath) {
        byte[] zipdata = null;
        try (FileInputStream fis = new FileInputStream(filePath)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int reads;
            byte[] buff = new byte[1024];
            while ((reads = fis.read(buff)) != -1) {
                bos.write(buff, 0, reads);
            }
            zipdata = bos.toByteArray();
            return zipdata;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs the CSV export off the main thread; onPostExecute then continues the chain on the main
     * thread with zipping and upload, or ends it with backupFailed.
     */
    public class ExportDatabaseCSVTaskZip extends AsyncTask<String, Void, Boolean> {


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(final String... args) {
            // Reading only; all queries below use this one handle.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Date dt = new Date();
            // Locale.ENGLISH keeps the timestamp digits ASCII whatever the device locale is, so
            // the file name stays predictable.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
            final String dfst = sdf.format(dt);

            // Replaces the process-wide VM policy with one built with no detections enabled; the
            // change lasts beyond this task.
            StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(policy);

            // The same directory is zipped in onPostExecute, so the export and the zipping have to
            // agree on this path.
            File exportDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FieldGeologist/Images/outcrops");
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }

            // The timestamp gives every run a new file. Older CSVs left in the folder are not
            // deleted, so each later zip contains them all.
            File file = new File(exportDir, "alloutcrops"+"_"+dfst+".csv");
            try {
                // All tables are written one after another into this single CSV, each section
                // starting with its table's column-name row, so rows in different sections have
                // different widths.
                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                // Start Alluvial Export
                Cursor curAlluvial = db.rawQuery("SELECT * FROM alluvialSediment",null);
                // The header row is written even when the table is empty, and the data rows follow
                // it with the first 17 columns by index, 0 to 16.
                csvWrite.writeNext(curAlluvial.getColumnNames());
                while (curAlluvial.moveToNext()) {
                    //Which column you want to export
                    String arrStrAlluvial[] = {curAlluvial.getString(0), curAlluvial.getString(1), curAlluvial.getString(2),
                            curAlluvial.getString(3), curAlluvial.getString(4), curAlluvial.getString(5),
                            curAlluvial.getString(6), curAlluvial.getString(7), curAlluvial.getString(8),
                            curAlluvial.getString(9), curAlluvial.getString(10), curAlluvial.getString(11),
                            curAlluvial.getString(12), curAlluvial.getString(13), curAlluvial.getString(14),
                            curAlluvial.getString(15), curAlluvial.getString(16)
                    };
                    csvWrite.writeNext(arrStrAlluvial);
                }
                curAlluvial.close();

                // Close Alluvial Export query

                // Start Stream Export

                Cursor curStream = db.rawQuery("SELECT * FROM streamSediment",null);
                // Stream rows take the first 21 columns, 0 to 20.
                csvWrite.writeNext(curStream.getColumnNames());
                while (curStream.moveToNext()) {
                    //Which column you want to export
                    String arrStrStream[] = { curStream.getString(0), curStream.getString(1), curStream.getString(2),
                            curStream.getString(3),  curStream.getString(4),  curStream.getString(5),
                            curStream.getString(6),  curStream.getString(7),  curStream.getString(8),
                            curStream.getString(9),  curStream.getString(10),  curStream.getString(11),
                            curStream.getString(12),  curStream.getString(13),  curStream.getString(14),
                            curStream.getString(15),  curStream.getString(16), curStream.getString(17),
                            curStream.getString(18),  curStream.getString(19),  curStream.getString(20)
                    };

                    csvWrite.writeNext(arrStrStream);
                }
                curStream.close();


                //END STREAM EXPORT
                //START METAMORPHIC EXPORT


                Cursor curMetamorphic = db.rawQuery("SELECT * FROM metamorphic",null);
                // Metamorphic rows take the first 23 columns, 0 to 22.
                csvWrite.writeNext(curMetamorphic.getColumnNames());
                while (curMetamorphic.moveToNext()) {
                    //Which column you want to export
                    String arrStrMeta[] = {curMetamorphic.getString(0), curMetamorphic.getString(1), curMetamorphic.getString(2),
                            curMetamorphic.getString(3), curMetamorphic.getString(4), curMetamorphic.getString(5),
                            curMetamorphic.getString(6), curMetamorphic.getString(7), curMetamorphic.getString(8),
                            curMetamorphic.getString(9), curMetamorphic.getString(10), curMetamorphic.getString(11),
                            curMetamorphic.getString(12), curMetamorphic.getString(13), curMetamorphic.getString(14),
                            curMetamorphic.getString(15), curMetamorphic.getString(16),  curMetamorphic.getString(17),
                            curMetamorphic.getString(18), curMetamorphic.getString(19), curMetamorphic.getString(20),
                            curMetamorphic.getString(21), curMetamorphic.getString(22)
                    };
                    csvWrite.writeNext(arrStrMeta);
                }
                curMetamorphic.close();

                //END OF METAMORPHIC EXPORT

                //START IGNEOUS EXPORT

                Cursor curIgneous = db.rawQuery("SELECT * FROM igneous",null);
                // Igneous rows take the first 23 columns, 0 to 22.
                csvWrite.writeNext(curIgneous.getColumnNames());
                while (curIgneous.moveToNext()) {
                    //Which column you want to export
                    String arrStrIgneous[] = { curIgneous.getString(0), curIgneous.getString(1), curIgneous.getString(2),
                            curIgneous.getString(3), curIgneous.getString(4), curIgneous.getString(5),
                            curIgneous.getString(6), curIgneous.getString(7), curIgneous.getString(8),
                            curIgneous.getString(9), curIgneous.getString(10), curIgneous.getString(11),
                            curIgneous.getString(12), curIgneous.getString(13), curIgneous.getString(14),
                            curIgneous.getString(15), curIgneous.getString(16), curIgneous.getString(17),
                            curIgneous.getString(18), curIgneous.getString(19), curIgneous.getString(20),
                            curIgneous.getString(21), curIgneous.getString(22)
                    };

                    csvWrite.writeNext(arrStrIgneous);
                }
                curIgneous.close();
                //END OF IGNEOUS EXPORT

                //START SEDIMENTARY EXPORT
                Cursor curBeds = null;
                Cursor curSediment = db.rawQuery("SELECT * FROM sedimentary",null);
                // Unlike the sections above, this header is written inside the loop, once before
                // every sedimentary row, and an empty table writes no header at all.
                while (curSediment.moveToNext())
                {
                    csvWrite.writeNext(curSediment.getColumnNames());
                    //Which column you want to export
                    String arrStrSediment[] = { curSediment.getString(0), curSediment.getString(1),  curSediment.getString(2),
                            // 0                    1                       2
                            curSediment.getString(3), curSediment.getString(4),  curSediment.getString(5),
                            // 3                    4                       5
                            curSediment.getString(6),  curSediment.getString(7),  curSediment.getString(8),
                            // 6                    7                       8
                            curSediment.getString(9),  curSediment.getString(10),  curSediment.getString(11),
                            // 9                    10                      11
                            curSediment.getString(12),  curSediment.getString(13)
                            // 12                   13
                    };
                    csvWrite.writeNext(arrStrSediment);
                    // The beds for each outcrop are matched on column 4 of the sedimentary row.
                    // String.valueOf turns a null column into the text "null", which is then used
                    // as the match value.
                    curBeds = db.rawQuery("SELECT * FROM beds WHERE outcropname = ?",
                            new String[]{String.valueOf(curSediment.getString(4))});
                    //Exporting this query result to the same file
                    csvWrite.writeNext(curBeds.getColumnNames());
                    // Each matching bed row is written just under its parent sedimentary row,
                    // after its own beds header, with 19 columns, 0 to 18.
                    while (curBeds.moveToNext()){
                        String arrBeds[] = { curBeds.getString(0), curBeds.getString(1), curBeds.getString(2),
                                curBeds.getString(3), curBeds.getString(4), curBeds.getString(5),
                                curBeds.getString(6), curBeds.getString(7), curBeds.getString(8),
                                curBeds.getString(9), curBeds.getString(10), curBeds.getString(11),
                                curBeds.getString(12), curBeds.getString(13), curBeds.getString(14),
                                curBeds.getString(15), curBeds.getString(16), curBeds.getString(17),
                                curBeds.getString(18)
                        };
                        csvWrite.writeNext(arrBeds);
                    }
                    // Each per-row beds cursor is closed before the next sedimentary row opens a
                    // new one.
                    curBeds.close();
                }
                // Close the set
                if (curBeds != null){
                    curBeds.close();
                }
                curSediment.close();


                //END SEDIMENTARY EXPORT


                //START CORELOGGING EXPORT
                Cursor curRuns = null;
                Cursor curCorelogging = db.rawQuery("SELECT * FROM corelogging",null);
                // Works like the sedimentary section: a header before each corelogging row, 19
                // columns, 0 to 18, and no header for an empty table.
                while (curCorelogging.moveToNext())
                {
                    csvWrite.writeNext(curCorelogging.getColumnNames());

                    //Which column you want to export
                    String arrStrCorelogging[] = { curCorelogging.getString(0), curCorelogging.getString(1),  curCorelogging.getString(2),
                            // 0                       1                           2
                            curCorelogging.getString(3),  curCorelogging.getString(4),  curCorelogging.getString(5),
                            // 3                        4                           5
                            curCorelogging.getString(6),  curCorelogging.getString(7),  curCorelogging.getString(8),
                            // 6                        7                           8
                            curCorelogging.getString(9),  curCorelogging.getString(10),  curCorelogging.getString(11),
                            // 9                        10                          11
                            curCorelogging.getString(12),  curCorelogging.getString(13),  curCorelogging.getString(14),
                            // 12                       13                          14
                            curCorelogging.getString(15),  curCorelogging.getString(16),  curCorelogging.getString(17),
                            // 15                       16                          17
                            curCorelogging.getString(18)
                            // 18
                    };
                    csvWrite.writeNext(arrStrCorelogging);
                    // Runs are matched on column 5 of the corelogging row; as with beds, a null
                    // value becomes the text "null".
                    curRuns = db.rawQuery("SELECT * FROM runs WHERE boringId = ?",
                            new String[]{String.valueOf(curCorelogging.getString(5))});
                    //Exporting this query result to the same file
                    csvWrite.writeNext(curRuns.getColumnNames());
                    while (curRuns.moveToNext()){
                        // Run rows take 18 columns, 0 to 17, and are written under their parent
                        // corelogging row.
                        String arrStrRuns[] = { curRuns.getString(0), curRuns.getString(1), curRuns.getString(2),
                                curRuns.getString(3), curRuns.getString(4), curRuns.getString(5),
                                curRuns.getString(6), curRuns.getString(7), curRuns.getString(8),
                                curRuns.getString(9), curRuns.getString(10), curRuns.getString(11),
                                curRuns.getString(12), curRuns.getString(13), curRuns.getString(14),
                                curRuns.getString(15), curRuns.getString(16), curRuns.getString(17)
                        };

                        csvWrite.writeNext(arrStrRuns);
                    }
                    curRuns.close();
                }
                // Close the set
                curCorelogging.close();
                if (curRuns != null){
                    curRuns.close();
                }

                //END CORELOGGING EXPORT


                csvWrite.close();

                // Closing the writer above flushes the CSV to disk, so the file is complete before
                // onPostExecute zips the folder.
                return true;

            } catch (IOException e) {
                // An IO failure while writing returns false, which onPostExecute turns into
                // backupFailed.
                Log.e("ViewAllActivity", e.getMessage(), e);
                return false;
            }

        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Runs on the main thread, so the zipping and the file reads for the upload run there
            // too.
            if (success) {

                // Must match the exportDir path used in doInBackground, or the new CSV would not
                // be in the archive.
                File directoryToZip = new File(Environment.getExternalStorageDirectory() + "/FieldGeologist/Images/outcrops");
                //Get Directory Path
                String zipPath = Environment.getExternalStorageDirectory()+"/FieldGeologist/Images/outcrops.zip";
                // On success zipDirectory goes on to sendZipToIRGM; on failure it calls
                // backupFailed itself.
                zipDirectory(directoryToZip, zipPath);

            } else {
                // The export failed, so the progress dialog closes with an error toast and nothing
                // is zipped or sent.
                backupFailed();
            }
        }
    }


}
