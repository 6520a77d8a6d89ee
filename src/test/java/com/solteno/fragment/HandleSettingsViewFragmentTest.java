/*
 * Tests the handle settings list on the start screen. It covers the rows that open other screens,
 * the background choice that leads to the screen-capture request, the bar shown when
 * show_notification is tapped, and the ad sequence. Each test starts from a fresh start activity
 * and finds dialogs through the shadow dialog registry. chooseBlur and click repeat the taps the
 * blur path needs, and ad behaviour is read from log lines tagged InterstitialAd.
 */
package com.solteno.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solteno.Rows;
import com.solteno.activity.FavoriteApplicationActivity;
import com.solteno.activity.HandleSettingsActivity;
import com.solteno.activity.MusicControlActivity;
import com.solteno.activity.ProjectionActivity;
import com.solteno.intro.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import controlcenter.controlpanel.ios11.R;

@RunWith(RobolectricTestRunner.class)
public class HandleSettingsViewFragmentTest {

    private Activity activity;
    private ListView list;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The handle settings list is taken from its own container, since the other settings hold
        // a list with the same id.
        list = activity.findViewById(R.id.handle_settings).findViewById(R.id.list);
    }

    @Test
    public void rowsOpenTheirScreensWithTheSlideTransition() {
        String[] keys = {"preference_size", "preference_color", "preference_position", "preference_favorite", "preference_music_control"};
        Class<?>[] screens = {HandleSettingsActivity.class, HandleSettingsActivity.class, HandleSettingsActivity.class,
                FavoriteApplicationActivity.class, MusicControlActivity.class};
        // Each tap's intent is popped in turn, and the pending animations are read after every
        // tap. So every row must leave right_to_left as enter and empty_anim as exit.
        for (int i = 0; i < keys.length; i++) {
            Rows.tap(list, keys[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(R.anim.right_to_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.empty_anim, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        }
    }

    @Test
    public void blurBackgroundAsksForScreenCapture() {
        Rows.tap(list, "preference_background");
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> entries = new ArrayList<>();
        for (int i = 0; i < choice.getListView().getCount(); i++) {
            entries.add((CharSequence) choice.getListView().getItemAtPosition(i));
        }
        // The choice dialog must list the blur variant of the background entries.
        assertArrayEquals(activity.getResources().getTextArray(R.array.backgroundListEntryBlur), entries.toArray());
        // Index 0 is picked first, so there is a saved value for the later declined blur choice to
        // fall back to.
        shadowOf(choice).clickOnItem(0);
        chooseBlur();
        android.support.v7.app.AlertDialog permission = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.request_project_permission_title), ((TextView) permission.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        click(permission, DialogInterface.BUTTON_NEGATIVE);
        // Declining must leave the stored background at "1" rather than the blur choice's value.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_background", null));

        chooseBlur();
        // Accepting must start ProjectionActivity. Its own request is then checked against the
        // system screen-capture intent.
        click(permission, DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectionActivity.class.getName(), started.getComponent().getClassName());
        Activity projection = Robolectric.buildActivity(ProjectionActivity.class, started).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(projection).getNextStartedActivityForResult();
        // filterEquals compares action, data, type, component and categories, not extras.
        assertTrue(projection.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().filterEquals(request.intent));
        // A cancelled answer still has to finish the projection screen.
        shadowOf(projection).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(projection.isFinishing());
    }

    /**
     * Reopens the background choice and picks index 2, the entry that raises the screen-capture
     * permission dialog.
     */
    private void chooseBlur() {
        Rows.tap(list, "preference_background");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
    }

    /**
     * Idling after the click lets the button's listener and anything it posts run before the
     * caller asserts.
     */
    private static void click(android.support.v7.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationChangeShowsAccentBarsInTurn() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Counting the children first lets the test find the new bar at index children, whatever
        // the layout already holds.
        int children = content.getChildCount();
        Rows.tap(list, "show_notification");
        View first = content.getChildAt(children);
        assertEquals(activity.getColor(R.color.colorAccent), ((ColorDrawable) first.getBackground()).getColor());

        Rows.tap(list, "show_notification");
        // A second tap still leaves exactly one extra child, but it is a new bar rather than the
        // first one.
        assertEquals(children + 1, content.getChildCount());
        assertNotSame(first, content.getChildAt(children));

        // idleFor advances the looper clock by three seconds, which runs the delayed dismissal and
        // removes the bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(children, content.getChildCount());
    }

    @Test
    public void adIsShownOnResumeAndLoadedAgain() {
        // Setup alone must load an ad, show it on resume, and load the next one.
        assertEquals(List.of("load", "show", "load"), adEvents());
    }

    @Test
    public void noAdWhenAdsAreRemoved() {
        // Clears the log from the activity built in start, so only the second activity's events
        // count.
        ShadowLog.clear();
        // commit writes synchronously, so the flag is stored before the new activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("not_show_ads", true).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(adEvents().isEmpty());
    }

    /**
     * Keeps the first space-separated word of each message, for example load from a message that
     * begins with load.
     */
    private static List<String> adEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            events.add(item.msg.split(" ")[0]);
        }
        return events;
    }
}
