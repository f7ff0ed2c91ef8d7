package com.valnofen.RandomMahjong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as the phone does, and reads what the engine's stand-in was told. */
final class Engine {
    private Engine() {
    }

    static ActivityController<RandomMahjong> start() {
        ActivityController<RandomMahjong> app = Robolectric.buildActivity(RandomMahjong.class).setup();
        idle();
        return app;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> calls() {
        return ShadowLog.getLogsForTag("mandarkapp").stream().map(line -> line.msg).collect(Collectors.toList());
    }

    /** Whether the app's own log (MandLog, on after enableLogging) has a line holding the text. */
    static boolean logged(String text) {
        return ShadowLog.getLogsForTag("Ixvalia").stream().anyMatch(line -> line.msg.contains(text));
    }

    static void forget() {
        ShadowLog.clear();
    }
}
