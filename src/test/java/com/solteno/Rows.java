/*
 * Test helper that finds a preference's row in a settings list by its key. It taps that row and
 * then runs pending main-looper work, so the tap's effects exist when the caller checks them.
 */
package com.solteno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

/** Finds and taps the row of a preference in a settings list, as a user would. */
public final class Rows {

    private Rows() {
    }

    public static View view(ListView list, String key) {
        for (int position = 0; position < list.getCount(); position++) {
            Object item = list.getItemAtPosition(position);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // getChildAt counts only laid-out children, so the adapter position is shifted by
                // the first visible position. A row that is out of view gives null.
                return list.getChildAt(position - list.getFirstVisiblePosition());
            }
        }
        // A missing key becomes a test failure that names it.
        throw new AssertionError("no row " + key);
    }

    public static void tap(ListView list, String key) {
        View row = view(list, key);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Idling lets dialogs, started intents and saved preferences from the click settle before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
