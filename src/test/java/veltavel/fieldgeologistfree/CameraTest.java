/*
 * Robolectric tests of the camera screen, CamTestActivity, as the outcrop sheet's bed camera
 * button opens it. A camera shadow makes each shot produce JPEG bytes, and setup registers one
 * camera and grants camera and storage permissions. The tests follow a shot from the capture
 * button to a file in the outcrop's image folder, back to the sheet as a result, and into
 * bedbitmaps on save. They also check a failed write and a cancelled camera.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.CameraWithPicture.class)
public class CameraTest {

    /** The device's camera: a shot gives a real 40x30 JPEG (Robolectric's own gives no bytes). */
    @Implements(Camera.class)
    public static class CameraWithPicture extends ShadowCamera {
        /**
         * Only the JPEG callback is called; the shutter and raw callbacks are ignored and the
         * camera argument is null.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A blank 40 by 30 bitmap compressed at quality 90 gives non-empty JPEG bytes, which
            // the file-length check depends on.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Before
    public void device() {
        // Registers camera id 0 so that opening the default camera finds one.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // With both permissions granted, the screen never takes its permission-request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Bed camera button, as the sheet starts it: the camera screen for result 225. */
    static ShadowActivity.IntentForResult openBedCamera(AddActivity a) {
        // button11 is the bed camera button; the sheet must start the camera for a result, with
        // request code 225.
        AddActivityTest.click(a, R.id.button11);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(225, camera.requestCode);
        assertEquals(CamTestActivity.class.getName(), camera.intent.getComponent().getClassName());
        return camera;
    }

    @Test
    public void bedShotIsShownAndSavedWithTheOutcrop() {
        AddActivity a = AddActivityTest.newSheet();
        AddActivityTest.fillSheet(a, "Quarry");
        AddActivityTest.fillBed(a, "2");
        ShadowActivity.IntentForResult camera = openBedCamera(a);
        CamTestActivity cam = Robolectric.buildActivity(CamTestActivity.class, camera.intent).setup().get();
        // Capture calls the shadowed takePicture, after which the screen saves the JPEG and
        // finishes with RESULT_OK.
        AddActivityTest.click(cam, R.id.capture);

        assertTrue(cam.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
        Intent shot = shadowOf(cam).getResultIntent();
        File file = new File(shot.getStringExtra("key"));
        // The path is built from the outcrop name typed on the sheet, which reaches the camera
        // screen through the intent.
        assertTrue(file.getPath(), file.getPath().contains("FieldGeologist/Images/outcrops/Quarry_"));
        assertTrue(file.length() > 0);

        // Handing the result back makes the sheet show the first bed image, and saving the outcrop
        // then stores that same path for Quarry.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, shot);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageBed1).getVisibility());
        AddActivityTest.click(a, R.id.newOutcrop);
        assertEquals(file.getPath(), AddActivityTest.query("SELECT bedpictures FROM bedbitmaps WHERE outcropname = 'Quarry'"));
    }

    @Test
    public void failedWriteIsReportedAndReturnsNoPicture() throws Exception {
        File outcrops = new File(Environment.getExternalStorageDirectory(), "FieldGeologist/Images/outcrops");
        // A plain file is made where the outcrops folder would be, so the picture cannot be
        // written there; createNewFile returning true confirms nothing existed at that path
        // before.
        outcrops.getParentFile().mkdirs();
        assertTrue(outcrops.createNewFile());
        // Opened directly with the outcrop name in EXTRA_POSITION, without a sheet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CamTestActivity.class).putExtra("EXTRA_POSITION", "Quarry");
        CamTestActivity cam = Robolectric.buildActivity(CamTestActivity.class, intent).setup().get();
        AddActivityTest.click(cam, R.id.capture);
        assertEquals("Picture could not be saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cam).getResultCode());
    }

    @Test
    public void cancelledCameraAddsNothing() {
        AddActivity a = AddActivityTest.newSheet();
        AddActivityTest.type(a, R.id.sedi_outcropName, "Quarry");
        ShadowActivity.IntentForResult camera = openBedCamera(a);
        CamTestActivity cam = Robolectric.buildActivity(CamTestActivity.class, camera.intent).setup().get();
        // Back on the camera screen finishes it with RESULT_CANCELED.
        cam.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cam).getResultCode());

        // A cancelled result with null data leaves the bed image hidden.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, a.findViewById(R.id.imageBed1).getVisibility());
    }
}
