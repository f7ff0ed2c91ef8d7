/*
 * Receives Android touch events and passes each finger's press, movement and release to native
 * code by pointer id, with coordinates truncated to whole pixels. The view hands every event here,
 * and a true result, which is returned only when a finger lifts, makes the caller perform a click.
 */
package Ixvalia;

import android.view.MotionEvent;

// This is the handler for tap and multi-tap
class IxvaliaTouch {
    // Native C++ function calls
    private static native void FingerHold(int id, float x, float y);
    private static native void FingerMoved(int id, float x, float y);
    private static native void FingerRelease(int id, float x, float y);

    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        // The low byte holds the action kind and the bits above it hold the pointer index, so for
        // a second finger going down, 0x0105 gives code 5 (ACTION_POINTER_DOWN) and index 1.
        int actionCode = action & MotionEvent.ACTION_MASK;
        int actionIndex = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        // Down and up events report only the pointer at actionIndex, while a move updates every
        // pointer, since one move event carries the positions of all of them.
        for(int i = 0; i < event.getPointerCount(); i++)
        {
            switch (actionCode)
            {
                case MotionEvent.ACTION_DOWN:
                    if (actionIndex == i)
                    {
                        MandLog.dbgmsg("ACTION_DOWN: " + actionIndex + " | " + (int) event.getX(i) + "x" + (int) event.getY(i));
                        FingerHold(event.getPointerId(i), (int) event.getX(i), (int) event.getY(i));
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    if (actionIndex == i)
                    {
                        FingerHold(event.getPointerId(i), (int) event.getX(i), (int) event.getY(i));
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (actionIndex == i)
                    {
                        FingerRelease(event.getPointerId(i), (int) event.getX(i), (int) event.getY(i));
                        // Returning here skips any later pointers, so one release is reported per
                        // event.
                        return true;  // Finger is up, finish anyway
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    if (actionIndex == i)
                    {
                        FingerRelease(event.getPointerId(i), (int) event.getX(i), (int) event.getY(i));
                        return true;  // Finger is up, finish anyway
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    FingerMoved(event.getPointerId(i), (int) event.getX(i), (int) event.getY(i));
                    break;

                case MotionEvent.ACTION_CANCEL:
                    MandLog.dbgmsg("ACTION_CANCEL");
                    break;

                case MotionEvent.ACTION_OUTSIDE:
                    MandLog.dbgmsg("ACTION_OUTSIDE");
                    break;
                default:
                    MandLog.dbgmsg("ACTION UNEXPECTED: " + actionCode);
            }
        }
        // Reached for presses, moves and every other action kind.
        return false;
    }
}
