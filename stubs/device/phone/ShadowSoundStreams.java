// Stand-in for the phone's sound streams: Robolectric's SoundPool gives every play the same stream
// and keeps no state of it, so this one numbers the streams and keeps which of them are paused.
package phone;

import android.media.SoundPool;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowSoundStreams extends ShadowSoundPool {
    private final Set<Integer> paused = new HashSet<>();
    private int lastStream = 0;

    @Override
    @Implementation
    protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
        super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
        return ++lastStream;
    }

    @Implementation
    protected void pause(int streamID) {
        paused.add(streamID);
    }

    @Implementation
    protected void resume(int streamID) {
        paused.remove(streamID);
    }

    public boolean isPaused(int streamID) {
        return paused.contains(streamID);
    }
}
