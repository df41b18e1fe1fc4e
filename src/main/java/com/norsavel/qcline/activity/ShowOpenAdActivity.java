/*
 * Reuses the activity_first_home layout, the same one PageFragment uses, and hands its WebView,
 * progress bar and load text to WebViewUtil, which loads the url extra.
 */
package com.norsavel.qcline.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavel.qcline.R;
import com.norsavel.qcline.utils.WebViewUtil;

/**
 * 打开一个完整地址(extra url)的网页，无标题栏
 */
public class ShowOpenAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the platform throws when a window feature is requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_first_home);
        new WebViewUtil((WebView) findViewById(R.id.webView),
                (ProgressBar) findViewById(R.id.loading_process_dialog_progressBar),
                (TextView) findViewById(R.id.load), this).load(getIntent().getStringExtra("url"), null);
    }
}
