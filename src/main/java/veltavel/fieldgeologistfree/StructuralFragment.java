/*
 * Shows one saved structural-analysis record from the structuralAnalysis table, picked by the
 * integer id passed in the fragment arguments under "intentInt". onCreateView inflates the layout
 * and reads the row through a DBHelper. It copies each column into its TextView and hands the name
 * to the host ViewAllActivity as the title. The options menu reuses the same id and the stored
 * name: edit opens StructuralActivity with the id, and share passes the table, id and name to the
 * host activity. The host must be a ViewAllActivity, because both paths cast getActivity() to it.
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

public class StructuralFragment extends Fragment
{
    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String intentString;
    private int intentInt;
    private String struct_name;

    public TextView structF_name;
    public TextView structF_zone;
    public TextView structF_elevation;
    public TextView structF_L;
    public TextView structF_Lo;
    public TextView structF_dip;
    public TextView StruckF_strike;
    public TextView structF_notes;
    DBHelper dbHelper;

    /**
     * Factory that puts both strings in the argument Bundle under ARG_PARAM1 and ARG_PARAM2, which
     * onCreate reads back; it does not set the "intentInt" key that onCreateView queries by.
     */
    public static StructuralFragment newInstance(String param1, String param2)
    {
        StructuralFragment fragment = new StructuralFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public StructuralFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_frags, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_structural, container, false);
        // Needed so the framework calls onCreateOptionsMenu and passes menu selections to
        // onOptionsItemSelected for this fragment.
        this.setHasOptionsMenu(true);

        dbHelper = new DBHelper(getActivity());

        // Arguments must be present here. intentInt becomes 0 if the key is absent, and it is the
        // row id used by the query below and by both menu actions.
        intentString = getArguments().getString("intentString");
        intentInt = getArguments().getInt("intentInt");

        ViewAllActivity viewAllActivity = (ViewAllActivity) getActivity();

        structF_name = (TextView) rootView.findViewById(R.id.structF_name);
        structF_zone = (TextView) rootView.findViewById(R.id.structF_zone);
        structF_elevation = (TextView) rootView.findViewById(R.id.structF_elevation);
        structF_L = (TextView) rootView.findViewById(R.id.structF_L);
        structF_Lo = (TextView) rootView.findViewById(R.id.structF_Lo);
        structF_dip = (TextView) rootView.findViewById(R.id.structF_dip);
        StruckF_strike = (TextView) rootView.findViewById(R.id.StruckF_strike);
        structF_notes = (TextView) rootView.findViewById(R.id.structF_notes);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The id is joined into the SQL text as an int, so intentInt 7 gives "WHERE id  = 7".
        Cursor cursor = db.rawQuery("SELECT  * FROM structuralAnalysis WHERE id  = " + intentInt, null);
        cursor.moveToFirst();
        // Each matching row overwrites every view and the activity title, so if several rows share
        // the id, the last one stays on screen. struct_name also ends up holding the last row's
        // name, which is what gets shared.
        while (!cursor.isAfterLast())
        {
            struct_name = cursor.getString(cursor.getColumnIndex("name"));
            structF_name.setText(struct_name);
            structF_zone.setText(cursor.getString(cursor.getColumnIndex("zone")));
            structF_elevation.setText(cursor.getString(cursor.getColumnIndex("elevation")));
            structF_L.setText(cursor.getString(cursor.getColumnIndex("latitude")));
            structF_Lo.setText(cursor.getString(cursor.getColumnIndex("longitude")));
            structF_dip.setText(cursor.getString(cursor.getColumnIndex("dip")));
            StruckF_strike.setText(cursor.getString(cursor.getColumnIndex("strike")));
            structF_notes.setText(cursor.getString(cursor.getColumnIndex("notes")));
            viewAllActivity.settingTitle(cursor.getString(cursor.getColumnIndex("name")));
            cursor.moveToNext();
        }

        // An empty result leaves the cursor with isAfterLast true straight after moveToFirst, just
        // as finishing the loop does, so both cases reach close.
        if (cursor.isAfterLast())
        {
            cursor.close();
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Opens the editor on the same row, passing the id as CURSOR_POSITION.
            case R.id.action_edit:
                Intent intent = new Intent(getActivity(), StructuralActivity.class);
                intent.putExtra("CURSOR_POSITION",intentInt);
                intent.putExtra("PROJECT_TITLE","Structural Analysis");
                startActivity(intent);
                return true;
            // Any exception from the cast or from the host's share call is logged, and the item is
            // still reported as handled.
            case R.id.action_share:
                try
                {
                    ViewAllActivity viewAllActivity = (ViewAllActivity) getActivity();
                    viewAllActivity.callingAsnc("structuralAnalysis", intentInt, struct_name);
                }
                catch (Exception e)
                {
                    Log.e("Error in MainActivity", e.toString());
                }
                return true;
            default:return super.onOptionsItemSelected(item);
        }
    }
}
