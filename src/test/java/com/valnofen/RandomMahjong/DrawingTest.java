/*
 * Drives GLThread's surface callbacks directly and checks the ordered native calls they log. On
 * surface creation these say where storage and the game data lie. On the first surface change they
 * set the screen size and initialise. A frame delay holds back rendering. Engine.forget() runs
 * just before the step under test, so index 0 of the log is that step's first call.
 */
package com.valnofen.RandomMahjong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.GLThread;

@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
    @Test
    public void surfaceCreatedTellsWhereTheGameDataLies() throws IOException {
        RandomMahjong activity = Engine.start().get();
        Engine.forget();
        new GLThread(activity).surfaceCreated();

        List<String> calls = Engine.calls();
        String apk = activity.getApplicationInfo().sourceDir;
        assertEquals("nativeSetStoragePath(\"" + activity.getExternalFilesDir(null).getAbsolutePath() + "\", \"\")", calls.get(0));
        // The two numbers are taken as the start offset and length of gamedata.png inside the APK,
        // and they are used just below to read it.
        Matcher offset = Pattern.compile("nativeSetOffset\\((\\d+), (\\d+)\\)").matcher(calls.get(1));
        assertTrue(offset.matches());
        assertEquals("nativeSetApkPath(\"" + apk + "\")", calls.get(2));
        assertEquals("nativeContextRestarted()", calls.get(3));

        // This reads length bytes at the offset straight from the APK file and compares them with
        // the asset's bytes. The match holds only if the asset lies uncompressed at that offset.
        byte[] inApk = new byte[Integer.parseInt(offset.group(2))];
        try (RandomAccessFile file = new RandomAccessFile(apk, "r"); InputStream asset = activity.getAssets().open("gamedata.png")) {
            file.seek(Integer.parseInt(offset.group(1)));
            file.readFully(inApk);
            assertArrayEquals(asset.readAllBytes(), inApk);
        }
    }

    @Test
    public void surfaceChangesInitOnceAndFramesWaitForTheDelay() {
        GLThread gl = new GLThread(Engine.start().get());
        gl.surfaceCreated();
        Engine.forget();
        gl.surfaceChanged(480, 800);
        gl.surfaceChanged(800, 480);
        // Only the first size change calls nativeInit. Each change reports width, height and a
        // density of 160 before the resize.
        assertEquals(Arrays.asList("nativeSetNativeScreenSize(480, 800, 160)", "nativeInit()", "nativeResize(480, 800)",
                "nativeSetNativeScreenSize(800, 480, 160)", "nativeResize(800, 480)"), Engine.calls());

        Engine.forget();
        // Ten frames render nothing, and the next single frame renders once, so the delay is ten
        // frames.
        gl.drawFrames(10);
        assertEquals(Collections.emptyList(), Engine.calls());
        gl.drawFrames(1);
        assertEquals(Collections.singletonList("nativeRender()"), Engine.calls());

        // a surface made again renders the last three frames of its delay
        gl.surfaceCreated();
        Engine.forget();
        // After the surface is created again, seven of the ten frames are held back (10 − 3).
        gl.drawFrames(10);
        assertEquals(Collections.nCopies(3, "nativeRender()"), Engine.calls());
    }
}
