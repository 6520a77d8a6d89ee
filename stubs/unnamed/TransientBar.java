// Stand-in for the design library's transient bar: a plain bar at the bottom of the content,
// shown and dismissed by SnackbarQueue through its callback.
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TransientBar {

    private static final int HEIGHT_DP = 48;

    public final View view;
    /** How long the bar shows, in milliseconds. */
    public int duration = 2750;
    public final SnackbarQueue.Callback callback;

    public TransientBar(final ViewGroup parent) {
        view = new View(parent.getContext());
        final int height = (int) (HEIGHT_DP * parent.getResources().getDisplayMetrics().density);
        callback = new SnackbarQueue.Callback() {
            @Override
            public void show() {
                parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
                SnackbarQueue.getInstance().onShown(this);
            }

            @Override
            public void dismiss(int event) {
                parent.removeView(view);
                SnackbarQueue.getInstance().onDismissed(this);
            }
        };
    }
}
