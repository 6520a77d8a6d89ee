/*
 * Smoke test that finds the launcher activity through the launch intent the package manager
 * builds, renders both settings lists, prints one text line per row and writes a PNG of the
 * window. describe flattens a row's visible texts and switch states into a single line, for
 * example "Show notification off".
 */
package com.solteno.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import controlcenter.controlpanel.ios11.R;

import static org.robolectric.Shadows.shadowOf;

/** Starts the launcher activity that the manifest declares, prints its rows and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class SplashActivityTest {

    @Test
    public void launcherShowsBothSettingsLists() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Loading the class by name ties the test to whatever activity is declared as launcher,
        // not to a fixed class.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder rows = new StringBuilder();
        for (int fragmentId : new int[]{R.id.handle_settings, R.id.other_settings}) {
            ListView list = activity.findViewById(fragmentId).findViewById(R.id.list);
            // Equal counts mean every row is laid out at the configured screen size, so walking
            // the children covers the whole list.
            assertEquals(list.getCount(), list.getChildCount());
            for (int i = 0; i < list.getChildCount(); i++) {
                describe(list.getChildAt(i), rows);
                rows.append('\n');
            }
        }
        System.out.print(rows);
        assertTrue(rows.toString().contains("Handle size"));
        assertTrue(rows.toString().contains("Show notification off"));
        assertTrue(rows.toString().contains("Language"));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and native graphics mode lets the draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void describe(View view, StringBuilder row) {
        // Switch is tested before TextView because Switch is a TextView subclass. Otherwise its
        // text would be printed instead of its state.
        if (view instanceof Switch) {
            row.append(((Switch) view).isChecked() ? " on" : " off");
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // A space separates parts but never starts a line. Hidden texts, such as an absent
            // summary, are skipped.
            row.append(row.length() > 0 && row.charAt(row.length() - 1) != '\n' ? " " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
