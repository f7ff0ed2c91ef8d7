/*
 * Checks device facts the app works out: TV mode from the UiModeManager, DeviceString built from
 * the Build fields, and debug output gated by MandLog's static LoggingEnabled flag. The shadow
 * Build values are set before Engine.start(), because the test reads DeviceString straight after
 * startup.
 */
package com.valnofen.RandomMahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.res.Configuration;

import Ixvalia.IxvaliaApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    public void tvModeIsTelevisionOnly() {
        Engine.start();
        // In the default UI mode isTVMode is false. It turns true only once the shadow
        // UiModeManager reports UI_MODE_TYPE_TELEVISION.
        assertFalse(new IxvaliaApp().isTVMode(0));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertTrue(new IxvaliaApp().isTVMode(0));
    }

    @Test
    public void deviceStringIsTheCapitalisedMakerAndModelAndTheRelease() {
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("acme x1");
        ShadowBuild.setVersionRelease("15");
        Engine.start();
        // The maker "acme" is capitalised to "Acme". The model "acme x1" already begins with the
        // maker, so the maker is not repeated. The model "Tile 2" does not, so it gets the "Acme "
        // prefix.
        assertEquals("Acme x1, Android 15", IxvaliaApp.DeviceString);
        ShadowBuild.setModel("Tile 2");
        // The app is started again so that DeviceString is rebuilt from the new model.
        Engine.start();
        assertEquals("Acme Tile 2, Android 15", IxvaliaApp.DeviceString);
    }

    @Test
    public void debugLinesAreWrittenOnceLoggingIsEnabled() throws ClassNotFoundException {
        Class<?> mandLog = Class.forName("Ixvalia.MandLog");
        // The flag is static, so it is forced off in case an earlier test left logging on.
        ReflectionHelpers.setStaticField(mandLog, "LoggingEnabled", false);
        Engine.start();
        IxvaliaApp app = new IxvaliaApp();
        app.DebugOutput("quiet line");
        assertFalse(Engine.logged("quiet line"));

        app.enableLogging();
        app.DebugOutput("debug line");
        app.Log("log line");
        // The flag is turned off before the assertions run, so a failing assertion cannot leave
        // logging on. The checks expect each line to carry the "mb : " prefix.
        ReflectionHelpers.setStaticField(mandLog, "LoggingEnabled", false);
        assertTrue(Engine.logged("mb : debug line"));
        assertTrue(Engine.logged("mb : log line"));
    }
}
