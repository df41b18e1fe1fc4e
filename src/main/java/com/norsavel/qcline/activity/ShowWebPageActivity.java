/*
 * Hosts one web page in a WebView. onCreate reads the "url" extra, prefixes ConstantUtil.ROOT_PATH
 * when the value has no "://", and hands the view, progress bar and loading label to WebViewUtil
 * to load it. Activity results and most permission results go to the page's JavascriptAPI, looked
 * up from the same WebView, so onCreate must have run first. onResume calls a pending JavaScript
 * function named in the shared ConstantUtil.refreshFunctionName, then clears that name.
 */
package com.norsavel.qcline.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.MarketShow;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.WebViewUtil;

/**
 * 打开本地网页，url为站内相对路径(/html/...)或完整地址
 */
public class ShowWebPageActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_home);
        webView = (WebView) findViewById(R.id.webView);
        String url = getIntent().getStringExtra("url");
        if (!url.contains("://")) {
            url = ConstantUtil.ROOT_PATH + url;
        }
        new WebViewUtil(webView, (ProgressBar) findViewById(R.id.loading_process_dialog_progressBar),
                (TextView) findViewById(R.id.load), this).load(url, null);
    }

    // 返回结果交给页面的JavascriptAPI(拍照、相册、扫码、选址等)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebViewUtil.getJavascriptAPI(webView).activityResult(requestCode, resultCode, data);
    }

    // 权限结果：2000(openNewCarLife的定位权限)打开车商城，其余交给页面的JavascriptAPI
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2000) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, MarketShow.class));
            }
            // Request code 2000 is handled here and never reaches the page. Only the first grant
            // result is checked.
            return;
        }
        WebViewUtil.getJavascriptAPI(webView).permissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 执行待刷新的js函数
        if (!"".equals(ConstantUtil.refreshFunctionName)) {
            webView.loadUrl("javascript:" + ConstantUtil.refreshFunctionName + "();");
            // The name is cleared after one call so later resumes do not run the function again.
            ConstantUtil.refreshFunctionName = "";
        }
    }
}
