// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: display hands the image
// address on to Glide 3.7.0, which loads it into the ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BitmapUtils {

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /** container must be an ImageView. */
    public void display(View container, String uri) {
        Glide.with(context).load(uri).into((ImageView) container);
    }
}
