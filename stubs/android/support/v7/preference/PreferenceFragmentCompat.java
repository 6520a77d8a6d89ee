// Stand-in for the support preference library's PreferenceFragmentCompat, on the framework's
// PreferenceFragment. Its rows show in a RecyclerView that the subclasses find in rootView as R.id.list.
package android.support.v7.preference;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import controlcenter.controlpanel.ios11.R;

public abstract class PreferenceFragmentCompat extends PreferenceFragment {

    public PreferenceManager preferenceManager;
    public View rootView;

    /** Adds the screen's rows, with addPreferencesFromResource. */
    public abstract void onCreatePreferences();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        preferenceManager = new PreferenceManager(this);
        // The library's onCreatePreferences takes saved state and a root key; this one takes none.
        onCreatePreferences();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        FrameLayout root = new FrameLayout(layoutInflater.getContext());
        RecyclerView list = new RecyclerView(layoutInflater.getContext());
        list.setId(android.R.id.list);
        root.addView(list);
        rootView = root;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The framework keeps the list it finds here as android.R.id.list.
        getListView().setId(R.id.list);
    }
}
