// Stand-in for Google Sign-In (no Google account here): the sign-in screen's result carries the
// chosen account's id and display name; the last account signed in is kept in the stand-in's own
// preferences.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT_ID = "accountId";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final int SIGN_IN_FAILED = 12500;

    private static Context appContext;

    private GoogleSignIn() {
    }

    private static SharedPreferences accounts(Context context) {
        return context.getSharedPreferences("gms.signin", Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences accounts = accounts(context);
        String id = accounts.getString(EXTRA_ACCOUNT_ID, null);
        return id == null ? null : new GoogleSignInAccount(id, accounts.getString(EXTRA_DISPLAY_NAME, ""));
    }

    /**
     * The real library reads a parcelled sign-in result; this stub reads plain accountId and
     * displayName extras and saves them through the context getClient stored, so getClient must
     * run first.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ACCOUNT_ID) == null) {
            return new Task<>(null, new ApiException(SIGN_IN_FAILED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT_ID), data.getStringExtra(EXTRA_DISPLAY_NAME));
        accounts(appContext).edit()
                .putString(EXTRA_ACCOUNT_ID, account.getId())
                .putString(EXTRA_DISPLAY_NAME, account.getDisplayName())
                .apply();
        return new Task<>(account, null);
    }
}
