/*
 * Checks the interstitial ad flow by calling the app's ad methods and reading the
 * "nativeReportAdEvent(step, result)" lines logged under the engine's tag. The @Before method
 * clears the two static ad fields so that each test starts with no ad held and no request pending.
 * events() idles the main looper first, so callbacks posted there have logged before the lines are
 * filtered. Engine.forget() clears the log between phases, so each assertion covers only the
 * events since the last clear.
 */
package com.valnofen.RandomMahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Ixvalia.IxvaliaAds;
import Ixvalia.IxvaliaApp;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final IxvaliaApp app = new IxvaliaApp();

    /** The ad events that the engine got, as "step, result". */
    private static List<String> events() {
        Engine.idle();
        // "nativeReportAdEvent(" is 20 characters long, so cutting it and the closing parenthesis
        // leaves "step, result". For example, "nativeReportAdEvent(1, 0)" becomes "1, 0".
        return Engine.calls().stream().filter(line -> line.startsWith("nativeReportAdEvent("))
                .map(line -> line.substring(20, line.length() - 1)).collect(Collectors.toList());
    }

    @Before
    public void noAdHeldOrAwaited() {
        // JUnit makes a new test instance for each test but leaves static fields alone, so an ad
        // loaded in one test would still be held in the next.
        ReflectionHelpers.setStaticField(IxvaliaAds.class, "googleInterstitialAd", null);
        ReflectionHelpers.setStaticField(IxvaliaAds.class, "googleInterstitialRequest", null);
    }

    @Test
    public void interstitialIsSetUpRequestedShownAndCycled() {
        Engine.start();
        // Startup alone reports exactly one event.
        assertEquals(Arrays.asList("0, 10"), events());
        Engine.forget();
        app.jniRequestInterstitialAd(0);
        // The result is dropped and the log is not cleared here, so the final assertion also
        // covers this request's own events.
        events();
        app.jniShowInterstitialAd(0);
        app.jniCycleInterstitialAd(0);
        assertEquals(Arrays.asList("1, 0", "2, 0", "3, 0", "4, 0"), events());
    }

    @Test
    public void heldAdsAreReadyAgainAndShownAdsAreDropped() {
        Engine.start();
        Engine.forget();
        app.jniRequestInterstitialAd(0);
        // In the expected list, a request made while an ad is held reports step 2 again, and a
        // second show reports step 3 with result 2. A request after a show starts over at step 1.
        app.jniRequestInterstitialAd(0);
        events();
        app.jniRequestInterstitialAd(0);
        events();
        app.jniShowInterstitialAd(0);
        app.jniShowInterstitialAd(0);
        events();
        app.jniRequestInterstitialAd(0);
        assertEquals(Arrays.asList("1, 0", "2, 0", "2, 0", "3, 0", "3, 2", "1, 0", "2, 0"), events());
    }

    @Test
    public void tabletsSetUpTheirUnitAndABadUnitFailsToLoad() throws ClassNotFoundException {
        // The "large" qualifier makes this a tablet configuration. Logging is switched on so that
        // the chosen unit ID is written to the app's log, where Engine.logged can find it.
        RuntimeEnvironment.setQualifiers("large");
        app.enableLogging();
        Engine.start();
        assertTrue(Engine.logged("googleInterstitialID = ca-app-pub-0000000000000000/1111111111"));

        // A malformed unit ID makes the load fail, which the test sees as "1, 1" following "1, 0".
        ReflectionHelpers.setStaticField(Class.forName("Ixvalia.AdMediation"), "googleInterstitialID", "not-a-unit");
        Engine.forget();
        app.jniRequestInterstitialAd(0);
        assertEquals(Arrays.asList("1, 0", "1, 1"), events());
    }
}
