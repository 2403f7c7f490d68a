/*
 * Lists every part of the app on the home screen and opens the screen behind each entry. The seven
 * record kinds all open ViewActivity, told apart by the "item_id" extra, and each other entry
 * opens its own screen. The toolbar shows a notices badge whose count is read from shared
 * preferences each time the menu is built. MyFirebaseMessagingService writes that count, and
 * onResume rebuilds the menu so a changed count appears.
 */
package veltavel.fieldgeologistfree;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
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
    /**
     * Shows partNames through the tool_items row layout.
     */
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
        // The adapter shows partNames in array order, so a clicked position is also an index into
        // partNames.
        partsList.setAdapter(new ArrayAdapter<String>(this, R.layout.tool_items, R.id.tool_item, partNames));

        partsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // For example, position 1 gives "Igneous".
                String selectedItem =partNames[position];
                Class<?> screen;
                // A record kind opens ViewActivity with its title as "item_id". The return skips
                // the shared start at the end of the method.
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
                    // Any name not matched above lands here, and among partNames only "Credits" is
                    // left.
                    screen =CreditsActivity.class;
                }
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The notices screen may have changed the count: the menu is built again with it.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The count is read again from preferences because the messaging service stores each new
        // value there.
        notifCount = PreferenceManager.getDefaultSharedPreferences(this).getInt("notifCount", 0);
        // The icon's count layer is replaced by a CountDrawable showing notifCount.
        LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.action_notifications).getIcon().mutate();
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_notifications_count);
        // A count layer that is already a CountDrawable is reused. Otherwise the layer is replaced
        // by a new CountDrawable.
        CountDrawable badge = reuse instanceof CountDrawable ? (CountDrawable) reuse : new CountDrawable(this);
        badge.setCount(String.valueOf(notifCount));
        icon.setDrawableByLayerId(R.id.ic_notifications_count, badge);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the notices item is handled here; any other item goes to the default handling.
        if (item.getItemId() == R.id.action_notifications)
        {
            startActivity(new Intent(MainActivity.this, NotificationsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
