/*
 * Connects an Android activity to a native game engine. The host activity forwards its lifecycle,
 * key, menu and activity-result callbacks here, and they become calls on native methods and on
 * helper objects for the GL view, sound, dialogs, motion, ads and Google Play. Setters such as
 * enableGooglePlay, enableMotion, enableGL2 and enableGoogleInterstitial only store static flags,
 * which onCreate and completeSetup read later, so they must run before onCreate. The native side
 * asks for UI work through methods like OpenRequester or jniShowInterstitialAd, which post a
 * message code to the shared myHandler so the work runs on that handler's looper thread. All state
 * is static, so every instance shares one activity, view and set of helpers.
 */
package Ixvalia;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

////////////////////////////////////////////////////////////////////////////////

public class IxvaliaApp
{
	/**
	 * Activity passed to onCreate; completeSetup, setFullScreenType and myHandler all use it, so
	 * none of them may run before onCreate.
	 */
	private static Activity mActiv = null;
	private static Context mContext = null;
	/**
	 * Created in completeSetup and null until then; onPause, onResume and onDestroy test it to
	 * skip their work before setup.
	 */
	private static IxvaliaView mIxvaliaView = null;
	private static IxvaliaMotion mIxvaliaMotion = null;
	private static IxvaliaGoogle mGoogleApi = null;
	private static IxvaliaSound mIxvaliaSound = null;
	private static IxvaliaUtils mIxvaliaUtil = null;
   private static IxvaliaDialog mIxvaliaDialog = null;

	static String mAppName;

	////////////////////////////////////////////////////////////////////////////////
	
	private static String LicensingPublicKey = "";

	/**
	 * Feature flags set by enableMotion and enableGooglePlay; completeSetup reads them to decide
	 * which helpers to construct, and the lifecycle methods read them to decide which helpers to
	 * call.
	 */
	private static boolean mEnableMotion = false;
	private static boolean mEnableGooglePlay = false;
	/**
	 * -1 is the unset marker that completeSetup checks before colouring the status and navigation
	 * bars.
	 */
	private static int mNavColour = -1;
	/**
	 * Starts true and is set again by onPause; it is cleared only after resumeConnecton has run,
	 * so onResume resumes the Google Play connection once after startup and once after each pause.
	 */
	private static boolean GooglePlayPaused = true;

	/**
	 * Physical pixels per inch from the display metrics, truncated to int by setFullScreenType;
	 * getDpi returns the smaller of the two.
	 */
	private static int xDpi = 0;
	private static int yDpi = 0;
	
	/**
	 * Built in onCreate from getDeviceName and the Android release string.
	 */
	public static String DeviceString = "";

	////////////////////////////////////////////////////////////////////////////////
	
	private static int GLVersion = 1;

	////////////////////////////////////////////////////////////////////////////////
	
	protected static final int DISPLAY_TEXT_BOX = 0;	
	/**
	 * These codes, with DISPLAY_TEXT_BOX above, are the 'what' values posted to myHandler; they
	 * must stay distinct because handleMessage switches on them.
	 */
	protected static final int HIDE_TEXT_BOX = 1;
	protected static final int OPEN_REQUESTER = 2;
	protected static final int OPEN_QUIT_REQUESTER = 3;
	protected static final int CLOSE_PROGRESS = 4;
	protected static final int GOT_LICENSE_RESULT = 5;
	protected static final int OPEN_LEADERBOARDS = 6;
	protected static final int OPEN_ACHIEVEMENTS = 7;
	protected static final int RECONNECT_GOOGLE = 8;
   protected static final int GO_FULLSCREEN = 9;
	protected static final int CYCLE_INTERSTITIAL = 10;
   protected static final int SHOW_INTERSTITIAL = 11;
   protected static final int LOAD_INTERSTITIAL = 12;

	/**
	 * Kind of menu last inflated (1, 2 or 3), or -1 before the first, so onCreateOptionsMenu
	 * rebuilds the menu only when the native side asks for a different kind.
	 */
	private static int CurrentMenu = -1;
	
	/**
	 * Menu resource ids and first item id from defineMenus; -1 means none was given, and the
	 * matching menu is then never inflated.
	 */
	private static int Menu_in_game=-1, Menu_out_game=-1, Menu_minimal=-1, Menu_first_id=-1;

	////////////////////////////////////////////////////////////////////////////////

	private static String GoogleInterstitialUnitPhones = null;
	private static String GoogleInterstitialUnitTablets = null;
	private static String GoogleInterstitialUnitLabel = null;
	/**
	 * Set by either enableGoogleInterstitial or enableAmazonAds; it gates IxvaliaAds
	 * initialisation and the ad pause, resume and destroy calls.
	 */
	private static boolean hasInterstitialAds = false;
	static String AmazonAdUnit = "";

	/**
	 * Payloads written just before a message is posted and read when the handler runs; a second
	 * call before that message is handled overwrites the first payload.
	 */
	private static String NewTextEntryNeeded = "";
	private static String NewRequesterNeeded = "";


	////////////////////////////////////////////////////////////////////////////////
	private static boolean isTablet(Context context)
	{
		// Masks out the screen-size bits of screenLayout; because the size constants rise with
		// size, LARGE and XLARGE screens count as tablets while SMALL and NORMAL do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	////////////////////////////////////////////////////////////////////////////////
	public void onCreate( Activity Activ )
	{
		MandLog.dbgmsg("IxvaliaApp::onCreate()");
		
		// The activity must be stored first, since setFullScreenType and completeSetup both reach
		// the window through mActiv.
		mActiv = Activ;
		mContext = mActiv.getBaseContext();
		
		if (isTablet(mContext))
		{
			MandLog.dbgmsg("IxvaliaApp: is Tablet");			
		}
		else
		{
			MandLog.dbgmsg("IxvaliaApp: is NOT Tablet");
		}

		setFullScreenType();
		
		DeviceString = getDeviceName() + ", Android " + android.os.Build.VERSION.RELEASE;
		MandLog.dbgmsg("Android Device: " + DeviceString);
		
		// Both branches only log; completeSetup runs whatever the key holds.
		if (!LicensingPublicKey.equals(""))
		{
         MandLog.dbgmsg("Licensing disabled for now...");
		}
		else
		{
			MandLog.dbgmsg("No Licensing required...");
		}
		completeSetup();
	}
			
	////////////////////////////////////////////////////////////////////////////////
   private static void setFullScreenType()
   {
      // Reads the display metrics, records the DPI and picks system UI flags from the aspect
      // ratio; onCreate, a regained window focus and GO_FULLSCREEN all call it.
      DisplayMetrics dm = new DisplayMetrics();
      mActiv.getWindowManager().getDefaultDisplay().getMetrics(dm);
      xDpi = (int)dm.xdpi;
      yDpi = (int)dm.ydpi;

		int adv = 0;
      // Maps a known density bucket to its own dpi constant, so adv is a usable dpi only for the
      // six listed buckets; any other density gives 0, and then the fallback below cannot raise
      // either value.
      switch (dm.densityDpi)
      {
         case DisplayMetrics.DENSITY_LOW:
            adv = DisplayMetrics.DENSITY_LOW;
            break;

         case DisplayMetrics.DENSITY_MEDIUM:
            adv = DisplayMetrics.DENSITY_MEDIUM;
            break;

         case DisplayMetrics.DENSITY_HIGH:
            adv = DisplayMetrics.DENSITY_HIGH;
            break;

         case DisplayMetrics.DENSITY_XHIGH:
            adv = DisplayMetrics.DENSITY_XHIGH;
            break;

         case DisplayMetrics.DENSITY_XXHIGH:
            adv = DisplayMetrics.DENSITY_XXHIGH;
            break;

         case DisplayMetrics.DENSITY_XXXHIGH:
            adv = DisplayMetrics.DENSITY_XXXHIGH;
            break;

         default:
            adv = 0;
            MandLog.dbgmsg("DisplayMetrics DENSITY unknown " + dm.densityDpi);
            break;
      }
		MandLog.dbgmsg("DPI: " + xDpi + "x" + yDpi + " : " + adv);

		// if DPI value seems too low, use the density bucket instead
      if (xDpi + yDpi == 320)
		{
			// Only the exact sum 320 triggers this; for example xdpi 160 and ydpi 160 on a device
			// in the XHIGH bucket raise both values to 320, while a lower bucket value leaves them
			// unchanged.
			MandLog.dbgmsg("DPI seemed too low");
			if (adv>xDpi) { xDpi = adv; }
			if (adv>yDpi) { yDpi = adv; }
		}
		
		View decorView = mActiv.getWindow().getDecorView();

      // The longer side becomes fWidth, so the ratio is the same in either orientation; 1080 x
      // 1920 portrait and 1920 x 1080 landscape both give about 1.78.
      float fHeight = dm.heightPixels;
      float fWidth = dm.widthPixels;
      if (fWidth < fHeight)
		{
			float fTemp = fWidth;
			fWidth = fHeight;
			fHeight = fTemp;
		}

		float aspectRatio = fWidth/fHeight;
      MandLog.dbgmsg("Aspect Ratio is: " + aspectRatio + " Pixels: " + fHeight + " x " + fWidth);
		int uiOptions = 0;
		// A 16:9 screen (1.78) only lays out behind the bars and keeps them visible; 16:10 is
		// exactly 1.6, which is not greater, so it hides the navigation and status bars as 4:3
		// (1.33) does.
		if ( aspectRatio > 1.6f)
		{
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;			
		}
		else
		{
			uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
         | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
         | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
         | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
         | View.SYSTEM_UI_FLAG_FULLSCREEN);
      }
		// The system can clear these visibility flags, so this method runs again when focus
		// returns and when GO_FULLSCREEN is handled.
		decorView.setSystemUiVisibility(uiOptions);
   }
   
	////////////////////////////////////////////////////////////////////////////////
   public void onWindowFocusChanged(boolean hasFocus)
   {
	   // Regaining focus reapplies the flags; losing focus is only logged.
	   if (hasFocus)
	   {
         MandLog.dbgmsg("*** onWindowFocusChanged() - Gained Focus");
         setFullScreenType();
	   }
      else
      {
         MandLog.dbgmsg("*** onWindowFocusChanged() - Lost Focus");
      }
   }
   
	////////////////////////////////////////////////////////////////////////////////

	private static void completeSetup()
	{
		MandLog.dbgmsg("Java:CompleteSetup()");
		
		// GLVersion is read here, so enableGL2 has an effect only if it was called before
		// onCreate.
		mIxvaliaView = new IxvaliaView( mActiv, GLVersion );
		
		// A RelativeLayout becomes the root content view and holds the GL view.
		RelativeLayout layout = new RelativeLayout(mActiv);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);

	    // The translucent status flag is added and then cleared together with translucent
	    // navigation, so both end up off before the bar colours are set.
	    mActiv.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);	    
	    Window window = mActiv.getWindow();
	    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and the bar colour setters exist only from Lollipop
	    // on, hence the version check.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
	    {
	    	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

	    	MandLog.dbgmsg("window.setStatusBarColor( mNavColour = " + mNavColour + ");");
	    	if (mNavColour != -1)
	    	{
	    		window.setStatusBarColor( mNavColour );
	    		window.setNavigationBarColor( mNavColour );
	    	}
	    }	
    
		MandLog.dbgmsg("addView");
		layout.addView(mIxvaliaView);

		// The ad SDK is initialised before the content view is set, and only when an ad enabler
		// was called.
		if (hasInterstitialAds)
		{
			MandLog.dbgmsg("IxvaliaAds: IxvaliaAds.Initialize()");
			IxvaliaAds.Initialize(mActiv);
		}
		
		MandLog.dbgmsg("setContentView");
		mActiv.setContentView(layout);
		
		// The native side receives the same constant UDID on every device.
		nativeSetUDID("NoAndroidUDID");

		// Volume keys adjust the music stream by default; onKeyDown may switch this to the ring
		// stream.
		mActiv.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		MandLog.dbgmsg("Initiate sound");
		// The sound helper must exist before onPause, onResume and onDestroy call pauseAllSounds
		// and resumeAllSounds on it.
		mIxvaliaSound = new IxvaliaSound();
		mIxvaliaSound.initSounds(mContext);
		
		mIxvaliaUtil = new IxvaliaUtils();
		mIxvaliaUtil.initUtils(mContext, mActiv);

		mIxvaliaDialog = new IxvaliaDialog();
		mIxvaliaDialog.initDialogs(mActiv);

		MandLog.dbgmsg("done...");
		
		// onPause and onResume call mIxvaliaMotion whenever mEnableMotion is true, so motion must
		// be enabled before this point.
		if (mEnableMotion)
		{
			MandLog.dbgmsg("Enable Motion Events...");
			mIxvaliaMotion = new IxvaliaMotion(mContext);
		}

		if (mEnableGooglePlay)
		{
			MandLog.dbgmsg("GooglePlay: Enable GooglePlay APIs");
			mGoogleApi = new IxvaliaGoogle();
			mGoogleApi.initGooglePlay(mContext, mActiv, mIxvaliaView);
		}
		else
		{
			MandLog.dbgmsg("GooglePlay: APIs Not Turned On.");
		}    	
		
		// Picks the tablet or phone ad unit by screen size; this runs even when no ad enabler was
		// called, in which case the unit strings passed are still null.
		if (isTablet(mContext))
		{
			MandLog.dbgmsg("setupInterstitials(" + GoogleInterstitialUnitLabel + ") for Tablets"); 
			IxvaliaAds.setupInterstitials(mActiv, GoogleInterstitialUnitTablets, GoogleInterstitialUnitLabel);
		}
		else
		{
			MandLog.dbgmsg("setupInterstitials(" + GoogleInterstitialUnitLabel + ") for Phones"); 		
			IxvaliaAds.setupInterstitials(mActiv, GoogleInterstitialUnitPhones, GoogleInterstitialUnitLabel);
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
	    // Routes activity results by request code: sign-in results go to the connection handling,
	    // Google Play UI results are checked for a sign-out, and anything else is logged.
	    if (requestCode == IxvaliaGoogle.RC_SIGN_IN) // This is the GooglePlay acknowledgement for a request to sign-in. 
	    {
	    	// A successful sign-in hands the result intent to the Google Play helper; any other
	    	// response closes the connection.
	    	if (responseCode == Activity.RESULT_OK)
	    	{
	    		MandLog.dbgmsg("GooglePlay: Sign-in --- onActivityResult() RC_SIGN_IN = RESULT_OK");
	    		if (mGoogleApi != null)
	    		{
		    		mGoogleApi.connectionSuccess(intent);
	    		}
	    	}
	    	else
	    	{
	    		if ( responseCode == Activity.RESULT_CANCELED )
	    		{
	    			MandLog.dbgmsg("GooglePlay: Sign-in --- onActivityResult() RC_SIGN_IN = RESULT_CANCELED");
	    			mGoogleApi.userCancelled();
	    		}
	    		else
	    		{
	    			MandLog.dbgmsg("GooglePlay: Sign-in --- onActivityResult() RC_SIGN_IN = " + responseCode);	    		
	    		}
	    		mGoogleApi.closeConnecton();
	    	}
	    }
	    else if (requestCode == IxvaliaGoogle.RC_UNUSED)	// This is the GooglePlay acknowledgement for a Google Play UI activity
	    {
	    	// Per the check's own log text, a reconnect-required result from a Google Play screen
	    	// is treated like the user cancelling.
	    	if (responseCode == 10001)	// reconnect required
	    	{
	    		MandLog.dbgmsg("GooglePlay: Sign-in --- " + responseCode + " = RESULT_RECONNECT_REQUIRED (User may have Signed-Out)");	    		
	    		mGoogleApi.userCancelled();
	    	}
	    	else if (responseCode == 0)
	    	{
	    		MandLog.dbgmsg("GooglePlay: GamesActivityResultCode Empty (Maybe User Dismissed)");
	    	}
	    	else
	    	{
	    		MandLog.dbgmsg("GooglePlay: Sign-in --- ** Unhandled onActivityResult(RC_UNUSED, " + responseCode + ", ...) ****");	    		
	    	}
	    }
	    else
	    {
    		MandLog.dbgmsg("GooglePlay: Sign-in --- ** Unhandled onActivityResult(" + requestCode + ", " + responseCode + ", ...) ****");	    				   
	    }
	}
	   
	////////////////////////////////////////////////////////////////////////////////
	public boolean isTVMode(int ID)
	{
		// The ID argument is ignored; the result is true only when the UI mode type is television.
		UiModeManager uiManager = (UiModeManager)mContext.getSystemService(Context.UI_MODE_SERVICE);
		if (uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
		{
			return true;
		}
		return false;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public void enableGooglePlay()
	{
		MandLog.dbgmsg("IxvaliaApp::enableGooglePlay()");
		// completeSetup reads this flag, so it must be set before onCreate.
		mEnableGooglePlay = true;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public void enableMotion()
	{
		MandLog.dbgmsg("IxvaliaApp::enableMotion()");
		mEnableMotion = true;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public void onPause()
	{
		// Motion is handled outside the view check, so enableMotion must not be called after
		// onCreate, or mIxvaliaMotion will still be null here.
		if (mEnableMotion)
		{
			mIxvaliaMotion.onPause();
		}
	    /*
	     * Only pause the view if it has been created.
	     */
	    if (mIxvaliaView != null)
	    {
			MandLog.dbgmsg("IxvaliaApp::onPause()");
			// Tells the native side the app has ended, pauses sounds, the GL view and ads, then
			// marks Google Play paused so the next onResume reconnects.
			nativeApplicationEnded();
			mIxvaliaSound.pauseAllSounds(0);
			
			mIxvaliaView.onPause();
			if (hasInterstitialAds)
			{
				IxvaliaAds.onPause();
			}
		    GooglePlayPaused = true;
	    }
	 }

	////////////////////////////////////////////////////////////////////////////////
	public void onStart()
	{
		MandLog.dbgmsg("IxvaliaApp::onStart()");
		
		// onStart tries an automatic connection and onStop closes it, so the connection follows
		// the activity's visible lifetime.
		if (mEnableGooglePlay)
		{
			if (mGoogleApi != null)
			{
				MandLog.dbgmsg("GooglePlay: mGoogleApi.autoConnect() - maybe there is an active account.");
				mGoogleApi.autoConnect();
			}
   	}
	}

	////////////////////////////////////////////////////////////////////////////////
	public void onStop()
	{
		MandLog.dbgmsg("IxvaliaApp::onStop()");

		if (mEnableGooglePlay)
		{
			if (mGoogleApi != null)
			{
				MandLog.dbgmsg("GooglePlay: call mGoogleApi.closeConnecton()");
				mGoogleApi.closeConnecton();
			}
		}
	}
	 
	////////////////////////////////////////////////////////////////////////////////
	public void onResume()
	{
		if (mEnableMotion)
		{
			mIxvaliaMotion.onResume();
		}
		
		// Resumes the connection only after a pause, or on the first onResume, because
		// GooglePlayPaused starts out true.
		if (mEnableGooglePlay && GooglePlayPaused)
		{
			if (mGoogleApi != null)
			{
				mGoogleApi.resumeConnecton();
				GooglePlayPaused = false;
			}
		}

	    /*
	     * Only resume the view if it has been created.
	     */
		if (mIxvaliaView != null)
	    {
			MandLog.dbgmsg("IxvaliaApp::onResume()");
			
			// Reverses onPause: view, native engine, sounds, then ads.
			mIxvaliaView.onResume();
			
			nativeResume();
			mIxvaliaSound.resumeAllSounds(0);

			if (hasInterstitialAds)
			{
				IxvaliaAds.onResume();
			}
	    }
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public void Log(String info)
	{
		MandLog.dbgmsg(info);
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public void onDestroy()
	{	
	    /*
	     * Only shut down the view if it has been created.
	     */
		if (mIxvaliaView != null)
	    {
			// Same shutdown sequence as onPause except that ads are destroyed rather than paused,
			// and GooglePlayPaused is left as it was.
			MandLog.dbgmsg("IxvaliaApp::onDestroy()");
			nativeApplicationEnded();
			mIxvaliaSound.pauseAllSounds(0);			
			mIxvaliaView.onPause();
			if (hasInterstitialAds)
			{
				IxvaliaAds.onDestroy();
			}
	    }
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public void onLowMemory()
	{
		MandLog.dbgmsg("###: *** IxvaliaApp::onLowMemory() ***");
		
		// Forwards the low-memory warning so the native side can free its own resources.
		nativeLowMemory();
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// handled starts at 1 (consume the key); cases set it to 0 so the activity's default
		// handling still runs, for example the system volume change or the menu key.
		int handled = 1;
		int repeatCount = event.getRepeatCount();

		if (repeatCount == 0)
		{
			switch (keyCode)
			{
				case  KeyEvent.KEYCODE_VOLUME_UP:
				case  KeyEvent.KEYCODE_VOLUME_DOWN:
					// The native side reports whether game sound is on: if it is, volume keys
					// control the music stream, otherwise the ring stream; the key is not
					// consumed, so the volume still changes.
					int enabled = nativeGameSoundEnabled();
					if (enabled > 0)
					{
						mActiv.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					}
					else
					{
						mActiv.setVolumeControlStream(AudioManager.STREAM_RING);
					}
					handled = 0;
					break;

				case KeyEvent.KEYCODE_MENU:
					MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_MENU)");
					handled = 0;
					break;

				case KeyEvent.KEYCODE_DPAD_UP:
					MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_UP)");
					// Each D-pad press nudges the native pointer 50 units, negative y being up;
					// held keys repeat this through the branch below.
					nativePointerMovement(0, -50);
					break;

				case KeyEvent.KEYCODE_DPAD_DOWN:
					MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_DOWN)");
					nativePointerMovement(0, 50);
					break;

				case KeyEvent.KEYCODE_DPAD_LEFT:
					MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_LEFT)");
					nativePointerMovement(-50, 0);
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_RIGHT)");
					nativePointerMovement(50, 0);
					break;

				case KeyEvent.KEYCODE_HOME:
					MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_HOME)");
					handled = 0;
					break;

				default:
					MandLog.dbgmsg("IxvaliaApp::onKeyDown( " + keyCode + " )");
					// Other keys are forwarded with their Unicode character only on the first
					// press; repeats of them are left unhandled.
					nativeKeyPressed(keyCode, event.getUnicodeChar());
					break;
			}	
		}
		else
		{
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_DPAD_UP:
					MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_UP) - repeated");
					nativePointerMovement(0, -50);
					break;

				case KeyEvent.KEYCODE_DPAD_DOWN:
					MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_DOWN) - repeated");
					nativePointerMovement(0, 50);
					break;

				case KeyEvent.KEYCODE_DPAD_LEFT:
					MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_LEFT) - repeated");
					nativePointerMovement(-50, 0);
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_RIGHT) - repeated");
					nativePointerMovement(50, 0);
					break;

				default:
					handled = 0;
					break;
			}	
		}
		
		// Returning true tells the activity the key was consumed.
		if (handled > 0)
		{
			return true;
		}
		
		return false;
	}

	////////////////////////////////////////////////////////////////////////////////
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Every key release is forwarded, including volume and menu keys that were never sent as
		// presses; false leaves default handling in place.
		nativeKeyReleased(keyCode);
		return false;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public void defineMenus(int in_game, int out_game, int minimal, int first_id)
	{
		// Stores the menu resource ids for onCreateOptionsMenu and the first item id used to
		// number commands.
		Menu_in_game = in_game;
		Menu_out_game = out_game;
		Menu_minimal = minimal;
		Menu_first_id = first_id;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public void defineResources(int icon)
	{
		// The icon resource id goes into a static field of IxvaliaDialog.
		IxvaliaDialog.Resource_icon = icon;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public void enableGoogleInterstitial(String label, String GoogleInterstitialPhones, String GoogleInterstitialTablets)
	{
		// Stores both ad unit ids; completeSetup later chooses one by screen size.
		GoogleInterstitialUnitPhones = GoogleInterstitialPhones;
		GoogleInterstitialUnitTablets = GoogleInterstitialTablets;
		GoogleInterstitialUnitLabel = label;
		hasInterstitialAds = true;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public void enableAmazonAds(String Amazon)
	{
		// The Amazon unit also sets hasInterstitialAds, so ads are initialised for either network.
		AmazonAdUnit = Amazon;
		hasInterstitialAds = true;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public void setAppName(String AppName) 
	{
		mAppName = AppName;
	}

	////////////////////////////////////////////////////////////////////////////////
	public void setNavigationColour(int red, int green, int blue) 
	{
		// Color.rgb builds an opaque colour; each component is expected in 0 to 255.
		mNavColour = Color.rgb(red, green, blue);
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public void enableLicensing(String PublicKey)
	{
		// Only stored; onCreate reads it just to choose a log message.
		LicensingPublicKey = PublicKey;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public void enableLogging()
	{
		MandLog.LoggingEnabled = true;
	}

	////////////////////////////////////////////////////////////////////////////////
	public void enableGL2()
	{
		// This must come before onCreate, since GLVersion is passed to the IxvaliaView constructor
		// only in completeSetup.
		GLVersion = 2;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public boolean onCreateOptionsMenu(Activity Activ, Menu menu)
	{
		MandLog.dbgmsg("onCreateOptionsMenu ***");

		// The native side names the menu kind: 0 returns false so no menu is shown, 1 is out of
		// game, 2 in game and 3 minimal.
		int which = nativeCreateWhichOptionsMenu();
		MandLog.dbgmsg("which = " + which);
		if (which == 0)
		{
			return false;
		}
		else if (CurrentMenu != which)	// only build the menu when we need it.
		{
			// Switching, say, from kind 2 to 1 clears the menu and inflates the out-of-game
			// resource; asking for 1 again keeps the existing items. A kind whose resource is -1
			// leaves the menu empty but is still recorded.
			menu.clear();
			MenuInflater inflater = Activ.getMenuInflater();
			
			MandLog.dbgmsg("Menu Needed " + which);
			if (which == 1)	// Out of game menu
			{
				if (Menu_out_game != -1)
				{
					inflater.inflate(Menu_out_game, menu);
				}
			}
			if (which == 2)	// In game menu
			{
				if (Menu_in_game != -1)
				{
					inflater.inflate(Menu_in_game, menu);
				}
			}
			if (which == 3)	// Minimal menu
			{
				if (Menu_minimal != -1)
				{	
					inflater.inflate(Menu_minimal, menu);
				}
			}
			CurrentMenu = which;
		}
		return true;
	}

	////////////////////////////////////////////////////////////////////////////////
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (Menu_first_id != -1)
		{
			// Commands are zero-based offsets from the first id; with first id 1000, item 1003
			// sends command 3. The selection is reported as consumed even when no first id was
			// defined.
			int command = item.getItemId() - Menu_first_id;
			MandLog.dbgmsg("MenuItem " + command);

			nativeHandleMenuOption(command);
		}
		return true;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	static Handler myHandler = new Handler() 
	{  
		@Override
		public void handleMessage(Message msg) 
		{	                
			// Messages that arrive while the activity is finishing are dropped.
			if (mActiv.isFinishing())
			{
				return;
			}
			
			switch (msg.what)
			{
			case GOT_LICENSE_RESULT:
				{
					MandLog.dbgmsg("Got Licence Result: " + IxvaliaDRM.Status);
					// Status 2 is the only value that continues; it runs completeSetup and then
					// resumes Google Play if it is still marked paused.
					if (IxvaliaDRM.Status == 2)
					{
						completeSetup();

						if (mEnableGooglePlay)
						{
							if (GooglePlayPaused)
							{
								if (mGoogleApi != null)
								{
									mGoogleApi.resumeConnecton();
									GooglePlayPaused = false;
								}
							}
						}
					}
					else
					{
						// Any other status opens the app's store page and finishes the activity.
						Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + mActiv.getPackageName()));
						mActiv.startActivity(marketIntent);					
						mActiv.finish();
					}
					break;
				}
				
			case DISPLAY_TEXT_BOX:
				{
					MandLog.dbgmsg("handleMessage [ DISPLAY_TEXT_BOX ] = '" + NewTextEntryNeeded + "'");
					IxvaliaDialog.openNameRequester("New High Score!", "Enter your name", NewTextEntryNeeded);
				}
				break;

			case OPEN_REQUESTER:
				IxvaliaDialog.SpecialQuitRequester = false;
				// The payload is split on '|' (escaped because split takes a regex) and must give
				// exactly four fields, passed in order to openAlertRequester; "A|B|C|D" shows a
				// requester, while three or five fields show nothing.
				if (NewRequesterNeeded != "")
				{
					String [] parts = NewRequesterNeeded.split("\\|");
					if (parts.length == 4)
					{
						IxvaliaDialog.openAlertRequester(parts[0], parts[1], parts[2], parts[3]);
					}
				}
				break;

			case OPEN_QUIT_REQUESTER:
				// Sends the task to the background without finishing the activity.
				mActiv.moveTaskToBack(true);
				break;
				
			case CYCLE_INTERSTITIAL:
			{
				MandLog.dbgmsg("handleMessage CYCLE_INTERSTITIAL");
				IxvaliaAds.cycleInterstitial();
				break;
			}
			
			case LOAD_INTERSTITIAL:
			{
				MandLog.dbgmsg("handleMessage LOAD_INTERSTITIAL");
				IxvaliaAds.loadInterstitial();
				break;
			}

			case SHOW_INTERSTITIAL:
			{
				MandLog.dbgmsg("handleMessage SHOW_INTERSTITIAL");
				IxvaliaAds.showInterstitial();
				break;
			}
			
			case GO_FULLSCREEN:
			{
				MandLog.dbgmsg("handleMessage GO_FULLSCREEN (or Switch)");
				setFullScreenType();
				break;
			}

			case OPEN_LEADERBOARDS:
			{
				MandLog.dbgmsg("handleMessage [ OPEN_LEADERBOARDS ]");
				if (mGoogleApi != null)
		   	   {
		   		   // Connection is checked again at handling time, since it may have dropped after
		   		   // showGooglePlay checked it.
		   		   if (IxvaliaGoogle.googlePlayConnected())
		   		   {
						MandLog.dbgmsg("GooglePlay: - startActivityForResult RC_LEADERBOARD_UI");

						mGoogleApi.showGoogleLeaderboards();
	   					MandLog.dbgmsg("GooglePlay: - Ok");
		   		   }
		   	   }
				break;
			}

			case OPEN_ACHIEVEMENTS:
			{
				MandLog.dbgmsg("handleMessage [ OPEN_ACHIEVEMENTS ]");
				if (mGoogleApi != null)
		   	   {
		   		   if (IxvaliaGoogle.googlePlayConnected())
		   		   {
						MandLog.dbgmsg("GooglePlay: - startActivityForResult RC_ACHIEVEMENTS_UI");

						mGoogleApi.showGoogleAchievements();
	   					MandLog.dbgmsg("GooglePlay: - Ok");
		   		   }
		   	   }
				break;
			}

			case RECONNECT_GOOGLE:
			{
				// Starts a user-initiated sign-in through the Google Play helper.
				MandLog.dbgmsg("handleMessage [ RECONNECT_COOGLE ]");
				if (mGoogleApi != null)
				{
					mGoogleApi.userConnect();
				}
				break;
			}
			}
		}
	};

	////////////////////////////////////////////////////////////////////////////////
	public boolean OpenEditText(String cmdLine)
	{
		MandLog.dbgmsg("OpenEditText: " + cmdLine);
		// Returns true as soon as the message is posted, before the dialog has been shown.
		NewTextEntryNeeded = cmdLine;
		myHandler.sendEmptyMessage(DISPLAY_TEXT_BOX);
		return true;
	}

	////////////////////////////////////////////////////////////////////////////////
	public boolean QuitGameRequester(String cmdLine)
	{
		MandLog.dbgmsg("QuitGameRequester: " + cmdLine);
		NewRequesterNeeded = cmdLine;
		myHandler.sendEmptyMessage(OPEN_QUIT_REQUESTER);
		return true;
	}

	////////////////////////////////////////////////////////////////////////////////
	public boolean OpenRequester(String cmdLine)
	{
		MandLog.dbgmsg("OpenRequester: " + cmdLine);
		NewRequesterNeeded = cmdLine;
		myHandler.sendEmptyMessage(OPEN_REQUESTER);
		return true;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public boolean DebugOutput(String cmdLine)
	{
		MandLog.dbgmsg(cmdLine);
		return true;
	}

	////////////////////////////////////////////////////////////////////////////////
   static int getDpi()
   {
		// Returns the smaller axis DPI; 401 x 403 gives 401.
		if (xDpi < yDpi)
		{
			return xDpi;
		}
      return yDpi;
   }
   
   ////////////////////////////////////////////////////////////////////////////////

	public boolean jniShowInterstitialAd(int mParam)
	{
		// The parameter is ignored; the ad work runs later on the handler thread.
		MandLog.dbgmsg("javaShowInterstitialAd()");
		myHandler.sendEmptyMessage(SHOW_INTERSTITIAL);
		return true;
	}

	////////////////////////////////////////////////////////////////////////////////
	public boolean jniRequestInterstitialAd(int mParam)
	{
		MandLog.dbgmsg("javaRequestInterstitialAd()");
		myHandler.sendEmptyMessage(LOAD_INTERSTITIAL);
		return true;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public boolean jniCycleInterstitialAd(int mParam)
	{
		MandLog.dbgmsg("javaCycleInterstitialAd()");
		myHandler.sendEmptyMessage(CYCLE_INTERSTITIAL);
		return true;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public boolean showGooglePlay(int Google)
	{
		// Returns true only when Google Play is enabled, the helper exists and it is connected; 0
		// opens leaderboards and any other value opens achievements.
		if (mEnableGooglePlay)
		{
		   	// 0 - Leaderboard
		   	// otherwise - Achievements
		   
		   	if (mGoogleApi != null)
		   	{
		   		if (IxvaliaGoogle.googlePlayConnected())
		   		{
		   			MandLog.dbgmsg("showGooglePlay() - showing Google Play (Page:" + Google + ")");
		   			if (Google == 0)
		   			{
		   			   myHandler.sendEmptyMessage(OPEN_LEADERBOARDS);
		   			}
		   			else
		   			{
		   				myHandler.sendEmptyMessage(OPEN_ACHIEVEMENTS);
		   			}
		   			return true;
		   		}
		   	}		   
		}
		MandLog.dbgmsg("showGooglePlay() - not available");
		return false;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public boolean reconnectGooglePlay(int dummy)
	{
		if (mEnableGooglePlay)
		{
			if (mGoogleApi != null)
			{
				// Posts a reconnect only while disconnected, and returns true only when the
				// message was posted.
				if (!IxvaliaGoogle.googlePlayConnected())
				{
					MandLog.dbgmsg("reconnectGooglePlay() - User wants to connect to Google Play");
					myHandler.sendEmptyMessage(RECONNECT_GOOGLE);
					return true;
				}
			}
		}
		MandLog.dbgmsg("reconnectGooglePlay() - not available");
		return false;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	String getDeviceName() 
	{
	  // startsWith is case-sensitive; manufacturer "abc" with model "abc Z9" gives "Abc Z9", while
	  // model "Z9" gives "Abc Z9" by joining the two.
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  if (model.startsWith(manufacturer)) 
	  {
	    return capitalize(model);
	  } 
	  else 
	  {
	    return capitalize(manufacturer) + " " + model;
	  }
	}

	////////////////////////////////////////////////////////////////////////////////
	private String capitalize(String s) 
	{
	  // Null or empty input gives an empty string; otherwise only the first character is
	  // upper-cased.
	  if (s == null || s.length() == 0) 
	  {
	    return "";
	  }
	  char first = s.charAt(0);
	  if (Character.isUpperCase(first)) 
	  {
	    return s;
	  }
	  else 
	  {
	    return Character.toUpperCase(first) + s.substring(1);
	  }
	} 

	////////////////////////////////////////////////////////////////////////////////
	private static native void nativeSetUDID(String UDID);
	/**
	 * Implemented in the native library; calling any of these before that library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	private static native void nativeApplicationEnded();
	private static native void nativeResume();
	private static native void nativeLowMemory();
	private static native void nativeHandleMenuOption(int Option);
	private static native int nativeCreateWhichOptionsMenu();
	private static native int nativeGameSoundEnabled();
	private static native void nativeKeyPressed(int keyCode, int unicodeChar);
	private static native void nativeKeyReleased(int keyCode);
    private static native void nativePointerMovement(int x, int y);
}
