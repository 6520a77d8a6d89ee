/*
 * Shows the music settings screen and keeps the "choose_music_player" summary set to the chosen
 * player's name. It also keeps the "music_layout_expand" switch off while this app's package is
 * not an enabled notification listener. The chosen player is read from "music_player" as a JSON
 * string whose "app" field becomes the summary. Turning the switch on without that access opens a
 * dialog that leads to the system listener settings and switches it back off, and onResume turns
 * it off again if access is still missing. Every preference click opens MusicPlayerSettings.
 */
package com.solteno.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solteno.activity.MusicPlayerSettings;

import org.json.JSONObject;

import controlcenter.controlpanel.ios11.R;

public class MusicControlViewFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Set in onAttach, which runs first; onCreate fills it only if it is still null.
     */
    private Context context;
    private SharedPreferences preferences;
    Activity activity;
    private Preference musicPlayerPreference;
    /**
     * Built the first time the switch is turned on without access, then reused.
     */
    private AlertDialog listenerDialog;
    /**
     * Cast from findPreference, so "music_layout_expand" must name a SwitchPreferenceCompat in the
     * XML or the cast throws.
     */
    SwitchPreferenceCompat expandSwitch;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (context == null) {
            context = getContext();
        }
    }

    @Override
    public final void onCreatePreferences() {
        addPreferencesFromResource(R.xml.music_settings);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        PreferenceManager pm = this.preferenceManager;
        if (pm != null) {
            musicPlayerPreference = pm.findPreference("choose_music_player");
            expandSwitch = (SwitchPreferenceCompat) pm.findPreference("music_layout_expand");
            // Used without a null check, so "choose_music_player" must be present in the
            // music_settings XML.
            musicPlayerPreference.setOnPreferenceClickListener(this);
            musicPlayerPreference.setSummary(getMusicPlayerPackage());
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
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshed on each resume, so a player picked in MusicPlayerSettings appears as soon as
        // the user returns.
        if (musicPlayerPreference != null) {
            musicPlayerPreference.setSummary(getMusicPlayerPackage());
        }
        // Rechecks access on return from system settings. setChecked(false) stores false, which
        // calls onSharedPreferenceChanged, but a false value takes no branch there.
        if (!isNotificationListenerEnabled() && expandSwitch != null) {
            expandSwitch.setChecked(false);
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

    /**
     * Returns the "app" field of the JSON under "music_player", or "" when nothing is stored, the
     * JSON is malformed or the field is missing, since every failure lands in the catch. For
     * example, a stored {"app":"Player"} yields Player.
     */
    private String getMusicPlayerPackage() {
        try {
            String musicPlayerString = preferences.getString("music_player", "");
            Object[] objects = new Object[1];
            objects[0] = musicPlayerString;
            if (!"".equals(musicPlayerString)) {

                JSONObject jsonObject = new JSONObject(musicPlayerString);
                return jsonObject.getString("app");
            }
        } catch (Throwable e) {
            Object[] objects = new Object[1];
            objects[0] = e.getMessage();
        }
        return "";
    }

    /**
     * Splits the secure setting of enabled listeners on ":" into flattened component names.
     * Returns true if any of them belongs to this app's package, so a value of a.b/.S:x.y/.T is
     * true only when the package is a.b or x.y. Empty, unparsable or failing reads give false.
     */
    private boolean isNotificationListenerEnabled() {
        try {
            String pkgName = context.getPackageName();
            String flat = Settings.Secure.getString(context.getContentResolver(),
                    "enabled_notification_listeners");
            if (!TextUtils.isEmpty(flat)) {
                String[] names = flat.split(":");
                for (String name1 : names) {
                    ComponentName cn = ComponentName.unflattenFromString(name1);
                    if (cn != null) {
                        if (TextUtils.equals(pkgName, cn.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Object[] objects = new Object[1];
            objects[0] = e.getMessage();
        }
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            if (key != null && sharedPreferences != null) {
                Object[] objects = new Object[1];
                objects[0] = key;
                switch (key) {
                    case "music_layout_expand":
                        Object[] objects1 = new Object[1];
                        objects1[0] = sharedPreferences.getBoolean(key, false);
                        Object[] objects2 = new Object[1];
                        objects2[0] = isNotificationListenerEnabled();
                        // Only a switch turned on while listener access is missing reaches the
                        // dialog; turning it off, or turning it on with access granted, does
                        // nothing.
                        if (sharedPreferences.getBoolean(key, false) && !isNotificationListenerEnabled()) {
                            try {
                                if (listenerDialog == null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle(R.string.notification_listener_service);
                                    builder.setMessage(R.string.notification_listener_service_explanation);
                                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialogInterface, int i) {
                                            try {
                                                // Opens the system screen where listener access is
                                                // granted, addressed by its action string, then
                                                // applies the usual slide-in transition.
                                                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                                                startActivity(intent);
                                                if (activity != null) {
                                                    activity.overridePendingTransition(R.anim.right_to_left, R.anim.empty_anim);
                                                }
                                            } catch (Throwable e) {
                                                Object[] objects = new Object[1];
                                                objects[0] = e.getMessage();
                                            }
                                        }
                                    });
                                    // Has an empty handler, so No only closes the dialog through
                                    // the default button behavior.
                                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                                    listenerDialog = builder.create();
                                }
                                listenerDialog.show();
                            } catch (Throwable e) {
                                Object[] objects3 = new Object[1];
                                objects3[0] = e.getMessage();
                            }
                            // The switch is turned back off right after the dialog is shown,
                            // whether or not the dialog appeared. That write calls this method
                            // again with false, which takes no branch, so there is no loop.
                            if (expandSwitch != null) {
                                expandSwitch.setChecked(false);
                            }
                        }
                        break;
                }
            }
        } catch (Throwable e) {
            Object[] objects = new Object[1];
            objects[0] = e.getMessage();
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (preference != null) {
            // Both branches start MusicPlayerSettings, so every non-null key opens the same
            // screen; a null key makes the switch throw.
            switch (preference.getKey()) {
                case "choose_music_player":

                    Intent musicIntent = new Intent(context, MusicPlayerSettings.class);
                    startActivity(musicIntent);
                    break;
                default:
                    Intent defaultIntent = new Intent(context, MusicPlayerSettings.class);
                    startActivity(defaultIntent);
                    break;
            }
        }
        // The slide-in transition is applied after every call, including one with a null
        // preference.
        if (activity != null) {
            activity.overridePendingTransition(R.anim.right_to_left, R.anim.empty_anim);
        }
        return false;
    }
}
