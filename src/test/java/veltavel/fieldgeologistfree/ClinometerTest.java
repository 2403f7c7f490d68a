/*
 * Drives ClinometerActivity with sensor events built by hand. Each test registers the shadow
 * sensors it needs, so the activity finds exactly that set. The first test goes from the sheet's
 * dip-and-strike button through a reading and back as an activity result. The second checks the
 * dip for a device on its side. The third registers only an accelerometer and expects the sheet to
 * refuse to open the clinometer.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ClinometerTest {

    /**
     * The shadow of the application's sensor manager, where sensors are registered and events are
     * pushed.
     */
    static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    static void send(Sensor sensor, float... values) {
        // Sends a single event with the given values to every listener registered for that sensor.
        // The timestamp is fixed because only the values matter to the readings checked here.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build(), sensor);
    }

    static Sensor addSensor(int type) {
        // The sensor is added to the manager before any activity is built, so the activity can
        // find it when it looks for sensors at startup.
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors().addSensor(sensor);
        return sensor;
    }

    @Test
    public void readingFillsBedDipAndStrike() {
        Sensor gravity = addSensor(Sensor.TYPE_GRAVITY);
        addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        AddActivity a = AddActivityTest.newSheet();
        AddActivityTest.click(a, R.id.dipandstrike);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // The request code AddActivity uses; the same request is replayed below to deliver the
        // clinometer's result.
        assertEquals(3337, request.requestCode);

        ClinometerActivity clino = Robolectric.buildActivity(ClinometerActivity.class, request.intent).setup().get();
        // Gravity split equally between x and z, with a magnitude of about 9.81. The dip shown is
        // recorded but not pinned.
        send(gravity, 6.94f, 0f, 6.94f);
        String dip = AddActivityTest.text(clino, R.id.inclination_label);
        send(magnetic, 20f, -35f, 12f);
        assertEquals("45", AddActivityTest.text(clino, R.id.percentage_label));
        // A magnetic event after gravity must leave the dip as it was; only the strike and the
        // line change.
        assertEquals(dip, AddActivityTest.text(clino, R.id.inclination_label));
        assertEquals(0f, clino.findViewById(R.id.line).getRotation(), 0f);

        AddActivityTest.click(clino, R.id.clino_reading);
        assertEquals(Activity.RESULT_OK, shadowOf(clino).getResultCode());
        // The clinometer's result intent is handed back to the sheet as the answer to the original
        // request, which fills the bed dip and strike fields.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(clino).getResultIntent());
        assertEquals(dip, AddActivityTest.text(a, R.id.bed_DipRead));
        assertEquals("45", AddActivityTest.text(a, R.id.bed_StrikeRead));
    }

    /** The dip is the device's tilt from gravity: held upright and turned on its side, it reads 90. */
    @Test
    public void dipComesFromGravityAndTheMagneticField() {
        Sensor gravity = addSensor(Sensor.TYPE_GRAVITY);
        addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        ClinometerActivity clino = Robolectric.buildActivity(ClinometerActivity.class).setup().get();
        // The magnetic event comes first this time, so the dip must not depend on which sensor
        // reports first.
        send(magnetic, 0f, 20f, -40f);
        send(gravity, 9.81f, 0f, 0f);
        assertEquals("90", AddActivityTest.text(clino, R.id.inclination_label));
    }

    @Test
    public void missingSensorIsReported() {
        // Only the accelerometer is present, with no gravity or magnetic sensor, so the sheet
        // shows the dialog and never starts the clinometer.
        addSensor(Sensor.TYPE_ACCELEROMETER);
        AddActivity a = AddActivityTest.newSheet();
        AddActivityTest.click(a, R.id.dipandstrike);
        assertEquals("No sensors found on this device", AddActivityTest.dialogMessage());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
