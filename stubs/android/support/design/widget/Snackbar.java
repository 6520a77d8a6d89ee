// Stand-in for the design library's Snackbar: a plain bar at the bottom of the content, shown and
// dismissed by SnackbarManager through its callback.
package android.support.design.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class Snackbar {

    private static final int HEIGHT_DP = 48;

    public final View view;
    /** How long the bar shows, in milliseconds. */
    public int duration = 2750;
    public final SnackbarManager.Callback callback;

    /** Makes a plain bar for the given content view. */
    public static Snackbar make(View view) {
        return new Snackbar((ViewGroup) view);
    }

    /**
     * Unlike the library, the given view itself becomes the parent; no suitable parent is searched
     * for.
     */
    private Snackbar(final ViewGroup parent) {
        view = new View(parent.getContext());
        final int height = (int) (HEIGHT_DP * parent.getResources().getDisplayMetrics().density);
        callback = new SnackbarManager.Callback() {
            @Override
            public void show() {
                parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
                SnackbarManager.getInstance().onShown(this);
            }

            @Override
            public void dismiss(int event) {
                parent.removeView(view);
                SnackbarManager.getInstance().onDismissed(this);
            }
        };
    }
}
