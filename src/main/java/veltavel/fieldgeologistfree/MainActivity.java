package veltavel.fieldgeologistfree;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;

/**
 * The home screen: lists the app's parts and opens the screen of the one clicked.
 */
public class MainActivity extends AppCompatActivity
{
    // The notices badge count; NotificationsActivity sets it.
    public static int notifCount = 0;
    ListView partsList;
    /**
     * The array order is the on-screen order.
     */
    String[] partNames ={"Sedimentary", "Igneous", "Metamorphic", "Stream Sediment", "Alluvial Sediment",
            "Structural Analysis", "Core Logging", "Chat", "Quiz", "Tools", "Help", "Feedback", "Credits"};
    /**
     * The record kinds: each opens ViewActivity with its title as "item_id".
     */
    String[] recordKinds ={"Sedimentary", "Igneous", "Metamorphic", "Stream Sediment", "Alluvial Sediment",
            "Structural Analysis", "Core Logging"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        partsList = (ListView) findViewById(R.id.parts_list);
        partsList.setBackgroundColor(Color.WHITE);
        partsList.setAdapter(new ArrayAdapter<String>(this, R.layout.tool_items, R.id.tool_item, partNames));

        partsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String selectedItem =partNames[position];
                Class<?> screen;
                if(Arrays.asList(recordKinds).contains(selectedItem))
                {
                    Intent viewIntent =new Intent(MainActivity.this, ViewActivity.class);
                    viewIntent.putExtra("item_id", selectedItem);
                    startActivity(viewIntent);
                    return;
                }
                else if(selectedItem.equals("Chat"))
                {
                    screen =ChatActivity.class;
                }
                else if(selectedItem.equals("Quiz"))
                {
                    screen =GameActivity.class;
                }
                else if(selectedItem.equals("Tools"))
                {
                    screen =ToolsActivity.class;
                }
                else if(selectedItem.equals("Help"))
                {
                    screen =HelpActivity.class;
                }
                else if(selectedItem.equals("Feedback"))
                {
                    screen =FeedbackActivity.class;
                }
                else
                {
                    screen =CreditsActivity.class;
                }
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
