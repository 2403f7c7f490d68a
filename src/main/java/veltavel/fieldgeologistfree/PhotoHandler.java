package veltavel.fieldgeologistfree;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes each captured JPEG under FieldGeologist/Images/outcrops on external storage; path holds
 * the written file's path (null until a write succeeds).
 */
public class PhotoHandler implements Camera.PictureCallback {

    private final Context context;
    public String name;
    public String path;

    public PhotoHandler(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    private File getDir() {
        File sdDir = Environment.getExternalStorageDirectory();

        return new File(sdDir, "FieldGeologist/Images/outcrops");
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        File pictureFileDir = getDir();

        // If the folder is missing and cannot be created, the picture is dropped and the user told.
        if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
            Toast.makeText(context, "Picture could not be saved", Toast.LENGTH_LONG).show();
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = dateFormat.format(new Date());
        // The prefix, an underscore and 14 timestamp digits; two shots in one second share a name,
        // so the later overwrites the earlier.
        String photoFile = name + "_" + date + ".jpg";

        String filename = pictureFileDir.getPath() + File.separator + photoFile;

        File pictureFile = new File(filename);

        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            fos.write(data);
            path = filename;

        } catch (Exception error) {
            Toast.makeText(context, "Picture could not be saved", Toast.LENGTH_LONG).show();
        }
    }

}
