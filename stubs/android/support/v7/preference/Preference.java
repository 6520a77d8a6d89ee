// Stand-in for the support preference library's Preference, with the short member names the
// settings fragments call. The framework's android.preference.Preference does the real work.
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

public class Preference extends android.preference.Preference {

    /** Click listener of a row. */
    public interface d {
        boolean a(Preference preference);
    }

    /** The context the preference was made with. */
    public final Context j;
    /** The key. */
    public final String p;
    /** Called on a tap on the row; read at tap time. */
    public d m;

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
        j = context;
        p = getKey();
    }

    /** Sets the summary shown under the title. */
    public void a(CharSequence summary) {
        setSummary(summary);
    }

    @Override
    protected void onClick() {
        if (m != null) {
            m.a(this);
        }
    }
}
