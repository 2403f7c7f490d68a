/*
 * Runs a camera preview on a SurfaceView and, when the capture button is pressed, takes a picture
 * and returns its saved path. The camera is opened in onResume and released in onPause. The
 * surface callback attaches the preview to whichever camera is open when the surface appears. The
 * capture handler finishes the activity after the write, whether or not a path came out.
 */
package veltavel.fieldgeologistfree;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

/**
 * A camera preview with a capture button. PhotoHandler writes the shot under the outcrop name given
 * in "EXTRA_POSITION", and its path goes back to the caller under "key" with RESULT_OK.
 */
public class CamTestActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_test);
        ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);

        findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No shutter or raw callback is given, so only the JPEG data reaches the handler.
                camera.takePicture(null, null, new PhotoHandler(CamTestActivity.this, getIntent().getStringExtra("EXTRA_POSITION")) {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // The superclass call does the write and sets path, so it must run before
                        // path is read below.
                        super.onPictureTaken(data, camera);
                        // A failed write leaves path null, which returns as a cancel.
                        if (path != null) {
                            setResult(RESULT_OK, new Intent().putExtra("key", path));
                        }
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() with no argument takes the first back-facing camera and returns null if
        // the device has none.
        camera = Camera.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera while this screen is in the background; onResume opens
        // it again.
        camera.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
