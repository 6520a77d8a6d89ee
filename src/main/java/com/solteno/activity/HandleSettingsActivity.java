package com.solteno.activity;

import android.app.Activity;

/**
 * Opened for the handle's size, colour and position. Nothing in the code says more of it, so it is a
 * plain screen with the label the manifest gives it.
 */
public class HandleSettingsActivity extends Activity {
}
