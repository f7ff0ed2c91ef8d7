/*
 * Checks the options menus chosen by the mandarkapp.menu property. onCreateOptionsMenu returns
 * true for any non-zero number and builds that number's menu, and picking an item sends its number
 * to the engine. The activity remembers the last number it built, so asking for the same number
 * again adds no items.
 */
package com.valnofen.RandomMahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private RandomMahjong activity;

    /** The menu that the activity builds when the engine asks for menu number which. */
    private Menu menu(int which) {
        System.setProperty("mandarkapp.menu", String.valueOf(which));
        Menu menu = new RoboMenu(activity);
        // For 0, onCreateOptionsMenu returns false, so no menu is shown.
        assertEquals(which != 0, activity.onCreateOptionsMenu(menu));
        return menu;
    }

    @After
    public void outOfGame() {
        System.clearProperty("mandarkapp.menu");
    }

    @Test
    public void theEnginesMenuIsShownAndAnItemSendsItsNumber() {
        activity = Engine.start().get();
        Menu inGame = menu(2);
        assertEquals("Resume", inGame.getItem(0).getTitle());
        Engine.forget();
        assertTrue(activity.onOptionsItemSelected(inGame.findItem(R.id.menu_item_2)));
        // The item with id menu_item_2 sends 2.
        assertEquals("nativeHandleMenuOption(2)", Engine.calls().get(0));
    }

    @Test
    public void eachNumberInflatesItsMenuOnlyWhenItChanges() {
        activity = Engine.start().get();
        // Each call passes a new empty RoboMenu. Menus 3, 2 and 1 add "Back" first, 4 items and 3
        // items. Asking for 1 a second time adds 0 items, because the number has not changed.
        assertEquals("Back", menu(3).getItem(0).getTitle());
        assertEquals(4, menu(2).size());
        assertEquals(3, menu(1).size());
        assertEquals(0, menu(1).size());
        assertFalse(menu(0).hasVisibleItems());
    }
}
