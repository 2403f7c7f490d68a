package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static veltavel.fieldgeologistfree.IgneousActivityTest.fill;
import static veltavel.fieldgeologistfree.IgneousActivityTest.picture;
import static veltavel.fieldgeologistfree.IgneousActivityTest.row;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MetamorphicActivityTest {

    @Test
    public void newSheetSavedThenEditedWithItsPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MetamorphicActivity a = Robolectric.buildActivity(MetamorphicActivity.class,
                new Intent(app, MetamorphicActivity.class).putExtra("item_id", "Metamorphic")).setup().get();
        fill(a, "Quarry");
        String p = picture("m1.jpg");
        a.addPicture(p);
        a.findViewById(R.id.rock_save).performClick();
        assertEquals("Metamorphic", shadowOf(a).getNextStartedActivity().getStringExtra("item_id"));
        Cursor r = row("SELECT id, outcroprocktype, metamorphic FROM metamorphic WHERE outcropname = ?", "Quarry");
        assertEquals("Slate", r.getString(1));
        assertEquals("metamorphic", r.getString(2));
        assertEquals(p, row("SELECT outcroppictures FROM outcropbitmaps WHERE outcropname = ?", "Quarry").getString(0));

        // The list's edit button sends the row id and the outcrop's pictures.
        Intent edit = new Intent(app, MetamorphicActivity.class).putExtra("PROJECT_TITLE", "Metamorphic")
                .putExtra("CURSOR_POSITION", r.getInt(0)).putExtra("EXTRA_POSITION", new ArrayList<>(Arrays.asList(p)));
        MetamorphicActivity e = Robolectric.buildActivity(MetamorphicActivity.class, edit).setup().get();
        assertEquals("Slate", ((Spinner) e.findViewById(R.id.rock_rockType)).getSelectedItem());
        e.findViewById(R.id.rock_image1).performClick();
        Intent images = shadowOf(e).getNextStartedActivity();
        assertEquals("meta", images.getStringExtra("intentString"));
        assertEquals(Arrays.asList(p), images.getStringArrayListExtra("EXTRA_POSITION"));
        MetamorphicActivity.deleteBitmap(p);
        ((EditText) e.findViewById(R.id.rock_dip)).setText("45");
        e.findViewById(R.id.rock_save).performClick();
        assertEquals("Metamorphic", shadowOf(e).getNextStartedActivity().getStringExtra("item_id"));
        assertEquals("45", row("SELECT outcropdip FROM metamorphic").getString(0));
        assertEquals(1, row("SELECT COUNT(*) FROM metamorphic").getInt(0));
        assertEquals(0, row("SELECT COUNT(*) FROM outcropbitmaps").getInt(0));
    }
}
