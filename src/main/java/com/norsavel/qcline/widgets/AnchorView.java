/*
 * A vertical LinearLayout that holds one tagged section of a detail page.
 */
package com.norsavel.qcline.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 详情页中与一个标签对应的一段内容（锚点）：纵向排列它的子视图。
 */
public class AnchorView extends LinearLayout {

    public AnchorView(Context context) {
        // Delegates to the two-argument constructor so that instances created in code are also
        // vertical.
        this(context, null);
    }

    public AnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after super, so it overrides any orientation set in XML.
        setOrientation(VERTICAL);
    }
}
