/*
 * Shows one stream sediment record, read-only, inside ViewAllActivity. While building its view, it
 * reads a row id from the fragment arguments and queries the streamSediment table for that id. It
 * copies each column into a TextView and passes the sample number to the host activity as the
 * title. The options menu reuses the same id: edit opens StreamActivity for that row, and share
 * hands the table name, id and sample number to the host. The host must be a ViewAllActivity,
 * because both paths cast getActivity() to it.
 */
package veltavel.fieldgeologistfree;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class StreamFragment extends Fragment {

    /**
     * Builds a fragment whose arguments hold two strings under param1 and param2, which onCreate
     * copies into mParam1 and mParam2. It does not set the intentString and intentInt keys that
     * onCreateView reads. A caller using this factory must add those keys itself, or intentInt
     * reads as 0 and the query looks up id 0.
     */
    public static StreamFragment newInstance(String param1, String param2) {
        StreamFragment fragment = new StreamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public TextView streamFrename;
    public TextView streamF_date;
    public TextView streamF_mesh;
    public TextView streamF_samplenNo;
    public TextView streamF_stuarea;
    public TextView streamF_zone;
    public TextView streamF_elevation;
    public TextView streamF_e;
    public TextView streamF_n;
    public TextView streamF_precision;
    public TextView streamF_contamination;
    public TextView streamF_contamination_notes;
    public TextView streamF_nature;
    public TextView streamF_banks;
    public TextView streamF_rocktype;
    public TextView streamF_texture;
    public TextView streamF_granule;
    public TextView streamF_enviroment;
    public TextView streamF_final_notes;
    /**
     * Created fresh in each onCreateView and closed before that method returns, so no database
     * handle outlives view creation.
     */
    DBHelper dbHelper;
    ViewAllActivity viewAllActivity;
    private String intentString;
    /**
     * Row id of the displayed record; it drives the query and is forwarded unchanged by both menu
     * actions.
     */
    private int intentInt;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Sample number of the last row read, kept so the share action can send it after the cursor is
     * closed; stays null if no row matched.
     */
    private String streamF_samplenNoS;


    private String mParam1;
    private String mParam2;

    public StreamFragment() {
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_frags,menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_stream, container, false);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);
        SQLiteDatabase database;
        dbHelper = new DBHelper(getActivity());
        database = dbHelper.getReadableDatabase();
        // getInt returns 0 when the key is absent, so a missing id quietly selects row 0 rather
        // than failing.
        intentString = getArguments().getString("intentString");
        intentInt = getArguments().getInt("intentInt");
        // A host of any other activity type throws ClassCastException here.
        viewAllActivity = (ViewAllActivity) getActivity();
        streamFrename = (TextView) view.findViewById(R.id.streamF_rename);
        streamF_date = (TextView) view.findViewById(R.id.streamF_date);
        streamF_mesh = (TextView) view.findViewById(R.id.streamF_mesh);
        streamF_samplenNo = (TextView) view.findViewById(R.id.streamF_samplenNo);
        streamF_stuarea = (TextView) view.findViewById(R.id.streamF_stuarea);
        streamF_zone = (TextView) view.findViewById(R.id.streamF_zone);
        streamF_elevation = (TextView) view.findViewById(R.id.streamF_elevation);
        streamF_e = (TextView) view.findViewById(R.id.streamF_e);
        streamF_n = (TextView) view.findViewById(R.id.streamF_n);
        streamF_precision = (TextView) view.findViewById(R.id.streamF_precision);
        streamF_contamination = (TextView) view.findViewById(R.id.streamF_contamination);
        streamF_contamination_notes = (TextView) view.findViewById(R.id.streamF_contamination_notes);
        streamF_nature= (TextView) view.findViewById(R.id.streamF_nature);
        streamF_banks= (TextView) view.findViewById(R.id.streamF_banks);
        streamF_rocktype= (TextView) view.findViewById(R.id.streamF_rocktype);
        streamF_texture= (TextView) view.findViewById(R.id.streamF_texture);
        streamF_granule= (TextView) view.findViewById(R.id.streamF_granule);
        streamF_enviroment= (TextView) view.findViewById(R.id.streamF_enviroment);
        streamF_final_notes= (TextView) view.findViewById(R.id.streamF_final_notes);
        Cursor cursor;
        // The loop writes each matching row into the same views, so with several matches the last
        // row's values remain. With no match, the views keep their layout text and the title is
        // never set.
        cursor = database.rawQuery("SELECT  * FROM streamSediment WHERE id  = " + intentInt, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            streamFrename.setText(cursor.getString(cursor.getColumnIndex("name")));
            streamF_date.setText(cursor.getString(cursor.getColumnIndex("date")));
            streamF_mesh.setText(cursor.getString(cursor.getColumnIndex("seivemesh")));
            streamF_samplenNoS = cursor.getString(cursor.getColumnIndex("samplenumber"));
            streamF_samplenNo.setText(streamF_samplenNoS);
            streamF_stuarea.setText(cursor.getString(cursor.getColumnIndex("studyarea")));
            streamF_zone.setText(cursor.getString(cursor.getColumnIndex("zone")));
            streamF_elevation.setText(cursor.getString(cursor.getColumnIndex("elevation")));
            streamF_e.setText(cursor.getString(cursor.getColumnIndex("latitude")));
            streamF_n.setText(cursor.getString(cursor.getColumnIndex("longitude")));
            streamF_precision.setText(cursor.getString(cursor.getColumnIndex("pointprecision")));
            streamF_contamination.setText(cursor.getString(cursor.getColumnIndex("contamination")));
            streamF_contamination_notes.setText(cursor.getString(cursor.getColumnIndex("contaminationnotes")));
            streamF_nature.setText(cursor.getString(cursor.getColumnIndex("samplenature")));
            streamF_banks.setText(cursor.getString(cursor.getColumnIndex("banksnature")));
            streamF_rocktype.setText(cursor.getString(cursor.getColumnIndex("outcroprocktype")));
            streamF_texture.setText(cursor.getString(cursor.getColumnIndex("texturesample")));
            streamF_granule.setText(cursor.getString(cursor.getColumnIndex("lateriticgranules")));
            streamF_enviroment.setText(cursor.getString(cursor.getColumnIndex("environment")));
            streamF_final_notes.setText(cursor.getString(cursor.getColumnIndex("outcropnotes")));
            // The host's title is set from the same sample number column, once per row read.
            viewAllActivity.settingTitle(cursor.getString(cursor.getColumnIndex("samplenumber")));
            cursor.moveToNext();
        }
        // The loop only ends past the last row, so this closes the cursor in every case that
        // reaches here.
        if (cursor.isAfterLast()) {
            cursor.close();
        }
        // The views already hold their text, so nothing after this point needs the database.
        dbHelper.close();

        return view;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id=item.getItemId();
        // Uses the CURSOR_POSITION and PROJECT_TITLE keys, the same ones StructuralActivity reads
        // to load a stored row and switch its save button to update.
        if (id==R.id.action_edit) {
            Intent editActivityIntent = new Intent(getActivity(),StreamActivity.class);
            editActivityIntent.putExtra("CURSOR_POSITION", intentInt);
            editActivityIntent.putExtra("PROJECT_TITLE", "Stream Sediment");
            startActivity(editActivityIntent);
            return true;
        }
        else if (id==R.id.action_share){
            // Any exception from the host's share call is logged rather than propagated, and the
            // item is still reported as handled.
            try {
                ((ViewAllActivity) getActivity()).callingAsnc("streamSediment", intentInt,streamF_samplenNoS);
            }catch (Exception e)
            {
                Log.e("Error in MainActivity", e.toString());
            }
            return true;
        }
        // Items other than edit and share fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
