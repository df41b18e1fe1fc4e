/*
 * Builds its only view in code: a black ImageView that fills the window, centres the image, closes
 * the activity on any tap, and gets the image at the url extra through xUtils BitmapUtils.
 */
package com.norsavel.qcline.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * 全屏显示extra url的图片，点击关闭
 */
public class ShowPhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView photo = new ImageView(this);
        photo.setBackgroundColor(Color.BLACK);
        // FIT_CENTER keeps the aspect ratio and leaves black bars when the image shape differs
        // from the screen.
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(photo);
        new BitmapUtils(this).display(photo, getIntent().getStringExtra("url"));
    }
}
