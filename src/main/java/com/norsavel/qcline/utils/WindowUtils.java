package com.norsavel.qcline.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算工具
 */
public class WindowUtils {

	/** dp to px at the screen's density, rounded, e.g. 5 dp at density 2 gives 10 px. */
	public static int dipToPx(Context context, double dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5);
	}

	/** px to dp at the screen's density, rounded. */
	public static int pxToDip(Context context, float px) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}

	/** The screen height in px. */
	public static int getWindowHeightPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
