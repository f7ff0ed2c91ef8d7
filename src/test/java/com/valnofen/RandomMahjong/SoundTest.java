/*
 * Checks IxvaliaSound through the ShadowSoundStreams shadow on its static mSoundPool: play volume,
 * looping, loading from assets and from resources, and pausing or resuming one slot or all of
 * them. streams() is package-visible so LifecycleTest can read paused state too.
 */
package com.valnofen.RandomMahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;

import Ixvalia.IxvaliaSound;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

import phone.ShadowSoundStreams;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    static ShadowSoundStreams streams() {
        // Shadow.extract returns the shadow behind the static pool, which records playbacks and
        // paused streams.
        return Shadow.extract(ReflectionHelpers.getStaticField(IxvaliaSound.class, "mSoundPool"));
    }

    @Test
    public void soundsPlayAtTheMusicVolumeOnceOrLooped() {
        Engine.start().get().getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        IxvaliaSound sound = new IxvaliaSound();
        sound.addSound(R.mipmap.ic_launcher, 2);
        assertTrue(sound.playSound(2));
        sound.playLoopedSound(2);

        List<Playback> played = streams().getResourcePlaybacks(R.mipmap.ic_launcher);
        assertEquals(2, played.size());
        // The expected value sets music volume 5 against a maximum of 15, so a play uses 5/15 ≈
        // 0.333.
        assertEquals(5f / 15, played.get(0).leftVolume, 0);
        // Following SoundPool's convention, loop 0 plays once and −1 repeats forever.
        assertEquals(0, played.get(0).loop);
        assertEquals(-1, played.get(1).loop);
    }

    @Test
    public void assetSoundsPlayAndPauseOneOrAll() {
        Engine.start();
        IxvaliaSound sound = new IxvaliaSound();
        sound.loadSoundFile("gamedata.png", 1);
        sound.loadSoundFile("missing.ogg", 3);
        sound.addSound(R.mipmap.ic_launcher, 2);
        assertTrue(sound.playSound(1));
        assertTrue(sound.playSound(2));
        // Slot 3 named a missing file and slot 4 was never loaded, so playing either returns
        // false. The looped calls below must not throw for them.
        assertFalse(sound.playSound(3));
        assertFalse(sound.playSound(4));
        sound.playLoopedSound(3);
        sound.playLoopedSound(4);

        // streamData[slot] holds the stream id of that slot's last play.
        int first = IxvaliaSound.streamData[1], second = IxvaliaSound.streamData[2];
        sound.pauseSound(2);
        assertFalse(streams().isPaused(first));
        assertTrue(streams().isPaused(second));
        sound.pauseAllSounds(0);
        assertTrue(streams().isPaused(first));
        // resumeSound(1) resumes only slot 1, leaving slot 2 paused until resumeAllSounds.
        sound.resumeSound(1);
        assertFalse(streams().isPaused(first));
        assertTrue(streams().isPaused(second));
        sound.resumeAllSounds(0);
        assertFalse(streams().isPaused(second));
    }
}
