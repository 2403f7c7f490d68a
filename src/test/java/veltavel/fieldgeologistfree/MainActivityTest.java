package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void creditsEntryOpensCredits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView parts = main.findViewById(R.id.parts_list);
        int position = java.util.Arrays.asList(main.partNames).indexOf("Credits");
        parts.performItemClick(parts.getChildAt(position), position, position);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreditsActivity.class.getName(), next.getComponent().getClassName());
    }
}
