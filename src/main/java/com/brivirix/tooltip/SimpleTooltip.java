/*
 * Shows a PopupWindow bubble next to an anchor view, using the settings collected by a Builder.
 * The constructor inflates the content, sets its text and its direction-specific background, and
 * sets up dismissal. show() measures the content before each display to work out where to place
 * it. direction drives both the background drawable and the horizontal alignment, so the two
 * always agree; gravity only chooses above or below. anchorView must be set on the Builder before
 * show() is called.
 */
package com.brivirix.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 贴在一个View旁边的提示气泡（PopupWindow）。气泡的背景与对齐按 setCustomTextBgDirection：
 * 负数靠左（left_tooltips，气泡与锚点左边对齐），正数靠右（right_tooltips），0居中（center_tooltips）。
 */
public class SimpleTooltip {

    /**
     * Created once in the constructor and reused for every show and dismiss.
     */
    private final PopupWindow popupWindow;
    private final View anchorView;
    private final int gravity;
    private final int direction;

    private SimpleTooltip(Builder builder) {
        anchorView = builder.anchorView;
        gravity = builder.gravity;
        direction = builder.direction;
        // No parent is passed, so layout attributes on the layout file's root are dropped; the
        // popup sizes the content with WRAP_CONTENT below.
        View content = LayoutInflater.from(builder.context).inflate(builder.contentLayoutId, null);
        ((TextView) content.findViewById(builder.textViewId)).setText(builder.text);
        content.setBackgroundResource(direction < 0 ? R.drawable.left_tooltips
                : direction > 0 ? R.drawable.right_tooltips : R.drawable.center_tooltips);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        // Giving the popup a background drawable lets it react to outside touches; a transparent
        // one leaves the bubble's own background as the only visible one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        // The listener returns true and so consumes every touch inside the bubble. The first touch
        // event, the down event, already dismisses it.
        if (builder.dismissOnInsideTouch) {
            content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return true;
                }
            });
        }
    }

    /** 显示在锚点上方（Gravity.TOP）或下方 */
    public void show() {
        View content = popupWindow.getContentView();
        // Measuring with UNSPECIFIED gives the content's natural size even before the popup has
        // ever been laid out; without it the measured sizes would be 0 on the first show.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        // Screen coordinates are used because showAtLocation with NO_GRAVITY below takes absolute
        // x and y positions.
        anchorView.getLocationOnScreen(location);
        int x;
        if (direction < 0) {
            x = location[0];
        } else if (direction > 0) {
            // Right edges line up. Example: anchor at x 100 and 200 wide, bubble 120 wide, gives
            // 100 + 200 - 120 = 180.
            x = location[0] + anchorView.getWidth() - content.getMeasuredWidth();
        } else {
            // Centred. With the same numbers, x is 100 + (200 - 120) / 2 = 140. A bubble wider
            // than its anchor gets a smaller x and sticks out on both sides.
            x = location[0] + (anchorView.getWidth() - content.getMeasuredWidth()) / 2;
        }
        // Above the anchor, the bubble's bottom meets the anchor's top: anchor y 500 and bubble
        // height 80 give 420. In any other case the bubble's top meets the anchor's bottom edge.
        int y = gravity == Gravity.TOP ? location[1] - content.getMeasuredHeight()
                : location[1] + anchorView.getHeight();
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Collects settings with these defaults: empty text, below the anchor, dismissal on outside
     * and inside touches, the default tooltip layout and text view, not focusable, and centred.
     */
    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private int contentLayoutId = R.layout.tooltip_custom;
        private int textViewId = R.id.tv_text;
        /**
         * Passed to the PopupWindow constructor; a focusable popup takes key input such as back.
         */
        private boolean focusable = false;
        private int direction = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /** Gravity.TOP：在锚点上方；其它：下方 */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        /** 这里的气泡不画箭头，箭头由背景图表示，故只接受此设置 */
        public Builder showArrow(boolean showArrow) {
            return this;
        }

        /** 气泡的布局与其中显示文字的TextView */
        public Builder contentView(int layoutId, int textViewId) {
            this.contentLayoutId = layoutId;
            this.textViewId = textViewId;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /** 负数靠左，正数靠右，0居中 */
        public Builder setCustomTextBgDirection(int direction) {
            this.direction = direction;
            return this;
        }

        /**
         * Each build makes a new popup and content view from the current settings, so one builder
         * can produce several tooltips.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
