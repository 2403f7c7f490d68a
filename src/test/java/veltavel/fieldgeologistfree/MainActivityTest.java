/*
 * Tests the home screen's list. Reference entries open their own screens, and a record kind opens
 * ViewActivity with its title as item_id. openFromHome is reused by the other test classes to
 * start screens the way a tap on home would.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Clicks the home screen's entry with this title and returns the intent it starts. */
    static Intent openFromHome(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView parts = main.findViewById(R.id.parts_list);
        // The row is found by title in partNames; an unknown title gives −1 and the adapter call
        // then fails.
        int position = Arrays.asList(main.partNames).indexOf(title);
        // The row view comes from the adapter, and the position is passed as both position and id,
        // which is enough for the list's click listener.
        parts.performItemClick(parts.getAdapter().getView(position, null, parts), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void referenceEntriesOpenTheirScreens() {
        assertEquals(ToolsActivity.class.getName(), openFromHome("Tools").getComponent().getClassName());
        assertEquals(HelpActivity.class.getName(), openFromHome("Help").getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), openFromHome("Feedback").getComponent().getClassName());
        assertEquals(CreditsActivity.class.getName(), openFromHome("Credits").getComponent().getClassName());
    }

    @Test
    public void recordKindOpensItsList() {
        Intent intent = openFromHome("Structural Analysis");
        assertEquals(ViewActivity.class.getName(), intent.getComponent().getClassName());
        // The list screen learns which record kind to show from the item_id extra.
        assertEquals("Structural Analysis", intent.getStringExtra("item_id"));
    }
}
