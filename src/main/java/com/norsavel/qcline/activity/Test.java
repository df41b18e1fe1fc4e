/*
 * Opens a WebView that loads index.html from the app's assets.
 */
package com.norsavel.qcline.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.norsavel.qcline.R;

public class Test extends FragmentActivity {
  private WebView testWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		initView();
		// initView must run first, or testWeb is null here.
		testWeb.loadUrl("file:///android_asset/index.html");
	}

	private void initView() {
		testWeb = (WebView) findViewById(R.id.testWeb);
	}
}
