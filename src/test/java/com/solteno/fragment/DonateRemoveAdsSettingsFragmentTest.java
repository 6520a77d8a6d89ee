/*
 * Tests the other settings list on the start screen: the store links, the assistive touch
 * companion app and the language choice. Each test builds the start activity fresh, taps rows
 * through Rows and pops what the shadow application recorded as started. install and handle shape
 * the package manager, so a version check or a link resolution sees what the test needs.
 */
package com.solteno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.solteno.Rows;
import com.solteno.intro.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import controlcenter.controlpanel.ios11.R;

@RunWith(RobolectricTestRunner.class)
public class DonateRemoveAdsSettingsFragmentTest {

    /**
     * Package of the companion app that the assistive touch row opens or offers to download.
     */
    private static final String COMPANION = "com.apple.easytouch.assistivetouch";

    private Application application;
    private Activity activity;
    private ListView list;

    @Before
    public void start() {
        application = RuntimeEnvironment.getApplication();
        // Idling after setup lets the fragments attach and fill their lists before any row is
        // looked up.
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is looked up inside the other settings container, because the handle settings
        // hold a list with the same id.
        list = activity.findViewById(R.id.other_settings).findViewById(R.id.list);
    }

    @Test
    public void storeLinksOpenTheStoreAppElseTheWeb() {
        Rows.tap(list, "rate");
        assertEquals(Uri.parse("market://details?id=controlcenter.controlpanel.ios11"), shadowOf(application).getNextStartedActivity().getData());
        Rows.tap(list, "app");
        assertEquals(Uri.parse("market://dev?id=Apple+Launcher"), shadowOf(application).getNextStartedActivity().getData());

        // From here on, starting an intent that no activity resolves throws. Only the two https
        // links get a handler, so the store-scheme links must fail and the rows must fall back to
        // the web addresses.
        shadowOf(application).checkActivities(true);
        handle("https://play.google.com/store/apps/details?id=controlcenter.controlpanel.ios11");
        handle("https://play.google.com/store/apps/developer?id=Apple+Launcher");
        Rows.tap(list, "rate");
        assertEquals("https", shadowOf(application).getNextStartedActivity().getData().getScheme());
        Rows.tap(list, "app");
        assertEquals("https", shadowOf(application).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void assistiveTouchOpensTheCompanionAppFromVersion23() {
        // Version 23 is enough: the row launches the companion's main activity directly, with both
        // flags set to true.
        install(23);
        Rows.tap(list, "preference_assistive_touch");
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(COMPANION, started.getComponent().getPackageName());
        assertEquals("com.solteno.assistivetouch.MainActivity", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("hideLayoutIntro", false));
        assertTrue(started.getBooleanExtra("not_show_exit_dialog", false));
    }

    @Test
    public void assistiveTouchOffersTheDownloadWhenAbsentOrTooOld() {
        // With no companion installed, the row shows a dialog whose positive button opens the
        // companion's store page.
        Rows.tap(list, "preference_assistive_touch");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=" + COMPANION), shadowOf(application).getNextStartedActivity().getData());

        // Version 22 counts as too old, so the same download dialog comes up instead of a launch.
        install(22);
        // Reset so getLatestDialog can only return the dialog shown by the next tap.
        ShadowDialog.reset();
        Rows.tap(list, "preference_assistive_touch");
        assertEquals(activity.getString(R.string.download), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The store intent from the first half was already popped, so null means the tap alone
        // started nothing.
        assertEquals(null, shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void choosingALanguageRestartsTheAppInIt() {
        Rows.tap(list, "changeLanguage");
        // The entry at index 1 must be French. The current activity finishes, and the start screen
        // is started again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // Building the restarted activity from the recorded intent runs SplashActivity.onCreate.
        // That applies the saved changeLanguage tag before the locale is read.
        Activity restarted = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        assertEquals(Locale.FRENCH, restarted.getResources().getConfiguration().getLocales().get(0));
    }

    /**
     * A package record with only a name and a version code, which is enough for the version check
     * the row makes.
     */
    private void install(int versionCode) {
        PackageInfo companion = new PackageInfo();
        companion.packageName = COMPANION;
        companion.versionCode = versionCode;
        shadowOf(application.getPackageManager()).installPackage(companion);
    }

    /**
     * Gives this exact view intent one resolving activity, so with checkActivities on, only these
     * URLs can start.
     */
    private void handle(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }
}
