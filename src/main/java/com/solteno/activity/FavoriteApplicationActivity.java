package com.solteno.activity;

import android.app.Activity;

/**
 * Opened for the favourite applications. Nothing in the code says more of it, so it is a plain
 * screen with the label the manifest gives it.
 */
public class FavoriteApplicationActivity extends Activity {
}
