/*
 * Tests ImageActivity, the picture pager a rock sheet opens, both through AddActivity's gallery
 * picks and by starting the pager directly with a list of paths. Real JPEG files are written with
 * Bitmap.compress so pages can be decoded and rotated. Gallery picks are faked by registering a
 * cursor on the shadow content resolver for each picked URI. Deletes are checked on the pager's
 * page count and on RockSheetActivity.stringImages, which the pager edits.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    /** The gallery: the picked picture's DATA column holds its file path. */
    static void pick(AddActivity a, final String path) throws Exception {
        // A 40×30 JPEG is written before picking, so the sheet and later the pager have a real
        // image at this path.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(path));
        AddActivityTest.click(a, R.id.button2);
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        // The sheet must start the gallery with request code 2; the result below is delivered
        // against that request.
        assertEquals(2, gallery.requestCode);
        // Each path gets its own content URI via its hashCode, so the three picks do not overwrite
        // one another's cursor.
        Uri picked = Uri.parse("content://gallery/" + path.hashCode());
        // The fake cursor answers every column lookup with index 0 and every getString with the
        // path, so whichever column the sheet asks for yields the file path.
        shadowOf(a.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return path; }
            @Override public void close() { }
        });
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void galleryPicksShowPlusNAndPagerRotatesAndDeletes() throws Exception {
        ActivityController<AddActivity> sheet = Robolectric.buildActivity(AddActivity.class, new Intent().putExtra("item_id", "Sedimentary")).setup();
        AddActivity a = sheet.get();
        File dir = Environment.getExternalStorageDirectory();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            pick(a, new File(dir, name).getPath());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageView2).getVisibility());
        // Three picks fill both thumbnails and leave one for the counter: 3 − 2 = "+1".
        assertEquals("+1", AddActivityTest.text(a, R.id.imageCount));

        AddActivityTest.click(a, R.id.imageCount);
        Intent pager = shadowOf(a).getNextStartedActivity();
        // Clicking the counter opens the pager with "sediments" as the sheet kind and the picked
        // paths under EXTRA_POSITION.
        assertEquals("sediments", pager.getStringExtra("intentString"));
        ArrayList<String> paths = pager.getStringArrayListExtra("EXTRA_POSITION");
        // The sheet stores gallery picks with a "content:" prefix in front of the file path.
        assertEquals("content:" + new File(dir, "a.jpg").getPath(), paths.get(0));
        ImageActivity images = Robolectric.buildActivity(ImageActivity.class, pager).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager viewPager = images.findViewById(R.id.addViewPager);
        assertEquals(3, viewPager.getAdapter().getCount());

        View page = viewPager.getChildAt(0);
        // Both checks expect 30 wide by 40 high. Each button therefore turns the loaded 40×30
        // picture a quarter turn rather than undoing the other button's turn.
        for (int button : new int[]{R.id.rotateLeft, R.id.rotateRight}) {
            page.findViewById(button).performClick();
            Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.pagerImage)).getDrawable()).getBitmap();
            assertEquals(30, shown.getWidth());
            assertEquals(40, shown.getHeight());
        }

        images.findViewById(R.id.fab).performClick();
        // Deleting the shown page leaves 2 of the 3 pages.
        assertEquals(2, viewPager.getAdapter().getCount());
        // Resuming the sheet shows the two remaining pictures as thumbnails with no counter.
        sheet.pause().resume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageView2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.imageCount).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: a file that is no image gives null
    public void filesThatAreNoPicturesGetNoPageAndDeleteReportsTheShownOne() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // Four paths are built: a file that is never written, a text file named like a JPEG, and
        // two real JPEGs written below.
        String missing = new File(dir, "gone.jpg").getPath(), text = new File(dir, "notes.jpg").getPath();
        String a = new File(dir, "a.jpg").getPath(), b = new File(dir, "b.jpg").getPath();
        try (FileWriter out = new FileWriter(text)) {
            out.write("field notes");
        }
        for (String path : new String[]{a, b}) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(path));
        }
        // stringImages is the static list the pager's delete edits. It is seeded here, and the
        // intent gets its own copy, so the assertion sees only what the delete removed.
        RockSheetActivity.stringImages = new ArrayList<>(Arrays.asList(missing, text, a, b));
        Intent intent = new Intent().putExtra("intentString", "igneous")
                .putStringArrayListExtra("EXTRA_POSITION", new ArrayList<>(RockSheetActivity.stringImages));
        ImageActivity images = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the two decodable files get pages: 4 paths − 2 that give no bitmap = 2.
        assertEquals(2, ((ViewPager) images.findViewById(R.id.addViewPager)).getAdapter().getCount());
        images.findViewById(R.id.fab).performClick();
        // The first page shows a, the third path, so the delete removes a. The paths that have no
        // page stay in the list.
        assertEquals(Arrays.asList(missing, text, b), RockSheetActivity.stringImages);
    }
}
