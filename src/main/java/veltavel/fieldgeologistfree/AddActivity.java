/*
 * Lets the user record a sedimentary outcrop sheet and a numbered sequence of beds, each with
 * photos, and stores them through DBHelper in the sedimentary, beds, outcropbitmaps and bedbitmaps
 * tables. onCreate wires the views, spinners and buttons; when the intent carries CURSOR_POSITION
 * it switches to edit mode, loads the sheet with fillVlues, loads bed 1 with loadBedsNImages and
 * counts the stored beds. Photo paths live in static lists that the static delete methods can
 * edit, and onResume rebuilds the thumbnails when pendingRefresh says one of those lists changed.
 * The save buttons choose between insert and update paths using intentInt, currentbed against
 * numberOfBeds, and the savingb and savededbed flags. A successful sheet save opens ViewActivity
 * and finishes this screen.
 */
package veltavel.fieldgeologistfree;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements the click listener so that the six thumbnail views registered in onCreate share one
 * onClick, which dispatches on the view id.
 */
public class AddActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * The key "item_id" carries the project title, both when this screen is opened for a new sheet
     * and when it hands control back to ViewActivity. It is a different key from the literal
     * "EXTRA_POSITION" string used for picture paths and outcrop names.
     */
    public static final String EXTRA_POSITION = "item_id";

    //OVERLAY UI
    FrameLayout overlayLayout;
    /**
     * Both animations are rebuilt on every bringOverlay or stopOverlay call, so these fields only
     * hold the most recent one.
     */
    AlphaAnimation fadeInAnimation;
    AlphaAnimation fadeOutAnimation;
    TextView overlayText;

    //OUTCROT TYPE ARRAY LIST
    ArrayList<String> outcropTypeList = new ArrayList<>();
    /**
     * These lists are filled from the string arrays below in onCreate and are the backing data of
     * the spinner adapters. fillVlues and loadBedsNImages turn a stored text value back into a
     * spinner position with indexOf on them, so a stored value that matches no entry gives -1.
     */
    ArrayList<String> textureList = new ArrayList<>();
    ArrayList<String> structureList = new ArrayList<>();
    ArrayList<String> fossilList = new ArrayList<>();
    ArrayList<String> lithologyList = new ArrayList<>();

    //ASSENTS TO OUTCORP TYPE ARRAY LIST
    String[] outcropTypeItems = {
            "Chose ...",
            "Major outcrop (above 1m high)",
            "Sub outcrop (less the 1m high)",
            "Float"
    };

    /**
     * Spinner entries are saved to the database as their text, so changing the spelling of an
     * existing entry stops indexOf from finding rows saved under the old text. Index 0 is the
     * placeholder that clearBedFields resets every bed spinner to.
     */
    String[] textureItems = {
            "Chose ...",
            "Fine",
            "Medium",
            "Coarse",
            "Granule",
            "Pebble",
            "Gravel",
            "Cobble",
            "Boulder"
    };

    /**
     * Structure choices for a bed; the selected text is written to the bedstructure column and
     * matched back by indexOf in loadBedsNImages.
     */
    String[] structureItems = {
            "Chose ...",
            "Horizontal plannar lamination",
            "Cross  lamination",
            "Horizontal bedding",
            "Plannar Cross bedding",
            "Through cross bedding",
            "Hummocky cross startification",
            "Swaley cross stratification",
            "Mudcracks"
    };

    /**
     * Fossil choices for a bed; the selected text is written to the fossil column and restored
     * through fossilList.indexOf.
     */
    String[] fossilItems = {
            "Chose ...",
            "Plant Trace fossils",
            "Faunal trace fossils",
            "Bivalves",
            "Gastropods",
            "Cephalopods",
            "Brachiopods",
            "Echinoids",
            "Crinoids",
            "Corals",
            "Stromatolites",
            "Logs",
            "Tree stumps",
            "Vertebrate fossil"
    };

    /**
     * Lithology choices for a bed; the selected text is written to the bedlithology column and
     * restored through lithologyList.indexOf.
     */
    String[] lithologyItems = {
            "Chose ...",
            "Mudstone",
            "Siltstone",
            "Shale",
            "Sandstone",
            "Limestone",
            "Marlstone",
            "Conglomerate",
            "Coal"
    };

    ////OUTCROP SHEET UI
    //TEXTVIEW
    private TextView imageText, bedpresent, bedtotal;
    //IMAGEVIEW
    private ImageView imageBed1, imageBed2, bed_prev, bed_next;
    /**
     * imageView1 and imageView2 show the first two outcrop thumbnails, and the imageCount button
     * shows how many more exist, for example "+3" when five pictures are attached.
     */
    private ImageView imageView1, imageView2;
    //BUTTON
    public Button imageCount, imageBedCount, newOutcrop, saveBed, addBed;

    //EDITTEXT
    private EditText bedColor, bedStructureOther,  bedNotes, samplecollected;
    /**
     * Sheet inputs; every save path copies them into the matching ...S string fields before
     * checkEmptyFields reads those strings.
     */
    private EditText sediname, sedilocality, sedioutcropName, sedioutcropheight, sedioutcropwidth, sedizone, sedilat, sedielavation, sedilong,
            sedinotesOnOut, sedipicsDescrip;
    /**
     * Bed inputs; bedDipRead and bedStrikeRead are also filled from the clinometer result handled
     * in onActivityResult.
     */
    private EditText bedThicknes, bedDipRead,bedLithologyOther, bedFossilOther, bedPicssDescri, bedAltitude, bedStrikeRead;

    //SPINNERS

    public Spinner texture, structure, fosil;
    /**
     * outcropType belongs to the sheet, bedLithology and the three spinners above to the current
     * bed; all five are bound to adapters over the lists filled in onCreate.
     */
    public Spinner outcropType, bedLithology;

    //STRING FOR EDITTEXT
    private String sedinameS, sedilocalityS, outcropTypeS, sedioutcropNameS, sedioutcropheightS, sedioutcropwidthS, sedizoneS, sedilatS, sedielavationS, sedilongS, sedinotesOnOutS, sedipicsDescripS,
            bedThicknesS, bedDipReadS,bedLithologyOtherS, bedFossilOtherS, bedStrikeReadS, bedPicssDescriS, bedNotesS, bedColorS, bedAltitudeS, bedStructureOtherS, textureS,
            structureS, fosilS, samplecollectedS,  bedLithologyS;
    /**
     * outCropNameS is set by fillVlues from the stored row and is the outcropname filter for every
     * bed and bed-picture query, including the bed count in onCreate, so it must be set before
     * those run.
     */
    public String outCropNameS, oytName, oytNameBed;
    /**
     * Outcrop name under which savingBedPics writes bed pictures; each insert path assigns it just
     * before calling savingBedPics.
     */
    String bedOutcropName;

    //STRING FOR STORING CURRENT DATABSE TABLENM
    public String intentString;

    //DATABASE HELPER OBJECTS
    DBHelper dbHelper;
    /**
     * Readable handle opened in onCreate and used there for the bed count query in edit mode.
     */
    SQLiteDatabase database;

    // STATIC ARRAY FOR SAVING OUTCROP AND BED LIST LOCALLY
    static ArrayList<Bitmap> sheetBitmaps = new ArrayList<>();
    /**
     * Thumbnails for the outcrop and for the bed on screen; onCreate clears them, and onResume and
     * loadBedsNImages rebuild them from the path lists.
     */
    static ArrayList<Bitmap> bedBitmaps = new ArrayList<>();
    /**
     * Paths of the pictures attached to the outcrop and to the current bed. They are static so the
     * static delete methods below can change them without an instance, and the save and update
     * methods write them to the database.
     */
    private static ArrayList<String> stringImages = new ArrayList<>();
    private static ArrayList<String> stringBedImages = new ArrayList<>();

    //STATIC STRING FOR CONTROLLING SAVED DATA LIST
    static String pendingRefresh="pop";

    //GLOBAL VARIABLES FOR CAMERA MODULE
    private static final int CAMERA_REQUEST = 1888;
    private static final int CAMERA_REQUEST_BED = 2888;
    /**
     * Request code for the camera permission prompt; the result handler only shows a toast for it,
     * so the user has to press the camera button again to continue.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;

    /**
     * Hold the full-size bitmap decoded from the most recent camera result for the outcrop
     * (request 222) and for a bed (request 225); only scaled copies go into the thumbnail lists.
     */
    public static Bitmap mImageBitmap;
    public static Bitmap mImageBitmapBed;
    private String mCurrentPhotoPath;
    private String mCurrentPhotoPathBed;

    /**
     * Hidden while the overlay is showing and made visible again by stopOverlay.
     */
    ScrollView mainScrollView;

    //GPS LOCATION proviser object
    EasyLocationProvider locationProvider;
    /**
     * Request code for the location permission prompt; its grant starts the same location request
     * as the GPS button.
     */
    private static final int MY_LOCATION_PERMISSION_CODE = 10760;

    //SENSOR OBJECTS FOR CLINOMETER
    SensorManager sensorManager;
    /**
     * Looked up each time the clinometer button is pressed; all three must be present for
     * ClinometerActivity to start.
     */
    Sensor gravitySensor;
    Sensor accelerometerSensor;
    Sensor magneticSensor;

    //REMOVING PICTURES FROM THE STATIC LISTS
    public static void deleteBitmap(String string){
        // Iterates over a copy so that removing from stringImages inside the loop does not throw
        // ConcurrentModificationException. Each match in the copy removes one occurrence from the
        // real list, so every duplicate goes: with [a, b, a], deleting a leaves [b].
        ArrayList<String> bitmapBeds = new ArrayList<>(stringImages);
        for (String aString : bitmapBeds) {
            if (aString.equals(string)) {
                stringImages.remove(aString);
                // Set only when something was removed, so onResume rebuilds the outcrop thumbnails
                // on the next return to this screen.
                pendingRefresh="out";
            }
        }
    }

    /**
     * Same removal as deleteBitmap but on the bed path list. pendingRefresh holds a single value,
     * so a later call here replaces a pending "out" left by deleteBitmap.
     */
    public static void deleteBitmapBeds(String string){

        ArrayList<String> bitmapBeds = new ArrayList<>(stringBedImages);
        for (String aString : bitmapBeds) {
            if (aString.equals(string)) {
                stringBedImages.remove(aString);
                // Tells onResume to rebuild the bed thumbnails from stringBedImages.
                pendingRefresh="bed";
            }
        }
    }

    //VARIABLES INTENT DATA
    private String fileName = "i";
    private String fileNamebed = "i";

    //STRING FOR UETTING BEDS COUNT
    private int numberOfBeds;
    /**
     * Both are set from the bed count query in edit mode and stay 0 for a new outcrop.
     * numberOfBeds limits bed_next and decides update versus insert, and addBed raises it;
     * addnumberOfBeds keeps the count at load time for hiding the arrows.
     */
    private int addnumberOfBeds;

    //ARRAY LIST TO STORE LIST OF BITMAPS IN OUTCROP
    ArrayList<String> outcropScratchA = new ArrayList<>();
    ArrayList<String> outcropScratchB = new ArrayList<>();
    ArrayList<String> bedScratchA = new ArrayList<>();
    ArrayList<String> bedScratchB = new ArrayList<>();

    //INT TO STORE CURRENT BED ARRAY VALUE
    private int currentSheet = 0;
    /**
     * One-based number of the bed on screen; it is written to the bednumber column and keys that
     * bed's pictures, and bedpresent shows it.
     */
    private int currentbed = 1;
    /**
     * True once the bed on screen has been stored; in new mode it makes the outcrop button insert
     * only the sheet. addBed resets it for the next bed.
     */
    private boolean savededbed = false;
    /**
     * True once the bed on screen has been inserted or updated; it gates addBed and stops a second
     * insert of the same bed. clearBedFields resets it.
     */
    private boolean savingb = false;

    //INT VALUE TO CHECK IF ITS AN UPDATE
    private int intentInt = 44444444;
    /**
     * Replaced in onCreate by the CURSOR_POSITION extra, which falls back to -1 when absent, and
     * passed as a string row id to updateSedimentry.
     */
    private int picCliked = 0;

    /**
     * Whitespace-only text counts as empty because of the trim. A null argument throws, which is
     * why every caller copies the field text into the strings before checking them.
     */
    public static boolean hasText(String text) {
        return (text.trim().length() != 0);
    }

    //ALERT ON Back to previews dialog
    public void backAlert(String title, String message){
        // OK returns to ViewActivity with the project title and finishes this activity, so unsaved
        // input is dropped; Cancel just closes the dialog. The title argument is not shown in the
        // dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // The project title is passed back under EXTRA_POSITION, the same key this
                        // activity reads it from in new mode.
                        Intent launchNextActivity = new Intent(AddActivity.this, ViewActivity.class);
                        launchNextActivity.putExtra(AddActivity.EXTRA_POSITION, intentString);
                        AddActivity.this.startActivity(launchNextActivity);
                        finish();
                    }
                })
                .show();
    }

    /**
     * One-button message used for validation and flow messages; the dialog has no side effects.
     */
    public void alertEmptyFields(String title, String message){
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Shown when a sensor the clinometer needs is missing; its only button closes the dialog.
     */
    public void clinoAlert(String title, String message){
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })

                .show();
    }

    /**
     * Returns false at the first blank field. The picture description is not checked, so it is the
     * one optional sheet text. Example: a name of "Site 1" with a locality of "   " fails at the
     * locality check.
     */
    public boolean checkEmptyFields(){

        // Requires the ...S strings to be assigned first; each save path copies the widgets into
        // them just before calling this.
        if (!hasText(sedinameS)){
            return false;
        }
        else if (!hasText(sedilocalityS)) {
            return false;
        }
        else if (!hasText(sedioutcropNameS)){
            return false;
        }else if (!hasText(sedioutcropheightS)){
            return false;
        }else if (!hasText(sedioutcropwidthS)){
            return false;
        }else if (!hasText(sedizoneS)) {
            return false;
        }else if (!hasText(sedilatS)){
            return false;
        }else if (!hasText(sedielavationS)){
            return false;
        }else if (!hasText(sedilongS)){
            return false;
        }else if (!hasText(sedinotesOnOutS)) {
            return false;
        }else if(!hasText(outcropTypeS)) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * Only thickness, colour, notes and the texture choice are required for a bed; dip, strike,
     * elevation, the "other" fields and the sample count may be blank.
     */
    public boolean checkEmptyFieldsBeds(){

        if (!hasText(bedThicknesS)) {
            return false;
        } else if (!hasText(bedColorS)) {
            return false;
        } else if (!hasText(bedNotesS)){
            return false;
        } else if(!hasText(textureS)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Loads one sedimentary row by id into the sheet widgets, then lays out the outcrop thumbnails
     * already decoded in onCreate and loads bed 1. It sets outCropNameS and sedioutcropNameS,
     * which the bed queries and the picture update methods read later.
     */
    public void fillVlues(int rowId){

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // rowId is an int, so concatenating it yields a plain number in the WHERE clause.
        String selectQuery = "SELECT * FROM sedimentary WHERE id  = "+ rowId;

        Cursor cur = db.rawQuery(selectQuery, null);
        cur.moveToFirst();

        // If several rows matched, each overwrites the widgets and the last one read stays on
        // screen.
        while (!cur.isAfterLast()) {
            sediname.setText(cur.getString(cur.getColumnIndex("name")));
            // Kept in a field because loadBedsNImages and the bed count query in onCreate filter
            // on this name after this method returns.
            outCropNameS = cur.getString(cur.getColumnIndex("outcropname"));
            sedioutcropName.setText(outCropNameS);
            sedioutcropNameS = outCropNameS;
            sedilocality.setText(cur.getString(cur.getColumnIndex("locality")));
            // Maps the stored text to a spinner position; text that is not in outcropTypeList
            // gives -1.
            outcropType.setSelection(outcropTypeList.indexOf((cur.getString(cur.getColumnIndex("outcroptype")))));
            sedioutcropheight.setText(cur.getString(cur.getColumnIndex("outcropheight")));
            sedioutcropwidth.setText(cur.getString(cur.getColumnIndex("outcropwidth")));
            sedizone.setText(cur.getString(cur.getColumnIndex("zone")));
            sedielavation.setText(cur.getString(cur.getColumnIndex("elevation")));
            sedilat.setText(cur.getString(cur.getColumnIndex("latitude")));
            sedilong.setText(cur.getString(cur.getColumnIndex("longitude")));
            sedinotesOnOut.setText(cur.getString(cur.getColumnIndex("outcropnotes")));
            sedipicsDescrip.setText(cur.getString(cur.getColumnIndex("outcroppicnotes")));
            cur.moveToNext();
        }
        // The loop only exits once the cursor is past its last row, so this block runs after every
        // row has been read.
        if(cur.isAfterLast()){
            cur.close();

            //image sheet views
            int position = sheetBitmaps.size();
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            imageCount.setVisibility(View.GONE);
            // With no pictures all three views stay hidden from the lines just above.
            if (position > 0) {

                if (position == 1) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setImageBitmap(sheetBitmaps.get(0));
                } else if (position == 2) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                    imageView1.setImageBitmap(sheetBitmaps.get(0));
                    imageView2.setImageBitmap(sheetBitmaps.get(1));
                } else {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                    imageCount.setVisibility(View.VISIBLE);
                    imageView1.setImageBitmap(sheetBitmaps.get(0));
                    imageView2.setImageBitmap(sheetBitmaps.get(1));
                    // The first two pictures are already shown, so the label counts only the rest:
                    // position 4 gives "+2".
                    int i = position - 2;
                    String more = "+" + Integer.toString(i);
                    imageCount.setText(more);
                }
            }

                // Edit mode starts on bed 1, matching the initial value of currentbed.
                int bed = 1;
                loadBedsNImages(bed);

        }

    }

    /**
     * Fills the bed widgets from the beds row with this number under outCropNameS, then replaces
     * the static bed picture lists with that bed's stored pictures and lays out the thumbnails. If
     * no row matches, the loop does not run and the widgets keep their previous values, though the
     * picture lists are still cleared and reloaded.
     */
    public void loadBedsNImages(int bed){

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The bed number is written into the SQL text while the outcrop name is bound through the
        // selection argument.
        String selectQuery = "SELECT * FROM beds WHERE bednumber = '"+bed+"' AND outcropname = ?";
        Cursor cur = db.rawQuery(selectQuery, new String[]{String.valueOf(outCropNameS)});
        cur.moveToFirst();

        // Each spinner value goes through indexOf on its list, so stored text must match a spinner
        // entry exactly to be selected.
        while (!cur.isAfterLast()) {

            bedLithology.setSelection(lithologyList.indexOf((cur.getString(cur.getColumnIndex("bedlithology")))));
            bedLithologyOther.setText(cur.getString(cur.getColumnIndex("bedlithologyother")));
            bedThicknes.setText(cur.getString(cur.getColumnIndex("bedthickness")));
            bedColor.setText(cur.getString(cur.getColumnIndex("bedcolour")));
            fosil.setSelection(fossilList.indexOf((cur.getString(cur.getColumnIndex("fossil")))));
            bedFossilOther.setText(cur.getString(cur.getColumnIndex("fossilother")));
            bedDipRead.setText(cur.getString(cur.getColumnIndex("dipreading")));
            bedStrikeRead.setText(cur.getString(cur.getColumnIndex("strikereading")));
            bedAltitude.setText(cur.getString(cur.getColumnIndex("bedelevation")));
            bedStructureOther.setText(cur.getString(cur.getColumnIndex("bedstructureother")));
            texture.setSelection(textureList.indexOf((cur.getString(cur.getColumnIndex("bedtexture")))));
            structure.setSelection(structureList.indexOf((cur.getString(cur.getColumnIndex("bedstructure")))));
            bedPicssDescri.setText(cur.getString(cur.getColumnIndex("bedpicturedescription")));
            samplecollected.setText(cur.getString(cur.getColumnIndex("bednumbersamplecollected")));
            bedNotes.setText(cur.getString(cur.getColumnIndex("bednotes")));

            cur.moveToNext();
        }

        // Reached after all bed rows are read; the picture query then runs on the same readable
        // database.
        if(cur.isAfterLast()){
            cur.close();

            //FOR STORING AND RECIEVEING BITMAPS FROM DATABSE
            Bitmap bitmap = null;
            // Pictures are keyed by both bed number and outcrop name, so beds of different
            // outcrops with the same number stay separate.
            Cursor cursor = db.rawQuery("SELECT * FROM bedbitmaps WHERE bednumber = " + bed +" AND outcropname = ?", new String[]{String.valueOf(outCropNameS)});
            cursor.moveToFirst();

            // Cleared so the lists hold only this bed's pictures; updateBedPics later writes
            // exactly these paths back for the current bed.
            stringBedImages.clear();
            bedBitmaps.clear();

            while (!cursor.isAfterLast()) {

                String stringimage = cursor.getString(cursor.getColumnIndex("bedpictures"));
                stringBedImages.add(stringimage);
                Uri imageUri = Uri.parse(stringimage);
                // The stored string is parsed as a URI and its path part is used as a file path.
                File imageFile = new File(imageUri.getPath());
                FileInputStream fis;
                try {
                    fis = new FileInputStream(imageFile);
                    bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                    // A path whose file cannot be opened stays in stringBedImages but adds no
                    // thumbnail, because it was added before the open. Bed thumbnails here are
                    // 300x200, while the camera and gallery handlers make them 200x200.
                    bedBitmaps.add(Bitmap.createScaledBitmap(bitmap, 300, 200, true));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                cursor.moveToNext();
            }
            if(cursor.isAfterLast()) {
                cursor.close();

                // Same one, two, or three-or-more layout as the outcrop thumbnails, applied to
                // imageBed1, imageBed2 and imageBedCount.
                int position = bedBitmaps.size();
                imageBed1.setVisibility(View.GONE);
                imageBed2.setVisibility(View.GONE);
                imageBedCount.setVisibility(View.GONE);
                // loading bed pictures into page
                if (position > 0) {

                    if (position == 1) {
                        imageBed1.setVisibility(View.VISIBLE);
                        imageBed1.setImageBitmap(bedBitmaps.get(0));
                    } else if (position == 2) {
                        imageBed1.setVisibility(View.VISIBLE);
                        imageBed2.setVisibility(View.VISIBLE);
                        imageBed1.setImageBitmap(bedBitmaps.get(0));
                        imageBed2.setImageBitmap(bedBitmaps.get(1));
                    } else {
                        imageBed1.setVisibility(View.VISIBLE);
                        imageBed2.setVisibility(View.VISIBLE);
                        imageBedCount.setVisibility(View.VISIBLE);
                        imageBed1.setImageBitmap(bedBitmaps.get(0));
                        imageBed2.setImageBitmap(bedBitmaps.get(1));
                        int i = position - 2;
                        String more = "+" + Integer.toString(i);
                        imageBedCount.setText(more);
                    }
                }
            }
        }
        }

    /**
     * Shows the progress overlay with the given text over the form; every database write in this
     * class is wrapped between this and stopOverlay.
     */
    public void bringOverlay(String status){

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(200);
        overlayLayout.setAnimation(fadeInAnimation);
        overlayLayout.setVisibility(View.VISIBLE);
        // The form is hidden rather than covered, so it cannot be edited while the overlay is up.
        mainScrollView.setVisibility(View.GONE);
        overlayText.setText(status);
    }

    /**
     * Reverses bringOverlay, hiding the overlay and showing the form again.
     */
    public void stopOverlay(){

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(200);
        overlayLayout.setAnimation(fadeOutAnimation);
        overlayLayout.setVisibility(View.GONE);
        mainScrollView.setVisibility(View.VISIBLE);
    }



    /**
     * Empties every bed input, resets the four bed spinners to their placeholder at index 0 and
     * hides the bed thumbnails. Setting savingb to false lets the new bed be saved once; the bed
     * path and bitmap lists are not touched here, so addBed clears them after calling this.
     */
    public void clearBedFields(){

        bedLithologyOther.setText("");
        bedThicknes.setText("");
        bedColor.setText("");
        bedFossilOther.setText("");
        bedDipRead.setText("");
        bedStrikeRead.setText("");
        bedAltitude.setText("");
        bedStructureOther.setText("");
        bedPicssDescri.setText("");
        bedNotes.setText("");
        // Index 0 is the placeholder entry in each item array.
        bedLithology.setSelection(0);
        fosil.setSelection(0);
        texture.setSelection(0);
        structure.setSelection(0);
        samplecollected.setText("");
        imageBed1.setVisibility(View.GONE);
        imageBed2.setVisibility(View.GONE);
        imageBedCount.setVisibility(View.GONE);
        // Lets saveBed and the outcrop button insert the next bed.
        savingb = false;
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation as the toolbar navigation icon instead
        // of closing the screen directly.
        backAlert("Content will be lost!", "Input will be lost when you exit. Are you sure you want to exit?");
    }

    @Override
    public void onClick(View v) {
        // Any outcrop thumbnail or the "+n" button opens ImageActivity with "sediments" and the
        // outcrop path list.
        switch (v.getId()) {
            case R.id.imageCount:
            case R.id.imageView1:
            case R.id.imageView2: {
                Intent launchNextActivity = new Intent(AddActivity.this, ImageActivity.class);
                launchNextActivity.putExtra("intentString", "sediments");
                launchNextActivity.putExtra("EXTRA_POSITION", stringImages);
                startActivity(launchNextActivity);
                break;
            }
        }

        // A second switch, so a bed thumbnail opens ImageActivity with "beds" and the bed path
        // list; each id matches at most one of the two switches.
        switch (v.getId()) {
            case R.id.imageBed1:
            case R.id.imageBed2:
            case R.id.imageBedCount: {
                Intent launchNextActivity = new Intent(AddActivity.this, ImageActivity.class);
                launchNextActivity.putExtra("intentString", "beds");
                launchNextActivity.putExtra("EXTRA_POSITION", stringBedImages);
                startActivity(launchNextActivity);
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.alltools_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Two items open other screens without finishing this one, so the form state is kept; any
        // other item goes to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_alltools) {
            Intent launchNextActivity = new Intent(AddActivity.this, ToolsActivity.class);
            startActivity(launchNextActivity);
            return true;
        }
        if (id == R.id.action_map) {
            Intent launchNextActivity = new Intent(AddActivity.this, MapboxOfflineActivity.class);
            startActivity(launchNextActivity);
            return true;
        }

        // Unmatched items, such as the home button, are passed to the default handling.
        return super.onOptionsItemSelected(item);
    }

     /*
  ACTIVITY CREATION
  */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up views, adapters and listeners, clears the static picture lists, and in edit mode
        // loads the stored outcrop. The edit-mode block comes last because it needs the views,
        // adapters and database handles created above.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        // Fetched before the listeners are set because the clinometer button handler looks up
        // sensors through it.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        Toolbar mytoolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mytoolbar);

        //DATABASE
        dbHelper = new DBHelper(this);
        // Opened here and later used for the bed count query in edit mode.
        database = dbHelper.getReadableDatabase();
        ActionBar actionBar = getSupportActionBar();

        // New mode: the project title comes under EXTRA_POSITION and goes into the bar title; edit
        // mode later overwrites both from PROJECT_TITLE.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra(EXTRA_POSITION)) {
                intentString = getIntent().getStringExtra(EXTRA_POSITION);

                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setTitle("New " + intentString + " Project");
                }
            }
        }

        // The toolbar navigation icon asks for the same confirmation as the back key.
        mytoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAlert("","Input will be lost when you exit. Are you sure you want to exit?");
            }
        });

        // The form container that bringOverlay hides and stopOverlay shows.
        mainScrollView = (ScrollView) findViewById(R.id.activity_layout);

        //OVERLAY INITIALIZATION
        overlayText = (TextView) findViewById(R.id.overlaytext);

        //TEXTVIEW
        bedpresent = (TextView) findViewById(R.id.bed_present);
        bedtotal = (TextView) findViewById(R.id.bed_total);
        // A new outcrop starts at bed 1 of 1; edit mode later sets the total from the bed count.
        bedpresent.setText(Integer.toString(currentbed));
        bedtotal.setText(Integer.toString(currentbed));

        //EDITTEXTS assigning ID
        sediname = (EditText)findViewById(R.id.sedi_name);
        sedilocality = (EditText)findViewById(R.id.sedi_locality);
        sedioutcropName = (EditText)findViewById(R.id.sedi_outcropName);
        sedioutcropheight = (EditText)findViewById(R.id.sedi_outcropheight);
        sedioutcropwidth = (EditText)findViewById(R.id.sedi_outcropwidth);
        sedizone = (EditText)findViewById(R.id.sedi_zone);
        sedilat = (EditText)findViewById(R.id.sedi_lat);
        sedielavation = (EditText)findViewById(R.id.sedi_elavation);
        sedilong = (EditText)findViewById(R.id.sedi_long);
        sedinotesOnOut = (EditText)findViewById(R.id.sedi_notesOnOut);
        sedipicsDescrip = (EditText)findViewById(R.id.sedi_picsDescrip);
        bedLithologyOther = (EditText)findViewById(R.id.bed_LithologyOther);
        bedThicknes = (EditText)findViewById(R.id.bed_Thicknes);
        bedColor = (EditText)findViewById(R.id.bed_Color);
        bedFossilOther = (EditText)findViewById(R.id.bed_FossilOther);
        bedDipRead = (EditText)findViewById(R.id.bed_DipRead);
        bedStrikeRead = (EditText)findViewById(R.id.bed_StrikeRead);
        bedAltitude = (EditText)findViewById(R.id.bed_Altitude);
        bedStructureOther = (EditText)findViewById(R.id.bed_structureOther);
        bedPicssDescri = (EditText)findViewById(R.id.bed_PicssDescri);
        bedNotes = (EditText)findViewById(R.id.bed_Notes);
        samplecollected = (EditText)findViewById(R.id.samplecollected);
            //button
        newOutcrop = (Button)findViewById(R.id.newOutcrop);
        addBed = (Button) findViewById(R.id.addBed);
        saveBed = (Button) findViewById(R.id.saveBed);
        overlayLayout = (FrameLayout) findViewById(R.id.progressBarHolder);
            //image views
        bed_prev = (ImageView) findViewById(R.id.bed_prev);
        bed_next = (ImageView) findViewById(R.id.bed_next);
            //spinner declaration
        outcropType = (Spinner) findViewById(R.id.outcropType);
        bedLithology = (Spinner) findViewById(R.id.bedLithology);
        fosil = (Spinner) findViewById(R.id.fosil);
        texture = (Spinner) findViewById(R.id.texture);
        structure = (Spinner) findViewById(R.id.structure);

        //adding string array to spinner lists
        outcropTypeList.addAll(Arrays.asList(outcropTypeItems));
        lithologyList.addAll(Arrays.asList(lithologyItems));
        fossilList.addAll(Arrays.asList(fossilItems));
        textureList.addAll(Arrays.asList(textureItems));
        structureList.addAll(Arrays.asList(structureItems));

        //creatin spineer adaptr using aeeay list sdapter
        ArrayAdapter<String> outcropAdapter = new ArrayAdapter<>(this, R.layout.spinner_text, outcropTypeList);
        ArrayAdapter<String> lithologyAdapter = new ArrayAdapter<>(this, R.layout.spinner_text, lithologyList);
        ArrayAdapter<String> fosilAdapter = new ArrayAdapter<>(this, R.layout.spinner_text, fossilList);
        ArrayAdapter<String> textureAdapter = new ArrayAdapter<>(this, R.layout.spinner_text, textureList);
        ArrayAdapter<String> structureAdapter = new ArrayAdapter<>(this, R.layout.spinner_text, structureList);

        //assigning spinner ui to spinner ui using id
        outcropType.setAdapter(outcropAdapter);
        bedLithology.setAdapter(lithologyAdapter);
        fosil.setAdapter(fosilAdapter);
        texture.setAdapter(textureAdapter);
        structure.setAdapter(structureAdapter);

        lithologyAdapter.notifyDataSetChanged();
        outcropAdapter.notifyDataSetChanged();
        fosilAdapter.notifyDataSetChanged();
        textureAdapter.notifyDataSetChanged();
        structureAdapter.notifyDataSetChanged();


        //image views sheets
        imageText = (TextView) findViewById(R.id.imageText);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageCount = (Button) findViewById(R.id.imageCount);

        //image views beds
        imageBed1 = (ImageView) findViewById(R.id.imageBed1);
        imageBed2 = (ImageView) findViewById(R.id.imageBed2);
        imageBedCount = (Button) findViewById(R.id.imageBedCount);
        // Thumbnails start hidden and appear as pictures are added or loaded.
        imageBedCount.setVisibility(View.GONE);

            //image views hiding on open and assigning click listener
        imageCount.setVisibility(View.GONE);
        imageBed1.setVisibility(View.GONE);
        imageBed2.setVisibility(View.GONE);
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);

        // The activity itself is the listener; onClick tells the views apart by id.
        imageBed1.setOnClickListener(this);
        imageBed2.setOnClickListener(this);
        imageBedCount.setOnClickListener(this);

        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageCount.setOnClickListener(this);

            //clearning static strings before starting
        stringImages.clear();
        sheetBitmaps.clear();

        bedBitmaps.clear();
        stringBedImages.clear();

        //clinometer button
        Button cliniometer = findViewById(R.id.dipandstrike);
        // Needs gravity, accelerometer and magnetic field sensors. With all three,
        // ClinometerActivity is started for request 3337, and its dip and strike extras are copied
        // into the bed fields in onActivityResult.
        cliniometer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gravitySensor=sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                accelerometerSensor=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magneticSensor=sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

                // If any of the three sensors is missing, the user only gets a message and nothing
                // is started.
                if (gravitySensor==null||accelerometerSensor==null||magneticSensor==null){
                    clinoAlert("","No sensors found on this device");
                } else {
                    Intent clinometerIntent = new Intent(AddActivity.this, ClinometerActivity.class);
                    startActivityForResult(clinometerIntent, 3337);
                }
            }}
        );

        // Requests one high-accuracy location fix and writes latitude and longitude into the sheet
        // fields.
        Button sedimentaryGPS = findViewById(R.id.sedigetGPS);
        sedimentaryGPS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both fine and coarse location must already be granted; otherwise the permission
                // prompt is shown instead.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) ==PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED
                ) {

                    // Placeholder text until the callback replaces it with the fix.
                    sedilat.setText("Loading ...");
                    sedilong.setText("Loading ...");

                    // Update interval 10000 ms, fastest 5000 ms, and one update. The callback
                    // fills the latitude and longitude fields and logs each event.
                    locationProvider = new EasyLocationProvider.Builder(AddActivity.this)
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
                                    sedilat.setText(Double.toString(latitude));
                                    sedilong.setText(Double.toString(longitude));
                                }

                                @Override
                                public void onLocationUpdateRemoved() {
                                    Log.e("EasyLocationProvider", "onLocationUpdateRemoved");
                                }
                            }).build();

                    // The provider is registered as an observer of this activity's lifecycle;
                    // onDestroy and the request 214 cancel branch remove it.
                    getLifecycle().addObserver(locationProvider);
                } else {
                    // Only fine location is requested. Once it is granted, the result handler for
                    // this code starts the same provider.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_LOCATION_PERMISSION_CODE);
                }
            }}
        );

        //opn local images button click
        Button galleryButton = findViewById(R.id.button2);
        // Picks an image from external media for the outcrop; request 2 is handled in
        // onActivityResult, which adds the picked path to stringImages.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 2);

            }
        });

        // Checks in order: camera permission, then storage permission, then a non-empty outcrop
        // name, and only then starts CamTestActivity for request 222. Each permission prompt ends
        // the click, so the user presses the button again after granting.
        Button cameraButton = findViewById(R.id.button1);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // Read at click time, so a name typed after loading is used; whitespace passes the
                // equals("") test here.
                String outcroname = sedioutcropName.getText().toString();
                // Runtime permission checks exist only from API 23, so older devices skip straight
                // to the name check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_DENIED){
                        // 1: request camera permission
                        requestPermissions(new String[]{Manifest.permission.CAMERA},MY_CAMERA_PERMISSION_CODE);
                    } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //2 : request storage permssion
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2356);
                    } else if (outcroname.equals("")){
                        //alerty on no outcrop
                        alertEmptyFields("","Provide and outcrop name for outcrop pictures");
                    } else { //3 api 23 or greater
                        // CamTestActivity gets the outcrop name under "EXTRA_POSITION", and its
                        // result path arrives in onActivityResult under "key".
                        Intent intent = new Intent(AddActivity.this, CamTestActivity.class);
                        intent.putExtra("EXTRA_POSITION", outcroname);
                        startActivityForResult(intent, 222);
                    }
                } else if (outcroname.equals("")){ //4 well less than api 23
                    //alert on empty outcrop
                    alertEmptyFields("","Provide and outcrop name for outcrop pictures");
                } else { // 5: go on camera if everything is alright
                    Intent intent = new Intent(AddActivity.this, CamTestActivity.class);
                    intent.putExtra("EXTRA_POSITION", outcroname);
                    startActivityForResult(intent, 222);
                }
            }
        });

        // Picks an image from external media for the current bed; request 4 adds the path to
        // stringBedImages.
        Button galleryButtonBed = findViewById(R.id.button22);
        galleryButtonBed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 4);

            }
        });

        // Same permission and name checks as the outcrop camera button, but results come back on
        // request 225 and go to the bed picture lists.
        Button cameraButtonBed = findViewById(R.id.button11);
        cameraButtonBed.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                String outcroname = sedioutcropName.getText().toString();
                // From API 23 the outcrop name is passed unchanged, as for the outcrop camera.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_DENIED){
                        requestPermissions(new String[]{Manifest.permission.CAMERA},MY_CAMERA_PERMISSION_CODE);
                    } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2356);
                    } else if (outcroname.equals("")){
                        alertEmptyFields("","Provide and outcrop name for outcrop pictures");
                    } else {
                        Intent intent = new Intent(AddActivity.this, CamTestActivity.class);
                        intent.putExtra("EXTRA_POSITION", outcroname);

                        startActivityForResult(intent, 225);
                    }
                } else if (outcroname.equals("")){
                    alertEmptyFields("","Provide and outcrop name for outcrop pictures");
                } else {
                    Intent intent = new Intent(AddActivity.this, CamTestActivity.class);
                    intent.putExtra("EXTRA_POSITION", outcroname+"bed");

                    startActivityForResult(intent, 225);
                }
            }
        });

        //slider for bed increment
        bed_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bed 1 is the lowest. Moving loads the stored bed into the widgets and replaces
                // the bed picture lists, so edits not yet saved for the bed on screen are
                // overwritten.
                if (currentbed > 1) {
                    currentbed = currentbed - 1;
                    loadBedsNImages(currentbed);
                    bedpresent.setText(Integer.toString(currentbed));
                    Toast.makeText(getApplicationContext(),
                            "Current bed :"+Integer.toString(currentbed),
                            Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(),
                            "No beds available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Moves forward only up to numberOfBeds. For a new outcrop it stays 0, so this arrow shows
        // the "No beds available" toast.
        bed_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 3 stored beds and bed 3 on screen, the test fails and only the
                // toast appears.
                if (currentbed < numberOfBeds) {
                    currentbed = currentbed + 1;
                    loadBedsNImages(currentbed);
                    bedpresent.setText(Integer.toString(currentbed));
                    Toast.makeText(getApplicationContext(),
                            "Current bed :"+ Integer.toString(currentbed),
                            Toast.LENGTH_SHORT).show();
                    }else {
                    Toast.makeText(getApplicationContext(),
                            "No beds available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        //button for saving or update doc info
        newOutcrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value 44444444 marks a new outcrop; any other value is the row id from
                // CURSOR_POSITION, so this branch runs only when an existing outcrop is being
                // edited. In edit mode a bed number up to numberOfBeds is written as an update of
                // that bed together with the sheet. Any other bed number is inserted as a new bed
                // row while the sheet is updated. Once savingb is true, the bed has already been
                // written, so only the sheet is updated.
                if (intentInt != 44444444) {

                    if(currentbed <= numberOfBeds){
                        if (savingb == false){
                            combinedupdatesSheetsBeds(view);
                        } else {
                            updatesSheets(view);
                        }
                    } else {
                        if (savingb == false){
                            combinedsavingBedsupdatesSheets(view);
                        } else {
                            updatesSheets(view);
                        }
                    }

                } else if (savededbed == true){
                      // New outcrop whose current bed is already stored: only the sheet row and
                      // its pictures are inserted.
                      savingSheets(view);
                } else {
                    // New outcrop with the current bed unsaved: the sheet and bed are inserted
                    // together, and both must pass validation.
                    combinedSaveBedSgeet();
                }
            }
        });

        //button for adding a new bed
        addBed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // In both modes a new bed is started only after the current one has been saved,
              // which is what savingb records.
              if (intentInt != 44444444) {

                  // Blocks adding a bed while the one on screen has not been stored.
                  if (savingb == false) {
                      alertEmptyFields("", "Save current bed before adding another");
                  } else {

                      // True when the bed on screen was added in this session beyond the count
                      // loaded at start; the arrows are then hidden because the new beds are
                      // reached by counting, not by navigation.
                      if (currentbed > addnumberOfBeds) {
                          bed_next.setVisibility(View.GONE);
                          bed_prev.setVisibility(View.GONE);
                      }
                      // The fields, picture lists and scratch lists are all emptied so nothing
                      // from the saved bed carries over to the next one.
                      clearBedFields();
                      bedBitmaps.clear();
                      stringBedImages.clear();
                      bedScratchA.clear();
                      bedScratchB.clear();
                      // In edit mode the new bed number follows the stored count rather than the
                      // bed on screen. For example, with 3 beds in the table, the new bed is 4
                      // even if bed 1 is showing. A bed added and saved here raises the count first.
                      numberOfBeds = Math.max(numberOfBeds, currentbed);
                      currentbed = numberOfBeds + 1;
                      savededbed = false;
                      bedpresent.setText(Integer.toString(currentbed));
                      bedtotal.setText(Integer.toString(currentbed));
                  }
              } else {
                  // New outcrop: the same saved-bed rule applies before another bed is started.
                  if(savingb == false) {
                      alertEmptyFields("","Save current bed before adding another");
                  } else {

                      clearBedFields();
                      bedBitmaps.clear();
                      stringBedImages.clear();
                      bedScratchA.clear();
                      bedScratchB.clear();
                      // In new mode beds are saved in sequence, so the next number is one past the
                      // bed just saved, for example bed 2 saved leads to bed 3.
                      currentbed = currentbed + 1;
                      savededbed = false;
                      bedpresent.setText(Integer.toString(currentbed));
                      // The total follows currentbed because every bed below it has been saved.
                      bedtotal.setText(Integer.toString(currentbed));
                  }
              }
            }
        });

        //saving new beds or updating existing ones
        saveBed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In edit mode, a bed number up to numberOfBeds is an existing row and can be
                // updated any number of times; a higher number is inserted once.
                if (intentInt != 44444444) {

                  // Example: with 3 stored beds, bed 2 is updated, while bed 4 is inserted on the
                  // first click and refused on the second.
                  if(currentbed <= numberOfBeds){
                      updateBeds(view);
                      } else if (savingb == false) {
                          savingBeds(view);
                  } else {
                      // savingb is true, so this new bed was inserted already.
                      alertEmptyFields("", "Bed saved already. Create new bed");
                  }
                } else {
                  // New outcrop: each bed is inserted once; savingb turns true after a successful
                  // insert and blocks a repeat.
                  if (savingb == false){
                        savingBeds(view);
                  } else {
                        alertEmptyFields("", "Bed saved already. Create new bed");
                  }
                }
            }
        });

            //checking if an existing outcrop is being edited
        if (getIntent().hasExtra("CURSOR_POSITION")) {


            // Edit mode: the overlay hides the form while the stored outcrop and its beds are
            // read.
            bringOverlay("getting data ...");

            // Falls back to -1 when the extra holds no int.
            intentInt = getIntent().getIntExtra("CURSOR_POSITION", -1);
            intentString = getIntent().getStringExtra("PROJECT_TITLE");

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Edit " + intentString + " Project");
            }

            // Disabled because beds and pictures are found by outcropname, so changing the name
            // would detach them from this sheet.
            sedioutcropName.setEnabled(false);
            newOutcrop.setText("UPDATE OUTCROP");
            // Cleared again so the lists hold only the paths passed in for this outcrop.
            stringImages.clear();
            sheetBitmaps.clear();
            Bitmap bitmap = null;

            // Picture paths for this outcrop arrive as a string list under "EXTRA_POSITION"; a
            // missing list leaves the outcrop with no pictures.
            ArrayList<String> stringArrayList = getIntent().getStringArrayListExtra("EXTRA_POSITION");
            if (stringArrayList != null) {
                for (String string : stringArrayList) {

                    Uri imageUri = Uri.parse(string);
                    File imageFile = new File(imageUri.getPath());
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(imageFile);
                        // The path is kept only after its file opened, so unreadable files are
                        // left out of both lists and the lists stay in step.
                        stringImages.add(string);
                        bitmap = BitmapFactory.decodeStream(fis);
                        sheetBitmaps.add(Bitmap.createScaledBitmap(bitmap, 200, 200, true));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Must run before the count query below, because it sets outCropNameS, which that
            // query binds.
            fillVlues(intentInt);
            // In edit mode both arrows are shown so the stored beds can be browsed.
            bed_next.setVisibility(View.VISIBLE);
            bed_prev.setVisibility(View.VISIBLE);

            // Counts all beds stored under this outcrop name; COUNT(*) returns one row even when
            // there are none, so moveToFirst then getInt(0) gives 0 in that case.
            String countQuery = "SELECT COUNT(*) FROM beds WHERE outcropname  = ?";
            Cursor cursor = database.rawQuery(countQuery, new String[]{String.valueOf(outCropNameS)});
            cursor.moveToFirst();
            numberOfBeds = cursor.getInt(0);
            // numberOfBeds grows as beds are added, while addnumberOfBeds keeps the count at load
            // for the arrow test in addBed.
            addnumberOfBeds = cursor.getInt(0);
            bedtotal.setText(Integer.toString(numberOfBeds));
            cursor.close();
            // The sheet, bed 1 and the bed count are in place, so the form is shown again.
            stopOverlay();
        }
    }

    @Override
    protected void  onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Each request code is tested in its own if, not an else-if chain, and at most one matches
        // a given call.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Requests 222 and 225 check for RESULT_OK before reading "key".
        if (requestCode == 222 && resultCode == RESULT_OK) {

            // "key" holds a path string from CamTestActivity; its URI path part is opened as a
            // file.
            Uri imageUri = Uri.parse(imageReturnedIntent.getStringExtra("key"));
            File imageFile = new File(imageUri.getPath());
            // Added before the file is opened, so this path is kept even if decoding fails.
            stringImages.add(imageReturnedIntent.getStringExtra("key"));
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(imageFile);
                mImageBitmap = BitmapFactory.decodeStream(fis);
                sheetBitmaps.add(Bitmap.createScaledBitmap(mImageBitmap, 200, 200, true));

                // Lays out the outcrop thumbnails with the same one, two, or "+n" rule as
                // fillVlues.
                int position = sheetBitmaps.size();
                if (position > 0) {

                    if (position == 1) {
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setImageBitmap(sheetBitmaps.get(0));
                    } else if (position == 2) {
                        imageView1.setVisibility(View.VISIBLE);
                        imageView2.setVisibility(View.VISIBLE);
                        imageView1.setImageBitmap(sheetBitmaps.get(0));
                        imageView2.setImageBitmap(sheetBitmaps.get(1));
                    } else {
                        imageView1.setVisibility(View.VISIBLE);
                        imageView2.setVisibility(View.VISIBLE);
                        imageCount.setVisibility(View.VISIBLE);
                        imageView1.setImageBitmap(sheetBitmaps.get(0));
                        imageView2.setImageBitmap(sheetBitmaps.get(1));
                        // Example: after the fourth picture the label reads "+2".
                        int i = position - 2;
                        String more = "+" + Integer.toString(i);
                        imageCount.setText(more);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
            // Copies dip and strike from the extras returned by ClinometerActivity into the bed
            // fields; this block does not test resultCode.
            if (requestCode == 3337) {

                String strike_value = imageReturnedIntent.getStringExtra("strike_value");
                String dip_value = imageReturnedIntent.getStringExtra("dip_value");
                bedDipRead.setText(dip_value);
                bedStrikeRead.setText(strike_value);
            }

        // Bed camera result: the path goes into stringBedImages and a 200x200 copy into
        // bedBitmaps, then the bed thumbnails are laid out.
        if (requestCode == 225 && resultCode == RESULT_OK) {

            Uri imageUri = Uri.parse(imageReturnedIntent.getStringExtra("key"));
            File imageFile = new File(imageUri.getPath());
            // The path is stored before opening, as in the outcrop camera handler.
            stringBedImages.add(imageReturnedIntent.getStringExtra("key"));
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(imageFile);
                mImageBitmapBed = BitmapFactory.decodeStream(fis);
                // Only the scaled copy goes into the list; the full decode stays in
                // mImageBitmapBed.
                bedBitmaps.add(Bitmap.createScaledBitmap(mImageBitmapBed, 200, 200, true));


                int position = bedBitmaps.size();
                if (position > 0) {

                    if (position == 1) {
                        imageBed1.setVisibility(View.VISIBLE);
                        imageBed1.setImageBitmap(bedBitmaps.get(0));
                    } else if (position == 2) {
                        imageBed1.setVisibility(View.VISIBLE);
                        imageBed2.setVisibility(View.VISIBLE);
                        imageBed1.setImageBitmap(bedBitmaps.get(0));
                        imageBed2.setImageBitmap(bedBitmaps.get(1));
                    } else {
                        imageBed1.setVisibility(View.VISIBLE);
                        imageBed2.setVisibility(View.VISIBLE);
                        imageBedCount.setVisibility(View.VISIBLE);
                        imageBed1.setImageBitmap(bedBitmaps.get(0));
                        imageBed2.setImageBitmap(bedBitmaps.get(1));
                        int i = position - 2;
                        String more = "+" + Integer.toString(i);
                        imageBedCount.setText(more);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

            // On OK only a toast is shown. On cancel the location provider stops observing this
            // activity and the field hints are set.
            if (requestCode == 214) {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(getApplication(), "Location enabled by user!", Toast.LENGTH_LONG).show();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getApplication(), "Location not enabled, user cancelled.", Toast.LENGTH_LONG).show();
                    // Stops lifecycle callbacks to the provider created by the GPS button or the
                    // permission result.
                    getLifecycle().removeObserver(locationProvider);
                    sedilat.setHint("Latitude");
                    sedilong.setHint("Longitude");
                }
            }
            // Gallery pick for the outcrop; a null intent means nothing was returned, and the
            // block is skipped.
            if (requestCode == 2) {
                if (imageReturnedIntent != null){
                    Uri selectedImage = imageReturnedIntent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Reads the file path from the MediaStore DATA column of the picked image.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    // The "content:" prefix makes the string parse as a URI whose path is the file
                    // path: "/storage/x.jpg" becomes "content:/storage/x.jpg", and getPath returns
                    // "/storage/x.jpg" again. The same string is stored, and the save methods
                    // write it to the database.
                    String imagePath = "content:" + cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    cursor.close();
                    Uri imageUri = Uri.parse(imagePath);
                    File imageFile = new File(imageUri.getPath());
                    // Kept even when the file cannot be opened below.
                    stringImages.add(imagePath);
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(imageFile);
                        Bitmap bitmap = null;
                        bitmap = BitmapFactory.decodeStream(fis);
                        sheetBitmaps.add(Bitmap.createScaledBitmap(bitmap, 200, 200, true));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The thumbnails are laid out after the try, so they refresh even when this
                    // picture added no bitmap.
                    int position = sheetBitmaps.size();
                    if (position > 0) {

                        if (position == 1) {
                            imageView1.setVisibility(View.VISIBLE);
                            imageView1.setImageBitmap(sheetBitmaps.get(0));
                        } else if (position == 2) {
                            imageView1.setVisibility(View.VISIBLE);
                            imageView2.setVisibility(View.VISIBLE);
                            imageView1.setImageBitmap(sheetBitmaps.get(0));
                            imageView2.setImageBitmap(sheetBitmaps.get(1));
                        } else {
                            imageView1.setVisibility(View.VISIBLE);
                            imageView2.setVisibility(View.VISIBLE);
                            imageCount.setVisibility(View.VISIBLE);
                            imageView1.setImageBitmap(sheetBitmaps.get(0));
                            imageView2.setImageBitmap(sheetBitmaps.get(1));
                            int i = position - 2;
                            String more = "+" + Integer.toString(i);
                            imageCount.setText(more);
                        }
                    }
                }
            }
            // Bed gallery pick: same path conversion as request 2, with results going to the bed
            // picture lists.
            if (requestCode == 4) {
                if (imageReturnedIntent != null){
                    Uri selectedImage = imageReturnedIntent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    // Same "content:" prefix so the bed path parses back to a file path in
                    // loadBedsNImages and onResume.
                    String imagePath = "content:" + cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    cursor.close();
                    Uri imageUri = Uri.parse(imagePath);
                    File imageFile = new File(imageUri.getPath());
                    stringBedImages.add(imagePath);
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(imageFile);

                        Bitmap bitmap = null;
                        bitmap = BitmapFactory.decodeStream(fis);
                        bedBitmaps.add(Bitmap.createScaledBitmap(bitmap, 200, 200, true));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    int position = bedBitmaps.size();
                    if (position > 0) {

                        if (position == 1) {
                            imageBed1.setVisibility(View.VISIBLE);
                            imageBed1.setImageBitmap(bedBitmaps.get(0));
                        } else if (position == 2) {
                            imageBed1.setVisibility(View.VISIBLE);
                            imageBed2.setVisibility(View.VISIBLE);
                            imageBed1.setImageBitmap(bedBitmaps.get(0));
                            imageBed2.setImageBitmap(bedBitmaps.get(1));
                        } else {
                            imageBed1.setVisibility(View.VISIBLE);
                            imageBed2.setVisibility(View.VISIBLE);
                            imageBedCount.setVisibility(View.VISIBLE);
                            imageBed1.setImageBitmap(bedBitmaps.get(0));
                            imageBed2.setImageBitmap(bedBitmaps.get(1));
                            int i = position - 2;
                            String more = "+" + Integer.toString(i);
                            imageBedCount.setText(more);
                        }
                    }
                }
            }

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The camera permission result is only reported; the camera is not started from here.
        if (requestCode == MY_CAMERA_PERMISSION_CODE){
            Toast.makeText(this,
                    grantResults[0] == PackageManager.PERMISSION_GRANTED ? "camera permission granted" : "camera permission denied",
                    Toast.LENGTH_LONG).show();
        }

        // On grant, the FieldGeologist/Images/outcrops folder is made under external storage if it
        // is not there yet; mkdirs also makes any missing parent folders.
        if (requestCode == 2356) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this,"Storage permission granted",Toast.LENGTH_LONG).show();
                // Built relative to the external storage root from
                // Environment.getExternalStorageDirectory.
                File create = new File(Environment.getExternalStorageDirectory(), "FieldGeologist/Images/outcrops");
                if (!create.exists()) {
                    create.mkdirs();
                }
            } else {
                Toast.makeText(this,
                        "Storage permission denied",
                        Toast.LENGTH_LONG).show();
            }
        }


        // This starts the same single-fix request as the GPS button once the permission is
        // granted.
        if (requestCode == MY_LOCATION_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

            sedilat.setText("Loading ...");
            sedilong.setText("Loading ...");

            locationProvider = new EasyLocationProvider.Builder(AddActivity.this)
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
                            sedilat.setText(Double.toString(latitude));
                            sedilong.setText(Double.toString(longitude));
                        }

                        @Override
                        public void onLocationUpdateRemoved() {
                            Log.e("EasyLocationProvider", "onLocationUpdateRemoved");
                        }
                    }).build();
            getLifecycle().addObserver(locationProvider);
        }
    }

    /**
     * Inserts one outcropbitmaps row per path under sedioutcropNameS, so that field must be set
     * first. The returned ids are not checked, and the method returns true in every case.
     */
    public boolean savingSheetsPics (ArrayList<String> bitmapImages) {
        for (String bpt : bitmapImages){
            long id = dbHelper.createOutcropBitmaps(bpt, sedioutcropNameS, "outcropbitmaps");
        }
        // The return value does not depend on whether any insert worked.
        return true;
    }

    /**
     * Inserts a new outcrop sheet without a bed. It copies the widgets into the string fields,
     * validates them, inserts the row and its pictures, and on success returns to ViewActivity.
     */
    public void savingSheets(final View view) {
        sedinameS = sediname.getText().toString();
        sedilocalityS = sedilocality.getText().toString();
        sedioutcropNameS = sedioutcropName.getText().toString();
        sedioutcropheightS = sedioutcropheight.getText().toString();
        sedioutcropwidthS = sedioutcropwidth.getText().toString();
        sedizoneS = sedizone.getText().toString();
        sedilatS = sedilat.getText().toString();
        sedielavationS = sedielavation.getText().toString();
        sedilongS = sedilong.getText().toString();
        sedinotesOnOutS = sedinotesOnOut.getText().toString();
        sedipicsDescripS = sedipicsDescrip.getText().toString();
        // getSelectedItem returns the adapter's string, so the placeholder text is what gets
        // stored when nothing was chosen.
        outcropTypeS = outcropType.getSelectedItem().toString();

        // Nothing is written unless every required sheet field has text.
        if (checkEmptyFields()) {
            bringOverlay("Saving data ...");
            // The table name "sedimentary" is passed through to DBHelper with the field values.
            long sheetId = dbHelper.createSedimentry(sedinameS, sedilocalityS, outcropTypeS, sedioutcropNameS, sedioutcropheightS, sedioutcropwidthS, sedizoneS, sedielavationS, sedilatS, sedilongS, sedinotesOnOutS, sedipicsDescripS, "sedimentary");
            savingSheetsPics(stringImages);
            stopOverlay();
            // A non-positive id is treated as a failed insert; the user stays on the form with the
            // input intact.
            if (sheetId <= 0) {
                Snackbar.make(view, "Save unsuccesful", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                Toast.makeText(this, "Save unsuccesful",
                        Toast.LENGTH_LONG).show();
            } else {
                Snackbar.make(view, "Save successful", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                Toast.makeText(this, "Save succesful", Toast.LENGTH_LONG).show();
                // Success leaves this screen for ViewActivity of the same project, and finish
                // drops this activity from the back stack.
                Intent intent = new Intent(AddActivity.this, ViewActivity.class);
                intent.putExtra(EXTRA_POSITION, intentString);
                startActivity(intent);
                finish();
            }
        } else {
            alertEmptyFields("","Some fields are empty. All fields are required");
        }
    }

    /**
     * Replaces the stored picture set of this outcrop with the given list: every outcropbitmaps
     * row under sedioutcropNameS is deleted, then each path is inserted again. Pictures removed
     * from the list are therefore gone from the database after an update.
     */
    public boolean updatePreviousOutPics (ArrayList<String> bitmapImages) {

        // The delete runs first, so an empty list leaves the outcrop with no stored pictures.
        dbHelper.deleteOutcropBitmaps(sedioutcropNameS);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // The inserts run between beginTransaction and endTransaction on the writable handle, and
        // setTransactionSuccessful marks them for commit.
        database.beginTransaction();
        for (String bpt : bitmapImages) {
            long id = dbHelper.createOutcropBitmaps(bpt, sedioutcropNameS, "outcropbitmaps");
        }
        database.setTransactionSuccessful();
        database.endTransaction();

        // The writable handle is closed once the pictures are written.
        database.close();
        return true;
    }

    /**
     * Edit-mode sheet save: updates the row whose id is intentInt, replaces its pictures, and on
     * success returns to ViewActivity. The bed on screen is not written.
     */
    public void updatesSheets(final View view) {
        sedinameS = sediname.getText().toString();
        sedilocalityS = sedilocality.getText().toString();
        sedioutcropNameS = sedioutcropName.getText().toString();
        sedioutcropheightS = sedioutcropheight.getText().toString();
        sedioutcropwidthS = sedioutcropwidth.getText().toString();
        sedizoneS = sedizone.getText().toString();
        sedilatS = sedilat.getText().toString();
        sedielavationS = sedielavation.getText().toString();
        sedilongS = sedilong.getText().toString();
        sedinotesOnOutS = sedinotesOnOut.getText().toString();
        sedipicsDescripS = sedipicsDescrip.getText().toString();
        outcropTypeS = outcropType.getSelectedItem().toString();

        if (checkEmptyFields()) {
            bringOverlay("Saving data ...");
            // The row id is passed as text; the returned value is treated as a count of updated
            // rows.
            long sheetRowsUpdated = dbHelper.updateSedimentry(sedinameS, sedilocalityS, outcropTypeS, sedioutcropNameS, sedioutcropheightS, sedioutcropwidthS, sedizoneS, sedielavationS, sedilatS, sedilongS, sedinotesOnOutS, sedipicsDescripS, "sedimentary", Integer.toString(intentInt));
           updatePreviousOutPics(stringImages);
            stopOverlay();
            // Zero updated rows counts as a failure and keeps the user on the form.
            if (sheetRowsUpdated <= 0) {
                Snackbar.make(view, "Save unsuccesful", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                Toast.makeText(this, "Save unsuccesful",
                        Toast.LENGTH_LONG).show();
            } else {
                Snackbar.make(view, "Save successful", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                Toast.makeText(this, "Save succesful", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(AddActivity.this, ViewActivity.class);
                intent.putExtra(EXTRA_POSITION, intentString);
                startActivity(intent);
                finish();
            }
        } else {
            alertEmptyFields("","Some fields are empty. All fields are required");
        }
    }

    /**
     * Bed picture rows are keyed by bedOutcropName and the current bed number, so this must run
     * before currentbed changes and after bedOutcropName is set.
     */
    public boolean savingBedPics (ArrayList<String> bitmapBeds) {

        for (String bpt : bitmapBeds){
            long id = dbHelper.createBedBitmaps(bpt, bedOutcropName, Integer.toString(currentbed), "bedbitmaps");
        }
        return true;
    }

    /**
     * Inserts the current bed as a new row under bedOutcropName with number currentbed, plus its
     * pictures. The user stays on the form, and success sets both flags so addBed can move on and
     * saveBed refuses a second insert.
     */
    public void savingBeds(final View view) {

        final String message;
        // Beds are stored under the outcrop name, so a bed cannot be saved before the name is
        // entered.
        if (!sedioutcropName.getText().toString().isEmpty()) {

            // Assigned before the insert because savingBedPics reads this field rather than a
            // parameter.
            bedOutcropName = sedioutcropName.getText().toString();
            bedLithologyOtherS = bedLithologyOther.getText().toString();
            bedThicknesS = bedThicknes.getText().toString();
            bedColorS = bedColor.getText().toString();
            bedFossilOtherS = bedFossilOther.getText().toString();
            bedDipReadS = bedDipRead.getText().toString();
            bedStrikeReadS = bedStrikeRead.getText().toString();
            bedAltitudeS = bedAltitude.getText().toString();
            bedStructureOtherS = bedStructureOther.getText().toString();
            bedPicssDescriS = bedPicssDescri.getText().toString();
            bedNotesS = bedNotes.getText().toString();
            outcropTypeS = outcropType.getSelectedItem().toString();
            bedLithologyS = bedLithology.getSelectedItem().toString();
            fosilS = fosil.getSelectedItem().toString();
            textureS = texture.getSelectedItem().toString();
            structureS = structure.getSelectedItem().toString();
            samplecollectedS = samplecollected.getText().toString();

            // The bed checks cover only thickness, colour, notes and texture; the outcrop name is
            // checked again here.
            if (checkEmptyFieldsBeds() && !sedioutcropName.getText().toString().isEmpty()) {
                bringOverlay("Saving data ...");
                // currentbed becomes the bednumber of the new row, so the bed is found again by
                // that number and the outcrop name.
                long bedId = dbHelper.createBeds(bedOutcropName, Integer.toString(currentbed), bedLithologyS, bedLithologyOtherS, fosilS, bedFossilOtherS, bedDipReadS,
                        bedStrikeReadS, bedAltitudeS, bedThicknesS, bedColorS, textureS, samplecollectedS, bedNotesS, structureS, bedStructureOtherS, bedPicssDescriS, "beds");

                savingBedPics(stringBedImages);

                stopOverlay();

                if (bedId <= 0) {
                    Toast.makeText(this, "Save unsuccesful",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Save succesful", Toast.LENGTH_LONG).show();
                    // Both flags are set only when the insert returned a positive id.
                    savededbed = true;
                    savingb = true;
                }
            } else {
                message = "Some fields are empty. All fields are required";
                alertEmptyFields("",message);
            }
        } else {
            message = "Put an outcrop name";
            alertEmptyFields("",message);
        }
    }

    /**
     * Replaces the stored pictures of the current bed: it deletes the rows for currentbed under
     * sedioutcropNameS, then inserts each path again. sedioutcropNameS comes from fillVlues or a
     * sheet save, so it must be set before this runs.
     */
    public boolean updateBedPics(ArrayList<String> bitmapBeds){
        SQLiteDatabase databaseA = dbHelper.getWritableDatabase();
        // The bed number is put into the SQL text and the outcrop name is bound, as in
        // loadBedsNImages.
        databaseA.execSQL("DELETE FROM bedbitmaps WHERE bednumber = '" + currentbed +"'" + " AND outcropname = ?", new Object[]{String.valueOf(sedioutcropNameS)});
        // The delete runs before the transaction starts, and the inserts run inside it on this
        // handle.
        databaseA.beginTransaction();
        for (String bpt : bitmapBeds){
            long idB = dbHelper.createBedBitmaps(bpt, sedioutcropNameS, Integer.toString(currentbed), "bedbitmaps");
        }
        databaseA.setTransactionSuccessful();
        databaseA.endTransaction();
        databaseA.close();
        return true;
    }

    /**
     * Edit-mode save of an existing bed: updates the row for this outcrop name and currentbed,
     * replaces that bed's pictures, and sets both flags on success. No screen change follows.
     */
    public void updateBeds(final View view) {
        // Read straight from the field, which is disabled in edit mode, so it still holds the
        // loaded outcrop name.
        String outcropNameA = sedioutcropName.getText().toString();
        bedLithologyOtherS = bedLithologyOther.getText().toString();
        bedThicknesS = bedThicknes.getText().toString();
        bedColorS = bedColor.getText().toString();
        bedFossilOtherS = bedFossilOther.getText().toString();
        bedDipReadS = bedDipRead.getText().toString();
        bedStrikeReadS = bedStrikeRead.getText().toString();
        bedAltitudeS = bedAltitude.getText().toString();
        bedStructureOtherS = bedStructureOther.getText().toString();
        bedPicssDescriS = bedPicssDescri.getText().toString();
        bedNotesS = bedNotes.getText().toString();
        outcropTypeS = outcropType.getSelectedItem().toString();
        bedLithologyS = bedLithology.getSelectedItem().toString();
        fosilS = fosil.getSelectedItem().toString();
        textureS = texture.getSelectedItem().toString();
        structureS = structure.getSelectedItem().toString();
        samplecollectedS = samplecollected.getText().toString();

        // Only the bed fields are validated; the sheet is not written here.
        if (checkEmptyFieldsBeds()) {
            bringOverlay("Saving data ...");
            // Zero or fewer updated rows is reported as failure below.
            long bedRowsUpdated = dbHelper.updateBeds(outcropNameA, Integer.toString(currentbed), bedLithologyS, bedLithologyOtherS, fosilS, bedFossilOtherS, bedDipReadS,
                    bedStrikeReadS, bedAltitudeS, bedThicknesS, bedColorS, textureS, samplecollectedS, bedNotesS, structureS, bedStructureOtherS, bedPicssDescriS, "beds");

           updateBedPics(stringBedImages);
            stopOverlay();

            Toast toast;
            if (bedRowsUpdated <= 0) {
                Snackbar.make(view, "Save unsuccesful", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                toast = Toast.makeText(this, "Save unsuccesful",
                        Toast.LENGTH_LONG);
            } else {
                // Set on success so addBed can start another bed and the outcrop button updates
                // only the sheet.
                savededbed = true;
                savingb = true;
                toast = Toast.makeText(this, "Save succesful", Toast.LENGTH_LONG);
            }
            toast.show();
        } else {
            alertEmptyFields("","Some fields are empty. All fields are required");
        }

    }

    /**
     * New-mode save of the sheet and the current bed together: both sets of fields must pass, then
     * the sheet, the bed, the bed pictures and the sheet pictures are inserted, and success
     * returns to ViewActivity.
     */
    public void combinedSaveBedSgeet(){

        sedinameS = sediname.getText().toString();
        sedilocalityS = sedilocality.getText().toString();
        sedioutcropNameS = sedioutcropName.getText().toString();
        sedioutcropheightS = sedioutcropheight.getText().toString();
        sedioutcropwidthS = sedioutcropwidth.getText().toString();
        sedizoneS = sedizone.getText().toString();
        sedilatS = sedilat.getText().toString();
        sedielavationS = sedielavation.getText().toString();
        sedilongS = sedilong.getText().toString();
        sedinotesOnOutS = sedinotesOnOut.getText().toString();
        sedipicsDescripS = sedipicsDescrip.getText().toString();
        outcropTypeS = outcropType.getSelectedItem().toString();

        bedLithologyOtherS = bedLithologyOther.getText().toString();
        bedThicknesS = bedThicknes.getText().toString();
        bedColorS = bedColor.getText().toString();
        bedFossilOtherS = bedFossilOther.getText().toString();
        bedDipReadS = bedDipRead.getText().toString();
        bedStrikeReadS = bedStrikeRead.getText().toString();
        bedAltitudeS = bedAltitude.getText().toString();
        bedStructureOtherS = bedStructureOther.getText().toString();
        bedPicssDescriS = bedPicssDescri.getText().toString();
        bedNotesS = bedNotes.getText().toString();
        outcropTypeS = outcropType.getSelectedItem().toString();
        bedLithologyS = bedLithology.getSelectedItem().toString();
        fosilS = fosil.getSelectedItem().toString();
        textureS = texture.getSelectedItem().toString();
        structureS = structure.getSelectedItem().toString();
        samplecollectedS = samplecollected.getText().toString();

        // Both the sheet and the bed checks must pass; otherwise nothing is written.
        if (checkEmptyFields() && checkEmptyFieldsBeds()) {
            bringOverlay("Saving data ...");
            // The sheet is inserted first, then the bed under the same outcrop name and
            // currentbed.
            long sheetId = dbHelper.createSedimentry(sedinameS, sedilocalityS, outcropTypeS, sedioutcropNameS, sedioutcropheightS, sedioutcropwidthS, sedizoneS, sedielavationS, sedilatS, sedilongS, sedinotesOnOutS, sedipicsDescripS, "sedimentary");
            long bedId = dbHelper.createBeds(sedioutcropNameS, Integer.toString(currentbed), bedLithologyS, bedLithologyOtherS, fosilS, bedFossilOtherS, bedDipReadS,
                    bedStrikeReadS, bedAltitudeS, bedThicknesS, bedColorS, textureS, samplecollectedS, bedNotesS, structureS, bedStructureOtherS, bedPicssDescriS, "beds");
            // savingBedPics reads bedOutcropName, so it is set just before that call.
            bedOutcropName = sedioutcropNameS;
            savingBedPics(stringBedImages);
            //saving pictures from scratch
            savingSheetsPics(stringImages);
            stopOverlay();

            // Success needs both ids to be positive.
            if (sheetId <= 0 || bedId <= 0) {
                Toast.makeText(this, "Save unsuccesful",
                        Toast.LENGTH_LONG).show();
            } else {
                savededbed = true;
                savingb = true;
                Toast.makeText(this, "Save succesful", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(AddActivity.this, ViewActivity.class);
                intent.putExtra(EXTRA_POSITION, intentString);
                startActivity(intent);
                finish();
            }
        } else {
            alertEmptyFields("","Some fields are empty. All fields are required");

        }
    }

    /**
     * Edit-mode save when the bed on screen already exists: updates the sheet row and the bed row,
     * replaces both picture sets, and returns to ViewActivity when both updates changed at least
     * one row.
     */
    public void combinedupdatesSheetsBeds(final View view) {
        sedinameS = sediname.getText().toString();
        sedilocalityS = sedilocality.getText().toString();
        sedioutcropNameS = sedioutcropName.getText().toString();
        sedioutcropheightS = sedioutcropheight.getText().toString();
        sedioutcropwidthS = sedioutcropwidth.getText().toString();
        sedizoneS = sedizone.getText().toString();
        sedilatS = sedilat.getText().toString();
        sedielavationS = sedielavation.getText().toString();
        sedilongS = sedilong.getText().toString();
        sedinotesOnOutS = sedinotesOnOut.getText().toString();
        sedipicsDescripS = sedipicsDescrip.getText().toString();
        outcropTypeS = outcropType.getSelectedItem().toString();
        // The bed update matches on this name, read from the disabled name field.
        String sedioutcropNameSA = sedioutcropName.getText().toString();
        bedLithologyOtherS = bedLithologyOther.getText().toString();
        bedThicknesS = bedThicknes.getText().toString();
        bedColorS = bedColor.getText().toString();
        bedFossilOtherS = bedFossilOther.getText().toString();
        bedDipReadS = bedDipRead.getText().toString();
        bedStrikeReadS = bedStrikeRead.getText().toString();
        bedAltitudeS = bedAltitude.getText().toString();
        bedStructureOtherS = bedStructureOther.getText().toString();
        bedPicssDescriS = bedPicssDescri.getText().toString();
        bedNotesS = bedNotes.getText().toString();
        outcropTypeS = outcropType.getSelectedItem().toString();
        bedLithologyS = bedLithology.getSelectedItem().toString();
        fosilS = fosil.getSelectedItem().toString();
        textureS = texture.getSelectedItem().toString();
        structureS = structure.getSelectedItem().toString();
        samplecollectedS = samplecollected.getText().toString();

        // Both validations must pass before either update runs.
        if (checkEmptyFields() && checkEmptyFieldsBeds()) {
            bringOverlay("Saving data ...");
                long sheetRowsUpdated = dbHelper.updateSedimentry(sedinameS, sedilocalityS, outcropTypeS, sedioutcropNameS, sedioutcropheightS, sedioutcropwidthS, sedizoneS, sedielavationS, sedilatS, sedilongS, sedinotesOnOutS, sedipicsDescripS, "sedimentary", Integer.toString(intentInt));

                long bedRowsUpdated = dbHelper.updateBeds(sedioutcropNameSA, Integer.toString(currentbed), bedLithologyS, bedLithologyOtherS, fosilS, bedFossilOtherS, bedDipReadS,
                        bedStrikeReadS, bedAltitudeS, bedThicknesS, bedColorS, textureS, samplecollectedS, bedNotesS, structureS, bedStructureOtherS, bedPicssDescriS, "beds");

                // The bed pictures are replaced before the outcrop pictures; each uses
                // sedioutcropNameS, set a few lines above.
                updateBedPics(stringBedImages);

                updatePreviousOutPics(stringImages);

            stopOverlay();

                // Any update that changed no rows counts as failure, and the user stays on the
                // form.
                if (bedRowsUpdated <= 0 || sheetRowsUpdated <= 0) {
                    Snackbar.make(view, "Save unsuccesful", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    Toast.makeText(this, "Save unsuccesful",
                            Toast.LENGTH_LONG).show();
                } else {
                    savededbed = true;
                    savingb = true;
                    Snackbar.make(view, "Save successful", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                    Toast.makeText(this, "Save succesful", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(AddActivity.this, ViewActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);
                    finish();
                }

        } else {

            alertEmptyFields("","Some fields are empty. All fields are required");

        }
    }

    /**
     * Edit-mode save when the bed on screen is new: updates the sheet row, replaces its pictures,
     * inserts the bed under currentbed with its pictures, and leaves the screen when both writes
     * succeed.
     */
    public void combinedsavingBedsupdatesSheets(final View view) {
        sedinameS = sediname.getText().toString();
        sedilocalityS = sedilocality.getText().toString();
        sedioutcropNameS = sedioutcropName.getText().toString();
        sedioutcropheightS = sedioutcropheight.getText().toString();
        sedioutcropwidthS = sedioutcropwidth.getText().toString();
        sedizoneS = sedizone.getText().toString();
        sedilatS = sedilat.getText().toString();
        sedielavationS = sedielavation.getText().toString();
        sedilongS = sedilong.getText().toString();
        sedinotesOnOutS = sedinotesOnOut.getText().toString();
        sedipicsDescripS = sedipicsDescrip.getText().toString();
        outcropTypeS = outcropType.getSelectedItem().toString();
        final String message;
        // A bed needs an outcrop name, so the name is checked before the bed fields are read.
        if (!sedioutcropName.getText().toString().isEmpty()) {
            bedOutcropName = sedioutcropName.getText().toString();
            bedLithologyOtherS = bedLithologyOther.getText().toString();
            bedThicknesS = bedThicknes.getText().toString();
            bedColorS = bedColor.getText().toString();
            bedFossilOtherS = bedFossilOther.getText().toString();
            bedDipReadS = bedDipRead.getText().toString();
            bedStrikeReadS = bedStrikeRead.getText().toString();
            bedAltitudeS = bedAltitude.getText().toString();
            bedStructureOtherS = bedStructureOther.getText().toString();
            bedPicssDescriS = bedPicssDescri.getText().toString();
            bedNotesS = bedNotes.getText().toString();
            outcropTypeS = outcropType.getSelectedItem().toString();
            bedLithologyS = bedLithology.getSelectedItem().toString();
            fosilS = fosil.getSelectedItem().toString();
            textureS = texture.getSelectedItem().toString();
            structureS = structure.getSelectedItem().toString();
            samplecollectedS = samplecollected.getText().toString();

            if (checkEmptyFieldsBeds() && checkEmptyFields()) {
                bringOverlay("Saving data ...");
                // The sheet update and its picture replacement run before the bed insert.
                long sheetRowsUpdated = dbHelper.updateSedimentry(sedinameS, sedilocalityS, outcropTypeS, sedioutcropNameS, sedioutcropheightS, sedioutcropwidthS, sedizoneS, sedielavationS, sedilatS, sedilongS, sedinotesOnOutS, sedipicsDescripS, "sedimentary", Integer.toString(intentInt));

                updatePreviousOutPics(stringImages);

                // Inserted under bedOutcropName, set just above, which savingBedPics also reads.
                long bedId = dbHelper.createBeds(bedOutcropName, Integer.toString(currentbed), bedLithologyS, bedLithologyOtherS, fosilS, bedFossilOtherS, bedDipReadS,
                        bedStrikeReadS, bedAltitudeS, bedThicknesS, bedColorS, textureS, samplecollectedS, bedNotesS, structureS, bedStructureOtherS, bedPicssDescriS, "beds");

                savingBedPics(stringBedImages);

                stopOverlay();

                // Failure if the insert gave a non-positive id or the sheet update changed no
                // rows.
                if (bedId <= 0 || sheetRowsUpdated <= 0) {
                    Toast.makeText(this, "Save unsuccesful", Toast.LENGTH_LONG).show();
                } else {
                    stopOverlay();
                    Toast.makeText(this, "Save succesful", Toast.LENGTH_LONG).show();
                    savededbed = true;
                    savingb = true;
                    stopOverlay();
                    Snackbar.make(view, "Save successful", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    Intent intent = new Intent(AddActivity.this, ViewActivity.class);
                    intent.putExtra(EXTRA_POSITION, intentString);
                    startActivity(intent);
                    finish();
                }
            } else {
                message = "Some fields are empty. All fields are required";
                alertEmptyFields("",message);
            }
        } else {
            message = "Put an outcrop name";
            alertEmptyFields("",message);
        }
    }

    /**
     * Rebuilds thumbnails after a static delete method changed a path list while another screen
     * was on top; pendingRefresh says which list changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // "out" is set only by deleteBitmap; the rebuild runs once and then resets the flag.
        if (pendingRefresh.equals("out")) {
            //setting image list view
            sheetBitmaps.clear();
            Uri imageUri;
            for (String string : stringImages) {

                imageUri = Uri.parse(string);
                File imageFile = new File(imageUri.getPath());
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(imageFile);
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeStream(fis);
                    // Outcrop thumbnails rebuilt here are 50x50, smaller than the 200x200 ones
                    // made when pictures are added.
                    sheetBitmaps.add(Bitmap.createScaledBitmap(bitmap, 50, 50, true));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // All views are hidden first, so an emptied list leaves no old thumbnails on screen.
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            imageCount.setVisibility(View.GONE);

            if (sheetBitmaps.isEmpty()) {

            } else {
                // loading outcrop pictures into page
                int position = sheetBitmaps.size();
                if (position > 0) {

                    if (position == 1) {
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setImageBitmap(sheetBitmaps.get(0));
                    } else if (position == 2) {
                        imageView1.setVisibility(View.VISIBLE);
                        imageView2.setVisibility(View.VISIBLE);
                        imageView1.setImageBitmap(sheetBitmaps.get(0));
                        imageView2.setImageBitmap(sheetBitmaps.get(1));
                    } else {
                        imageView1.setVisibility(View.VISIBLE);
                        imageView2.setVisibility(View.VISIBLE);
                        imageCount.setVisibility(View.VISIBLE);
                        imageView1.setImageBitmap(sheetBitmaps.get(0));
                        imageView2.setImageBitmap(sheetBitmaps.get(1));
                        int i = position - 2;
                        String more = "+" + Integer.toString(i);
                        imageCount.setText(more);
                    }
                }
            }
            // Reset so the next resume skips the rebuild until another deletion.
            pendingRefresh = "pop";
        }

        // "bed" is set only by deleteBitmapBeds; the bed thumbnails are rebuilt from
        // stringBedImages.
        if (pendingRefresh.equals("bed")) {
            bedBitmaps.clear();
            Uri imageUriB;
            for (String string : stringBedImages) {

                imageUriB = Uri.parse(string);
                File imageFile = new File(imageUriB.getPath());
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(imageFile);
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeStream(fis);
                    // Bed thumbnails are rebuilt at 300x200, the size loadBedsNImages uses.
                    bedBitmaps.add(Bitmap.createScaledBitmap(bitmap, 300, 200, true));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // loading bed pictures into page

            imageBed1.setVisibility(View.GONE);
            imageBed2.setVisibility(View.GONE);
            imageBedCount.setVisibility(View.GONE);

            if (bedBitmaps.isEmpty()) {

            } else {
                // loading bed pictures into page
                int position = bedBitmaps.size();
                if (position > 0) {

                    if (position == 1) {
                        imageBed1.setVisibility(View.VISIBLE);
                        imageBed1.setImageBitmap(bedBitmaps.get(0));
                    } else if (position == 2) {
                        imageBed1.setVisibility(View.VISIBLE);
                        imageBed2.setVisibility(View.VISIBLE);
                        imageBed1.setImageBitmap(bedBitmaps.get(0));
                        imageBed2.setImageBitmap(bedBitmaps.get(1));
                    } else {
                        imageBed1.setVisibility(View.VISIBLE);
                        imageBed2.setVisibility(View.VISIBLE);
                        imageBedCount.setVisibility(View.VISIBLE);
                        imageBed1.setImageBitmap(bedBitmaps.get(0));
                        imageBed2.setImageBitmap(bedBitmaps.get(1));
                        int i = position - 2;
                        String more = "+" + Integer.toString(i);
                        imageBedCount.setText(more);
                    }
                }
            }
            // Reset so the bed thumbnails are rebuilt only once per deletion.
            pendingRefresh = "pop";
        }
    }

    /**
     * Stops the location provider from observing this activity and empties the bitmap and scratch
     * lists. The static path lists are left as they are; the next onCreate clears them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addObserver call made by the GPS button or the location permission result.
        getLifecycle().removeObserver(locationProvider);

        // The static bitmap lists are emptied so their thumbnails are not held after this activity
        // is gone.
        sheetBitmaps.clear();
        bedBitmaps.clear();
        outcropScratchA.clear();
        outcropScratchB.clear();
        bedScratchA.clear();
        bedScratchB.clear();
    }

}
