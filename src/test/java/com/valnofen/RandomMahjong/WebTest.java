package com.valnofen.RandomMahjong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import Ixvalia.IxvaliaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * Takes the next recorded start off Robolectric's queue, so each call returns a different
     * intent, or null when none is left.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pagesOpenInTheBrowserOrTheFacebookApp() {
        Engine.start();
        IxvaliaUtils utils = new IxvaliaUtils();
        utils.OpenWebPage("https://example.com/mahjong");
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/mahjong", page.getDataString());
        // With no Facebook app installed, a Facebook URL still opens in the browser as given.
        utils.OpenWebPage("https://www.facebook.com/RandomMahjong");
        assertEquals("https://www.facebook.com/RandomMahjong", started().getDataString());

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        utils.OpenWebPage("https://www.facebook.com/RandomMahjong");
        assertEquals("fb://page/RandomMahjong", started().getDataString());
    }

    @Test
    public void shareOpensAChooserWithTheText() {
        Engine.start();
        new IxvaliaUtils().SocialShare("I won at mahjong");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the actual share intent in EXTRA_INTENT, and the text is read from
        // that inner intent, not from the chooser.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I won at mahjong", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
