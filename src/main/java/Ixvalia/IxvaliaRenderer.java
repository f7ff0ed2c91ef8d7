/*
 * Implements the GLSurfaceView renderer callbacks and passes setup and per-frame work to native
 * code. When a surface is created, it sends the storage path and the location of the packed game
 * data inside the APK, then signals a context restart. When the size changes, it reports size and
 * DPI, runs full native init once and resizes. Each frame renders, except during a short countdown
 * after each surface creation. UI requests go through IxvaliaApp.myHandler, since these callbacks
 * run on the GL thread.
 */
package Ixvalia;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class IxvaliaRenderer implements GLSurfaceView.Renderer {

    private Context mContext;
    /**
     * Separates the first surface from later recreations in onDrawFrame; it becomes false when the
     * first countdown ends.
     */
    private Boolean FirstRun = true;
    private long DelayAfterResume = 0;
    /**
     * True until the first onSurfaceChanged, so nativeInit runs once per renderer while
     * nativeResize runs on every change.
     */
    private Boolean NeedsFullInit;
    /**
     * Last size and DPI seen. They start at 0, so the first onSurfaceChanged always counts as new.
     */
    private int remember_width = 0, remember_height = 0, remember_dpi = 0;

    public IxvaliaRenderer(Context context) {
       mContext=context;
       NeedsFullInit = true;
     }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	MandLog.dbgmsg("IxvaliaRenderer:onSurfaceCreated()");
    
    	try {
            gl.glClearColor(0f, 0f, 0f, 0f);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            
			// getExternalFilesDir can return null when storage is unavailable; native code then
			// receives an empty path.
			File StoragePathFile = mContext.getExternalFilesDir(null);
			String StorageDir = "";
			if (StoragePathFile != null) {
				StorageDir = StoragePathFile.getAbsolutePath();
				MandLog.dbgmsg("Environment.getExternalFilesDir() = '"+StorageDir+"'");
			} else {
				MandLog.dbgmsg("Environment.getExternalFilesDir() is NULL");
			}
			
			nativeSetStoragePath(StorageDir,"");

			// The asset is opened as a file descriptor only to learn where its bytes lie inside
			// the APK; native code reads the APK directly at that offset and length. openFd throws
			// for compressed assets, which ends in the RuntimeException below.
			AssetFileDescriptor afd = mContext.getAssets().openFd("gamedata.png");
			int StartOffset = (int)afd.getStartOffset();
			int ValidLength = (int)afd.getLength();
			afd.close();

			String ApkPath = mContext.getApplicationInfo().sourceDir;
		    nativeSetOffset(StartOffset, ValidLength);
			nativeSetApkPath(ApkPath);
			nativeContextRestarted();
			// give it time to draw images before showing a thing
			DelayAfterResume=10;
        }
        catch(IOException e){
			e.printStackTrace();
			// Rethrown unchecked because the Renderer callback cannot throw IOException, and the
			// game cannot run without this data.
			throw new RuntimeException("Unable to locate assets, aborting...");
        }  
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {
    	MandLog.dbgmsg("IxvaliaRenderer:onSurfaceChanged("+w+", "+h+") DPI = "+IxvaliaApp.getDpi());

        nativeSetNativeScreenSize(w, h, IxvaliaApp.getDpi());
        
    	if(NeedsFullInit) {
    		nativeInit();
    	}
        nativeResize(w, h);

        IxvaliaApp.myHandler.sendEmptyMessage(IxvaliaApp.GO_FULLSCREEN);
		NeedsFullInit = false;

	    // Records new values when size or DPI differ. For example, rotating from 1080x1920 to
	    // 1920x1080 takes the else branch, while a repeat of the same surface does not.
	    if(remember_width==w && remember_height==h && remember_dpi==IxvaliaApp.getDpi() ) {
		    MandLog.dbgmsg("dont refresh ads -- same screen size as before.");
	    } else {
                remember_width=w;
                remember_height=h;
                remember_dpi=IxvaliaApp.getDpi();
                MandLog.dbgmsg("nativeIntCompleted");
	    }
	}

    /**
     * After a surface is created, DelayAfterResume counts 10 frames down. On the first run nothing
     * is drawn during that time. On later runs the last three (values 2, 1, 0) render and
     * CLOSE_PROGRESS is sent when it reaches 0.
     */
    public void onDrawFrame(GL10 gl) {
		if(DelayAfterResume>0) {
			DelayAfterResume--;
			if(!FirstRun) {
				if(DelayAfterResume<3) nativeRender();
				if(DelayAfterResume<1) {
					IxvaliaApp.myHandler.sendEmptyMessage(IxvaliaApp.CLOSE_PROGRESS);
				}
			} else {
				if(DelayAfterResume<1) {
					FirstRun=false;
				}
			}
		} else {
	        nativeRender();
		}
  	}

    private static native void nativeInit();
    private static native void nativeResize(int w, int h);
    private static native void nativeRender();
    private static native void nativeContextRestarted();
    private static native void nativeDone();
    private static native void nativeSetOffset(int StartOffset, int ValidLength);
    private static native void nativeSetApkPath(String ApkFile);
    private static native void nativeSetStoragePath(String PrimaryStoragePath, String PrimaryStorageName);
    private static native void nativeSetNativeScreenSize(int W, int H, int Dpi);
}
