/*
 * Reads the gravity, accelerometer and magnetic-field sensors while the screen is in the
 * foreground. It shows an inclination taken from the tilt vector in strikeLabel and a dip angle
 * taken from the device orientation in dipLabel, and rotates a needle image to match. Listeners
 * are registered in onResume and removed in onPause, and only when all three sensors exist. The
 * reading button and back both return the two label texts to the caller as "dip_value" and
 * "strike_value" with RESULT_OK.
 */
package veltavel.fieldgeologistfree;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class ClinometerActivity extends AppCompatActivity implements SensorEventListener {

    /**
     * Angle where the last needle animation ended. Each new animation starts from it, so the
     * needle turns on from its previous position.
     */
    private float mCurrentDegree = 0f;
    ImageView needle;
    TextView dipLabel;
    TextView strikeLabel;
    Button readingButton;
    SensorManager sensorManager;
    Sensor gravitySensor;
    Sensor accelerometer;
    Sensor magnetometer;
    /**
     * Latest magnetic reading, kept between events so tilt events can build a rotation matrix.
     */
    float[] magneticField = new float[3];


    @Override
    public void onBackPressed() {
        // Returns the label texts exactly as shown, so the caller gets strings. finish() takes the
        // place of the default back handling.
        Intent returnIntent = new Intent();

        returnIntent.putExtra("dip_value", dipLabel.getText().toString());
        returnIntent.putExtra("strike_value", strikeLabel.getText().toString());

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinometer);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        needle = (ImageView) findViewById(R.id.line);
        dipLabel = (TextView) findViewById(R.id.inclination_label);
        strikeLabel = (TextView) findViewById(R.id.percentage_label);
        readingButton = (Button) findViewById(R.id.clino_reading);


        readingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();

                returnIntent.putExtra("dip_value", dipLabel.getText().toString());
                returnIntent.putExtra("strike_value", strikeLabel.getText().toString());

                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters only under the same condition onResume used for registering.
        if (gravitySensor != null && accelerometer != null && magnetometer != null) {
            sensorManager.unregisterListener(this, gravitySensor);
            sensorManager.unregisterListener(this, magnetometer);
            sensorManager.unregisterListener(this, accelerometer);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sensors are looked up again on every resume, so the null check below reflects the
        // device each time.
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (gravitySensor != null && accelerometer != null && magnetometer != null) {
            sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        } else {
            Toast.makeText(this, "No Sensors were found on this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gravity and accelerometer events are handled the same way; magnetic-field events are not a
     * tilt reading: they are kept for the rotation matrix and skipped.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticField = sensorEvent.values.clone();
            return;
        }

        // normalise the reading to a unit vector
        float[] g = sensorEvent.values.clone();
        // Dividing by the length gives a unit vector. An all-zero reading would make the length 0
        // and every component NaN.
        double norm_Of_g = (Math.sqrt(g[0] * g[0] + g[1] * g[1] + g[2] * g[2]));
        g[0] = (float) (g[0] / norm_Of_g);
        g[1] = (float) (g[1] / norm_Of_g);
        g[2] = (float) (g[2] / norm_Of_g);
        // acos of the unit z component is the angle between the device's z axis and the reading.
        // Lying flat face up (z = 1) gives 0, and standing on edge (z = 0) gives 90.
        int inclination = (int) Math.round(Math.toDegrees(Math.acos(g[2])));

        Log.e("Mail Failed", String.valueOf(inclination));

        strikeLabel.setText(String.valueOf(inclination));

        float[] inR = new float[9];
        // The current event's values are the gravity input, so both gravity and accelerometer
        // events rebuild the matrix with the stored magnetic field.
        SensorManager.getRotationMatrix(inR, null, sensorEvent.values, magneticField);

        float[] outR = new float[9];
        // Keeps X and uses the device Z axis as the new Y axis before the orientation is read.
        SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);

        float[] values = new float[3];
        SensorManager.getOrientation(outR, values);

        // values[2] is the roll from getOrientation in radians, scaled by 57: a roll of 0.5 gives
        // 28.5.
        float azimuth = values[2] * 57.0f;


        // The pivot sits at the image centre (0.5, 0.5 relative to the view).
        RotateAnimation ra = new RotateAnimation(
                mCurrentDegree,
                -azimuth,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        ra.setDuration(200);
        ra.setRepeatCount(0);
        // Fill-after keeps the needle at -azimuth when the 200 ms animation ends, instead of
        // snapping back.
        ra.setFillAfter(true);

        mCurrentDegree = -azimuth;

        float angle;

        // Write r for -azimuth. When r is between 90 and 180, angle is r - 90; when r ≤ -90 it is
        // 270 + r; otherwise it is 90 - r; then 90 is subtracted. For example r = 30 gives 60 and
        // then -30, r = 120 gives 30 and then -60, and r = -120 gives 150 and then 60.
        if (-azimuth < 90 || -azimuth > 180) {
            if (-azimuth <= -90) {
                angle = (270 - azimuth);
            } else {
                angle = -(-azimuth - 90);
            }
        } else {
            angle = (-azimuth - 90);
        }
        angle -= 90;
        String dip = String.format(Locale.getDefault(), "%.0f", angle);

        // Strips the leading minus sign so the label shows the size of the angle: -30 is shown as
        // "30".
        if(angle < 0){
            dip = dip.substring(1);
        }

        needle.startAnimation(ra);

        dipLabel.setText(dip);

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

}
