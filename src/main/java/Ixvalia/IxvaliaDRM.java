/*
 * Starts licensing: initLicensing stores the context, sets Status to WAITING, reads the device's
 * ANDROID_ID into AndroidLicenseID, loads the stored loyalty count from shared preferences, and
 * then calls doCheck. doCheck, the last step, only writes a log line.
 */
package Ixvalia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

class IxvaliaDRM
   	{
   	/**
   	 * Holds one of the STATUS_ constants and starts at STATUS_NULL (0).
   	 */
   	public static int	Status = 0;

    protected final static int STATUS_NULL = 					0;
    protected final static int STATUS_WAITING = 				1;
    protected final static int STATUS_GOOD = 					2;
    protected final static int STATUS_BAD = 					3;
    protected final static int STATUS_ERROR = 					4;

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------

	static private Context 					mContext;

    private static int 						loyalty;
    private static SharedPreferences 		mLoyaltyPrefs;


	static public String 					AndroidLicenseID = "NoAndroidUDID";

    static public void initLicensing(Context theContext, Activity theActiv, String PublicKey)
		{
		MandLog.dbgmsg("IxvaliaDRM - initLicensing()");

		mContext = theContext;
		Status =  IxvaliaDRM.STATUS_WAITING;

		AndroidLicenseID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		MandLog.dbgmsg("android_id = '" + AndroidLicenseID + "'");


		// ----------------------------------------------

		// Construct the preferences object
		mLoyaltyPrefs = mContext.getSharedPreferences("GooglePlayPrefs", 0);
		// Mode 0 above is Context.MODE_PRIVATE; getInt yields 0 when GoodDexter was never saved.
		loyalty = mLoyaltyPrefs.getInt("GoodDexter", 0);

		MandLog.dbgmsg("Dexter: " + loyalty);
		doCheck();
	}
	
	// ---------------------------------------------------------------------------------------------------------------------------------
	
	private static void doCheck()
		{
		MandLog.dbgmsg("IxvaliaDRM - doCheck()");
	}

    }
