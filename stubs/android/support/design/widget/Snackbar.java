// Stand-in for the design library's Snackbar: makes the bar that the caller queues by hand.
package android.support.design.widget;

import android.view.View;
import android.view.ViewGroup;

import unnamed.TransientBar;

public final class Snackbar {

    private Snackbar() {
    }

    /** Makes a plain bar for the given content view. */
    public static TransientBar a(View view) {
        return new TransientBar((ViewGroup) view);
    }
}
