// Stand-in for the support preference library's SwitchPreferenceCompat: a row with an on/off
// switch, saved as a boolean under the key.
package android.support.v7.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

/**
 * A switch row that keeps its state in checked and saves it as a boolean; unlike the library, a
 * tap flips it without asking the change listener and never calls the click listener.
 */
public class SwitchPreferenceCompat extends Preference {

    private boolean checked;

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the switch and saves it. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        persistBoolean(checked);
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        checked = restorePersistedValue ? getPersistedBoolean(checked) : (Boolean) defaultValue;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        ViewGroup widgetFrame = view.findViewById(android.R.id.widget_frame);
        Switch widget = new Switch(getContext());
        widget.setClickable(false);
        widget.setFocusable(false);
        widgetFrame.addView(widget);
        widgetFrame.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup widgetFrame = view.findViewById(android.R.id.widget_frame);
        ((Switch) widgetFrame.getChildAt(0)).setChecked(checked);
    }

    @Override
    protected void onClick() {
        setChecked(!checked);
    }
}
