/*
 * Reports each change of scroll position to a single registered listener.
 */
package com.norsavel.qcline.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置的变化告诉 Callbacks 的 ScrollView。
 */
public class CustomScrollView extends ScrollView {

    public interface Callbacks {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    /**
     * Only one listener is kept: setCallbacks replaces it, and passing null stops the reports.
     */
    private Callbacks mCallbacks;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // super runs first, so the view's own scroll handling is finished before the listener sees
        // the new position.
        super.onScrollChanged(x, y, oldX, oldY);
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(x, y, oldX, oldY);
        }
    }
}
