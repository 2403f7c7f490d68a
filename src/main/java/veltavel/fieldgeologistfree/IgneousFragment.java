/*
 * Shows one saved igneous outcrop record read-only. onCreateView reads the igneous row whose id
 * arrives in the fragment arguments under "intentInt", copies its columns into text views and sets
 * the host's title, then loads the photos stored under that row's outcrop name as thumbnails. The
 * outcrop name and photo path list stay in fields so that later menu and click handlers can pass
 * them on: edit opens IgneousActivity, share hands table, id and name to the host, and a thumbnail
 * tap opens ImageActivity. The host activity must be a ViewAllActivity, because both onCreateView
 * and the share action cast getActivity() to it.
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

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the two thumbnails and the "+N" count button.
 */
public class IgneousFragment extends Fragment implements View.OnClickListener{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * Only "param1" and "param2" are stored here, but onCreateView reads the keys "intentString"
     * and "intentInt", so whoever creates the fragment must put those into its arguments.
     */
    public static IgneousFragment newInstance(String param1, String param2) {
        IgneousFragment fragment = new IgneousFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent here; the two fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Created anew in each onCreateView from the host activity.
     */
    DBHelper dbHelper;

    public TextView igneousF_rename, igneousF_outcropname, igneousF_locality, igneousF_outcroptype, igneousF_height,
            igneousF_width, igneousF_zone, igneousF_elevation, igneousF_e, igneousF_n, igneousF_pic_notes, igneousF_outcrop_notes, igneousF_rocktype,
            igneousF_samplescolected, igneousF_dip, igneousF_strike, igneousF_structure, igneousF_direction, igneousF_notes_rocktype, igneousF_plunge,igneousF_rocktypeOther;

    public Button igneousF_imagecount;
    public ImageView igneousF_image1,igneousF_image2;
    /**
     * Holds only the thumbnails that decoded, while outImagesStrings holds every path found in the
     * table, so the two lists can differ in length.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private ArrayList<String> outImagesStrings = new ArrayList<>();

    private String intentString;
    /**
     * Set from the last row read; it keys the photo query and the share call. If no row matches it
     * stays null, and String.valueOf then turns it into the text "null" for the query.
     */
    private String outCropNameI;
    /**
     * Row id of the igneous table; it is also passed to the other screens as CURSOR_POSITION.
     */
    private int intentInt;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_frags, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View igneousView = inflater.inflate(R.layout.fragment_igneous, container,false);

        // Without this call onCreateOptionsMenu is never invoked and the edit and share items do
        // not appear.
        setHasOptionsMenu(true);
        dbHelper = new DBHelper(getActivity());
        // getArguments() must be non-null here; a missing "intentInt" key gives 0.
        intentString = getArguments().getString("intentString");
        intentInt = getArguments().getInt("intentInt");
        igneousF_rename=(TextView) igneousView.findViewById(R.id.igneousF_rename);
        igneousF_outcropname=(TextView) igneousView.findViewById(R.id.igneousF_outcropname);
        igneousF_locality=(TextView) igneousView.findViewById(R.id.igneousF_locality);
        igneousF_outcroptype=(TextView) igneousView.findViewById(R.id.igneousF_outcroptype);
        igneousF_height=(TextView) igneousView.findViewById(R.id.igneousF_height);
        igneousF_width=(TextView) igneousView.findViewById(R.id.igneousF_width);
        igneousF_zone=(TextView) igneousView.findViewById(R.id.igneousF_zone);
        igneousF_elevation=(TextView) igneousView.findViewById(R.id.igneousF_elevation);
        igneousF_e=(TextView) igneousView.findViewById(R.id.igneousF_e);
        igneousF_n=(TextView) igneousView.findViewById(R.id.igneousF_n);
        igneousF_pic_notes=(TextView) igneousView.findViewById(R.id.igneousF_pic_notes);
        igneousF_outcrop_notes=(TextView) igneousView.findViewById(R.id.igneousF_outcrop_notes);

        igneousF_rocktype=(TextView) igneousView.findViewById(R.id.igneousF_rocktype);
        igneousF_samplescolected=(TextView) igneousView.findViewById(R.id.igneousF_samplescolected);

        igneousF_dip=(TextView) igneousView.findViewById(R.id.igneousF_dip);
        igneousF_strike=(TextView) igneousView.findViewById(R.id.igneousF_strike);
        igneousF_structure=(TextView) igneousView.findViewById(R.id.igneousF_structure);

        igneousF_direction=(TextView) igneousView.findViewById(R.id.igneousF_direction);
        igneousF_notes_rocktype=(TextView) igneousView.findViewById(R.id.igneousF_notes_rocktype);
        igneousF_plunge=(TextView) igneousView.findViewById(R.id.igneousF_plunge);
        igneousF_rocktypeOther=(TextView) igneousView.findViewById(R.id.igneousF_rocktypeOther);


        igneousF_imagecount= (Button) igneousView.findViewById(R.id.igneousF_imagecount);
        igneousF_image1=(ImageView)igneousView.findViewById(R.id.igneousF_image1);
        igneousF_image2=(ImageView)igneousView.findViewById(R.id.igneousF_image2);

        // All three start hidden and are shown below only for as many thumbnails as decoded.
        igneousF_imagecount.setVisibility(View.GONE);
        igneousF_image1.setVisibility(View.GONE);
        igneousF_image2.setVisibility(View.GONE);

        igneousF_image1.setOnClickListener(this);
        igneousF_image2.setOnClickListener(this);
        igneousF_imagecount.setOnClickListener(this);


        ViewAllActivity vAA=(ViewAllActivity)getActivity();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The loop below handles any number of rows; with several matches, the last one wins for
        // every text view and for outCropNameI.
        Cursor cursor = db.rawQuery("SELECT * FROM igneous WHERE id  = " + intentInt, null);

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body is
        // skipped.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            igneousF_rename.setText(cursor.getString(cursor.getColumnIndex("name")));
            //Add outcrop name to imaage
            outCropNameI = cursor.getString(cursor.getColumnIndex("outcropname"));
            igneousF_outcropname.setText(outCropNameI);
            igneousF_locality.setText(cursor.getString(cursor.getColumnIndex("locality")));
            igneousF_outcroptype.setText(cursor.getString(cursor.getColumnIndex("outcroptype")));
            igneousF_height.setText(cursor.getString(cursor.getColumnIndex("outcropheight")));
            igneousF_width.setText(cursor.getString(cursor.getColumnIndex("outcropwidth")));
            igneousF_zone.setText(cursor.getString(cursor.getColumnIndex("zone")));
            igneousF_elevation.setText(cursor.getString(cursor.getColumnIndex("elevation")));
            igneousF_e.setText(cursor.getString(cursor.getColumnIndex("latitude")));
            igneousF_n.setText(cursor.getString(cursor.getColumnIndex("longitude")));

            igneousF_samplescolected.setText(cursor.getString(cursor.getColumnIndex("outcropnumbersamplecollected")));
            igneousF_dip.setText(cursor.getString(cursor.getColumnIndex("outcropdip")));
            igneousF_strike.setText(cursor.getString(cursor.getColumnIndex("outcropstrike")));
            igneousF_structure.setText(cursor.getString(cursor.getColumnIndex("outcropstructure")));

            igneousF_direction.setText(cursor.getString(cursor.getColumnIndex("outcropdirection")));

            igneousF_rocktype.setText(cursor.getString(cursor.getColumnIndex("outcroprocktype")));
            igneousF_notes_rocktype.setText(cursor.getString(cursor.getColumnIndex("rocktypenotes")));
            igneousF_plunge.setText(cursor.getString(cursor.getColumnIndex("outcropplunge")));


            igneousF_outcrop_notes.setText(cursor.getString(cursor.getColumnIndex("outcropnotes")));
            igneousF_pic_notes.setText(cursor.getString(cursor.getColumnIndex("outcroppicsdescription")));
            igneousF_rocktypeOther.setText(cursor.getString(cursor.getColumnIndex("outcroptypeother")));


            // Reuses the outcrop name as the host activity's title.
            vAA.settingTitle(cursor.getString(cursor.getColumnIndex("outcropname")));

            cursor.moveToNext();
        }//while


        // This is always true here, since the loop only exits once the cursor has moved past the
        // last row.
        if (cursor.isAfterLast()) {
            cursor.close();
            // Photos are linked by outcrop name, not by row id, so every record sharing a name
            // shows the same photos.
            Cursor imageCursor = db.rawQuery("SELECT * FROM outcropbitmaps WHERE outcropname  = ?",
                    new String[]{String.valueOf(outCropNameI)});
            imageCursor.moveToFirst();
            while (!imageCursor.isAfterLast()) {
                // The path is kept before decoding, so files that fail to open still reach the
                // edit and viewer screens.
                String imagePath = imageCursor.getString(imageCursor.getColumnIndex("outcroppictures"));
                outImagesStrings.add(imagePath);
                Uri imageUri = Uri.parse(imagePath);
                File imageLocationS = new File(imageUri.getPath());
                FileInputStream streamIGN;
                try {
                    streamIGN = new FileInputStream(imageLocationS);
                    Bitmap bitmap = BitmapFactory.decodeStream(streamIGN);
                    streamIGN.close();
                    // Thumbnails are forced to 200×200, so the aspect ratio is not kept. A file
                    // that is no image decodes to null and is left out.
                    if (bitmap != null) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                        bitmaps.add(bitmap);
                    }
                } catch (IOException e) {
                    // A missing file raises FileNotFoundException, an IOException, so that photo
                    // is skipped and the rest still load.
                    e.printStackTrace();
                }
                imageCursor.moveToNext();
            }//while
            if (imageCursor.isAfterLast()) {
                imageCursor.close();
                // For example, 5 decoded thumbnails show the first two and a button reading "+3";
                // 0 leaves everything hidden.
                int sizeArrayImages = bitmaps.size();
                if (sizeArrayImages > 0) {
                    if (sizeArrayImages == 1) {
                        igneousF_image1.setVisibility(View.VISIBLE);
                        igneousF_image1.setImageBitmap(bitmaps.get(0));
                    } else if (sizeArrayImages == 2) {
                        igneousF_image1.setVisibility(View.VISIBLE);
                        igneousF_image2.setVisibility(View.VISIBLE);
                        igneousF_image1.setImageBitmap(bitmaps.get(0));
                        igneousF_image2.setImageBitmap(bitmaps.get(1));
                    } else {
                        igneousF_image1.setVisibility(View.VISIBLE);
                        igneousF_image2.setVisibility(View.VISIBLE);
                        igneousF_imagecount.setVisibility(View.VISIBLE);
                        igneousF_image1.setImageBitmap(bitmaps.get(0));
                        igneousF_image2.setImageBitmap(bitmaps.get(1));
                        int sizeLeftOver = sizeArrayImages - 2;
                        String sizeLeftOverS = "+" + Integer.toString(sizeLeftOver);
                        igneousF_imagecount.setText(sizeLeftOverS);
                    }//else
                }//if
            }//if
        }//if


        return igneousView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Edit passes the row id, the fixed title "Igneous" and the full path list,
                // including undecodable entries.
                Intent dataIG = new Intent(getActivity(), IgneousActivity.class);
                dataIG.putExtra("CURSOR_POSITION", intentInt);
                dataIG.putExtra("PROJECT_TITLE", "Igneous");

                dataIG.putExtra("EXTRA_POSITION", outImagesStrings);
                startActivity(dataIG);
                return true;
            case R.id.action_share:
                try {
                    ViewAllActivity vAA=(ViewAllActivity)getActivity();
                    // Sharing is delegated to the host with the table name, id and outcrop name;
                    // any exception is logged and the item still counts as handled.
                    vAA.callingAsnc("igneous",intentInt,outCropNameI);
                }catch (Exception e){
                    Log.e("Error in MainActivity", e.toString());
                }

                return true;

            default:
                // Items other than edit and share go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onClick(View v) {
        // All three views open the same viewer with every path; no index is passed, so the pager
        // opens on its first page.
        switch (v.getId()) {
            case R.id.igneousF_image1:
            case R.id.igneousF_image2:
            case R.id.igneousF_imagecount:

                Intent intent = new Intent(getActivity(), ImageActivity.class);
                // Because CURSOR_POSITION is also sent, ImageActivity hides its delete button for
                // this caller.
                intent.putExtra("intentString", "outcrop");
                intent.putExtra("CURSOR_POSITION", intentInt);
                intent.putExtra("EXTRA_POSITION", outImagesStrings);
                startActivity(intent);
                break;

            default:
                break;
        }
    }



}
