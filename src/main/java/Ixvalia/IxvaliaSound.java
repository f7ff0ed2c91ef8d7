/*
 * Plays short game sounds through a SoundPool of up to eight simultaneous streams, keyed by
 * caller-chosen sound IDs. initSounds must run first: it builds the pool, the ID map and a
 * 128-slot table of stream IDs. addSound and loadSoundFile fill the map from raw resources or
 * assets. playSound and playLoopedSound start sounds and record the returned stream ID, so that
 * pause and resume can reach them. All state is static, so every instance shares one pool.
 */
package Ixvalia;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.io.IOException;
import java.util.HashMap;

@SuppressWarnings("unused")
public class IxvaliaSound {


    /**
     * Playback volume is read from this stream's current level.
     */
    public static final int GAME_STREAM_TYPE = AudioManager.STREAM_MUSIC;
    public static final int DEFAULT_STREAM_TYPE = AudioManager.STREAM_RING;

    // sounds
    private static SoundPool mSoundPool;
    private static AudioManager  mAudioManager;
    private static Context mContext;
    private static HashMap<Integer, Integer> mSoundPoolMap;
    private static AssetManager AssetList;
    /**
     * Latest stream ID per sound ID, or 0 if that ID has not played. It is indexed by sound ID, so
     * IDs used with playSound, pause and resume must be 0 to 127.
     */
    public static int streamData[];
	

    public IxvaliaSound() {
    }

    public void initSounds(Context theContext) {
		
		MandLog.dbgmsg("IxvaliaSound:initSounds: Initializing Ixvalia Sound System");
    	mContext = theContext;

        // API 21 and later use the builder with game/sonification attributes; older versions use
        // the constructor on the music stream. Both allow 8 concurrent streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // api 21
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mSoundPool = new SoundPool.Builder()
                   .setAudioAttributes(attributes)
                   .setMaxStreams(8)
                   .build();
        } else {
            mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        }
        mSoundPoolMap = new HashMap<Integer, Integer>();

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // The output sample rate and buffer size are only logged.
            int nativeSampleRate = Integer.parseInt( mAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE) );
            int nativeSampleBufSize = Integer.parseInt( mAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER) );

            MandLog.dbgmsg("nativeSampleRate = " + nativeSampleRate);
            MandLog.dbgmsg("nativeSampleBufSize = " + nativeSampleBufSize);
        }

      AssetList = mContext.getAssets();

      streamData = new int[128];

      for(int i = 0; i < streamData.length; i++)
    	  streamData[i]=0;
      
   }
    
	public void addSound(int Index, int SoundID) {
		MandLog.dbgmsg("IxvaliaSound:addSound: Adding Raw Android Index "+Index+" To SoundID "+SoundID);
		// The raw resource Index is loaded and kept under SoundID, the key playSound looks up.
		mSoundPoolMap.put(SoundID, mSoundPool.load(mContext, Index, 1));
	}

    /**
     * Loads an asset by file descriptor under SoundID. A missing or compressed asset is only
     * logged and leaves any earlier sound for that ID in place. SoundPool loads asynchronously, so
     * playing right after a load may give no sound.
     */
    public void loadSoundFile(String Filename, int SoundID) {
    	
    	try {
			mSoundPoolMap.put(SoundID, mSoundPool.load(AssetList.openFd(Filename), 1));
		} catch (IOException e) {
			MandLog.dbgmsg("IxvaliaSound: ** ERROR ** loadSoundFile: An Exception Was Thrown Trying To Load '"+Filename+"' Into SoundID "+SoundID);
		}
    }

	public boolean playSound(int Index) {
	    
	    boolean result;
		if(mSoundPoolMap.get(Index)!=null) {
	        // The volume is the game stream's level as a fraction; for example, level 6 of a
	        // maximum of 15 gives 0.4 on both channels.
	        float streamVolume = mAudioManager.getStreamVolume(GAME_STREAM_TYPE) / (float) mAudioManager.getStreamMaxVolume(GAME_STREAM_TYPE);
	        // play returns 0 on failure, and pauseSound and resumeSound treat 0 as nothing to act
	        // on. Only the latest stream per ID is kept, so an earlier overlapping play of the
	        // same sound cannot be reached.
	        streamData[Index] = 	mSoundPool.play( mSoundPoolMap.get(Index), streamVolume, streamVolume, 0, 0, 1);
			result = true;
		} else {
			MandLog.dbgmsg("IxvaliaSound:playSound: Currently No Sound Loaded For SoundID "+Index);
			result = false;
		}

	    return(result);
	}
	 
	public void pauseSound(int Index) {
		// Stream IDs are positive; 0 means the slot never played or its play failed.
		if(streamData[Index]>0) {
            mSoundPool.pause(streamData[Index]);
		}
	}
	
	public void resumeSound(int Index) {
		if(streamData[Index]>0) {
            mSoundPool.resume(streamData[Index]); 
		}
	}
	
	public void pauseAllSounds(int Index) {
		MandLog.dbgmsg("IxvaliaSound:pauseAllSounds: Pausing All System sounds");
		// Walks all 128 slots, not just the loaded IDs.
		for(int i =0; i<streamData.length; i++) {
			pauseSound(i);
		}
	}
	
	public void resumeAllSounds(int Index) {
		MandLog.dbgmsg("IxvaliaSound:resumeAllSounds: Resuming All System sounds");
		for(int i =0; i<streamData.length; i++) {
			resumeSound(i);
		}
	}

	public void playLoopedSound(int Index) {
		if(mSoundPoolMap.get(Index)!=null) {
	        float streamVolume = mAudioManager.getStreamVolume(GAME_STREAM_TYPE) / (float) mAudioManager.getStreamMaxVolume(GAME_STREAM_TYPE);
	        // A loop count of -1 repeats until the stream is stopped or paused; priority 0 and
	        // rate 1 as in playSound.
	        streamData[Index] = 	mSoundPool.play( mSoundPoolMap.get(Index), streamVolume, streamVolume, 0, -1, 1);
		}
	}

}
