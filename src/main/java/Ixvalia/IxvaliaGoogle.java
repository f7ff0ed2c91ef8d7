/*
 * Connects the game to Google Play Games for sign-in, leaderboard scores and achievement unlocks,
 * and reports the results to native code. initGooglePlay must run first: it checks for Play
 * Services, loads the persisted autoConnect preference and builds the sign-in client. userConnect,
 * autoConnect, resumeConnecton and the two post paths act only when GoogleEnabled is set. Sign-in
 * happens in one of two ways: silently, through autoConnect, which reuses the last account, or
 * interactively, through userConnect, whose returned Intent connectionSuccess reads. Both paths
 * then call gotGoogleAccount, which fetches the player and sends the ID, the accent-stripped name
 * and the device to native code only when one of them changed. Flags, the account and the
 * credentials are static and shared by all instances, while the client, Activity and View belong
 * to each instance.
 */
package Ixvalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.text.Normalizer;

public class IxvaliaGoogle {

	/**
	 * Request code passed with the achievements and leaderboards screens; nothing in this class
	 * reads their result.
	 */
	public static final int RC_UNUSED = 5001;
	/**
	 * Request code for the interactive sign-in screen started by userConnect.
	 */
	public static final int RC_SIGN_IN = 90001;
	public static final int RC_VIEW_ACCOUNT = 10102;
	
	/**
	 * True only after initGooglePlay finds Play Services available; googlePlayConnected requires
	 * it together with GoogleSignedIn.
	 */
	private static boolean GoogleEnabled = false;
	private static boolean GoogleSignedIn = false;
	/**
	 * Set when autoConnect finds no previous account, which makes resumeConnecton skip; cleared by
	 * init, a sign-in result, a player fetch, closeConnecton or userCancelled.
	 */
	private static boolean retryInProgress = false;
	
	/**
	 * Mirror of the persisted autoConnect preference: true by default, set true by userConnect and
	 * false by userCancelled.
	 */
	private static boolean autoConnect = true;
	private static SharedPreferences GoogleSettings;
	private static GoogleSignInAccount mGoogleAccount;
	private static Context mContext;
	private GoogleSignInClient mGoogleSignInClient = null;
	private Activity mActiv = null;
	private View mView = null;
    /**
     * Last credentials reported to native code; gotGoogleAccount compares fresh values against
     * these. They stay null until the first successful player fetch.
     */
    private static String mUserID;
    private static String mUserName;
    private static String mUserDevice;

    public IxvaliaGoogle() {
    }
	
    public void initGooglePlay(Context theContext, Activity theActivity, View theView) {
        mContext = theContext;
        mActiv   = theActivity;
        mView    = theView;
        retryInProgress = false;
        MandLog.dbgmsg("GooglePlay: Sign-in --- initGooglePlay())");

         // If Play Services are absent, GoogleEnabled stays false and neither the preferences nor
         // the sign-in client are set up.
         if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(theContext) == ConnectionResult.SUCCESS) {
           MandLog.dbgmsg("GooglePlay: GooglePlayServices IS Available.");

           GoogleSettings = mContext.getSharedPreferences("GooglePlayPrefs", Context.MODE_PRIVATE);
           autoConnect = GoogleSettings.getBoolean("autoConnect",true);

            // Writes the value back so that, on first run, the missing key is stored as its
            // default true.
            SharedPreferences.Editor editor = GoogleSettings.edit();
            editor.putBoolean("autoConnect", autoConnect);
            editor.apply();

             if(autoConnect)
                MandLog.dbgmsg("GooglePlay: autoConnect Preference is TRUE");
             else
                MandLog.dbgmsg("GooglePlay: autoConnect Preference is FALSE");

             // Options for a Games sign-in; the account it yields is later used to build the
             // players, leaderboards and achievements clients.
             GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
             mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);

             GoogleEnabled = true;
        }
         else  {
             MandLog.dbgmsg("GooglePlay: GooglePlayServices NOT Available :(");
         }
    }

    /**
     * Starts the interactive sign-in. autoConnect is re-enabled and userCancelled is cleared in
     * preferences before the screen launches, so these are stored whatever the screen later
     * returns.
     */
    void userConnect() {

        MandLog.dbgmsg("GooglePlay: --- userConnect()");

        if(GoogleEnabled) {

            autoConnect = true; // sign in interactive

            SharedPreferences.Editor editor = GoogleSettings.edit();
            editor.putBoolean("autoConnect", autoConnect);
            editor.putBoolean("userCancelled",false);
            editor.apply();

             if(mGoogleSignInClient!=null) {
                 MandLog.dbgmsg("GooglePlay: Sign-in --- mGoogleSignInClient.getSignInIntent()");
                 Intent signInIntent = mGoogleSignInClient.getSignInIntent();

                 // The screen's result comes back to the Activity under RC_SIGN_IN, and
                 // connectionSuccess reads its Intent.
                 mActiv.startActivityForResult(signInIntent, RC_SIGN_IN);
             }
        }
    }

    /**
     * Silent sign-in, with no UI, using the account Google Sign-In kept from an earlier session.
     * If there is none, retryInProgress is set, so resumeConnecton reports no connection until a
     * later sign-in result clears it.
     */
    void autoConnect() {
       if(GoogleEnabled) {

            MandLog.dbgmsg("GooglePlay: try getLastSignedInAccount()");

            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
            // Stored even when null, which clears any earlier account.
            mGoogleAccount = account;
            if(account!=null) {
                MandLog.dbgmsg("GooglePlay: got Last Sign-in.");

                GoogleSignedIn = true;
                gotGoogleAccount();
            } else  {
                GoogleSignedIn = false;
                retryInProgress = true;
                MandLog.dbgmsg("GooglePlay: No Previous Sign-in. Wait for userConnect()");
            }

        } else {
               MandLog.dbgmsg("GooglePlay: Google Not Enabled()");
        }
   }

    /**
     * Marks the session signed in again when an account is stored, unless autoConnect is off or a
     * silent attempt found no account. It neither refetches the player nor reports credentials.
     */
    void resumeConnecton() {
        MandLog.dbgmsg("GooglePlay: resumeConnecton()");
        if(GoogleEnabled && !retryInProgress && autoConnect) {
            if(mGoogleAccount!=null) {
                GoogleSignedIn = true;
                MandLog.dbgmsg("GooglePlay: Connecton Activated.");
            } else
                MandLog.dbgmsg("GooglePlay: No Account.");
        } else
                MandLog.dbgmsg("GooglePlay: No Active Connecton.");
    }

    /**
     * Only clears the flags; the stored account and credentials remain, so resumeConnecton can
     * restore the session later.
     */
    void closeConnecton() {
        MandLog.dbgmsg("GooglePlay: Sign-in closeConnecton()");
        if(googlePlayConnected()) {
            GoogleSignedIn = false;
            retryInProgress = false;
            MandLog.dbgmsg("GooglePlay: Connecton Deactivated.");
        } else
            MandLog.dbgmsg("GooglePlay: No Active Connecton.");
    }

    /**
     * retryInProgress is cleared first, so it is cleared on both success and failure. getResult
     * throws ApiException when sign-in failed or was cancelled; that is only logged, and the
     * signed-in flag keeps its previous value.
     */
    void connectionSuccess(Intent data) {
        MandLog.dbgmsg("GooglePlay: Sign-in --- connectionSuccess()");
        retryInProgress = false;
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            mGoogleAccount = account;
            if(account!=null) {
                MandLog.dbgmsg("GooglePlay: Sign-in --- Signed in successfully! [mGoogleAccount Good]");
                GoogleSignedIn = true;
                gotGoogleAccount();
            }
            else {
                MandLog.dbgmsg("GooglePlay: getSignedInAccountFromIntent() FAILED!? [mGoogleAccount NULL]");
            }
        } catch (ApiException e) {
            MandLog.dbgmsg("GooglePlay: Sign-in --- signInResult:failed code = " + e.getStatusCode());
        }
    }

    /**
     * True when the old value is null, meaning nothing was reported yet, or differs from the new
     * one. Example: old null and new "abc" give true; old "abc" and new "abc" give false; old
     * "abc" and new null give true, since equals(null) is false.
     */
    private Boolean changedCredential(String a,String b) {
        Boolean result = false;
        if(a==null)
            result = true;
        else
        if(!a.equals(b))
            result = true;
        return(result);
    }

    /**
     * Fetches the current player asynchronously. On success the stored ID, device and name are
     * replaced and reported only if any of them changed, so signing in again as the same player
     * reports nothing. Only a success listener is attached, so a failed fetch changes nothing
     * here.
     */
    private void gotGoogleAccount() {
        MandLog.dbgmsg("GooglePlay: gotGoogleAccount()");
        Games.getPlayersClient(mContext, mGoogleAccount).getCurrentPlayer()
                .addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player p) {
                        retryInProgress = false;
                        MandLog.dbgmsg("GooglePlay: Sign-in - getPlayerId()");
                        // The old values are captured before they are overwritten, so the
                        // comparison below sees both.
                        String o_UserID = mUserID;
                        String o_UserDevice = mUserDevice;
                        String o_UserName = mUserName;
                        mUserID = p.getPlayerId();
                        // The device string comes from IxvaliaApp, so a change in the device alone
                        // also triggers a report.
                        mUserDevice = IxvaliaApp.DeviceString;
                        mUserName = p.getDisplayName();
                        if( changedCredential(o_UserID,mUserID) ||
                            changedCredential(o_UserDevice,mUserDevice)||
                            changedCredential(o_UserName,mUserName)
                          ) {
                            MandLog.dbgmsg("GooglePlay: Sign-in    User ID: "+mUserID);
                            MandLog.dbgmsg("GooglePlay: Sign-in UserDevice: "+mUserDevice);
                            MandLog.dbgmsg("GooglePlay: Sign-in  User Name: "+mUserName);
                            gotUserCredentials();
                           }
                        else {
                            MandLog.dbgmsg("GooglePlay: User Credentials Not Changed: "+mUserID+"'"+mUserName+"'");
                        }
                    }
                });
    }

    /**
     * Asks for the achievements UI Intent and launches it from the stored Activity; failures are
     * ignored. It uses whatever account mGoogleAccount holds.
     */
    void showGoogleAchievements() {
        Games.getAchievementsClient(mContext, mGoogleAccount)
                .getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        mActiv.startActivityForResult(intent, RC_UNUSED);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }

    /**
     * Same flow as showGoogleAchievements, for the screen that lists all leaderboards.
     */
    void showGoogleLeaderboards() {
        Games.getLeaderboardsClient(mContext, mGoogleAccount)
                .getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        mActiv.startActivityForResult(intent, RC_UNUSED);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }

	/**
	 * Strips accents before the name reaches native code. NFKD splits a letter such as é into e
	 * plus a combining accent, and the regex deletes the combining marks, so "José" becomes
	 * "Jose". NFKD also folds compatibility forms, such as full-width letters, into their plain
	 * forms.
	 */
	private static void gotUserCredentials() {
        String normalized;
        MandLog.dbgmsg("GooglePlay:  Credentials: ID: "+mUserID+", Name: "+mUserName+", Device: "+mUserDevice);
        MandLog.dbgmsg("GooglePlay: Normalizing Orig: "+mUserName);
         normalized = Normalizer.normalize(mUserName, Normalizer.Form.NFKD);
         normalized = normalized.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        MandLog.dbgmsg("GooglePlay: Normalized Result: "+normalized);
        nativeReportGoogleAccount(mUserID, normalized, mUserDevice);
	}

    private static native void nativeReportGoogleAccount(String user_id, String user_name, String user_device);

    /**
     * Handles a declined sign-in. It persists autoConnect as false, so resumeConnecton no longer
     * restores a connection, and it drops the signed-in state.
     */
    void userCancelled() {
        autoConnect = false;
        SharedPreferences.Editor editor = GoogleSettings.edit();
        editor.putBoolean("autoConnect", autoConnect);
        editor.apply();
        GoogleSignedIn = false;
        retryInProgress = false;
    }


    /**
     * Reports whether Play Services were found at init, whatever the sign-in state.
     */
    public boolean hasGooglePlay(int dummy) {
    	return GoogleEnabled;
   }

    public boolean hasSocialConnection(int dummy) {
		return googlePlayConnected();
    }

    /**
     * Parses "id,label,score". For example, "3,lb,1200" gives ID 3, leaderboard label "lb" and
     * score 1200. Any other field count returns false, including "3,lb,", because split drops
     * trailing empty fields. A non-numeric ID or score throws NumberFormatException to the caller.
     * True means only that the string parsed; when not connected, nothing is posted.
     */
    public boolean postScore(String ScoreString) {
		int ID, Score;

		boolean result = true;
		
		String TokenString[] = ScoreString.split(",");

		if(TokenString.length==3) {
				MandLog.dbgmsg("GooglePlay: postScore()");
				ID = Integer.parseInt(TokenString[0]);
				Score = Integer.parseInt(TokenString[2]);
				GooglePostScore(ID, TokenString[1], Score);
		} else {
			MandLog.dbgmsg("GooglePlay: postScore() --- could not split ScoreString into 3 parts: '"+ScoreString+"'");
			result = false;
		}
    	return result;
   }

    /**
     * Same rules as postScore for "id,label"; for example, "7,ach" unlocks "ach" and reports ID 7.
     */
    public boolean postAchievement(String AchievementString) {
		int ID;

		boolean result = true;

		String TokenString[] = AchievementString.split(",");

		if(TokenString.length==2) {
				MandLog.dbgmsg("GooglePlay: postAchievement()");
				ID = Integer.parseInt(TokenString[0]);
				GooglePostAchievement(ID, TokenString[1]);
		} else {
			MandLog.dbgmsg("GooglePlay: postAchievement --- could not split AchievementString into 2 parts: '"+AchievementString+"'");
			result = false;
		}
		return result;
    }

    /**
     * Requires Play Services and the signed-in flag, but not a stored account; the post methods
     * check mGoogleAccount separately.
     */
    static boolean googlePlayConnected() {
    	return (GoogleEnabled && GoogleSignedIn);
    }

    private static native void nativeReportScoreResult(int id, int result);

	/**
	 * Native code is told result 1 as soon as the submit is issued, not when the server accepts
	 * it. When not connected, or when no account is stored, native code is told nothing.
	 */
	private static void GooglePostScore(int ID, String ScoreLabel,  int Value) {
		if(googlePlayConnected()) {
			MandLog.dbgmsg("GooglePlay: GooglePostScore("+ID+","+ScoreLabel+","+Value+")");
            if (mGoogleAccount != null) {
			Games.getLeaderboardsClient(mContext, mGoogleAccount).submitScore(ScoreLabel, Value); // does not return an error code
            nativeReportScoreResult(ID,1);
			} else {
                MandLog.dbgmsg("GooglePlay: mGoogleAccount is null");
            }

		}
	}

    private static native void nativeReportAchievementResult(int id, int result);

	/**
	 * Counterpart of GooglePostScore for unlocks, with the same immediate result 1 and the same
	 * silence when not connected.
	 */
	private static void GooglePostAchievement(int ID, String AchievementLabel) {
		if(googlePlayConnected()) {
			MandLog.dbgmsg("GooglePlay: GooglePostAchievement("+ID+","+AchievementLabel+")");
            if (mGoogleAccount != null) {
			Games.getAchievementsClient(mContext, mGoogleAccount).unlock(AchievementLabel); // does not return an error code
			nativeReportAchievementResult(ID,1);
			} else {
                MandLog.dbgmsg("GooglePlay: mGoogleAccount is null");
            }
		}
	}
}
