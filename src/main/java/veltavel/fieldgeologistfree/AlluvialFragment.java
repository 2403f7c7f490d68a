/*
 * Reads one alluvialSediment row selected by the integer argument "intentInt" and copies each
 * column into the matching TextView of fragment_alluvial. onCreateView does the lookup and sets
 * the host's title to the sample number. The options menu then either opens AlluvialActivity on
 * the same row for editing, or hands the table name, row id and sample number to the host's
 * callingAsnc for sharing. The sample number is kept in a field so the share item can still use it
 * after the cursor is closed.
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

/**
 * Read-only view of one alluvialSediment row, the row whose id equals the "intentInt" argument,
 * in StreamFragment's manner. Its host must be a ViewAllActivity.
 */
public class AlluvialFragment extends Fragment {
    public TextView alluFrename;
    public TextView alluF_date;
    public TextView alluF_mesh;
    public TextView alluF_samplenNo;
    public TextView alluF_stuarea;
    public TextView alluF_zone;
    public TextView alluF_elevation;
    public TextView alluF_e;
    public TextView alluF_n;
    public TextView alluF_precision;
    public TextView alluF_contamination;
    public TextView alluF_contamination_notes;
    public TextView alluF_nature;
    public TextView alluF_rocktype;
    public TextView alluF_final_notes;
    /**
     * Created anew in each onCreateView. The readable database taken from it serves only the one
     * query there.
     */
    DBHelper dbHelper;
    ViewAllActivity viewAllActivity;
    private int intentInt;
    /**
     * Set from the row in onCreateView. It stays null when no row matches, and that null is what
     * the share item then passes on.
     */
    private String alluF_samplenNoS;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_frags,menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_alluvial, container, false);
        // Needed so that onCreateOptionsMenu is called and the edit and share items appear.
        setHasOptionsMenu(true);
        SQLiteDatabase database;
        dbHelper = new DBHelper(getActivity());
        database = dbHelper.getReadableDatabase();
        // getArguments() must not be null here. A missing "intentInt" key reads as 0.
        intentInt = getArguments().getInt("intentInt");
        // Throws ClassCastException if the fragment is hosted by any other activity. The title
        // call and the share item both depend on this cast.
        viewAllActivity = (ViewAllActivity) getActivity();
        alluFrename = (TextView) view.findViewById(R.id.alluF_rename);
        alluF_date = (TextView) view.findViewById(R.id.alluF_date);
        alluF_mesh = (TextView) view.findViewById(R.id.alluF_mesh);
        alluF_samplenNo = (TextView) view.findViewById(R.id.alluF_samplenNo);
        alluF_stuarea = (TextView) view.findViewById(R.id.alluF_stuarea);
        alluF_zone = (TextView) view.findViewById(R.id.alluF_zone);
        alluF_elevation = (TextView) view.findViewById(R.id.alluF_elevation);
        alluF_e = (TextView) view.findViewById(R.id.alluF_e);
        alluF_n = (TextView) view.findViewById(R.id.alluF_n);
        alluF_precision = (TextView) view.findViewById(R.id.alluF_precision);
        alluF_contamination = (TextView) view.findViewById(R.id.alluF_contamination);
        alluF_contamination_notes = (TextView) view.findViewById(R.id.alluF_contamination_notes);
        alluF_nature = (TextView) view.findViewById(R.id.alluF_nature);
        alluF_rocktype = (TextView) view.findViewById(R.id.alluF_rocktype);
        alluF_final_notes = (TextView) view.findViewById(R.id.alluF_final_notes);
        // The id is bound as a parameter. The loop body runs once per matching row. With no match
        // it never runs, and the views keep their layout text.
        Cursor cursor = database.rawQuery("SELECT  * FROM alluvialSediment WHERE id  = ?", new String[]{String.valueOf(intentInt)});
        // Columns are looked up by name, so their position in the table does not matter.
        // getColumnIndex returns -1 for a name the table lacks.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            alluFrename.setText(cursor.getString(cursor.getColumnIndex("name")));
            alluF_date.setText(cursor.getString(cursor.getColumnIndex("date")));
            alluF_mesh.setText(cursor.getString(cursor.getColumnIndex("seivemesh")));
            alluF_samplenNoS = cursor.getString(cursor.getColumnIndex("samplenumber"));
            alluF_samplenNo.setText(alluF_samplenNoS);
            alluF_stuarea.setText(cursor.getString(cursor.getColumnIndex("studyarea")));
            alluF_zone.setText(cursor.getString(cursor.getColumnIndex("zone")));
            alluF_elevation.setText(cursor.getString(cursor.getColumnIndex("elevation")));
            alluF_e.setText(cursor.getString(cursor.getColumnIndex("latitude")));
            alluF_n.setText(cursor.getString(cursor.getColumnIndex("longitude")));
            alluF_precision.setText(cursor.getString(cursor.getColumnIndex("pointprecision")));
            alluF_contamination.setText(cursor.getString(cursor.getColumnIndex("contamination")));
            alluF_contamination_notes.setText(cursor.getString(cursor.getColumnIndex("contaminationnotes")));
            alluF_nature.setText(cursor.getString(cursor.getColumnIndex("samplenature")));
            alluF_rocktype.setText(cursor.getString(cursor.getColumnIndex("outcroprocktype")));
            alluF_final_notes.setText(cursor.getString(cursor.getColumnIndex("outcropnotes")));
            // The title is the sample number, as on the stream sediment sheet.
            viewAllActivity.settingTitle(alluF_samplenNoS);
        }
        // Closing happens only after the loop, since each setText has already taken its string.
        cursor.close();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id=item.getItemId();
        if (id==R.id.action_edit) {
            // The edit screen gets the row id under CURSOR_POSITION, the key AlluvialActivity
            // checks to switch into update mode, and a fixed project title for its action bar.
            Intent editActivityIntent = new Intent(getActivity(),AlluvialActivity.class);
            editActivityIntent.putExtra("PROJECT_TITLE", "Alluvial Sediment");
            editActivityIntent.putExtra("CURSOR_POSITION", intentInt);
            startActivity(editActivityIntent);
            return true;
        }
        else if (id==R.id.action_share){
            // Any exception from callingAsnc, including a failed cast of the host, is only logged,
            // and the item still counts as handled.
            try {
                ((ViewAllActivity) getActivity()).callingAsnc("alluvialSediment", intentInt,alluF_samplenNoS);
            }catch (Exception e)
            {
                Log.e("Error in AlluvialFragment", e.toString());
            }
            return true;
        }
        // Other items fall through to the default handling, which returns false.
        return super.onOptionsItemSelected(item);
    }
}
