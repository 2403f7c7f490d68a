/*
 * Lists the field tools by name and routes each tap. Rock Identification opens RockIDActivity, the
 * two measurement tools only show a notice dialog, and every other name goes to ToolImagesActivity
 * as EXTRA_ITEM_NAME. The same toolNames array backs both the adapter and the click handler, so a
 * list position maps straight to an array index.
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

public class ToolsActivity extends AppCompatActivity
{
    ListView toolsList;
    /**
     * The order here is the display order. Each name that falls through to ToolImagesActivity must
     * match one of the strings it checks, or that screen keeps the layout's own image.
     */
    String[] toolNames ={"Basic Color Chart", "Dip and Strike Measurement","Geologic Time Scale", "Grain Sizes",
            "Layering Types", "Macrofossil Types","Mohs Hardness Scale", "Plunge and Trend Measurement", "Rock Identification",
            "Types of Faults", "Types of Folds",
            "Types of Grading in Beds"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);

        CustomListAdapter adapter =new CustomListAdapter(this,toolNames);
        toolsList = (ListView) findViewById(R.id.tools_list);
        toolsList.setBackgroundColor(Color.WHITE);
        toolsList.setAdapter(adapter);

        toolsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes the same array the adapter was built from.
                String selectedItem =toolNames[position];
                // Checked in order: the RockIDActivity case first, then the names that only get
                // the notice, and anything else opens the chart screen.
                if(selectedItem.equals("Rock Identification"))
                {
                    Intent rockIDActivity =new Intent(getBaseContext(),RockIDActivity.class);
                    startActivity(rockIDActivity);
                }
                else if(selectedItem.equals("Dip and Strike Measurement")
                        || selectedItem.equals("Plunge and Trend Measurement")
                        || selectedItem.equals("Properties of Common Minerals"))
                {
                    settingAlert("","Tool not available in free version. Download the full version");
                }
                else
                {
                    Intent intent =new Intent(getBaseContext(),ToolImagesActivity.class);
                    intent.putExtra("EXTRA_ITEM_NAME", selectedItem);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Adapter that inflates R.layout.tool_items for each row and puts the tool name into that
     * row's tool_item TextView.
     */
    public class CustomListAdapter extends ArrayAdapter<String>
    {
        private final Activity context;
        private final String itemtext[];

        public CustomListAdapter(Activity context, String[] itemtext)
        {
            super(context, R.layout.tool_items,itemtext);
            this.context=context;
            this.itemtext=itemtext;
        }

        /**
         * Builds a new row on each call and fills its text from itemtext at position.
         */
        public View getView(int position,View view,ViewGroup parent)
        {
            LayoutInflater inflater = context.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.tool_items, null,true);
            TextView toolName = (TextView) rowView.findViewById(R.id.tool_item);
            toolName.setText(itemtext[position]);
            return rowView;
        }
    }

    /**
     * Shows desc with a single OK button whose listener does nothing, so pressing it just
     * dismisses the dialog.
     */
    public void settingAlert(String title, String desc)
    {
        AlertDialog.Builder alertDialogBuilder =new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(desc).setNegativeButton("OK",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });
        alertDialogBuilder.show();
    }
}
