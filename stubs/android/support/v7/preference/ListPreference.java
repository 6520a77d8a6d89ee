// Stand-in for the support preference library's ListPreference: a tap shows the entries, and a
// choice saves the matching value under the key. a() puts back the value held before that choice.
package android.support.v7.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.Arrays;

public class ListPreference extends Preference {

    private CharSequence[] entries;
    /** The values, one for each entry. */
    private CharSequence[] entryValues;
    private String value;
    private String previousValue;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries, android.R.attr.entryValues});
        entries = a.getTextArray(0);
        entryValues = a.getTextArray(1);
        a.recycle();
    }

    /** Sets the entries shown. */
    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    /** Sets the values, one for each entry. */
    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    /** Puts back the value held before the latest choice. */
    public void a() {
        setValue(previousValue);
    }

    private void setValue(String newValue) {
        previousValue = value;
        value = newValue;
        persistString(newValue);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        value = restorePersistedValue ? getPersistedString(value) : (String) defaultValue;
    }

    @Override
    protected void onClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setSingleChoiceItems(entries, Arrays.asList(entryValues).indexOf(value), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        // The library asks the change listener before saving; this stub saves at
                        // once and calls no listener.
                        setValue(entryValues[which].toString());
                    }
                })
                .show();
    }
}
