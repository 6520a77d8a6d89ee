/*
 * Tests the music control screen: choosing a player, reading a saved player back into the summary,
 * and the expanded-layout switch that needs notification listener access. The preferences are
 * shared, so each test stages what it needs before start builds the activity. resume pauses and
 * resumes the activity so the fragment rereads state. summary and expanded read the rendered rows
 * rather than the preference objects.
 */
package com.solteno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.solteno.Rows;
import com.solteno.activity.MusicControlActivity;
import com.solteno.activity.MusicPlayerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import controlcenter.controlpanel.ios11.R;

@RunWith(RobolectricTestRunner.class)
public class MusicControlViewFragmentTest {

    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<MusicControlActivity> controller;
    private ListView list;

    /**
     * Callers stage the package manager and the preferences first, because the fragment reads them
     * while it is set up.
     */
    private void start() {
        controller = Robolectric.buildActivity(MusicControlActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        list = controller.get().findViewById(R.id.list);
    }

    /**
     * Pause then resume makes the fragment run its resume work again, as after returning from
     * another screen.
     */
    private void resume() {
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CharSequence summary() {
        return ((TextView) Rows.view(list, "choose_music_player").findViewById(android.R.id.summary)).getText();
    }

    private boolean expanded() {
        // The switch is the first child of the row's widget frame. isChecked reports what the user
        // would see.
        return ((Switch) ((android.view.ViewGroup) Rows.view(list, "music_layout_expand").findViewById(android.R.id.widget_frame)).getChildAt(0)).isChecked();
    }

    @Test
    public void chosenPlayerIsSavedAndShown() {
        // A fake player is registered for the exact intent MusicPlayerSettings queries, so it is
        // the one list entry, labelled Player.
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "com.example.player";
        player.activityInfo.name = "com.example.player.Main";
        player.nonLocalizedLabel = "Player";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MUSIC), player);
        start();
        Rows.tap(list, "choose_music_player");
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MusicPlayerSettings.class.getName(), started.getComponent().getClassName());

        MusicPlayerSettings settings = Robolectric.buildActivity(MusicPlayerSettings.class, started).setup().get();
        assertEquals("Player", settings.getListView().getItemAtPosition(0).toString());
        // Tapping position 0 saves the package as JSON and finishes the picker.
        shadowOf(settings.getListView()).performItemClick(0);
        assertTrue(settings.isFinishing());
        assertEquals("{\"app\":\"com.example.player\"}", preferences.getString("music_player", null));
        resume();
        // After resume, the summary shows the saved package name, not the player's label.
        assertEquals("com.example.player", summary().toString());
    }

    @Test
    public void brokenPlayerGivesAnEmptySummary() {
        // A value that is not valid JSON must give an empty summary instead of an error.
        preferences.edit().putString("music_player", "{app").commit();
        start();
        assertEquals("", summary().toString());
    }

    @Test
    public void expandedLayoutNeedsNotificationAccess() {
        start();
        // Without notification access, the tap must show the listener dialog and leave the switch
        // off.
        Rows.tap(list, "music_layout_expand");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.notification_listener_service), ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(expanded());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(controller.get()).getNextStartedActivity().getAction());

        // The value is the package/class component name of the listener whose access the switch
        // checks.
        Settings.Secure.putString(controller.get().getContentResolver(), "enabled_notification_listeners",
                "controlcenter.controlpanel.ios11/com.solteno.service.Listener");
        Rows.tap(list, "music_layout_expand");
        // With the component listed, the same tap turns the switch on.
        assertTrue(expanded());
        Settings.Secure.putString(controller.get().getContentResolver(), "enabled_notification_listeners", "");
        resume();
        // Clearing the setting turns the switch off again on the next resume.
        assertFalse(expanded());
    }
}
