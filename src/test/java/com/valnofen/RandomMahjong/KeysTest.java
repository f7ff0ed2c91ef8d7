/*
 * Feeds key events straight into the activity's onKeyDown and onKeyUp. It checks which keys reach
 * the engine and which return false, so that the system handles them. The mandarkapp.sound system
 * property picks the volume stream, and @After clears it so later tests see the default.
 */
package com.valnofen.RandomMahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.view.KeyEvent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeysTest {
    private static KeyEvent down(int code, int repeat) {
        // The last constructor argument is the repeat count, and a count above 0 marks a key that
        // is being held.
        return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat);
    }

    @After
    public void soundOn() {
        System.clearProperty("mandarkapp.sound");
    }

    @Test
    public void keysReachTheEngine() {
        RandomMahjong activity = Engine.start().get();
        Engine.forget();

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, down(KeyEvent.KEYCODE_DPAD_UP, 0)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, down(KeyEvent.KEYCODE_DPAD_RIGHT, 3)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, down(KeyEvent.KEYCODE_A, 0)));
        activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));

        // D-pad up moves the pointer by (0, −50) and right by (50, 0). Right moves 50 even with a
        // repeat count of 3. Key A is sent as key code 29 with character 97 ('a'), and its release
        // sends only the code.
        assertEquals(Arrays.asList("nativePointerMovement(0, -50)", "nativePointerMovement(50, 0)",
                "nativeKeyPressed(29, 97)", "nativeKeyReleased(29)"), Engine.calls());
    }

    @Test
    public void volumeMenuHomeAndHeldKeysGoOnToTheSystem() {
        RandomMahjong activity = Engine.start().get();
        // With sound set to "0" the volume keys steer STREAM_RING, and with "1" they steer
        // STREAM_MUSIC. Either way onKeyDown returns false, so the system changes the volume.
        System.setProperty("mandarkapp.sound", "0");
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, down(KeyEvent.KEYCODE_VOLUME_UP, 0)));
        assertEquals(AudioManager.STREAM_RING, activity.getVolumeControlStream());
        System.setProperty("mandarkapp.sound", "1");
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down(KeyEvent.KEYCODE_VOLUME_DOWN, 0)));
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());

        Engine.forget();
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, down(KeyEvent.KEYCODE_MENU, 0)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_HOME, down(KeyEvent.KEYCODE_HOME, 0)));
        // A held letter key (repeat 1) returns false and sends nothing, so only the first press of
        // a letter reaches the engine.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, down(KeyEvent.KEYCODE_A, 1)));
        assertEquals(0, Engine.calls().size());
    }
}
