/*
 * Checks that startup puts a GLSurfaceView first in the layout, colours the status and navigation
 * bars rgb(38, 30, 14), and passes "NoAndroidUDID" to the engine.
 */
package com.valnofen.RandomMahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startHandsTheActivityToTheEngine() {
        RandomMahjong activity = Engine.start().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);
        assertEquals(Color.rgb(38, 30, 14), activity.getWindow().getStatusBarColor());
        assertEquals(Color.rgb(38, 30, 14), activity.getWindow().getNavigationBarColor());
        // contains is used because startup logs other calls before and after this one.
        assertTrue(Engine.calls().contains("nativeSetUDID(\"NoAndroidUDID\")"));
    }
}
