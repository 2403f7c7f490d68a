/*
 * Shows one saved metamorphic outcrop record, read-only, inside a ViewAllActivity host, and lets
 * the user open its photos, edit it or share it. onCreateView reads the record id from the
 * fragment arguments and loads that row from the metamorphic table into the text views. It then
 * uses the row's outcrop name to load photo paths from outcropbitmaps, decoding them into
 * thumbnails. The collected paths in picturePaths are what onClick and the edit menu item pass on,
 * so both rely on onCreateView having run first.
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
 * A simple {@link Fragment} subclass.
 * Use the {@link MetamorphicFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MetamorphicFragment extends Fragment implements View.OnClickListener {
    /**
     * Created in onCreateView from the host activity; only the readable database it opens is used
     * here.
     */
    DBHelper dbHelper;
    public TextView mataF_outcropname, mataF_locality, mataF_outcroptype, mataF_height, mataF_width,
            mataF_zone, mataF_elevation, mataF_e, mataF_n, mataF_strike, mataF_structure, mataF_direction,
            mataF_pic_notes, mataF_outcrop_notes, mataF_rocktype, mataF_notes_rocktype, mataF_samplescolected, mataFrename,
            mataF_dip, mataF_plunge, mataF_rocktypeOther;
    public ImageView mataF_image1, mataF_image2;
    /**
     * Scaled thumbnails, one for each stored path that decoded to an image, so it can hold fewer
     * entries than picturePaths.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Every path read from outcropbitmaps, in query order, whether or not it decoded; passed whole
     * to ImageActivity and MetamorphicActivity.
     */
    ArrayList<String> picturePaths = new ArrayList<String>();
    public Button mataF_imagecount;
    /**
     * Set from the loaded row and used both as the key for the photo query and as the name passed
     * when sharing.
     */
    private String outCropName;

    private String mParam1;
    private String mParam2;
    /**
     * Read from the "intentString" argument but not read again within this class.
     */
    private String intentString;
    /**
     * Row id of the record shown, from the "intentInt" argument; getInt gives 0 if the key is
     * absent.
     */
    private int intentInt;
    private String intentOutname;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Stores the two values under ARG_PARAM1 and ARG_PARAM2, which onCreate copies into mParam1
     * and mParam2; onCreateView instead reads the "intentString" and "intentInt" keys.
     */
    public static MetamorphicFragment newInstance(String param1, String param2) {
        MetamorphicFragment fragment = new MetamorphicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Both thumbnails and the "+N" button open the same gallery, which receives the full path
        // list rather than the single image tapped.
        if (id == R.id.mataF_image1 || id == R.id.mataF_image2 || id == R.id.mataF_imagecount) {
            Intent i = new Intent(getActivity(), ImageActivity.class);
            i.putExtra("intentString", "outcrop");
            i.putExtra("CURSOR_POSITION", intentInt);
            i.putExtra("EXTRA_POSITION", picturePaths);
            startActivity(i);
        }


    }

    public MetamorphicFragment() {
        // Required empty public constructor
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
        // Called only because onCreateView calls setHasOptionsMenu(true); menu_frags supplies the
        // edit and share items handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_frags, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_metamorphic, container, false);
        setHasOptionsMenu(true);

        dbHelper = new DBHelper(getActivity());

        intentString = getArguments().getString("intentString");
        intentInt = getArguments().getInt("intentInt");

        mataFrename = (TextView) v.findViewById(R.id.mataF_rename);
        mataF_outcropname = (TextView) v.findViewById(R.id.mataF_outcropname);
        mataF_locality = (TextView) v.findViewById(R.id.mataF_locality);
        mataF_outcroptype = (TextView) v.findViewById(R.id.mataF_outcroptype);
        mataF_height = (TextView) v.findViewById(R.id.mataF_height);
        mataF_width = (TextView) v.findViewById(R.id.mataF_width);
        mataF_zone = (TextView) v.findViewById(R.id.mataF_zone);
        mataF_elevation = (TextView) v.findViewById(R.id.mataF_elevation);
        mataF_e = (TextView) v.findViewById(R.id.mataF_e);
        mataF_n = (TextView) v.findViewById(R.id.mataF_n);
        mataF_pic_notes = (TextView) v.findViewById(R.id.mataF_pic_notes);
        mataF_outcrop_notes = (TextView) v.findViewById(R.id.mataF_outcrop_notes);
        mataF_rocktype = (TextView) v.findViewById(R.id.mataF_rocktype);
        mataF_samplescolected = (TextView) v.findViewById(R.id.mataF_samplescolected);
        mataF_dip = (TextView) v.findViewById(R.id.mataF_dip);
        mataF_strike = (TextView) v.findViewById(R.id.mataF_strike);
        mataF_structure = (TextView) v.findViewById(R.id.mataF_structure);
        mataF_direction = (TextView) v.findViewById(R.id.mataF_direction);
        mataF_notes_rocktype = (TextView) v.findViewById(R.id.mataF_notes_rocktype);
        mataF_plunge = (TextView) v.findViewById(R.id.mataF_plunge);
        mataF_rocktypeOther = (TextView) v.findViewById(R.id.mataF_rocktypeOther);
        mataF_imagecount = (Button) v.findViewById(R.id.mataF_imagecount);
        mataF_image1 = (ImageView) v.findViewById(R.id.mataF_image1);
        mataF_image2 = (ImageView) v.findViewById(R.id.mataF_image2);
        mataF_imagecount.setVisibility(View.GONE);
        mataF_image1.setVisibility(View.GONE);
        mataF_image2.setVisibility(View.GONE);
        mataF_image1.setOnClickListener(this);
        mataF_image2.setOnClickListener(this);
        mataF_imagecount.setOnClickListener(this);


        // The host must be a ViewAllActivity, since its title is set from the loaded row; any
        // other host makes this cast throw.
        ViewAllActivity viewAllActivity = (ViewAllActivity) getActivity();
        Cursor mCursor;
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Matches on the id column, so at most one row is expected, though every matching row is
        // written in turn and the last one wins.
        mCursor = db.rawQuery("SELECT * FROM metamorphic" + " WHERE " + "id" + "  = " + intentInt, null);
        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {
            mataFrename.setText(mCursor.getString(mCursor.getColumnIndex("name")));
            outCropName = mCursor.getString(mCursor.getColumnIndex("outcropname"));
            mataF_outcropname.setText(outCropName);
            mataF_locality.setText(mCursor.getString(mCursor.getColumnIndex("locality")));
            mataF_outcroptype.setText(mCursor.getString(mCursor.getColumnIndex("outcroptype")));
            mataF_height.setText(mCursor.getString(mCursor.getColumnIndex("outcropheight")));
            mataF_width.setText(mCursor.getString(mCursor.getColumnIndex("outcropwidth")));
            mataF_zone.setText(mCursor.getString(mCursor.getColumnIndex("zone")));
            mataF_elevation.setText(mCursor.getString(mCursor.getColumnIndex("elevation")));
            // The view named mataF_e shows the latitude column and mataF_n shows longitude.
            mataF_e.setText(mCursor.getString(mCursor.getColumnIndex("latitude")));
            mataF_n.setText(mCursor.getString(mCursor.getColumnIndex("longitude")));
            mataF_samplescolected.setText(mCursor.getString(mCursor.getColumnIndex("outcropnumbersamplecollected")));
            mataF_dip.setText(mCursor.getString(mCursor.getColumnIndex("outcropdip")));
            mataF_strike.setText(mCursor.getString(mCursor.getColumnIndex("outcropstrike")));
            mataF_structure.setText(mCursor.getString(mCursor.getColumnIndex("outcropstructure")));
            mataF_direction.setText(mCursor.getString(mCursor.getColumnIndex("outcropdirection")));
            mataF_rocktype.setText(mCursor.getString(mCursor.getColumnIndex("outcroprocktype")));
            mataF_notes_rocktype.setText(mCursor.getString(mCursor.getColumnIndex("rocktypenotes")));
            mataF_plunge.setText(mCursor.getString(mCursor.getColumnIndex("outcropplunge")));
            mataF_outcrop_notes.setText(mCursor.getString(mCursor.getColumnIndex("outcropnotes")));
            mataF_pic_notes.setText(mCursor.getString(mCursor.getColumnIndex("outcroppicsdescription")));
            mataF_rocktypeOther.setText(mCursor.getString(mCursor.getColumnIndex("outcroptypeother")));
            viewAllActivity.settingTitle(mCursor.getString(mCursor.getColumnIndex("outcropname")));

            mCursor.moveToNext();

        }

        // The loop above exits only once the cursor is past its last row, so this block runs
        // whenever reading the record finishes, including when no row matched.
        if (mCursor.isAfterLast()) {
            mCursor.close();
            // If no row matched, outCropName is still null and String.valueOf turns it into the
            // text "null" for the query.
            mCursor = db.rawQuery("SELECT * FROM outcropbitmaps " + "WHERE outcropname = ?",
                    new String[]{String.valueOf(outCropName)});
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {

                String path = mCursor.getString(mCursor.getColumnIndex("outcroppictures"));
                picturePaths.add(path);
                // Stored paths are parsed as URIs and only their path part is opened as a file.
                Uri fileUri = Uri.parse(path);
                File pathFile = new File(fileUri.getPath());
                try {
                    FileInputStream stream = new FileInputStream(pathFile);
                    //create bitmap from the input stream
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    // Scales to exactly 200x200, so the aspect ratio is not kept. A file that is
                    // no image decodes to null and is left out.
                    if (bitmap != null) {
                        Bitmap scaledbm = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                        bitmaps.add(scaledbm);
                    }
                } catch (IOException e) {
                    // A missing or unreadable file is logged and skipped, but its path stays in
                    // picturePaths.
                    e.printStackTrace();
                }

                mCursor.moveToNext();
            }
            if (mCursor.isAfterLast()) {
                mCursor.close();

                // Up to two thumbnails are shown, and the rest are counted on the button; for
                // example 5 decoded images fill both slots and show "+3". With 0 images all three
                // views stay hidden as set earlier.
                int count = bitmaps.size();
                int totMore = count - 2;
                if (count > 0) {
                    if (count == 1) {

                        mataF_image1.setVisibility(View.VISIBLE);
                        mataF_image1.setImageBitmap(bitmaps.get(0));

                    } else if (count == 2) {
                        mataF_image1.setVisibility(View.VISIBLE);
                        mataF_image2.setVisibility(View.VISIBLE);
                        mataF_image1.setImageBitmap(bitmaps.get(0));
                        mataF_image2.setImageBitmap(bitmaps.get(1));
                    } else {
                        mataF_image1.setVisibility(View.VISIBLE);
                        mataF_image2.setVisibility(View.VISIBLE);
                        mataF_imagecount.setVisibility(View.VISIBLE);
                        mataF_image1.setImageBitmap(bitmaps.get(0));
                        mataF_image2.setImageBitmap(bitmaps.get(1));
                        String p = "+" + Integer.toString(totMore);
                        mataF_imagecount.setText(p);
                    }
                }
            }
        }
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int itemId = item.getItemId();
        // Opens the editor for the same row id, passing the "Metamorphic" title and the current
        // photo paths so the editor starts from what is shown.
        if (itemId == R.id.action_edit) {
            Intent i = new Intent(getActivity(), MetamorphicActivity.class);
            i.putExtra("CURSOR_POSITION", intentInt);
            i.putExtra("PROJECT_TITLE", "Metamorphic");
            i.putExtra("EXTRA_POSITION", picturePaths);
            startActivity(i);
            return true;
        } else if (itemId == R.id.action_share) {
            // The host does the sharing work from the table name, row id and outcrop name; any
            // exception, including a host of another type, is only logged and the item still
            // counts as handled.
            try {
                String table = "metamorphic";
                ViewAllActivity viewAllActivity = (ViewAllActivity) getActivity();
                viewAllActivity.callingAsnc(table, intentInt, outCropName);
            } catch (Exception e) {
                Log.e("Error in MainActivity", e.toString());
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
