// Stand-in for the support library's RecyclerView, as the list of a preference screen. With nested
// scrolling turned off it takes the full height of its rows, so that a parent scroll view scrolls it.
package android.support.v7.widget;

import android.content.Context;
import android.widget.ListView;

public class RecyclerView extends ListView {

    public RecyclerView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isNestedScrollingEnabled() && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
