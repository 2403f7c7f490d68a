/*
 * One test saves a new metamorphic sheet, checks its list row and table row, then edits it from
 * the list, deletes its only picture through ImageActivity and updates it. The helpers come from
 * IgneousActivityTest, so a field's expected value is "v" plus its resource id and the spinners
 * sit on their second item.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static veltavel.fieldgeologistfree.IgneousActivityTest.deleteShown;
import static veltavel.fieldgeologistfree.IgneousActivityTest.fill;
import static veltavel.fieldgeologistfree.IgneousActivityTest.next;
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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MetamorphicActivityTest {

    @Test
    public void newSheetSavedThenEditedFromTheListDroppingItsPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sheet is started directly with item_id "Metamorphic", the kind it reports back to
        // the list when it saves.
        MetamorphicActivity a = Robolectric.buildActivity(MetamorphicActivity.class,
                new Intent(app, MetamorphicActivity.class).putExtra("item_id", "Metamorphic")).setup().get();
        fill(a, "Quarry");
        String p = picture("m1.jpg");
        // addPicture adds the file path without going through the camera, giving the sheet exactly
        // one picture.
        a.addPicture(p);
        a.findViewById(R.id.rock_save).performClick();
        ViewActivity list = next(a, ViewActivity.class).get();
        ViewActivity.ViewHolder shown = ViewActivityTest.row(list, 0);
        assertEquals("Quarry", shown.headind.getText().toString());
        assertEquals("1", shown.samplePicVal.getText().toString());
        Cursor r = row("SELECT outcroprocktype, metamorphic FROM metamorphic WHERE outcropname = ?", "Quarry");
        // Spinner index 1 in the metamorphic rock type list is "Slate".
        assertEquals("Slate", r.getString(0));
        assertEquals("metamorphic", r.getString(1));

        // The list's edit button sends the row id and the outcrop's pictures; ImageActivity deletes the one.
        shown.listEdit.performClick();
        MetamorphicActivity e = next(list, MetamorphicActivity.class).get();
        assertEquals("Slate", ((Spinner) e.findViewById(R.id.rock_rockType)).getSelectedItem());
        e.findViewById(R.id.rock_image1).performClick();
        ImageActivity images = next(e, ImageActivity.class).get();
        // The pager is told the sheet kind "meta" and gets the one stored picture.
        assertEquals("meta", images.intentString);
        assertEquals(Arrays.asList(p), images.imagePaths);
        deleteShown(images);
        ((EditText) e.findViewById(R.id.rock_dip)).setText("45");
        e.findViewById(R.id.rock_save).performClick();
        list = next(e, ViewActivity.class).get();
        // The update keeps a single row, its picture count drops from 1 to 0 after the delete, and
        // the new dip of 45 is stored.
        assertEquals(1, list.contentAdapter.getItemCount());
        assertEquals("0", ViewActivityTest.row(list, 0).samplePicVal.getText().toString());
        assertEquals("45", row("SELECT outcropdip FROM metamorphic").getString(0));
    }
}
