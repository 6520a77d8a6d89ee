/*
 * Builds a handle-settings preference screen, opens the matching settings activities on clicks,
 * and can show an interstitial ad each time the screen resumes. onAttach reads the "not_show_ads"
 * flag and registers the change listener before onCreate runs, so that flag decides whether an ad
 * object is created at all. A change to "show_notification" queues a snackbar by driving the
 * support library's SnackbarManager records directly. Choosing background value "3" on API 21 or
 * newer opens a projection-permission dialog whose OK starts ProjectionActivity.
 */
package com.solteno.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.SnackbarManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solteno.activity.FavoriteApplicationActivity;
import com.solteno.activity.HandleSettingsActivity;
import com.solteno.activity.MusicControlActivity;
import com.solteno.activity.MusicPlayerSettings;
import com.solteno.activity.ProjectionActivity;

import controlcenter.controlpanel.ios11.R;

/**
 * Implements both listener interfaces itself, so one instance gets every preference change while
 * attached and every click on the five entries given listeners in onViewCreated.
 */
public class HandleSettingsViewFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Set in onAttach; onCreate fills it from getContext only if it is still null. It is used for
     * intents and the ad object.
     */
    Context context;
    private SharedPreferences preferences;
    private Activity activity;
    /**
     * Built the first time value "3" is chosen and reused on later selections.
     */
    private AlertDialog permissionDialog;
    /**
     * Kept so onViewCreated can swap its entry arrays and the dialog's Cancel button can call back
     * into it.
     */
    ListPreference backgroundPreference;
    private InterstitialAd interstitialAd;
    /**
     * Starts false and is overwritten in onAttach from the stored flag. onCreate and onResume read
     * it, and nothing updates it later, so a change while attached takes effect only on the next
     * attach.
     */
    private boolean adsHidden = false;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (context == null) {
            context = getContext();
        }
        // onAttach runs before onCreate, so this already holds the saved flag. When it is true no
        // ad object is made, and onResume skips all ad work.
        if(!adsHidden) {
            try {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // A fresh ad is requested as soon as one closes, so a loaded ad can be
                        // ready for the next onResume.
                        HandleSettingsViewFragment.this.loadInterstitialAd();
                    }
                });
                // Starts the first load at once; onResume shows the ad only if it has finished
                // loading by then.
                loadInterstitialAd();
            } catch (Throwable e) {
                Object[] objects1 = new Object[1];
                objects1[0] = e.getMessage();
            }
        }
    }

    @Override
    public final void onCreatePreferences() {
        addPreferencesFromResource(R.xml.handle_settings);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        PreferenceManager pm = this.preferenceManager;
        if (pm != null) {
            // Each of these keys must exist in the handle_settings XML, because a missing one
            // makes findPreference return null and this call throw.
            pm.findPreference("preference_size").setOnPreferenceClickListener(this);
            pm.findPreference("preference_color").setOnPreferenceClickListener(this);
            pm.findPreference("preference_position").setOnPreferenceClickListener(this);
            backgroundPreference = (ListPreference) pm.findPreference("preference_background");
            // On API 21 and up the background list swaps in the Blur entry and value arrays; below
            // that it keeps the arrays defined in the XML.
            if (backgroundPreference != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                backgroundPreference.setEntries(backgroundPreference.getContext().getResources().getTextArray(R.array.backgroundListEntryBlur));
                backgroundPreference.setEntryValues(backgroundPreference.getContext().getResources().getTextArray(R.array.backgroundListValueBlur));
            }
            pm.findPreference("preference_favorite").setOnPreferenceClickListener(this);
            pm.findPreference("preference_music_control").setOnPreferenceClickListener(this);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        activity = getActivity();
        View view = rootView;
        if (view != null) {
            Object[] objects = new Object[1];
            objects[0] = view;
            RecyclerView listView = view.findViewById(R.id.list);
            Object[] objects1 = new Object[1];
            objects1[0] = listView;
            if (listView != null) {
                listView.setNestedScrollingEnabled(false);
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The listener is registered in onAttach and removed in onDetach.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.registerOnSharedPreferenceChangeListener(this);
        adsHidden = getBoolPreference("not_show_ads");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A ready ad is shown on resume; if none is loaded yet, a load is requested instead. At
        // most one ad shows per resume, and only if it loaded in time.
        if (!adsHidden && interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                loadInterstitialAd();
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDetach() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDetach();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null) {
            switch (key) {
                case "show_notification":
                    // activity is set in onActivityCreated; if it is still null, getWindow throws
                    // and the catch drops the snackbar.
                    Activity currentActivity = activity;
                    try {
                        // Anchored on the window's content view so the snackbar appears over this
                        // screen.
                        Snackbar snackbar = Snackbar.make(currentActivity.getWindow().getDecorView().findViewById(android.R.id.content));
                        snackbar.view.setBackgroundResource(R.color.colorAccent);
                        // Queue the snackbar, or refresh it if it is already current or next
                        SnackbarManager manager = SnackbarManager.getInstance();
                        int duration = snackbar.duration;
                        SnackbarManager.Callback callback = snackbar.callback;
                        // All reads and writes of the manager's current and next records happen
                        // under its lock.
                        synchronized (manager.lock) {
                            // If this snackbar is already on screen, its timeout is reset with the
                            // new duration and nothing else is done; the break leaves the switch.
                            if (manager.isCurrent(callback)) {
                                manager.currentRecord.duration = duration;
                                manager.handler.removeCallbacksAndMessages(manager.currentRecord);
                                manager.scheduleTimeout(manager.currentRecord);
                                break;
                            }
                            // A snackbar already queued next only gets its duration updated;
                            // otherwise a new record takes the next slot.
                            if (manager.isNext(callback)) {
                                manager.nextRecord.duration = duration;
                            } else {
                                manager.nextRecord = new SnackbarManager.SnackbarRecord(duration, callback);
                            }
                            // If another snackbar is showing and the manager starts cancelling it,
                            // the queued record waits for that dismissal. Otherwise the current
                            // slot is cleared and the queued record is shown at once.
                            if (manager.currentRecord != null && manager.cancelSnackbar(manager.currentRecord, 4)) {
                                break;
                            }
                            manager.currentRecord = null;
                            manager.showNextSnackbar();
                        }
                    } catch (Throwable ignored) {

                    }
                    break;
                case "preference_background":
                    try {
                        // Runs only on API 21 and up with a non-null preferences object; "2" is
                        // the default if no string is stored.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sharedPreferences != null) {
                            String backgroundStyle = sharedPreferences.getString(key, "2");
                            // Only value "3" opens the dialog; any other choice is saved with no
                            // further action.
                            if (backgroundStyle.equals("3")) {
                                if (permissionDialog == null) {
                                    // Needs activity from onActivityCreated to inflate; if it is
                                    // null, the outer catch swallows the error and no dialog
                                    // appears.
                                    View view = activity.getLayoutInflater().inflate(R.layout.request_project_permission, null);
                                    permissionDialog = new AlertDialog.Builder(activity)
                                            .setTitle(R.string.request_project_permission_title)
                                            .setView(view)
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public final void onClick(DialogInterface dialogInterface, int i) {
                                                    try {
                                                        // Starts ProjectionActivity from the fragment; a
                                                        // failure is caught so the dialog still closes
                                                        // normally.
                                                        Intent intent = new Intent(context, ProjectionActivity.class);
                                                        startActivity(intent);
                                                    } catch (Throwable e) {
                                                        Object[] objects = new Object[1];
                                                        objects[0] = e.getMessage();
                                                    }
                                                }
                                            })
                                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                @Override
                                                public final void onClick(DialogInterface dialogInterface, int i) {
                                                    try {
                                                        if (backgroundPreference != null) {
                                                            // Cancel calls a() on the background preference,
                                                            // which puts the earlier background back.
                                                            backgroundPreference.a();
                                                        }
                                                    } catch (Throwable e) {
                                                        Object[] objects = new Object[1];
                                                        objects[0] = e.getMessage();
                                                    }
                                                }
                                            })
                                            .create();
                                }
                                permissionDialog.show();
                            }
                        }
                    } catch (Throwable ignored) {

                    }
                    break;
            }
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (preference != null) {
            // A null key makes the switch throw. Any key outside the two named cases, such as
            // size, color or position, opens HandleSettingsActivity.
            switch (preference.getKey()) {
                case "preference_favorite":
                    Intent favoriteIntent = new Intent(context, FavoriteApplicationActivity.class);
                    startActivity(favoriteIntent);
                    break;
                case "preference_music_control":
                    // Below API 21 the MusicPlayerSettings screen opens; API 21 and up gets
                    // MusicControlActivity.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        Intent musicIntent = new Intent(context, MusicPlayerSettings.class);
                        startActivity(musicIntent);
                    } else {
                        Intent musicIntent = new Intent(context, MusicControlActivity.class);
                        startActivity(musicIntent);
                    }
                    break;
                default:
                    Intent handleIntent = new Intent(context, HandleSettingsActivity.class);
                    startActivity(handleIntent);
                    break;
            }
        }
        // The transition runs after every call, including a null preference that started nothing.
        if (activity != null) {
            activity.overridePendingTransition(R.anim.right_to_left, R.anim.empty_anim);
        }
        return false;
    }

    /**
     * Reads a boolean that defaults to false. If preferences is null, or the stored value is not a
     * boolean, the exception is caught and false is returned, which leaves ads enabled.
     */
    private boolean getBoolPreference(String key) {
        boolean val;
        try {
            val = preferences.getBoolean(key, false);
            Object[] objects = new Object[1];
            objects[0] = "Value getBoolPreferences " + key + " = " + val;
        } catch (Throwable e) {
            val = false;
        }
        return val;
    }

    /**
     * Builds a plain ad request and loads it only if the ad object exists. It is called from
     * onCreate, from onResume when no ad is ready, and after an ad closes, and every Throwable is
     * caught here.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            if (interstitialAd != null) {
                interstitialAd.loadAd(adRequest);
                Object[] objects = new Object[1];
                objects[0] = "requestNewInterstitial adRequest = " + adRequest;
            }
        } catch (Throwable e) {
            Object[] objects = new Object[1];
            objects[0] = e.getMessage();
        }
    }
}
