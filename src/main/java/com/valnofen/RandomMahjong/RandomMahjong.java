package com.valnofen.RandomMahjong;

import Ixvalia.IxvaliaApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public class RandomMahjong extends Activity {
    private IxvaliaApp Mandroid;

    // This creates the interface between the C++ and Java layers of your Android Game Engine.
    static {
        // Runs when the class loads, so the native library exists before any native method of the
        // engine is called.
        System.loadLibrary("mandarkapp");
    }

    // These are called when the android system starts, polls, hides, re-shows, and when the device is rotated the program.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mandroid = new IxvaliaApp();
        // All configuration is set before Mandroid.onCreate(this) hands the activity to the
        // engine.
        Mandroid.defineMenus(R.menu.ingame_menu, R.menu.outgame_menu, R.menu.minimal_menu, R.id.menu_item_0);
        Mandroid.defineResources(R.mipmap.ic_launcher);
        Mandroid.setAppName("RandomMahjong");
        Mandroid.setNavigationColour(38, 30, 14);
        Mandroid.enableGoogleInterstitial("AdMob", "ca-app-pub-0000000000000000/0000000000", "ca-app-pub-0000000000000000/1111111111");
        Mandroid.enableGooglePlay();
        Mandroid.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every lifecycle callback calls super first and then forwards the same event to the
        // engine.
        Mandroid.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Mandroid.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Mandroid.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Mandroid.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mandroid.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mandroid.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Mandroid.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Mandroid.onLowMemory();
    }

    // These are used for navigating the menu and display the various menu options. You can change this only
    // if you wish to customize the application.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The engine gets first chance at each key. Keys it does not handle fall back to default
        // Activity behaviour, such as Back closing the activity.
        if (Mandroid.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (Mandroid.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return Mandroid.onCreateOptionsMenu(this, menu);
    }

    @Override
    // This gets called each time the MENU is accessed. Therefore, if you change your app state so
    // that different MENU options should be available, it will return the most recent list.
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The same builder runs each time the menu is shown, so the options follow the current app
        // state.
        return Mandroid.onCreateOptionsMenu(this, menu);
    }

    @Override
    // When a MENU is selected, you catch it here
    public boolean onOptionsItemSelected(MenuItem item) {
        return Mandroid.onOptionsItemSelected(item);
    }
}
