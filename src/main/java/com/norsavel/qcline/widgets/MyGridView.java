/*
 * A GridView measured tall enough to show all its rows, for nesting inside scrolling parents.
 */
package com.norsavel.qcline.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 放在列表或 ScrollView 里的 GridView：高度展开到全部格子，自身不滚动。
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits within a MeasureSpec's size bits, and with AT_MOST the grid
        // measures the height of all its rows instead of clipping to its parent.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
