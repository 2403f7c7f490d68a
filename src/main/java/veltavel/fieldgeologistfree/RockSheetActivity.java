package veltavel.fieldgeologistfree;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sheet IgneousActivity and MetamorphicActivity share (layout activity_igneous): one field per
 * column of their tables, the outcrop pictures and the save. A subclass names its table, its key
 * for ImageActivity and its rock types, and calls its own DBHelper write.
 */
public abstract class RockSheetActivity extends SheetActivity implements View.OnClickListener {
    // The columns in the argument order of createIgneous/createMetamorphic (outcropstrike comes
    // before the rock type there), and the field showing each.
    static final String[] COLUMNS = {"name", "locality", "outcroptype", "outcropname", "outcropheight",
            "outcropwidth", "zone", "elevation", "latitude", "longitude", "outcropnotes", "outcropstrike",
            "outcroprocktype", "outcroptypeother", "outcropstructure", "rocktypenotes", "outcropdip",
            "outcroppicsdescription", "outcropplunge", "outcropdirection", "outcropnumbersamplecollected"};
    static final int[] FIELDS = {R.id.rock_name, R.id.rock_locality, R.id.rock_outcropType, R.id.rock_outcropName,
            R.id.rock_height, R.id.rock_width, R.id.rock_zone, R.id.rock_elevation, R.id.rock_lat, R.id.rock_long,
            R.id.rock_notes, R.id.rock_strike, R.id.rock_rockType, R.id.rock_rockTypeOther, R.id.rock_structure,
            R.id.rock_rockTypeNotes, R.id.rock_dip, R.id.rock_picsDescrip, R.id.rock_plunge, R.id.rock_direction,
            R.id.rock_samples};
    // Strike, other rock type, structure, rock type notes, dip, picture description, plunge and
    // direction may be left blank; every other field is required.
    static final List<Integer> OPTIONAL = Arrays.asList(11, 13, 14, 15, 16, 17, 18, 19);
    static final int OUTCROP_NAME = 3;

    String[] outcropTypeItems = {"Chose ...", "Major outcrop (above 1m high)", "Sub outcrop (less the 1m high)", "Float"};

    // The picture paths and thumbnails of the sheet on screen. Static, so ImageActivity can drop a
    // path through deleteBitmap; onCreate clears them.
    static ArrayList<String> stringImages = new ArrayList<>();
    static ArrayList<Bitmap> sheetBitmaps = new ArrayList<>();
    static String pendingRefresh = "pop";

    View[] views = new View[COLUMNS.length];
    String[] values = new String[COLUMNS.length];
    // 44444444 marks a new sheet; otherwise the row id from CURSOR_POSITION.
    int intentInt = 44444444;
    ImageView imageView1, imageView2;
    Button imageCount, saveSheet;

    abstract String table();

    abstract String imageKey();

    abstract String[] rockTypeItems();

    // Inserts the row, or updates the row intentInt, with the values in COLUMNS order.
    abstract long writeSheet(String[] s);

    // ImageActivity reports a deleted picture here; onResume then rebuilds the thumbnails.
    public static void deleteBitmap(String string) {
        while (stringImages.remove(string)) {
            pendingRefresh = "out";
        }
    }

    public static boolean hasText(String text) {
        return text.trim().length() != 0;
    }

    // A 200x200 thumbnail of the picture at path (a file path or a URI whose path is one), or null
    // when the file does not open.
    static Bitmap thumb(String path) {
        try (FileInputStream fis = new FileInputStream(new File(Uri.parse(path).getPath()))) {
            return Bitmap.createScaledBitmap(BitmapFactory.decodeStream(fis), 200, 200, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Two thumbnails, then a "+N" button for the rest.
    static void showThumbs(ArrayList<Bitmap> bitmaps, ImageView first, ImageView second, Button count) {
        int position = bitmaps.size();
        first.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        second.setVisibility(position > 1 ? View.VISIBLE : View.GONE);
        count.setVisibility(position > 2 ? View.VISIBLE : View.GONE);
        if (position > 0) first.setImageBitmap(bitmaps.get(0));
        if (position > 1) second.setImageBitmap(bitmaps.get(1));
        count.setText("+" + Integer.toString(position - 2));
    }

    // The picked gallery picture as "content:" + its file path, the form every picture is kept in.
    static String galleryPath(Activity activity, Intent data) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(data.getData(), filePathColumn, null, null, null);
        cursor.moveToFirst();
        String path = "content:" + cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
        cursor.close();
        return path;
    }

    // Starts CamTestActivity for a picture named after name, once the camera is allowed.
    static void openCamera(Activity activity, String name, String message) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 100);
        } else if (name.equals("")) {
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
        } else {
            Intent intent = new Intent(activity, CamTestActivity.class);
            intent.putExtra("EXTRA_POSITION", name);
            activity.startActivityForResult(intent, 222);
        }
    }

    public void addPicture(String path) {
        Bitmap bitmap = thumb(path);
        if (bitmap != null) {
            stringImages.add(path);
            sheetBitmaps.add(bitmap);
        }
        showThumbs(sheetBitmaps, imageView1, imageView2, imageCount);
    }

    public boolean checkEmptyFields() {
        for (int i = 0; i < values.length; i++) {
            if (!OPTIONAL.contains(i) && !hasText(values[i])) {
                return false;
            }
        }
        return true;
    }

    void setChoices(int field, String[] items) {
        ((Spinner) views[field]).setAdapter(new ArrayAdapter<>(this, R.layout.spinner_text, new ArrayList<>(Arrays.asList(items))));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rock_image1:
            case R.id.rock_image2:
            case R.id.rock_imageCount: {
                // Without CURSOR_POSITION, ImageActivity offers to delete.
                Intent intent = new Intent(this, ImageActivity.class);
                intent.putExtra("intentString", imageKey());
                intent.putExtra("EXTRA_POSITION", stringImages);
                startActivity(intent);
                break;
            }
            case R.id.rock_camera:
                openCamera(this, ((EditText) views[OUTCROP_NAME]).getText().toString(), "Provide an outcrop name for outcrop pictures");
                break;
            case R.id.rock_gallery:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
                break;
            case R.id.rock_save:
                savingSheets();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpSheet(R.layout.activity_igneous);

        for (int i = 0; i < FIELDS.length; i++) {
            views[i] = findViewById(FIELDS[i]);
        }
        setChoices(2, outcropTypeItems);
        setChoices(12, rockTypeItems());
        imageView1 = findViewById(R.id.rock_image1);
        imageView2 = findViewById(R.id.rock_image2);
        imageCount = findViewById(R.id.rock_imageCount);
        saveSheet = findViewById(R.id.rock_save);
        for (View view : new View[]{imageView1, imageView2, imageCount, saveSheet,
                findViewById(R.id.rock_camera), findViewById(R.id.rock_gallery)}) {
            view.setOnClickListener(this);
        }

        stringImages.clear();
        sheetBitmaps.clear();
        pendingRefresh = "pop";

        if (getIntent().hasExtra("CURSOR_POSITION")) {
            intentInt = getIntent().getIntExtra("CURSOR_POSITION", -1);
            intentString = getIntent().getStringExtra("PROJECT_TITLE");
            // Pictures are kept by outcrop name, so the name stays as it is.
            views[OUTCROP_NAME].setEnabled(false);
            saveSheet.setText("UPDATE SHEET");
            ArrayList<String> paths = getIntent().getStringArrayListExtra("EXTRA_POSITION");
            if (paths != null) {
                for (String path : paths) {
                    addPicture(path);
                }
            }
            fillForm(table(), COLUMNS, views, intentInt);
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
        if (requestCode == 222 && resultCode == RESULT_OK) {
            addPicture(data.getStringExtra("key"));
        }
        if (requestCode == 2 && data != null) {
            addPicture(galleryPath(this, data));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh.equals("out")) {
            sheetBitmaps.clear();
            for (String path : stringImages) {
                Bitmap bitmap = thumb(path);
                if (bitmap != null) sheetBitmaps.add(bitmap);
            }
            showThumbs(sheetBitmaps, imageView1, imageView2, imageCount);
            pendingRefresh = "pop";
        }
    }

    // Writes the row, then the pictures under the outcrop name: an edit replaces the name's
    // stored pictures with the list on screen.
    public void savingSheets() {
        for (int i = 0; i < views.length; i++) {
            values[i] = views[i] instanceof Spinner ? ((Spinner) views[i]).getSelectedItem().toString()
                    : ((EditText) views[i]).getText().toString();
        }
        if (!checkEmptyFields()) {
            alertEmptyFields("Some fields are empty. All fields are required");
            return;
        }
        if (writeSheet(values) <= 0) {
            Toast.makeText(this, "Save unsuccessful", Toast.LENGTH_LONG).show();
            return;
        }
        if (intentInt != 44444444) {
            dbHelper.deleteOutcropBitmaps(values[OUTCROP_NAME]);
        }
        for (String path : stringImages) {
            dbHelper.createOutcropBitmaps(path, values[OUTCROP_NAME], "outcropbitmaps");
        }
        Toast.makeText(this, "Save successful", Toast.LENGTH_LONG).show();
        toView();
    }
}
