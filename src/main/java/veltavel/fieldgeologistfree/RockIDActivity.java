/*
 * Shows a list of seven rock categories; tapping one either opens ToolImagesActivity with the
 * chosen name passed as the "EXTRA_ITEM_NAME" extra or, for five of them, shows a dialog saying
 * the tool is not in the free version. Rows come from an inner ArrayAdapter subclass that inflates
 * one tool_items row per position and labels it from the same array the click handler reads.
 */
package veltavel.fieldgeologistfree;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class RockIDActivity extends AppCompatActivity {

    /**
     * The click handler indexes this array by list position and compares exact strings, so
     * reordering or renaming an entry changes which row opens what; any name matching none of the
     * five checks opens the image screen.
     */
    String rockNames[] = {"Clastic sedimentary Rock Identification", "Foliated Metamorphic Rocks", "Glassy and Pyroclastic Igneous Rocks",
                        "Magmatic (Extrusive) Igneous Rocks", "Non-Clastic Sedimentary Rock", "Non-Foliated Metamorphic Rocks" , "Plutonic Igneous Rocks"};

    ListView rockList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rock_id);
        CustomListAdapter adapter = new CustomListAdapter(this, rockNames);
        rockList = (ListView) findViewById(R.id.rock_list);
        rockList.setBackgroundColor(Color.WHITE);
        rockList.setAdapter(adapter);

        rockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into rockNames because the adapter was built from this
                // array, e.g. position 2 is "Glassy and Pyroclastic Igneous Rocks" and shows the
                // dialog.
                String rockName = rockNames[position];

                if (rockName.equals("Glassy and Pyroclastic Igneous Rocks")) {

                    String message = "Tool not available in free version. Download the full version";

                    settingAlert("", message);
                } else if (rockName.equals("Non-Clastic Sedimentary Rock")) {

                    String message = "Tool not available in free version. Download the full version";

                    settingAlert("", message);
                } else if (rockName.equals("Non-Foliated Metamorphic Rocks")) {

                    String message = "Tool not available in free version. Download the full version";

                    settingAlert("", message);
                } else if (rockName.equals("Magmatic (Extrusive) Igneous Rocks")) {

                    String message = "Tool not available in free version. Download the full version";

                    settingAlert("", message);
                } else if (rockName.equals("Plutonic Igneous Rocks")) {

                    String message = "Tool not available in free version. Download the full version";

                    settingAlert("", message);
                }
                else {

                    // Only "Clastic sedimentary Rock Identification" (position 0) and "Foliated
                    // Metamorphic Rocks" (position 1) reach this branch.
                    Intent intent = new Intent(getBaseContext(), ToolImagesActivity.class);
                    intent.putExtra("EXTRA_ITEM_NAME", rockName);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows the message in a dialog whose only button, OK, has an empty listener, so pressing it
     * just dismisses the dialog.
     */
    public void settingAlert(String text, String message){

        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
                })
                .show();
    }


    public class CustomListAdapter extends ArrayAdapter<String> {

        private final Activity context;
        /**
         * The same array given to the superclass, kept so getView can read each label by position.
         */
        private final String[] itemtext;

        public CustomListAdapter(Activity context, String[] itemtext) {

            super(context, R.layout.tool_items, itemtext);

            this.context = context;
            this.itemtext = itemtext;

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            LayoutInflater inflater = context.getLayoutInflater();


            // Each call inflates a new row and does not reuse the view argument; with a null
            // parent the row is not attached to the list here.
            View rowView = inflater.inflate(R.layout.tool_items, null, true);

            TextView txtTitle = (TextView) rowView.findViewById(R.id.tool_item);

            txtTitle.setText(itemtext[position]);

            return rowView;
        }
    }
}
