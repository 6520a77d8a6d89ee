// Stand-in for the support preference library's Preference, with its own click listener. The
// framework's android.preference.Preference does the real work.
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

public class Preference extends android.preference.Preference {

    /** Click listener of a row. */
    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    private OnPreferenceClickListener onClickListener;

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener called on a tap on the row; it is read at tap time. */
    public void setOnPreferenceClickListener(OnPreferenceClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onClick() {
        if (onClickListener != null) {
            onClickListener.onPreferenceClick(this);
        }
    }
}
