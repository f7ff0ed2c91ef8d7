// Stand-in for the phone's GL thread, which Robolectric does not run: it calls the renderer of the
// activity's GL view as that thread would, with a GL10 that draws nothing.
package phone;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.util.ReflectionHelpers;

public class GLThread {
    private static final GL10 NO_GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

    public final GLSurfaceView view;
    private final GLSurfaceView.Renderer renderer;

    public GLThread(Activity activity) {
        view = find(activity.getWindow().getDecorView());
        renderer = ReflectionHelpers.getField(view, "mRenderer");
    }

    private static GLSurfaceView find(View view) {
        if (view instanceof GLSurfaceView) {
            return (GLSurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GLSurfaceView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void surfaceCreated() {
        // Unlike GLSurfaceView's own thread, this passes a null EGLConfig and a GL10 whose every
        // call returns null, so a GL call with a primitive result throws.
        renderer.onSurfaceCreated(NO_GL, null);
    }

    public void surfaceChanged(int width, int height) {
        renderer.onSurfaceChanged(NO_GL, width, height);
    }

    public void drawFrames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(NO_GL);
        }
    }
}
