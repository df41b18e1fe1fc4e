/*
 * Hosts five tabs in a RadioGroup and swaps one fragment into main_content per tab. showTab builds
 * each fragment lazily and caches it in fragments by tab index, so the child order of main_tabs
 * must match: 0 home, 2 traffic, and 1, 3 and 4 PageFragments for the message, find and my paths.
 * Activity and permission results are forwarded to every attached fragment, then to the
 * JavascriptAPI of the current tab's view. Static fields in ConstantUtil and TrafficListFragment
 * carry state between this activity and other screens.
 */
package com.norsavel.qcline.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.homepage.HomePageFragment;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.JavascriptAPI;
import com.norsavel.qcline.utils.WebViewUtil;
import com.norsavel.qcline.utils.bmap.LocationUtils;

/**
 * 主菜单：首页、消息、交通、发现、我的五个页面
 */
public class MainMenuActivity extends FragmentActivity {
    private RadioGroup tabs;
    /**
     * Indexed by tab position. A slot stays null until its tab is first shown, and after that the
     * same fragment is reused.
     */
    private Fragment[] fragments = new Fragment[5];
    /**
     * The fragment last shown by showTab; only its page's JavascriptAPI receives results.
     */
    private Fragment current;
    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        // Marks this screen as open until onDestroy clears the flag.
        ConstantUtil.isHomePageOpen = true;
        tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to its child index: the third button gives 2 and shows
                // TrafficListFragment.
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        tabs.check(R.id.tab_home);
        // Handles a push launch when the activity is first created; onNewIntent covers later
        // launches.
        openPushPage(getIntent());
        // 有定位权限时为页面的getLocation定位
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Created only when fine location is granted, and kept only so onDestroy can stop it;
            // hence the null check there.
            mLocationClient = new LocationClient(getApplicationContext());
            new LocationUtils(mLocationClient, null).getLocationMap();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the original launch
        // intent.
        setIntent(intent);
        openPushPage(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面调用traffic()后回到交通页
        if ("11".equals(TrafficListFragment.detail)) {
            // Cleared before switching, so a single traffic() request switches tabs only once.
            TrafficListFragment.detail = "";
            // Checking the button runs the tab listener, which shows the traffic fragment.
            tabs.check(R.id.tab_traffic);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared on every destroy; the location client is stopped only if onCreate
        // made one.
        ConstantUtil.isHomePageOpen = false;
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    // 返回结果交给各页面与当前页面的JavascriptAPI(拍照、相册、扫码、选址等)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every attached fragment gets the result, not just the current one, so each must ignore
        // request codes it did not start.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // The current tab's page also gets the result through its JavascriptAPI. With no tab shown
        // yet, this step is skipped.
        JavascriptAPI javascriptAPI = current == null ? null : WebViewUtil.getJavascriptAPI(current.getView());
        if (javascriptAPI != null) {
            javascriptAPI.activityResult(requestCode, resultCode, data);
        }
    }

    // 权限结果交给各页面(首页的2000打开车商城)与当前页面的JavascriptAPI
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Same forwarding as onActivityResult; the page receives only the request code and grant
        // results.
        JavascriptAPI javascriptAPI = current == null ? null : WebViewUtil.getJavascriptAPI(current.getView());
        if (javascriptAPI != null) {
            javascriptAPI.permissionsResult(requestCode, grantResults);
        }
    }

    // 推送启动时打开推送页面
    private void openPushPage(Intent intent) {
        String url = intent.getStringExtra("url");
        // Needs both a true isJPush flag and a url; isJPush alone, without a url, does nothing.
        if (intent.getBooleanExtra("isJPush", false) && url != null) {
            // Clearing the flag on the stored intent keeps the page from opening again if the same
            // intent is handled later.
            intent.putExtra("isJPush", false);
            Intent page = new Intent(this, ShowWebPageActivity.class);
            page.putExtra("url", url);
            startActivity(page);
        }
    }

    private void showTab(int index) {
        if (fragments[index] == null) {
            switch (index) {
                case 0:
                    fragments[index] = new HomePageFragment();
                    break;
                case 2:
                    fragments[index] = new TrafficListFragment();
                    break;
                default:
                    // paths has nulls at 0 and 2 because those indexes are built above. Index 3
                    // gives FIND_PATH, and index 4 gives MY_PATH.
                    String[] paths = {null, ConstantUtil.MESSAGE_PATH, null, ConstantUtil.FIND_PATH, ConstantUtil.MY_PATH};
                    fragments[index] = PageFragment.newInstance(paths[index]);
            }
        }
        // replace removes the previous tab's fragment; commitNow applies the swap before returning
        // instead of queuing it.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragments[index]).commitNow();
        current = fragments[index];
    }

    /**
     * 显示一个本地网页的页面
     */
    public static class PageFragment extends Fragment {
        private WebView webView;

        static PageFragment newInstance(String url) {
            PageFragment fragment = new PageFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with attachToRoot false, because onCreateView's caller attaches the
            // returned view itself.
            View contentView = inflater.inflate(R.layout.activity_first_home, container, false);
            webView = (WebView) contentView.findViewById(R.id.webView);
            new WebViewUtil(webView,
                    (ProgressBar) contentView.findViewById(R.id.loading_process_dialog_progressBar),
                    (TextView) contentView.findViewById(R.id.load), getActivity()).load(getArguments().getString("url"), null);
            return contentView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // 执行待刷新的js函数(如登录后的isLogin)
            if (!"".equals(ConstantUtil.refreshFunctionName)) {
                webView.loadUrl("javascript:" + ConstantUtil.refreshFunctionName + "();");
                ConstantUtil.refreshFunctionName = "";
            }
        }
    }
}
