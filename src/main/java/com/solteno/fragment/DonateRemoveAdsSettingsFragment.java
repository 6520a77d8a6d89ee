/*
 * Builds a preference screen from an XML resource and sends clicks on its rate, more-apps and
 * external-app entries to one handler that opens store pages or another installed package. The
 * fields are filled across the lifecycle. onCreate sets the context and package manager,
 * onViewCreated finds the three preferences, and onActivityCreated stores the activity and
 * attaches the click listeners. Clicks therefore work only after all three steps have run. Each
 * outside launch tries a store-app URI first, then a web URL, and shows an "application not found"
 * toast if neither can start.
 */
package com.solteno.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solteno.intro.SplashActivity;

import controlcenter.controlpanel.ios11.R;

/**
 * Settings screen with rate, more-apps and assistive touch entries; it listens for preference
 * changes and handles clicks on those three entries through onPreferenceClick(Preference).
 */
public class DonateRemoveAdsSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Set in onCreate and used to look up the external package's info and launch intent, so the
     * install and version checks work before any click.
     */
    private PackageManager packageManager;
    /**
     * Captured in onCreate and used by the click handlers and the dialog to start activities and
     * show toasts, so those paths need onCreate to have run.
     */
    private Context context;
    /**
     * Set only in onActivityCreated. showAssistiveTouchDialog inflates and builds from it, and
     * transitions are applied only when it is non-null.
     */
    private Activity activity;
    private Preference ratePreference;
    private Preference appPreference;
    private Preference assistiveTouchPreference;
    /**
     * Built the first time it is needed and kept, so its view and listeners are created once per
     * fragment instance and later clicks only show it again.
     */
    private AlertDialog dialog;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = getContext();
        packageManager = context.getPackageManager();
    }

    @Override
    public final void onCreatePreferences() {
        // Inflates the preference tree whose keys onViewCreated looks up; a key missing from this
        // resource leaves the matching field null.
        addPreferencesFromResource(R.xml.donate_remove_ads_settings);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        PreferenceManager pm = this.preferenceManager;
        // A key absent from the XML leaves the field null. The listener setup in onActivityCreated
        // then throws, its catch absorbs the exception, and the entries after it get no listener.
        ratePreference = pm.findPreference("rate");
        appPreference = pm.findPreference("app");
        assistiveTouchPreference = pm.findPreference("preference_assistive_touch");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // All setup shares one try, so a failure at any step skips every step after it, including
        // the click listeners.
        try {
            activity = getActivity();
            // The listener is registered here and unregistered in onDestroy.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
            View view = rootView;
            if (view != null) {
                Object[] objects = new Object[1];
                objects[0] = view;
                // The preference list is a RecyclerView under the root view; turning off nested
                // scrolling keeps it from taking part in nested scrolling with a scrolling parent.
                RecyclerView listView = view.findViewById(R.id.list);
                Object[] objects1 = new Object[1];
                objects1[0] = listView;
                if (listView != null) {
                    listView.setNestedScrollingEnabled(false);
                }
            }
            // All three entries share this fragment as their click listener, and onPreferenceClick
            // tells them apart by key.
            this.ratePreference.setOnPreferenceClickListener(this);
            this.appPreference.setOnPreferenceClickListener(this);
            assistiveTouchPreference.setOnPreferenceClickListener(this);
        } catch (Throwable e) {
            Object[] objects1 = new Object[1];
            objects1[0] = e.getMessage();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // Done before super so the shared-preferences object no longer holds this fragment as a
        // listener once it is destroyed.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Object[] objects = new Object[1];
        objects[0] = key;
        // A null key, or a context not yet set by onCreate, ends the method with no action.
        if (key != null && context != null) {
            // Only a language change restarts the app
            switch (key) {
                case "changeLanguage":
                    if (getActivity() != null) {
                        // The host activity is finished before the splash activity starts, so the
                        // user lands on a fresh splash screen instead of returning to this one.
                        getActivity().finish();
                        Intent intent = new Intent(context, SplashActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (preference != null) {
            Object[] objects = new Object[1];
            objects[0] = preference.getKey();
            // A null key would throw here, because a switch on a null String throws
            // NullPointerException; keys with no matching case fall through with no action.
            switch (preference.getKey()) {
                case "preference_assistive_touch":
                    // Two checks gate the direct launch: the package must be installed, and its
                    // version code must be 23 or more. Failing either shows the download dialog,
                    // so an installed copy with version code 22 goes to the dialog.
                    if (isAssistiveTouchInstalled()) {
                        if (isAssistiveTouchVersionOk()) {
                            try {
                                Intent assistiveTWindowIntent = new Intent();
                                // Starts a specific activity in the other package through an
                                // explicit component and passes two boolean extras set to true.
                                assistiveTWindowIntent.setComponent(new ComponentName("com.apple.easytouch.assistivetouch",
                                        "com.solteno.assistivetouch.MainActivity"));
                                assistiveTWindowIntent.putExtra("hideLayoutIntro", true);
                                assistiveTWindowIntent.putExtra("not_show_exit_dialog", true);
                                startActivity(assistiveTWindowIntent);
                                if (activity != null) {
                                    // The slide-in animation is applied right after the start,
                                    // matching the transition the other settings fragments use.
                                    activity.overridePendingTransition(R.anim.right_to_left, R.anim.empty_anim);
                                }
                            } catch (Throwable e) {
                                Object[] objects1 = new Object[1];
                                objects1[0] = e.getMessage();
                                try {
                                    // Fallback when the explicit component cannot start: the
                                    // package manager's launch intent for the package. If it
                                    // returns null, setFlags throws and the inner catch shows the
                                    // not-found toast.
                                    Intent assistiveTWindowIntent = packageManager.getLaunchIntentForPackage("com.apple.easytouch.assistivetouch");
                                    assistiveTWindowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(assistiveTWindowIntent);
                                } catch (Throwable e1) {
                                    Toast.makeText(context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            showAssistiveTouchDialog();
                        }
                    } else {
                        showAssistiveTouchDialog();
                    }
                    break;
                case "rate":
                    // The store listing uses this app's own package name, so whatever application
                    // id the build has decides which page opens.
                    String appPackageName = context.getPackageName();
                    try {
                        // The store app scheme is tried first. If no activity handles it, the
                        // catch falls back to the web URL; if that fails too, a toast says so.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Throwable e) {
                        Object[] objects1 = new Object[1];
                        objects1[0] = e.getMessage();
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (Throwable e1) {
                            Toast.makeText(context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case "app":
                    try {
                        // Opens a developer page for a fixed developer id instead of a single app,
                        // with the same two-step fallback as the rate entry.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + "Apple+Launcher"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Throwable e) {
                        Object[] objects1 = new Object[1];
                        objects1[0] = e.getMessage();
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=" + "Apple+Launcher"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (Throwable e1) {
                            Toast.makeText(context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
        // Returning false reports the click as not consumed, so the preference's own default click
        // handling still runs.
        return false;
    }

    /**
     * Shows a dialog that points to the external app's store page. The first call builds the
     * dialog and caches it in the dialog field; later calls only show it again. A tap on the
     * custom view and the OK button both open the store app, falling back to the web page, while
     * Cancel only cancels. Any error, such as a null activity before onActivityCreated, is caught,
     * and nothing is shown.
     */
    private void showAssistiveTouchDialog() {
        try {
            if (dialog == null) {
                // Inflated with a null parent because the dialog supplies the container through
                // setView.
                View dialogView = activity.getLayoutInflater().inflate(R.layout.assistive_touch_dialog, null);
                dialogView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + "com.apple.easytouch.assistivetouch"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            // Only ActivityNotFoundException leads to the web fallback here,
                            // whereas the rate entry falls back on any Throwable.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + "com.apple.easytouch.assistivetouch"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Throwable e1) {
                                Toast.makeText(context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // OK repeats the same store-then-web sequence as the view's click listener, so
                // both routes lead to the same page.
                builder.setTitle(R.string.download)
                        .setMessage(R.string.download_assistive_touch)
                        .setView(dialogView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + "com.apple.easytouch.assistivetouch"));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.apple.easytouch.assistivetouch"));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } catch (Throwable e1) {
                                        Toast.makeText(context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                if (dialogInterface != null) {
                                    dialogInterface.cancel();
                                }
                            }
                        });
                dialog = builder.create();
            }
            // Kept outside the null check, so a dialog cancelled earlier reappears on the next
            // click with its earlier state.
            dialog.show();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Looks the package up with no flags and accepts version code 23 or above. A missing package
     * throws NameNotFoundException, which is caught and gives false.
     */
    private boolean isAssistiveTouchVersionOk() {
        try {
            final PackageInfo info = packageManager.getPackageInfo("com.apple.easytouch.assistivetouch", 0);
            return info.versionCode >= 23;
        } catch (Throwable nameNotFoundException) {
        }
        return false;
    }

    /**
     * True when the lookup succeeds and returns info whose package name matches the one asked for;
     * false when the lookup throws.
     */
    private boolean isAssistiveTouchInstalled() {
        try {
            final PackageInfo info = packageManager.getPackageInfo("com.apple.easytouch.assistivetouch", 0);
            return info.packageName.equals("com.apple.easytouch.assistivetouch");
        } catch (Throwable nameNotFoundException) {
        }
        return false;
    }
}
