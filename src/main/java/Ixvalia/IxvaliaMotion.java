/*
 * Turns rotation-vector sensor events into two tilt values for native code. Each event becomes a
 * rotation matrix and then orientation angles. When the screen is landscape the axes are rotated,
 * and both values are scaled so that a quarter turn gives 1.0. onResume registers the listener and
 * onPause unregisters it, so events arrive only between those calls.
 */
package Ixvalia;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class IxvaliaMotion implements SensorEventListener {
	
    private final SensorManager mSensorManager;
    private final Sensor mRotationVector;
    /**
     * Static, so the context from the most recently built instance is the one every instance uses
     * to read screen orientation.
     */
    private static Context mContext;
	
	/**
	 * getOrientation fills three entries (azimuth, pitch, roll); the 16-entry matrix is the 4x4
	 * form that getRotationMatrixFromVector accepts.
	 */
	private  float [] orientationVals = new float[4];
	private  float [] mRotationMatrix = new float[16];
	
    private float LastX = 10000.0f, LastY = 10000.0f;

    public IxvaliaMotion(Context context) {
        super();
        mContext = context;
        
        // Get an instance of the SensorManager
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        mRotationVector = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float X, Y;

        if (event.sensor.getType()==Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
            SensorManager.getOrientation(mRotationMatrix, orientationVals);
            // Index 2 is roll (left-right tilt) and index 1 is pitch; pitch is negated to flip the
            // Y direction.
            X = orientationVals[2];
            Y = -orientationVals[1];

            switch (mContext.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    // swap the axes for landscape
                    float T = -X;
                    // Rotates the pair by 90 degrees: the new X is the portrait Y, and the new Y
                    // is minus the portrait X.
                    X = Y;
                    Y = T;
                    break;
                case Configuration.ORIENTATION_UNDEFINED:
                    MandLog.dbgmsg("Rot 0");
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    break;
                case Configuration.ORIENTATION_SQUARE:
                    MandLog.dbgmsg("Rot 270");
                    break;
            }

            // 1.5708 is about π/2, so a 90-degree tilt gives 1.0; a roll of 0.7854 rad (45°) gives
            // X = 0.5. Values are not clamped, so roll past 90° gives magnitudes above 1.
            X = X / 1.5708f;
            Y = Y / 1.5708f;

            IxvaliaMotion.SensorChanged(X,Y);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
       switch(accuracy) {
           case SensorManager.SENSOR_STATUS_ACCURACY_HIGH :
                   MandLog.dbgmsg("IxvaliaMotion : onAccuracyChanged() - ACCURACY_HIGH");
                   break;
           case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM :
                   MandLog.dbgmsg("IxvaliaMotion : onAccuracyChanged() - SENSOR_STATUS_ACCURACY_MEDIUM");
                   break;
           case SensorManager.SENSOR_STATUS_ACCURACY_LOW :
                   MandLog.dbgmsg("IxvaliaMotion : onAccuracyChanged() - SENSOR_STATUS_ACCURACY_LOW");
                   break;
           default :
                   MandLog.dbgmsg("IxvaliaMotion : onAccuracyChanged() - UNKNOWN");
                   break;
       }
    }

    protected void onResume() {
        MandLog.dbgmsg("IxvaliaMotion : onResume()");
        // SENSOR_DELAY_GAME requests a rate suited to game input.
        mSensorManager.registerListener(this, mRotationVector, SensorManager.SENSOR_DELAY_GAME);
    }

    protected void onPause() {
        // Make sure to call pause, otherwise
        // sensor data is still processed even
        // when not visible
        MandLog.dbgmsg("IxvaliaMotion : onPause()");
        mSensorManager.unregisterListener(this);
    }

    private static native void SensorChanged(float x, float y);
}
