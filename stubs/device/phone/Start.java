// The start: the phone's part. It launches RandomMahjong in Robolectric, does the GL thread's work
// (surface created, surface changed to the screen's size, frames past the engine's 10-frame
// delay), lets the main looper run, then pauses, stops and destroys the activity. The engine
// stand-in's lines and the app's log are printed.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.DisplayMetrics;

import com.valnofen.RandomMahjong.RandomMahjong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        ActivityController<RandomMahjong> app = Robolectric.buildActivity(RandomMahjong.class).setup();
        GLThread gl = new GLThread(app.get());
        DisplayMetrics screen = app.get().getResources().getDisplayMetrics();
        gl.surfaceCreated();
        gl.surfaceChanged(screen.widthPixels, screen.heightPixels);
        gl.drawFrames(12);
        shadowOf(Looper.getMainLooper()).idle();
        app.pause().stop().destroy();
    }
}
