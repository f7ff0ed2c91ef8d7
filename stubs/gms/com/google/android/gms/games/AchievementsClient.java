// Stand-in for Google Play Games (no Play Games server here): marks each player's unlocked
// achievements in the stand-in's own preferences.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final SharedPreferences achievements;
    private final String playerId;

    AchievementsClient(Context context, GoogleSignInAccount account) {
        achievements = context.getSharedPreferences("gms.games.achievements", Context.MODE_PRIVATE);
        playerId = account.getId();
    }

    public Task<Intent> getAchievementsIntent() {
        return new Task<>(new Intent(ACTION_SHOW_ACHIEVEMENTS), null);
    }

    public void unlock(String achievementId) {
        achievements.edit().putBoolean(playerId + "/" + achievementId, true).apply();
    }
}
