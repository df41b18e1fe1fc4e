/*
 * Search screen: xUtils sets the layout and injects the text field and click handlers. The search
 * button trims the input; empty input shows a toast and keeps the screen open. Other input is
 * stored in the static searchResult and the screen closes. Back closes it without touching
 * searchResult, and JPush is told of resume and pause.
 */
package com.norsavel.qcline.activity.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norsavel.qcline.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 搜索页面
 */
@ContentView(R.layout.activity_home_page_search)
public class HomePageSearchActivity extends Activity {

    @ViewInject(R.id.search)
    private EditText search;
    /**
     * Static, so other code can read it after this screen finishes; it keeps the last accepted
     * query until the next one replaces it.
     */
    public static String searchResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
    }

    @OnClick(R.id.imageView_search)
    public void searchBtnOnClick(View v) {
        String searchStr = search.getText().toString().trim();
        // Input of only spaces is empty after trim and is rejected.
        if ("".equals(searchStr) || searchStr == null) {
            Toast.makeText(getApplicationContext(), "请输入搜索的内容",
                    Toast.LENGTH_SHORT).show();
        }else{
            searchResult = searchStr;
            finish();
        }
    }

    @OnClick(R.id.header_left_img)
    public void backOnClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
