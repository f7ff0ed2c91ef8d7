/*
 * Checks the dialogs opened by OpenRequester, QuitGameRequester and OpenEditText. Each call is
 * followed by an idle of the main looper before the latest dialog is read. OpenRequester takes
 * "title|message|positive|negative". Button answers reach the engine as nativeGotRequesterAnswer,
 * and text entries as nativeGotTextEntry.
 */
package com.valnofen.RandomMahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import Ixvalia.IxvaliaApp;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RequesterTest {
    private static AlertDialog open(String cmdLine) {
        new IxvaliaApp().OpenRequester(cmdLine);
        Engine.idle();
        // Returns null when no alert dialog has been shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Engine.idle();
    }

    @Test
    public void requesterAnswersTheEngine() {
        Engine.start();
        AlertDialog dialog = open("Save|Keep this game?|Yes|No");
        assertEquals("Save", shadowOf(dialog).getTitle());
        assertEquals("Keep this game?", shadowOf(dialog).getMessage());
        Engine.forget();
        // Positive answers 0 and negative answers 1, as the final assertion shows.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        press(open("Save|Keep this game?|Yes|No"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("nativeGotRequesterAnswer(0)", "nativeGotRequesterAnswer(1)"), Engine.calls());
    }

    @Test
    public void quitGameOffersExitAndOtherLinesOpenNothing() {
        RandomMahjong activity = Engine.start().get();
        // A line with only three fields opens no dialog.
        assertNull(open("Save|Keep this game?|Yes"));

        AlertDialog dialog = open("Quit Game|Sure?|Yes|Continue");
        // For the title "Quit Game" the positive button reads "End Game", the negative keeps its
        // given text, and a neutral "Exit the App" button is added.
        assertEquals("End Game", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Continue", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals("Exit the App", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        Engine.forget();
        // The neutral button sends answer 1, the same as negative, and also moves the task to the
        // back.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("nativeGotRequesterAnswer(1)"), Engine.calls());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void quitGameRequesterMovesTheAppToTheBack() {
        RandomMahjong activity = Engine.start().get();
        new IxvaliaApp().QuitGameRequester("");
        Engine.idle();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void highScoreNameIsSentOrNoName() {
        Engine.start();
        new IxvaliaApp().OpenEditText("Kim");
        Engine.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New High Score!", shadowOf(dialog).getTitle());
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals("Kim", name.getText().toString());
        // The edited text is what gets sent, not the initial "Kim".
        name.setText("Kimberly");
        Engine.forget();
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        new IxvaliaApp().OpenEditText("Kim");
        Engine.idle();
        // Cancelling the dialog sends "No Name" instead of the shown text.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Engine.idle();
        assertEquals(Arrays.asList("nativeGotTextEntry(\"Kimberly\")", "nativeGotTextEntry(\"No Name\")"), Engine.calls());
    }
}
