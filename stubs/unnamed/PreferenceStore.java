// Stand-in for the preference library's preference manager: finds the rows of a fragment's screen
// and gives the default SharedPreferences, through the framework's android.preference classes.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.preference.Preference;

public class PreferenceStore {

    private final PreferenceFragment fragment;

    public PreferenceStore(PreferenceFragment fragment) {
        this.fragment = fragment;
    }

    public Preference findPreference(CharSequence key) {
        return (Preference) fragment.findPreference(key);
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
