/*
 * Replaces the design TabLayout's selected-tab indicator with a bar of fixed width centred under
 * the chosen tab. setIndictorWidth converts dp to pixels and installs a CenterBar. The tab strip
 * gives that bar its bounds and tint, and the bar draws its own width in the middle of those
 * bounds.
 */
package com.norsavel.qcline.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 可设置指示条宽度的 design TabLayout。design 的 TabLayout 要求 AppCompat 主题，布局里给它
 * android:theme="@style/Theme.AppCompat.Light"。
 */
public class TabLayout extends android.support.design.widget.TabLayout {

    /**
     * Opaque blue, used until the tab strip applies a tint.
     */
    private static final int INDICATOR_COLOR = 0xFF1E88E5;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 指示条改为 widthDp 宽，居中在选中的标签下方。
     */
    public void setIndictorWidth(int widthDp) {
        float density = getResources().getDisplayMetrics().density;
        // Example at density 3: widthDp 20 gives a bar 60 px wide and 6 px tall.
        setSelectedTabIndicator(new CenterBar(Math.round(widthDp * density), Math.round(2 * density)));
    }

    /**
     * 在 TabLayout 给出的范围中部画一段固定宽度、高 2dp 的色条；着色跟随 TabLayout 的指示条颜色。
     */
    private static class CenterBar extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int width;
        private final int height;

        CenterBar(int width, int height) {
            this.width = width;
            this.height = height;
            paint.setColor(INDICATOR_COLOR);
        }

        /**
         * Reports the 2dp height as the drawable's natural height.
         */
        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // Example: bounds from 100 to 300 with width 60 give left 170 and right 230; a bar
            // wider than its bounds spills out equally on both sides.
            int left = bounds.centerX() - width / 2;
            canvas.drawRect(left, bounds.top, left + width, bounds.bottom, paint);
        }

        @Override
        public void setTintList(ColorStateList tint) {
            // A null tint keeps the current colour.
            if (tint != null) {
                paint.setColor(tint.getDefaultColor());
                invalidateSelf();
            }
        }

        /**
         * Alpha and the colour filter go straight to the paint that draw uses.
         */
        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        /**
         * Reported as translucent because alpha and tint colours can let the background show
         * through.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
