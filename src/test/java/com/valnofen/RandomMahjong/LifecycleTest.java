/*
 * Drives the activity through its lifecycle with ActivityController and checks the native calls
 * logged and whether a playing sound stream is paused. A second test checks the system UI flags
 * set when the window gains focus, which depend on the screen's aspect.
 */
package com.valnofen.RandomMahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import Ixvalia.IxvaliaSound;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Test
    public void lifecycleReachesTheEngineAndTheSounds() {
        ActivityController<RandomMahjong> app = Engine.start();
        IxvaliaSound sound = new IxvaliaSound();
        // Slot 1 is loaded and played so there is a stream to pause; streamData[1] holds that
        // stream's id.
        sound.addSound(R.mipmap.ic_launcher, 1);
        sound.playSound(1);
        Engine.forget();

        app.pause();
        // Pausing the activity sends nativeApplicationEnded and also pauses the playing stream.
        assertEquals(Collections.singletonList("nativeApplicationEnded()"), Engine.calls());
        assertTrue(SoundTest.streams().isPaused(IxvaliaSound.streamData[1]));
        app.resume();
        app.get().onLowMemory();
        // The log was not cleared after the pause, so the list still starts with the pause's call.
        assertEquals(Arrays.asList("nativeApplicationEnded()", "nativeResume()", "nativeLowMemory()"), Engine.calls());
        assertFalse(SoundTest.streams().isPaused(IxvaliaSound.streamData[1]));
        Engine.forget();
        app.pause().stop().destroy();
        // Pause, stop and destroy together log only two ended calls, so one of stop and destroy
        // logs none.
        assertEquals(Arrays.asList("nativeApplicationEnded()", "nativeApplicationEnded()"), Engine.calls());
    }

    @Test
    public void focusGainedAppliesTheFullScreenFlagsByAspect() {
        // At 360×640 dp (height/width ≈ 1.78) only the layout flags are set. At 800×1280 dp (1.6)
        // the flags that hide navigation and go fullscreen are added.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        ActivityController<RandomMahjong> app = Engine.start();
        View decor = app.get().getWindow().getDecorView();
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());

        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        // The flags are worked out again when focus is regained under the new configuration.
        app.windowFocusChanged(true);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
    }
}
