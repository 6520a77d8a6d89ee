// Stand-in for the support preference library's PreferenceManager: finds the rows of a fragment's
// screen and gives the default SharedPreferences, through the framework's android.preference classes.
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceFragment;

public class PreferenceManager {

    private final PreferenceFragment fragment;

    public PreferenceManager(PreferenceFragment fragment) {
        this.fragment = fragment;
    }

    public Preference findPreference(CharSequence key) {
        // Rows not of this stub's Preference throw ClassCastException here, unlike the library.
        return (Preference) fragment.findPreference(key);
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }
}
