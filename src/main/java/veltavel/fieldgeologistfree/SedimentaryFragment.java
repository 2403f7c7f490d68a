/*
 * Shows one saved sedimentary outcrop record from a local SQLite database and lets the user step
 * through its beds. onCreateView binds the views and loads the outcrop row by the id in the
 * fragment arguments. It then turns that outcrop's stored picture paths into thumbnails and calls
 * loadBedsNImages for bed 1; the previous and next buttons call it again for other bed numbers.
 * The outcrop name read from the first row is shared state: every later bed and picture query
 * filters on it, so it must be set before loadBedsNImages runs. Thumbnail taps open ImageActivity
 * with the matching path list, and the menu opens an edit screen or asks the host activity to
 * share the record.
 */
package veltavel.fieldgeologistfree;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SedimentaryFragment extends Fragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public TextView sediF_rename, sediFrename, sediF_outcropname, sediF_locality, sediF_outcroptype, sediF_height,
            sediF_width, sediF_zone, sediF_elevation,sediF_e, sediF_n, sediF_pic_notes, sediF_outcrop_notes,
            sediF_lothology, sediF_lothologyOther, sediF_bedthickness, sediF_bedcolor, sediF_fossil,sediF_fossilOhter,
            sediF_dip, sediF_strike,sediF_bedelevation, sediF_bedtextture,sediF_bedstructure,sediF_bedstructureother,
            sediF_bedpic_notes, sediF_samplecolected,sediF_notes_bed,sediF_present, sediF_total ;
    public ImageView sediF_image1, sediF_image2, sediF_bedimage1, sediF_bedimage2;
    public Button sediF_imagecount,sediF_bedimagecount;
    DBHelper dbHelper;
    /**
     * Scaled thumbnails of the outcrop pictures; only the first two are shown, and the list is
     * cleared and refilled on each load.
     */
    ArrayList<Bitmap> outcropBitmaps = new ArrayList<>();
    ArrayList<Bitmap> bedBitmaps = new ArrayList<>();
    private String mParam1;
    private String mParam2;

    /**
     * outCropNameS holds the outcrop name from the sedimentary row and is the filter for every bed
     * and picture query; intentInt is that row's id and is also forwarded to ImageActivity,
     * AddActivity and the share call.
     */
    private String outCropNameS, intentString, intentOutname;
    private int intentInt, intentIntBed;
    /**
     * Every stored path is added here, even when its file later fails to decode, so this list can
     * be longer than outcropBitmaps; it is what ImageActivity and AddActivity receive.
     */
    private ArrayList<String> outImagesStrings = new ArrayList<>();
    private ArrayList<String> outImagesBedStrings = new ArrayList<>();
    private Button sediF_previousBed, sediF_nextBed;
    /**
     * One-based number of the bed on screen; the navigation buttons keep it within
     * 1..numberOfBeds.
     */
    public int currentBed =1;
    /**
     * Taken from the intentIntBed argument, not counted from the beds table, and it stays 0 until
     * onCreateView finishes loading the outcrop.
     */
    public int numberOfBeds;

    public SedimentaryFragment() {

    }

    /**
     * Stores param1 and param2 under their own keys; onCreateView reads intentString, intentInt
     * and intentIntBed from the same bundle, and a bundle built only here leaves those at null and
     * 0.
     */
    public static SedimentaryFragment newInstance(String param1, String param2) {
        SedimentaryFragment fragment = new SedimentaryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the bed views for bed number bedPos of the current outcrop, then rebuilds that bed's
     * thumbnails and path list. If several bed rows match, each one overwrites the views, so the
     * last row's values stay on screen; if none match, the views keep the previous bed's text.
     */
    public void loadBedsNImages(int bedPos){
        SQLiteDatabase db1 = dbHelper.getReadableDatabase();
        // bedPos is an int, so joining it into the SQL text cannot inject anything; the outcrop
        // name goes in as a bound argument. If no outcrop row was found, outCropNameS is null and
        // String.valueOf passes the text "null".
        Cursor cursor = db1.rawQuery("SELECT * FROM beds WHERE bednumber  = "+bedPos+" AND outcropname = ?", new String[]{String.valueOf(outCropNameS)});
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            sediF_lothology.setText(cursor.getString(cursor.getColumnIndex("bedlithology")));
            sediF_lothologyOther.setText(cursor.getString(cursor.getColumnIndex("bedlithologyother")));
            sediF_bedthickness.setText(cursor.getString(cursor.getColumnIndex("bedthickness")));
            sediF_bedcolor.setText(cursor.getString(cursor.getColumnIndex("bedcolour")));
            sediF_fossil.setText(cursor.getString(cursor.getColumnIndex("fossil")));
            sediF_fossilOhter.setText(cursor.getString(cursor.getColumnIndex("fossilother")));
            sediF_dip.setText(cursor.getString(cursor.getColumnIndex("dipreading")));
            sediF_strike.setText(cursor.getString(cursor.getColumnIndex("strikereading")));
            sediF_bedelevation.setText(cursor.getString(cursor.getColumnIndex("bedelevation")));
            sediF_bedtextture.setText(cursor.getString(cursor.getColumnIndex("bedtexture")));
            sediF_bedstructureother.setText(cursor.getString(cursor.getColumnIndex("bedstructureother")));
            sediF_bedstructure.setText(cursor.getString(cursor.getColumnIndex("bedstructure")));
            sediF_bedpic_notes.setText(cursor.getString(cursor.getColumnIndex("bedpicturedescription")));
            sediF_samplecolected.setText(cursor.getString(cursor.getColumnIndex("bednumbersamplecollected")));
            sediF_notes_bed.setText(cursor.getString(cursor.getColumnIndex("bednotes")));
            sediF_present.setText(Integer.toString(bedPos));

        }
        // The loop above ends only once isAfterLast is true, so this block always runs after it,
        // including for an empty result.
        if(cursor.isAfterLast()) {
            cursor.close();
            Cursor cursor2 = db1.rawQuery("SELECT * FROM bedbitmaps WHERE bednumber = "+bedPos+" AND outcropname = ?", new String[]{String.valueOf(outCropNameS)});
            // Both lists are cleared first so a bed's pictures replace, rather than add to, those
            // of the bed shown before.
            bedBitmaps.clear();
            outImagesBedStrings.clear();
            for (cursor2.moveToFirst(); !cursor2.isAfterLast(); cursor2.moveToNext()) {
                // The column holds a URI string; only its path part is used below to open the file
                // directly.
                String imageRetrieve = cursor2.getString(cursor2.getColumnIndex("bedpictures"));
                outImagesBedStrings.add(imageRetrieve);
                Uri imageUri = Uri.parse(imageRetrieve);
                File f = new File(imageUri.getPath());
                FileInputStream fis = null;
                try {
                    // A missing or unreadable file throws FileNotFoundException, an IOException,
                    // so it is logged and skipped while its path stays in outImagesBedStrings.
                    fis = new FileInputStream(f);
                    Bitmap b = BitmapFactory.decodeStream(fis);
                    fis.close();
                    // Every thumbnail is forced to 200x200, and the aspect ratio is not kept. A
                    // file that is no image decodes to null and is left out.
                    if (b != null) {
                        bedBitmaps.add(Bitmap.createScaledBitmap(b, 200, 200, true));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (cursor2.isAfterLast()) {
                cursor2.close();
                // Counts only the decoded bitmaps, not the stored paths; for example, 4 paths with
                // one failed decode give 3 thumbnails and a "+1" label while ImageActivity still
                // receives all 4 paths.
                int numberBedBitmaps = bedBitmaps.size();
                // All three views are hidden first so that a bed with fewer pictures than the
                // previous one leaves no stale thumbnail visible.
                sediF_bedimage1.setVisibility(View.GONE);
                sediF_bedimage2.setVisibility(View.GONE);
                sediF_bedimagecount.setVisibility(View.GONE);
                if(numberBedBitmaps > 0){
                    if(numberBedBitmaps == 1){
                        sediF_bedimage1.setVisibility(View.VISIBLE);
                        sediF_bedimage1.setImageBitmap(bedBitmaps.get(0));
                    }else if(numberBedBitmaps == 2){
                        sediF_bedimage1.setVisibility(View.VISIBLE);
                        sediF_bedimage2.setVisibility(View.VISIBLE);
                        sediF_bedimage1.setImageBitmap(bedBitmaps.get(0));
                        sediF_bedimage2.setImageBitmap(bedBitmaps.get(1));
                    }else{
                        // Three or more pictures: both slots are filled and the button shows how
                        // many are not displayed, for example 5 bitmaps give "+3".
                        sediF_bedimage1.setVisibility(View.VISIBLE);
                        sediF_bedimage2.setVisibility(View.VISIBLE);
                        sediF_bedimagecount.setVisibility(View.VISIBLE);
                        sediF_bedimage1.setImageBitmap(bedBitmaps.get(0));
                        sediF_bedimage2.setImageBitmap(bedBitmaps.get(1));
                        int count = numberBedBitmaps-2;
                        String imageCount = "+"+Integer.toString(count);
                        sediF_bedimagecount.setText(imageCount);
                    }
                }
            }

        }
    }

    /**
     * Handles taps on the six thumbnail and counter views registered in onCreateView; both groups
     * send the same "outcrop" tag and row id, and differ only in which path list is sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sediF_image1:
            case R.id.sediF_image2:
            // Any of the three outcrop picture views opens the viewer with the full outcrop path
            // list, not just the tapped picture.
            case R.id.sediF_imagecount: {
                Intent intent = new Intent(getActivity(), ImageActivity.class);
                intent.putExtra("intentString", "outcrop");
                intent.putExtra("CURSOR_POSITION", intentInt);
                intent.putExtra("EXTRA_POSITION", outImagesStrings);
                startActivity(intent);
                break;
            }
            case R.id.sediF_bedimage1:
            case R.id.sediF_bedimage2:
            // Sends the paths of the bed currently on screen, because loadBedsNImages refills this
            // list each time the bed changes.
            case R.id.sediF_bedimagecount: {
                Intent intent = new Intent(getActivity(), ImageActivity.class);
                intent.putExtra("intentString", "outcrop");
                intent.putExtra("CURSOR_POSITION", intentInt);
                intent.putExtra("EXTRA_POSITION", outImagesBedStrings);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The menu is inflated only because onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_frags, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sedimentary, container, false);
        setHasOptionsMenu(true);
        // The helper is created here, so loadBedsNImages must not run before onCreateView has
        // reached this point.
        dbHelper = new DBHelper(getActivity());

        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle.
        intentString = getArguments().getString("intentString");
        intentInt = getArguments().getInt("intentInt");
        intentIntBed = getArguments().getInt("intentIntBed");

        sediF_rename = (TextView) view.findViewById(R.id.sediF_rename);
        sediF_outcropname = (TextView) view.findViewById(R.id.sediF_outcropname);
        sediF_locality = (TextView) view.findViewById(R.id.sediF_locality);
        sediF_outcroptype = (TextView) view.findViewById(R.id.sediF_outcroptype);
        sediF_height = (TextView) view.findViewById(R.id.sediF_height);
        sediF_width = (TextView) view.findViewById(R.id.sediF_width);
        sediF_zone = (TextView) view.findViewById(R.id.sediF_zone);
        sediF_elevation = (TextView) view.findViewById(R.id.sediF_elevation);
        sediF_e = (TextView) view.findViewById(R.id.sediF_e);
        sediF_n = (TextView) view.findViewById(R.id.sediF_n);
        sediF_pic_notes = (TextView) view.findViewById(R.id.sediF_pic_notes);
        sediF_outcrop_notes = (TextView) view.findViewById(R.id.sediF_outcrop_notes);
        sediF_lothology = (TextView) view.findViewById(R.id.sediF_lothology);
        sediF_lothologyOther = (TextView) view.findViewById(R.id.sediF_lothologyOther);
        sediF_bedthickness = (TextView) view.findViewById(R.id.sediF_bedthickness);
        sediF_bedcolor = (TextView) view.findViewById(R.id.sediF_bedcolor);
        sediF_fossil = (TextView) view.findViewById(R.id.sediF_fossil);
        sediF_fossilOhter = (TextView) view.findViewById(R.id.sediF_fossilOhter);
        sediF_dip = (TextView) view.findViewById(R.id.sediF_dip);
        sediF_strike = (TextView) view.findViewById(R.id.sediF_strike);
        sediF_bedelevation = (TextView) view.findViewById(R.id.sediF_bedelevation);
        sediF_bedtextture = (TextView) view.findViewById(R.id.sediF_bedtextture);
        sediF_bedstructure = (TextView) view.findViewById(R.id.sediF_bedstructure);
        sediF_bedstructureother = (TextView) view.findViewById(R.id.sediF_bedstructureother);
        sediF_bedpic_notes = (TextView) view.findViewById(R.id.sediF_bedpic_notes);
        sediF_samplecolected = (TextView) view.findViewById(R.id.sediF_samplecolected);
        sediF_notes_bed = (TextView) view.findViewById(R.id.sediF_notes_bed);
        sediF_present = (TextView) view.findViewById(R.id.sediF_present);
        sediF_total = (TextView) view.findViewById(R.id.sediF_total);

        sediF_image1 =  (ImageView) view.findViewById(R.id.sediF_image1);
        sediF_image2 =  (ImageView) view.findViewById(R.id.sediF_image2);
        sediF_bedimage1 = (ImageView) view.findViewById(R.id.sediF_bedimage1);
        sediF_bedimage2 = (ImageView) view.findViewById(R.id.sediF_bedimage2);

        sediF_imagecount = (Button) view.findViewById(R.id.sediF_imagecount);
        sediF_bedimagecount = (Button) view.findViewById(R.id.sediF_bedimagecount);
        sediF_previousBed = (Button) view.findViewById(R.id.sediF_previousBed);
        sediF_nextBed = (Button) view.findViewById(R.id.sediF_nextBed);

        sediF_previousBed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at bed 1; pressing previous on the first bed only shows the toast and
                // reloads nothing.
                if(currentBed > 1){
                    currentBed--;
                    loadBedsNImages(currentBed);
                    Toast.makeText(getActivity(),"Current bed :" +Integer.toString(currentBed),Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),"No beds available" ,Toast.LENGTH_SHORT).show();
                }

            }
        });
        sediF_nextBed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With numberOfBeds = 3 and currentBed = 3, the press is refused; if numberOfBeds
                // is 0, next never loads anything, although bed 1 is still loaded once on
                // creation.
                if(currentBed < numberOfBeds){
                    currentBed++;
                    loadBedsNImages(currentBed);
                    Toast.makeText(getActivity(),"Current bed :" +Integer.toString(currentBed),Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),"No beds available" ,Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Every picture view starts hidden and is shown only after the matching pictures have been
        // decoded.
        sediF_image1.setVisibility(View.GONE);
        sediF_image2.setVisibility(View.GONE);
        sediF_bedimage1.setVisibility(View.GONE);
        sediF_bedimage2.setVisibility(View.GONE);
        sediF_imagecount.setVisibility(View.GONE);
        sediF_bedimagecount.setVisibility(View.GONE);

        // The fragment itself is the listener, so its onClick switch has to cover each of these
        // six ids.
        sediF_image1.setOnClickListener(this);
        sediF_image2.setOnClickListener(this);
        sediF_bedimage1.setOnClickListener(this);
        sediF_bedimage2.setOnClickListener(this);
        sediF_imagecount.setOnClickListener(this);
        sediF_bedimagecount.setOnClickListener(this);

        //On opening outcrop
        ViewAllActivity viewAllActivity = (ViewAllActivity) getActivity();

        // The host activity is cast to ViewAllActivity just above, so this fragment can only be
        // hosted by that activity.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // intentInt is an int, so building the SQL by concatenation keeps it numeric; if no row
        // has this id, every outcrop view stays as inflated and outCropNameS stays null.
        Cursor cursor = db.rawQuery("SELECT * FROM sedimentary WHERE id = " + intentInt, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            sediF_rename.setText(cursor.getString(cursor.getColumnIndex("name")));
            // Kept in a field because the outcrop picture query, every bed query and the share
            // action all filter by this name.
            outCropNameS = cursor.getString(cursor.getColumnIndex("outcropname"));
            sediF_outcropname.setText(outCropNameS);
            sediF_locality.setText(cursor.getString(cursor.getColumnIndex("locality")));
            sediF_outcroptype.setText(cursor.getString(cursor.getColumnIndex("outcroptype")));
            sediF_height.setText(cursor.getString(cursor.getColumnIndex("outcropheight")));
            sediF_width.setText(cursor.getString(cursor.getColumnIndex("outcropwidth")));
            sediF_zone.setText(cursor.getString(cursor.getColumnIndex("zone")));
            sediF_elevation.setText(cursor.getString(cursor.getColumnIndex("elevation")));
            sediF_e.setText(cursor.getString(cursor.getColumnIndex("latitude")));
            sediF_n.setText(cursor.getString(cursor.getColumnIndex("longitude")));
            sediF_outcrop_notes.setText(cursor.getString(cursor.getColumnIndex("outcropnotes")));
            sediF_pic_notes.setText(cursor.getString(cursor.getColumnIndex("outcroppicnotes")));

            // Sets the host's title to the outcrop name; with several matching rows the last one
            // wins, as with the views.
            viewAllActivity.settingTitle(cursor.getString(cursor.getColumnIndex("outcropname")));
            //end of outcrop
        }
        // Always true once the loop ends, so the picture loading, the bed total and the first bed
        // load below always run.
        if(cursor.isAfterLast()){
            cursor.close();
            // Only the picture column is selected; the rows are matched by outcrop name, not by
            // the record id.
            Cursor cursor2 = db.rawQuery("SELECT outcroppictures FROM outcropbitmaps WHERE outcropname = ?", new String[]{String.valueOf(outCropNameS)});
            outImagesStrings.clear();
            outcropBitmaps.clear();
            for (cursor2.moveToFirst(); !cursor2.isAfterLast(); cursor2.moveToNext()) {

                String imageRetrieve = cursor2.getString(cursor2.getColumnIndex("outcroppictures"));
                // Added before decoding is tried, so a path whose file is missing still appears in
                // the list handed to ImageActivity and AddActivity.
                outImagesStrings.add(imageRetrieve);
                Uri imageUri = Uri.parse(imageRetrieve);
                File f = new File(imageUri.getPath());
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(f);
                    Bitmap b = BitmapFactory.decodeStream(fis);
                    fis.close();
                    // Outcrop pictures follow the same rule as bed pictures: a failed decode
                    // leaves that picture out, and the rest are scaled to fixed 200x200
                    // thumbnails.
                    if (b != null) {
                        outcropBitmaps.add(Bitmap.createScaledBitmap(b, 200, 200, true));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (cursor2.isAfterLast()) {
                cursor2.close();
                // Uses the same 0, 1, 2 and three-or-more display rule as the bed thumbnails, with
                // "+N" showing the count beyond the first two.
                int numberBitmaps = outcropBitmaps.size();
                sediF_image1.setVisibility(View.GONE);
                sediF_image2.setVisibility(View.GONE);
                sediF_imagecount.setVisibility(View.GONE);
                if(numberBitmaps > 0){
                    if(numberBitmaps == 1){
                        sediF_image1.setVisibility(View.VISIBLE);
                        sediF_image1.setImageBitmap(outcropBitmaps.get(0));
                    }else if(numberBitmaps == 2){
                        sediF_image1.setVisibility(View.VISIBLE);
                        sediF_image2.setVisibility(View.VISIBLE);
                        sediF_image1.setImageBitmap(outcropBitmaps.get(0));
                        sediF_image2.setImageBitmap(outcropBitmaps.get(1));
                    }else{
                        sediF_image1.setVisibility(View.VISIBLE);
                        sediF_image2.setVisibility(View.VISIBLE);
                        sediF_imagecount.setVisibility(View.VISIBLE);
                        sediF_image1.setImageBitmap(outcropBitmaps.get(0));
                        sediF_image2.setImageBitmap(outcropBitmaps.get(1));
                        int count = numberBitmaps-2;
                        String imageCount = "+"+Integer.toString(count);
                        sediF_imagecount.setText(imageCount);
                    }
                }
                // The total comes from the caller's argument, and both navigation buttons bound
                // their range by it.
                numberOfBeds = intentIntBed;
                sediF_total.setText(Integer.toString(numberOfBeds));
                // Runs last because it needs outCropNameS from the outcrop row and dbHelper from
                // above; it shows bed 1 even when the bed total is 0.
                loadBedsNImages(1);
            }
        }

        return view;
    }

    /**
     * Handles the two menu actions and returns true for each; any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item. getItemId();
        switch (id) {

            // Opens the edit screen for the same row id and passes the outcrop picture paths, but
            // not the bed paths.
            case R.id. action_edit: {
                Intent intent = new Intent(getActivity(), AddActivity.class);

                intent.putExtra("CURSOR_POSITION", intentInt);
                intent.putExtra("PROJECT_TITLE", "Sedimentary");
                intent.putExtra("EXTRA_POSITION", outImagesStrings);
                startActivity(intent);
                return true;
            }
            case R.id.action_share: {

                try {

                    // The cast and the host's share call both sit inside the try, so a wrong host
                    // type or a failure while sharing is only logged.
                    ViewAllActivity viewAllActivity = (ViewAllActivity) getActivity();
                    viewAllActivity.callingAsnc("sedimentary", intentInt,outCropNameS);

                } catch (Exception e) {
                    Log.e("Error in MainActivity", e.toString());
                }
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
