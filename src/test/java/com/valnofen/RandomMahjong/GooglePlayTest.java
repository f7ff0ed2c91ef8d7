/*
 * Exercises Google Play sign-in, the leaderboard and achievement screens, and posting through
 * IxvaliaApp and IxvaliaGoogle. The sign-in activity is answered by hand through the Robolectric
 * activity shadow. Outcomes come back as the "nativeReport…" lines picked out by reports(). Posted
 * scores and achievements land in the SharedPreferences files "gms.games.leaderboards" and
 * "gms.games.achievements", keyed "player/id". A signed-in player is still connected after a new
 * Engine.start(), and stopping the activity drops the connection until it is resumed.
 */
package com.valnofen.RandomMahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import Ixvalia.IxvaliaApp;
import Ixvalia.IxvaliaGoogle;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
    private final IxvaliaGoogle google = new IxvaliaGoogle();

    /** Asks for the sign-in screen and answers it with the result and the player chosen, if any. */
    private static void signIn(Activity activity, int result, String id, String name) {
        // reconnectGooglePlay must return true, and after idling, the next activity started for a
        // result must be the sign-in screen with request code 90001. Anything else fails the
        // asserts.
        assertTrue(new IxvaliaApp().reconnectGooglePlay(0));
        Engine.idle();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(90001, screen.requestCode);
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, screen.intent.getAction());
        // A null id sends back no result Intent, as a sign-in that returned no account would.
        Intent chosen = id == null ? null
                : new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, id).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name);
        // receiveResult finds the request code under which screen.intent was started and delivers
        // the result to the activity's onActivityResult.
        shadowOf(activity).receiveResult(screen.intent, result, chosen);
    }

    private static SharedPreferences preferences(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private static List<String> reports() {
        // String.matches must match the whole line, so the trailing ".*" lets arguments follow.
        // Only lines that start with one of the three report names are kept.
        return Engine.calls().stream().filter(line -> line.matches("nativeReport(GoogleAccount|ScoreResult|AchievementResult).*"))
                .collect(Collectors.toList());
    }

    @Test
    public void signedInPlayerIsReportedOnceAndKept() {
        RandomMahjong activity = Engine.start().get();
        assertTrue(google.hasGooglePlay(0));
        assertFalse(google.hasSocialConnection(0));
        Engine.forget();
        // The display name is reported with its accents removed: "José Ñúñez" reaches the engine
        // as "Jose Nunez".
        signIn(activity, Activity.RESULT_OK, "player-1", "José Ñúñez");
        assertTrue(google.hasSocialConnection(0));
        assertEquals(Arrays.asList("nativeReportGoogleAccount(\"player-1\", \"Jose Nunez\", \"" + IxvaliaApp.DeviceString + "\")"), reports());

        Engine.forget();
        // After a fresh start the player is still connected, but no second account report is
        // logged, so the account is reported only once.
        Engine.start();
        assertTrue(google.hasSocialConnection(0));
        assertEquals(0, reports().size());
    }

    @Test
    public void signedInPlayerOpensScreensAndPostsScoresAndAchievements() {
        RandomMahjong activity = Engine.start().get();
        signIn(activity, Activity.RESULT_OK, "player-2", "Kim");
        assertTrue(new IxvaliaApp().showGooglePlay(0));
        Engine.idle();
        IntentForResult leaderboards = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(new IxvaliaApp().showGooglePlay(1));
        Engine.idle();
        IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
        // Both screens use request code 5001, so only the intent actions tell them apart.
        assertEquals(5001, leaderboards.requestCode);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, leaderboards.intent.getAction());
        assertEquals(5001, achievements.requestCode);
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, achievements.intent.getAction());

        Engine.forget();
        // The strings take the forms "id,board,score" and "id,achievement". The leading id is
        // echoed back in the result, as in "nativeReportScoreResult(7, 1)".
        assertTrue(google.postScore("7,board,1500"));
        assertTrue(google.postAchievement("3,first_win"));
        // A score with a missing field, or an achievement with only an id, returns false and logs
        // no report.
        assertFalse(google.postScore("7,board"));
        assertFalse(google.postAchievement("3"));
        assertEquals(Arrays.asList("nativeReportScoreResult(7, 1)", "nativeReportAchievementResult(3, 1)"), reports());
        assertEquals(1500, preferences("gms.games.leaderboards").getLong("player-2/board", 0));
        assertTrue(preferences("gms.games.achievements").getBoolean("player-2/first_win", false));
    }

    @Test
    public void stopClosesTheConnectionAndNothingIsPostedUntilItIsBack() {
        ActivityController<RandomMahjong> app = Engine.start();
        signIn(app.get(), Activity.RESULT_OK, "player-3", "Lee");
        app.pause().stop();
        assertFalse(google.hasSocialConnection(0));
        Engine.forget();
        // While stopped, postScore still returns true, but nothing is reported or stored.
        assertTrue(google.postScore("7,board,1500"));
        assertEquals(0, reports().size());
        assertFalse(preferences("gms.games.leaderboards").contains("player-3/board"));

        // Restarting and resuming the activity brings the connection back.
        app.restart().resume();
        assertTrue(google.hasSocialConnection(0));
    }

    @Test
    public void failedOrCancelledSignInsLeaveNobodySignedIn() {
        RandomMahjong activity = Engine.start().get();
        // RESULT_OK without an account leaves nobody signed in.
        signIn(activity, Activity.RESULT_OK, null, null);
        assertFalse(google.hasSocialConnection(0));
        // RESULT_FIRST_USER leaves autoConnect stored as true.
        signIn(activity, Activity.RESULT_FIRST_USER, "player-4", "Ana");
        assertFalse(google.hasSocialConnection(0));
        assertTrue(preferences("GooglePlayPrefs").getBoolean("autoConnect", false));
        signIn(activity, Activity.RESULT_CANCELED, "player-4", "Ana");
        assertFalse(google.hasSocialConnection(0));
        // The default is true here, so reading false proves that cancelling stored false.
        assertFalse(preferences("GooglePlayPrefs").getBoolean("autoConnect", true));
    }
}
