/*
 * Checks that rotation-vector events reach the engine as "SensorChanged(x, y)" while the activity
 * is resumed, and that landscape swaps the axes. The sensor is added and motion enabled before
 * Engine.start(). @After turns the static mEnableMotion flag back off so later tests start without
 * motion.
 */
package com.valnofen.RandomMahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import Ixvalia.IxvaliaApp;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TiltTest {
    /** A rotation vector that rolls the phone 45 degrees about its y axis. */
    private static final float[] ROLL_45 = {0, (float) Math.sin(Math.PI / 8), 0, (float) Math.cos(Math.PI / 8)};

    private final Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
    private ShadowSensorManager sensors;

    @After
    public void motionOff() {
        ReflectionHelpers.setStaticField(IxvaliaApp.class, "mEnableMotion", false);
    }

    private ActivityController<RandomMahjong> startWithMotion() {
        sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        // The sensor must be registered before the activity starts.
        sensors.addSensor(rotation);
        new IxvaliaApp().enableMotion();
        return Engine.start();
    }

    private void roll() {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation).setValues(ROLL_45).build());
    }

    /** Tilts the phone and gives what the engine got, x and y. */
    private float[] tilt() {
        Engine.forget();
        roll();
        // After forget(), the first logged call must be the engine's SensorChanged, or the match
        // fails.
        Matcher got = Pattern.compile("SensorChanged\\((\\S+), (\\S+)\\)").matcher(Engine.calls().get(0));
        assertTrue(got.matches());
        return new float[] {Float.parseFloat(got.group(1)), Float.parseFloat(got.group(2))};
    }

    @Test
    public void tiltReachesTheEngineWhileResumed() {
        ActivityController<RandomMahjong> app = startWithMotion();
        float[] portrait = tilt();
        // In portrait the 45° roll reaches the engine as x = 0.5 and y = 0.
        assertEquals(0.5f, portrait[0], 0.001f);
        assertEquals(0f, portrait[1], 0.001f);

        app.pause();
        Engine.forget();
        roll();
        // Once the activity is paused, the same roll sends nothing to the engine.
        assertEquals(Collections.emptyList(), Engine.calls());
    }

    @Test
    public void landscapeSwapsTheAxes() {
        startWithMotion();
        RuntimeEnvironment.setQualifiers("land");
        float[] landscape = tilt();
        // In landscape the same roll gives x = 0 and y = −0.5, so the roll moves to y with its
        // sign flipped.
        assertEquals(0f, landscape[0], 0.001f);
        assertEquals(-0.5f, landscape[1], 0.001f);
    }
}
