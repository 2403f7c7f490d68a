/*
 * Shows one core-logging record and lets the user step through its runs, each with its text fields
 * and up to two thumbnails. onCreateView reads the record id and the run count from the arguments,
 * fills the header fields from the corelogging row, sets boringId from that row and then calls
 * loadBedsNImages(1). The previous and next buttons move currentBed between 1 and numberOfBeds and
 * reload through that same method. The image paths of the run on screen are kept in
 * outImagesStrings and handed to ImageActivity when a thumbnail is tapped, or to
 * CoreLoggingActivity from the edit menu item. The hosting activity is cast to ViewAllActivity to
 * set the title and to run the share action.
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

/**
 * Implements OnClickListener only for the two thumbnails and the "+n" counter, which all open the
 * same image viewer; the run buttons use their own anonymous listeners.
 */
public class CoreLoggingFragment extends Fragment implements View.OnClickListener{
        /**
         * Keys used by newInstance and onCreate only; onCreateView reads the separate keys
         * "intentString", "intentInt" and "intentIntBed".
         */
        private static final String ARG_PARAM1 = "param1";
        private static final String ARG_PARAM2 = "param2";
        /**
         * Created in onCreateView, so loadBedsNImages can only run after that point.
         */
        DBHelper dbHelper;

        public TextView coreF_psn;
        public TextView coreF_pin;
        public TextView coreF_bin;
        public TextView coreF_boring;
        public TextView coreF_selevation;
        public TextView coreF_project;
        public TextView coreF_depth;
        public TextView coreF_depthto;
        public TextView coreF_runs;
        public TextView coreF_size;
        public TextView coreF_date;
        public TextView coreF_evaluator;
        public TextView coreF_rock;
        public TextView coreF_rockdepth;
        public TextView coreF_rocksound;
        public TextView coreF_rockdepthsound;
        public TextView coreF_comments;

        /**
         * Run fields, rewritten by loadBedsNImages each time the run changes.
         */
        public TextView runF_length;
        public TextView runF_from;
        public TextView runF_to;
        public TextView runF_rqd;
        public TextView runF_rqdper;
        public TextView runF_rocktype;
        public TextView runF_color;
        public TextView runF_texturer;
        public TextView runF_bedding;
        public TextView runF_fractures;
        public TextView runF_size;
        public TextView runF_hardness;
        public TextView runF_weathering;
        public TextView runF_addcomments;

        /**
         * coreF_present shows the current run number, and coreF_total shows numberOfBeds.
         */
        public TextView coreF_present;
        public TextView coreF_total;

        /**
         * Shows the first two thumbnails of the current run; the button shows how many more images
         * there are.
         */
        public ImageView coreF_bedimage1;
        public ImageView coreF_bedimage2;
        public Button coreF_bedimagecount;

        private Button coreF_nextBed;
        private Button coreF_previousBed;

        /**
         * Scaled thumbnails of the current run only, cleared at the start of each image load.
         */
        ArrayList<Bitmap> bitmaps = new ArrayList<>();



        /**
         * Run count taken from the "intentIntBed" argument and copied into numberOfBeds.
         */
        private int intentIntBed;
        /**
         * Id of the corelogging row to show; it is also passed on as CURSOR_POSITION to the
         * viewer, editor and share call.
         */
        private int intentInt;
        private String intentString;
        private String mParam1;
        private String mParam2;

        /**
         * Upper limit for the next button; runs are numbered from 1 to this value.
         */
        public int numberOfBeds;

        private String boringId;
        private String intentOutname;
        /**
         * Raw URI strings in row order for the current run, including ones that failed to decode,
         * so it can hold more entries than bitmaps.
         */
        private ArrayList<String> outImagesStrings = new ArrayList<>();

        /**
         * Run number now on screen, counted from 1 to match the first loadBedsNImages(1) call.
         */
        public int currentBed = 1;



    /**
     * Stores the two strings under ARG_PARAM1 and ARG_PARAM2, and onCreate reads them back; it
     * does not set the keys that onCreateView reads.
     */
    public static CoreLoggingFragment newInstance(String param1, String param2) {
            CoreLoggingFragment fragment = new CoreLoggingFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PARAM1, param1);
            args.putString(ARG_PARAM2, param2);
            fragment.setArguments(args);
            return fragment;
        }



        /**
         * Shows run `number` of the boring in boringId, so onCreateView must set boringId
         * before the first call. If no runs row matches, the run fields and the present counter
         * keep what the previous run showed. If several rows match, the last row's values stay on
         * screen.
         */
        public void loadBedsNImages (int number){
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The run number goes into the SQL as an integer literal, while boringId is bound as a
            // parameter.
            Cursor runCursor = db.rawQuery ("SELECT * FROM runs WHERE runNumber " + " = " +number + " AND boringId " + " = ?", new String[]{String.valueOf(boringId)});

            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // body is skipped.
            runCursor.moveToFirst();
            while(!runCursor.isAfterLast()) {
                runF_length.setText(runCursor.getString(runCursor.getColumnIndex("runLength")));
                runF_from.setText(runCursor.getString (runCursor.getColumnIndex ("depthRangeFrom")));
                runF_to.setText(runCursor.getString (runCursor.getColumnIndex ("depthRangeTo")));
                runF_rqd.setText(runCursor.getString (runCursor.getColumnIndex ("rqd")));
                runF_rqdper.setText(runCursor.getString (runCursor.getColumnIndex ("rqdPercent")));
                runF_rocktype.setText( runCursor.getString (runCursor.getColumnIndex ("rockType")));
                runF_color.setText(runCursor.getString(runCursor.getColumnIndex ("color")));
                runF_texturer.setText(runCursor.getString (runCursor.getColumnIndex ("mineralogyGrainSizeTexture")));
                runF_bedding.setText(runCursor.getString (runCursor.getColumnIndex ("bedding")));
                runF_fractures.setText(runCursor.getString (runCursor.getColumnIndex ("fractures")));
                runF_size.setText(runCursor.getString (runCursor.getColumnIndex ("sizeRangeofPieces")));
                runF_hardness.setText(runCursor.getString (runCursor.getColumnIndex ("hardness")));
                runF_weathering.setText(runCursor.getString (runCursor.getColumnIndex ("weathering")));
                runF_addcomments.setText(runCursor.getString (runCursor.getColumnIndex ("additionalComments")));

                coreF_present.setText(Integer.toString(number));

                runCursor.moveToNext ();
            }

            // The loop only ends once isAfterLast is true, so this block runs on every call.
            if(runCursor.isAfterLast()) {
                runCursor.close();
                Cursor bitmapCursor = db.rawQuery ("SELECT * FROM runbitmaps WHERE runNumber " + " = " +number + " AND boringId " + " = ?", new String[]{String.valueOf(boringId)});
                bitmapCursor.moveToFirst();
                // Both lists are cleared together so the thumbnails and paths of the previous run
                // do not carry over.
                bitmaps.clear();
                outImagesStrings.clear();
                while (!bitmapCursor.isAfterLast()){

                    String image = bitmapCursor.getString(bitmapCursor.getColumnIndex("pictures"));
                    // The path is stored before decoding, so it stays in the list even if the file
                    // is missing or not an image.
                    outImagesStrings.add(image);
                    Uri imageUri = Uri.parse(image);
                    // Only the path part of the URI is used as a file path; a path that names no
                    // readable file throws FileNotFoundException, which is caught below, and that
                    // image is skipped.
                    File imgFile = new  File(imageUri.getPath());
                    try {
                        FileInputStream fis = new FileInputStream(imgFile);
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        fis.close();
                        // Every image is squeezed to 200x200 whatever its aspect ratio, so only
                        // small thumbnails are held in memory. A file that is no image decodes to
                        // null and is left out.
                        if (bitmap != null) {
                            Bitmap bmp = Bitmap.createScaledBitmap(bitmap,200,200,true);
                            bitmaps.add(bmp);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bitmapCursor.moveToNext();
                }
                if (bitmapCursor.isAfterLast()) {
                    bitmapCursor.close();
                    //the total number of bitmaps
                    int numberOfImages = bitmaps.size();
                    // All three views are hidden first, so a run with fewer images does not keep
                    // showing views from the previous run.
                    coreF_bedimage1.setVisibility(View.GONE);
                    coreF_bedimage2.setVisibility(View.GONE);
                    coreF_bedimagecount.setVisibility(View.GONE);

                    if (numberOfImages > 0) {

                        if (numberOfImages == 1) {
                            //single
                            coreF_bedimage1.setVisibility(View.VISIBLE);
                            coreF_bedimage1.setImageBitmap(bitmaps.get(0));

                        } else if (numberOfImages == 2) {
                            //double
                            coreF_bedimage1.setVisibility(View.VISIBLE);
                            coreF_bedimage2.setVisibility(View.VISIBLE);
                            coreF_bedimage1.setImageBitmap(bitmaps.get(0));
                            coreF_bedimage2.setImageBitmap(bitmaps.get(1));

                        } else {
                            //more than double
                            coreF_bedimage1.setVisibility(View.VISIBLE);
                            coreF_bedimage2.setVisibility(View.VISIBLE);
                            coreF_bedimagecount.setVisibility(View.VISIBLE);
                            coreF_bedimage1.setImageBitmap(bitmaps.get(0));
                            coreF_bedimage2.setImageBitmap(bitmaps.get(1));
                            // For example, 5 decoded images show the first two and the counter
                            // "+3".
                            int moreNum = numberOfImages - 2;
                            String moreImages = "+" + Integer.toString(moreNum);
                            coreF_bedimagecount.setText(moreImages);

                        }
                    }
                }
            }
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.coreF_bedimage1:
                case R.id.coreF_bedimage2:
                case R.id.coreF_bedimagecount:
                {
                    // All three views open the same viewer, which gets the whole path list rather
                    // than only the tapped image.
                    Intent toImageActivity = new Intent(getActivity(), ImageActivity.class);
                    toImageActivity.putExtra("intentString", "outcrop");
                    toImageActivity.putExtra("CURSOR_POSITION", intentInt);
                    // The full path list is sent, so the viewer also gets entries that had no
                    // decodable thumbnail here.
                    toImageActivity.putExtra("EXTRA_POSITION", outImagesStrings);
                    startActivity(toImageActivity);

                    }
                    break;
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

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // The menu_frags menu supplies the share and edit items handled in
            // onOptionsItemSelected.
            inflater.inflate(R.menu.menu_frags,menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();

            if (id == R.id.action_share){
                try {
                    // Any exception, including a failed cast when the host is not ViewAllActivity,
                    // is logged, and the item still counts as handled.
                    ViewAllActivity viewAllActivity = (ViewAllActivity) getActivity();
                    viewAllActivity.callingAsnc("corelogging", intentInt, boringId);

                } catch (Exception e) {
                    Log.e("Error in MainActivity",e.toString());
                }
                return true;
            }

            if (id == R.id.action_edit){
                // Opens the editor for the same record id, passing the image paths of the run
                // currently shown.
                Intent intent = new Intent (getActivity(), CoreLoggingActivity.class);
                intent.putExtra("CURSOR_POSITION", intentInt);
                intent.putExtra("PROJECT_TITLE", "Core Logging");
                intent.putExtra("EXTRA_POSITION", outImagesStrings);
                startActivity(intent);
                return true;
            }

            return super.onOptionsItemSelected(item);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View rootView;
            rootView = inflater.inflate(R.layout.fragment_core_logging, container, false);
            // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are
            // never invoked.
            setHasOptionsMenu(true);

            dbHelper = new DBHelper (getActivity());

            // Bundle.getInt returns 0 for a missing key, so without "intentIntBed" numberOfBeds is
            // 0 and the next button always reports that no runs are available.
            intentString = getArguments().getString("intentString");
            intentInt = getArguments().getInt("intentInt");
            intentIntBed = getArguments().getInt("intentIntBed");
            coreF_psn = (TextView) rootView.findViewById(R.id.coreF_psn);
            coreF_pin = (TextView) rootView.findViewById(R.id.coreF_pin);
            coreF_bin = (TextView) rootView.findViewById(R.id.coreF_bin);

            coreF_project= (TextView) rootView.findViewById(R.id.coreF_project);
            coreF_boring = (TextView) rootView.findViewById(R.id.coreF_boring);
            coreF_selevation = (TextView) rootView.findViewById(R.id.coreF_selevation);
            coreF_depth = (TextView) rootView.findViewById(R.id.coreF_depth);
            coreF_depthto = (TextView) rootView.findViewById(R.id.coreF_depthto);
            coreF_runs = (TextView) rootView.findViewById(R.id.coreF_runs);
            coreF_size = (TextView) rootView.findViewById(R.id.coreF_size);
            coreF_date = (TextView) rootView.findViewById(R.id.coreF_date);
            coreF_evaluator = (TextView) rootView.findViewById(R.id.coreF_evaluator);
            coreF_rock = (TextView) rootView.findViewById(R.id.coreF_rock);
            coreF_rockdepth = (TextView) rootView.findViewById(R.id.coreF_rockdepth);
            coreF_rocksound = (TextView) rootView.findViewById(R.id.coreF_rocksound);
            coreF_rockdepthsound = (TextView) rootView.findViewById(R.id.coreF_rockdepthsound);
            coreF_comments = (TextView) rootView.findViewById(R.id.coreF_comments);

            runF_length = (TextView) rootView.findViewById(R.id.runF_length);
            runF_from = (TextView) rootView.findViewById(R.id.runF_from);
            runF_to = (TextView) rootView.findViewById(R.id.runF_to);
            runF_rqd = (TextView) rootView.findViewById(R.id.runF_rqd);
            runF_rqdper = (TextView) rootView.findViewById(R.id.runF_rqdper);
            runF_rocktype = (TextView) rootView.findViewById(R.id.runF_rocktype);
            runF_color = (TextView) rootView.findViewById(R.id.runF_color);
            runF_texturer = (TextView) rootView.findViewById(R.id.runF_texturer);
            runF_bedding = (TextView) rootView.findViewById(R.id.runF_bedding);
            runF_fractures = (TextView) rootView.findViewById(R.id.runF_fractures);
            runF_size = (TextView) rootView.findViewById(R.id.runF_size);
            runF_hardness = (TextView) rootView.findViewById(R.id.runF_hardness);
            runF_weathering = (TextView) rootView.findViewById(R.id.runF_weathering);
            runF_addcomments = (TextView) rootView.findViewById(R.id.runF_addcomments);

            coreF_present = (TextView) rootView.findViewById(R.id.coreF_present);
            coreF_total = (TextView) rootView.findViewById(R.id.coreF_total);

            coreF_bedimage1 = (ImageView) rootView.findViewById(R.id.coreF_bedimage1);
            coreF_bedimage2 = (ImageView) rootView.findViewById(R.id.coreF_bedimage2);
            coreF_bedimagecount = (Button) rootView.findViewById(R.id.coreF_bedimagecount);

            coreF_previousBed = (Button) rootView.findViewById(R.id.coreF_previousBed);
            coreF_nextBed = (Button) rootView.findViewById(R.id.coreF_nextBed);

            coreF_previousBed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The counter is decremented before loading, so from run 2 this loads run 1;
                    // at run 1 only the toast is shown.
                    if (currentBed > 1) {
                        loadBedsNImages(--currentBed);
                        Toast.makeText(getActivity(), "Current run :"+Integer.toString(currentBed), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "No runs available", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            coreF_nextBed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, with numberOfBeds 3 and currentBed 2 this loads run 3; a
                    // further press shows the toast.
                    if (currentBed < numberOfBeds) {
                        loadBedsNImages(++currentBed);
                        Toast.makeText(getActivity(), "Current run :"+Integer.toString(currentBed), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "No runs available", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            //setting all the visibility of the images to GONE as default
            coreF_bedimage1.setVisibility(View.GONE);
            coreF_bedimage2.setVisibility(View.GONE);
            coreF_bedimagecount.setVisibility(View.GONE);

            // Routes thumbnail and counter taps to this fragment's onClick.
            coreF_bedimage1.setOnClickListener(this);
            coreF_bedimage2.setOnClickListener(this);
            coreF_bedimagecount.setOnClickListener(this);



            // Cast once here and used inside the row loop below to set the title.
            ViewAllActivity viewAllActivity = (ViewAllActivity) getActivity();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // boringId is filled from this row and must be set before loadBedsNImages, which
            // filters runs and runbitmaps by it.
            Cursor cursor = db.rawQuery ("SELECT * FROM corelogging WHERE id = " + intentInt, null);

            // If no row matches, the header fields keep their layout text and boringId stays null,
            // which String.valueOf turns into the text "null" in the run queries.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                coreF_psn.setText(cursor.getString(cursor.getColumnIndex("psn")));
                boringId = cursor.getString(cursor.getColumnIndex("boringId"));
                coreF_boring.setText(boringId);
                coreF_bin.setText(cursor.getString(cursor.getColumnIndex("bin")));

                coreF_project.setText(cursor.getString (cursor.getColumnIndex("project")));
                coreF_pin.setText(cursor.getString (cursor.getColumnIndex("pin")));
                coreF_selevation.setText(cursor.getString (cursor.getColumnIndex("surfaceElevation")));
                coreF_depth.setText(cursor.getString (cursor.getColumnIndex("depthFrom")));
                coreF_depthto.setText(cursor.getString (cursor.getColumnIndex("depthTo")));
                coreF_runs.setText(cursor.getString (cursor.getColumnIndex("numberofRuns")));
                coreF_size.setText(cursor.getString (cursor.getColumnIndex("coreSize")));
                coreF_date.setText(cursor.getString (cursor.getColumnIndex("dateEvaluated")));
                coreF_evaluator.setText(cursor.getString (cursor.getColumnIndex("evaluator")));
                coreF_rock.setText(cursor.getString (cursor.getColumnIndex("topofRock")));
                coreF_rockdepth.setText(cursor.getString (cursor.getColumnIndex("topofRockDepth")));
                coreF_rocksound.setText(cursor.getString (cursor.getColumnIndex("topofSoundRock")));
                coreF_rockdepthsound.setText(cursor.getString (cursor.getColumnIndex("topofSoundRockDepth")));
                coreF_comments.setText(cursor.getString (cursor.getColumnIndex("comments")));

                // The activity title is set to the boringId of the shown row.
                viewAllActivity.settingTitle(cursor.getString(cursor.getColumnIndex("boringId")));

                cursor.moveToNext();
            }
            // This is true after the loop in every case, so the total and the first run are always
            // loaded.
            if(cursor.isAfterLast()) {
                cursor.close();


                // The total comes from the arguments, not from the numberofRuns column that
                // coreF_runs shows.
                numberOfBeds = intentIntBed;
                coreF_total.setText(Integer.toString(numberOfBeds));

                // Loads run 1, which matches the starting value of currentBed.
                loadBedsNImages(1);
            }

            return rootView;
    }
}
