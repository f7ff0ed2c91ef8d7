/*
 * Loads and shows Google Mobile Ads interstitials for native code. Initialize starts the SDK and
 * setupInterstitials stores the ad unit ID, then loadInterstitial fetches one ad and
 * showInterstitial displays it. Two static fields hold the state: a pending request while a load
 * is in flight, and a loaded ad until it is dismissed or fails to show. Each outcome goes through
 * ReportAdEvent to nativeReportAdEvent as a step code and a result code.
 */
package Ixvalia;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class IxvaliaAds
{
	/**
	 * Null until Initialize runs; used as the context for loading and showing.
	 */
	private static Activity myActivity = null;

	// Code Paths
	static final int					ADS_SETUP =		0;
	static final int					ADS_REQUEST =	1;
	static final int					ADS_READY =		2;
	static final int					ADS_SHOW =		3;
	static final int					ADS_CYCLE =		4;

	/**
	 * Only getValue reaches native code: 0 to 3 are outcomes and 10 to 12 name an ad system, with
	 * setup reported as GOOGLE.
	 */
	private enum ADS_RESULT
	{
		OK(0),
		FAIL(1),
		NOT_READY(2),
		ALREADY(3),

		// Systems
		GOOGLE(10),
		APPLE(11),
		AMAZON(12);

		private final int value;
		ADS_RESULT(int value) { this.value = value; }
		public int getValue() { return value; }
	}

	/**
	 * Must run before setupInterstitials, which applies the test-device list filled here; each
	 * call appends all nine IDs again.
	 */
	public static void Initialize(Activity Activ)
	{
   		MandLog.dbgmsg("IxvaliaAds: (Java) MobileAds.initialize()");
		
		myActivity = Activ;

		admobTestDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
		admobTestDevices.add("0C50B52CFA5967BF8C7BA33DE3755F61");
		admobTestDevices.add("B1EC19A9FF77F9241D64FE96BDA54E93");
		admobTestDevices.add("96EE0F0E25FD074B508E3F9692AF95AA");
		admobTestDevices.add("BAB20AB3F2E3939FFA752A5F6F41FFC7");
		admobTestDevices.add("0ADDD95B3D26BFE153BF04EB5598BC39");
		admobTestDevices.add("0B79130E8F6B395FEED9B84C45E4B10A");
		admobTestDevices.add("4C667035DB65339DADB1EE28A1E697F6");
		admobTestDevices.add("2AF5D0D1A0F279EE25BE4752FF423280");

		//Initialize the Google Mobile Ads SDK
		MobileAds.initialize(myActivity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				MandLog.dbgmsg("IxvaliaAds: (Java) onInitializationComplete()");

				ReportAdEvent(ADS_SETUP, ADS_RESULT.GOOGLE);
			}
		});
	}

		/**
		 * Non-null from onAdLoaded until the ad is dismissed or fails to show.
		 */
		private static InterstitialAd				googleInterstitialAd = null;
		private final static List<String> admobTestDevices = new ArrayList<>();
    	/**
    	 * Non-null only while a load is in flight; both load callbacks clear it.
    	 */
    	private static AdRequest					googleInterstitialRequest = null;

	/**
	 * Only a non-null, non-empty GoogleInterID is stored and triggers the test-device request
	 * configuration, so AvailableNetworks ends as 0 or 1.
	 */
	static void setupInterstitials(final Activity Activ, String GoogleInterID, String GoogleInterLabel)
   	{
		int AvailableNetworks =						0;
        if (GoogleInterID != null && !GoogleInterID.equals(""))
		{
			AdMediation.googleInterstitialID = GoogleInterID;
	   		MandLog.dbgmsg("IxvaliaAds: (Java) AdMediation.googleInterstitialID = " + GoogleInterID + " : '" + GoogleInterLabel + "'");

			RequestConfiguration configuration =
					new RequestConfiguration.Builder()
							.setTestDeviceIds(admobTestDevices)
							.build();
			MobileAds.setRequestConfiguration(configuration);
                
			AvailableNetworks++;
		}
		else
		{
           	MandLog.dbgmsg("IxvaliaAds: (Java) No Google Interstitials Requested.");
		}

		if (AvailableNetworks > 0)
	   		MandLog.dbgmsg("IxvaliaAds: (Java) Interstitial Networks Available = " + AvailableNetworks);
		
	}
	
	/**
	 * These helpers map an outcome to a step and result code; AdNetworkName is only logged.
	 */
	static void interstitialFailedToLoad(String AdNetworkName)
	{
		MandLog.dbgmsg("IxvaliaAds: (Java) interstitialFailedToLoad(" + AdNetworkName + ")");
		ReportAdEvent(ADS_REQUEST, ADS_RESULT.FAIL);
	}
	
	static void interstitialRequestOK(String AdNetworkName)
	{
		MandLog.dbgmsg("IxvaliaAds: (Java) interstitialRequestOK(" + AdNetworkName + ")");
		ReportAdEvent(ADS_REQUEST, ADS_RESULT.OK);
	}
	
	static void interstitialLoadedOK(String AdNetworkName)
	{
		MandLog.dbgmsg("IxvaliaAds: (Java) interstitialLoadedOK(" + AdNetworkName + ")");
        ReportAdEvent(ADS_READY, ADS_RESULT.OK);
	}

	public static void loadInterstitial()
	{
		// With another network selected, nothing is loaded or reported.
		if (AdMediation.CurrentInterNetwork != AdMediation.INTER_SYSTEM_GOOGLE)
		{
	   		MandLog.dbgmsg("IxvaliaAds: (Java) loadInterstitial() - Not Google Interstitials -- skipping load()");
			return;
		}

		// An ad already held is reported ready again instead of being reloaded.
		if (googleInterstitialAd != null)
		{
	   		MandLog.dbgmsg("IxvaliaAds: (Java) systemLoadInterstitialAd(\'Google\') - ** ALREADY LOADED **");
			interstitialLoadedOK("Google");
			return;
		}

		// The pending load reports on its own, so this returns without a report.
		if (googleInterstitialRequest != null)
		{
	   		MandLog.dbgmsg("IxvaliaAds: (Java) ** Already Requested Google?? **");
			return;
		}

		MandLog.dbgmsg("IxvaliaAds: InterstitialAd.load()");

		// Set before load so that a call arriving before the callback sees the request as pending.
		googleInterstitialRequest = new AdRequest.Builder().build();
		InterstitialAd.load(myActivity, AdMediation.googleInterstitialID, googleInterstitialRequest, new InterstitialAdLoadCallback()
		{
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd)
			{
				// The googleInterstitialAd reference will be null until
				// an ad is loaded.
				googleInterstitialAd = interstitialAd;
				googleInterstitialRequest = null;	// request finished

				interstitialLoadedOK("Google");

				// Both the dismiss and the show-failure handlers clear the ad, so after one
				// display the next loadInterstitial starts a new load.
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
				{
					@Override
					public void onAdDismissedFullScreenContent()
					{
						// Called when fullscreen content is dismissed.
						// Make sure to set your reference to null so you don't
						// show it a second time.
						googleInterstitialAd = null;
						MandLog.dbgmsg("IxvaliaAds: The ad was dismissed.");
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError)
					{
						// Called when fullscreen content failed to show.
						// Make sure to set your reference to null so you don't
						// show it a second time.
						googleInterstitialAd = null;
						MandLog.dbgmsg("IxvaliaAds: The ad failed to show. Error Code: " + adError.getMessage());
					}

					@Override
					public void onAdShowedFullScreenContent()
					{
						// Called when fullscreen content is shown.
						MandLog.dbgmsg("IxvaliaAds: The ad was shown.");
					}
				});
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError)
			{
				// Handle the error
				MandLog.dbgmsg("IxvaliaAds: onAdFailedToLoad() " + loadAdError.getMessage());
				// Clearing both fields returns to idle so that a later call can request again.
				googleInterstitialAd = null;
				googleInterstitialRequest = null;
				interstitialFailedToLoad("Google");
			}
		});
		// Reported right after the load starts, not when it finishes; the callbacks later send
		// READY or FAIL.
		interstitialRequestOK("Google");
	}

	/**
	 * OK is reported once show is called, not when the ad appears; without an ad the result is
	 * NOT_READY, and with another network nothing is reported.
	 */
	public static void showInterstitial()
	{
		if (AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_GOOGLE)
		{
			if (googleInterstitialAd != null)
			{
				MandLog.dbgmsg("IxvaliaAds: *** googleInterstitialAd.show() :)");
				googleInterstitialAd.show(myActivity);
				ReportAdEvent(ADS_SHOW, ADS_RESULT.OK);
			}
			else
			{
				MandLog.dbgmsg("IxvaliaAds: *** showInterstitial() - Failed -- no googleInterstitialAd");
				ReportAdEvent(ADS_SHOW, ADS_RESULT.NOT_READY);
			}
		}
	}
	
	/**
	 * Steps the network index with wraparound until it reaches Google, taking at most
	 * INTER_SYSTEM_COUNT steps. As Google is index 0, any start from 0 to 2 ends at 0: from 0 it
	 * goes 1, 2, then wraps to 0, and from 2 it wraps at once. The cycle is always reported OK.
	 */
	public static void cycleInterstitial()
	{
		// step through the networks, stopping once Google is reached
		for (int N = 0; N < AdMediation.INTER_SYSTEM_COUNT; N++)
		{
			AdMediation.CurrentInterNetwork++;
			if (AdMediation.CurrentInterNetwork >= AdMediation.INTER_SYSTEM_COUNT)
				AdMediation.CurrentInterNetwork = 0;
		
			if (AdMediation.CurrentInterNetwork == AdMediation.INTER_SYSTEM_GOOGLE)
			{
				MandLog.dbgmsg("IxvaliaAds: *** cycleInterstitialNetwork() - Cycled to Google Interstitials");
				break;
			}
		}
		ReportAdEvent(ADS_CYCLE, ADS_RESULT.OK);
	}

	/**
	 * The lifecycle hooks below only log.
	 */
	static void onResume()
	{
		MandLog.dbgmsg("IxvaliaAds: IxvaliaAds::onResume()");
	}

	static void onPause()
	{
		MandLog.dbgmsg("IxvaliaAds: IxvaliaAds::onPause()");
    	}
	
	static void onDestroy()
	{
		MandLog.dbgmsg("IxvaliaAds: IxvaliaAds::onDestroy()");
	}
	
	/**
	 * For example, ADS_SHOW with NOT_READY reaches native code as 3 and 2.
	 */
	private static void ReportAdEvent (int ResultType, ADS_RESULT ResultCode)
	{
		MandLog.dbgmsg("IxvaliaAds: (Java) ReportAdEvent(" + ResultTypeName(ResultType) + ", ADS_RESULT." + ResultCode.name() + ")");

		nativeReportAdEvent(ResultType, ResultCode.getValue());
	}

	private static native void nativeReportAdEvent(int ResultType, int ResultCode);

	/**
	 * Any value outside 0 to 4 gives ADS_UNKNOWN.
	 */
	public static String ResultTypeName(int value)
	{
		switch(value)
		{
			case ADS_SETUP: {return "ADS_SETUP"; }
			case ADS_REQUEST: {return "ADS_REQUEST"; }
			case ADS_READY: {return "ADS_READY"; }
			case ADS_SHOW: {return "ADS_SHOW"; }
			case ADS_CYCLE: {return "ADS_CYCLE"; }
		}
		return "ADS_UNKNOWN";
	}

}
