package Ixvalia;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;

// This Object bridges the native rendering engine with the Android GUI
@SuppressWarnings("ALL")
class IxvaliaView extends GLSurfaceView {
    IxvaliaRenderer mRenderer = null;  // Native Renderer interface
    IxvaliaTouch mTouch = null;

    public IxvaliaView(Context context, int GLVersion) {
        super(context);

        if (GLVersion > 1)
        {
            setEGLContextClientVersion(2);    // Must be before the Renderer is set!!!
            // 8 bits each for red, green and blue, no alpha, a 16-bit depth buffer and no stencil.
            setEGLConfigChooser(8, 8, 8, 0, 16, 0);
        }
        MandLog.dbgmsg("Build.VERSION.SDK_INT (API) = " + Build.VERSION.SDK_INT);

        mRenderer = new IxvaliaRenderer(context);
        // Set the Renderer for drawing on the GLSurfaceView
        setRenderer(mRenderer);

        mTouch = new IxvaliaTouch();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
       // The event is always consumed. performClick runs only when a finger is released.
       if (mTouch.onTouchEvent(event))
       {
           performClick();
           return true;
       }
        return true;
    }

    @Override
    public boolean performClick () {
        // The super call keeps the standard click handling, e.g. accessibility and listeners.
        super.performClick ();
        return true;
    }
}
