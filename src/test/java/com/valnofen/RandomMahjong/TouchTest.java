package com.valnofen.RandomMahjong;

import static org.junit.Assert.assertEquals;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.GLThread;

@RunWith(RobolectricTestRunner.class)
public class TouchTest {
    /** A touch event whose pointers are given as id, x, y. */
    private static MotionEvent touch(int action, int index, float... pointers) {
        // Each pointer takes three floats, so one or two trailing floats that don't complete a
        // triple are dropped by the integer division.
        int count = pointers.length / 3;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = (int) pointers[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[3 * i + 1];
            coords[i].y = pointers[3 * i + 2];
        }
        // The pointer index sits above the action code: POINTER_DOWN (5) at index 1 gives 5 | 1 <<
        // 8 = 0x105.
        return MotionEvent.obtain(0, 0, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT), count,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void fingersReachTheEngineByPointerIdAndAReleaseIsAClick() {
        GLSurfaceView view = new GLThread(Engine.start().get()).view;
        AtomicInteger clicks = new AtomicInteger();
        view.setOnClickListener(v -> clicks.incrementAndGet());
        Engine.forget();

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0, 10.7f, 20.2f));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 15, 25));
        // The second finger lands while the first stays at 15, 25, so only pointer id 1 is
        // reported, as a hold.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 15, 25, 1, 40, 50));
        // Index 0 lifts pointer id 0. Pointer 1's new position of 41, 51 in this event gives no
        // FingerMoved in the expected list.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 0, 16, 26, 1, 41, 51));
        // The last finger leaves as a plain ACTION_UP whose only pointer has id 1, so the release
        // is keyed by id 1, not by index 0.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 1, 42.9f, 52));

        // Coordinates are cut to whole numbers, not rounded: 10.7 gives 10 and 42.9 gives 42.
        assertEquals(Arrays.asList(
                "FingerHold(0, 10.000000, 20.000000)",
                "FingerMoved(0, 15.000000, 25.000000)",
                "FingerHold(1, 40.000000, 50.000000)",
                "FingerRelease(0, 16.000000, 26.000000)",
                "FingerRelease(1, 42.000000, 52.000000)"), Engine.calls());
        // There is one click per release: the pointer-up and the final up.
        assertEquals(2, clicks.get());
    }
}
