// Stand-in for Google Play Games (no Play Games server here): keeps each player's best score of
// each leaderboard in the stand-in's own preferences.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    private final SharedPreferences scores;
    private final String playerId;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        scores = context.getSharedPreferences("gms.games.leaderboards", Context.MODE_PRIVATE);
        playerId = account.getId();
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<>(new Intent(ACTION_SHOW_LEADERBOARDS), null);
    }

    public void submitScore(String leaderboardId, long score) {
        String key = playerId + "/" + leaderboardId;
        if (!scores.contains(key) || score > scores.getLong(key, 0)) {
            scores.edit().putLong(key, score).apply();
        }
    }
}
