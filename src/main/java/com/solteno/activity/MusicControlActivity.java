/*
 * Hosts the music control settings fragment as the whole content of this screen.
 */
package com.solteno.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solteno.fragment.MusicControlViewFragment;

/**
 * The music settings screen.
 */
public class MusicControlActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and adding another would stack a duplicate.
        if (bundle == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new MusicControlViewFragment()).commit();
        }
    }
}
