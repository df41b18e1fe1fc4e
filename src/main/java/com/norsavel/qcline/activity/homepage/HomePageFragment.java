/*
 * Hosts the app's home page in a WebView and passes face-recognition results into its JavaScript.
 * Results reach biometricsCallBack(code, msg, photo) by two routes. One is a sticky EventBus
 * IdCheckBean event. The other is setFragment, which reads the fragment's arguments into fields
 * and posts to a main-thread Handler. Both routes escape each value with jsEscape. onResume shows
 * the advert screen once after the static advertFlag is set, and runs any pending page function
 * named in ConstantUtil.refreshFunctionName. EventBus registration in onCreateView is paired with
 * unregistration in onDestroyView.
 */
package com.norsavel.qcline.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.ShowAdvertActivity;
import com.norsavel.qcline.activity.TrialCarMarket.MarketShow;
import com.norsavel.qcline.bean.IdCheckBean;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.norsavel.qcline.utils.WebViewUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends Fragment {
    // 加载web网页，基本网址
    @ViewInject(R.id.webView)
    private WebView webView;
    // 加载网页时显示的进度条，网络加载过程
    @ViewInject(R.id.loading_process_dialog_progressBar)
    private ProgressBar progressBar;
    // 加载网页失败所用的控件
    @ViewInject(R.id.load)
    private TextView load;
    /**
     * Static, so it can be set without a fragment instance; onResume resets it to false before
     * showing the advert, so each set gives one advert request.
     */
    public static Boolean advertFlag = false;
    // 主线程把人脸识别结果回传页面-
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Each value is escaped and placed in single quotes, so quotes or line breaks in a
            // value cannot end the JavaScript string early.
            webView.loadUrl("javascript:biometricsCallBack('" + jsEscape(code) + "','"
                    + jsEscape(msg) + "','" + jsEscape(phothData) + "');");
        }
    };
    private String code; // 人脸识别回传验证码-
    private String msg; // 人脸识别回传信息-
    private String phothData;// 人脸识别回传拍照图片路径-
    @SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = inflater.inflate(R.layout.activity_first_home, container, false);
        // From API 23 the page is laid out behind the status bar with dark status icons, and the
        // bar is then made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// android6.0改变通知栏颜色
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtils.transparencyBar(getActivity());
        }
        // The @ViewInject fields stay null until this call, so it must come before WebViewUtil
        // receives them.
        ViewUtils.inject(this, contentView); // 注入view和事件
        WebViewUtil webViewUtil = new WebViewUtil(webView, progressBar, load, getActivity());
        webViewUtil.load(ConstantUtil.HOME_PATH,null); // 网页加载所需地址
        // The subscriber is sticky, so registering delivers the latest IdCheckBean posted as
        // sticky before this view existed.
        EventBus.getDefault().register(this);
        return contentView;
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.i("qqqqq","ssssss");
        if (advertFlag) {
            advertFlag = false;
            showAdvert();                                   //广告系统
        }
        //执行待刷新的js函数
        if(!"".equals(ConstantUtil.refreshFunctionName)){
            webView.loadUrl("javascript:"+ConstantUtil.refreshFunctionName+"();");
            ConstantUtil.refreshFunctionName = "";
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, which runs again whenever the view is
        // rebuilt.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(IdCheckBean event) {
        Log.i("qqqq接受传值", "bus===" + event.getCode() + "   " + event.getMsg() + "   " + event.getPhoto());
        // Removing the sticky event stops the same result from being delivered again when a
        // rebuilt view registers.
        EventBus.getDefault().removeStickyEvent(event);
        webView.loadUrl("javascript:biometricsCallBack('" + jsEscape(event.getCode()) + "','"
                + jsEscape(event.getMsg()) + "','" + jsEscape(event.getPhoto()) + "');");
    }

    // 转义后放入单引号js字符串
    private static String jsEscape(String value) {
        // String.valueOf turns null into the text "null". Backslashes are doubled first so the
        // backslashes added later are not doubled too; for example it's becomes it\'s.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void showAdvert() {                                 //广告系统
        // Asks for the first page of up to five entries of one channel.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://m.adverts.example/admin/cms/ajax/contents.do?channel_id=25&page=1&pageSize=5&isMobile=1"
                , new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Checked before using getActivity, because the response may arrive after
                        // the fragment has been removed.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), R.string.message_loadNotConnect, Toast.LENGTH_SHORT).show();
                        Log.e("error", msg, error);
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("qqqqq图片", responseInfo.result);
                        if (!isAdded()) {
                            return;
                        }
                        String[] imagePaths;
                        String[] titles, urls, canOpen, openKey;
                        try {
                            JSONObject result = new JSONObject(responseInfo.result);
                            JSONArray array = result.getJSONArray("list");
                            // An empty list opens nothing.
                            if (array.length() > 0) { //有要显示的广告就显示
                                imagePaths = new String[array.length()];
                                titles = new String[array.length()];
                                urls = new String[array.length()];
                                canOpen = new String[array.length()];
                                openKey = new String[array.length()];
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject object = (JSONObject) array.get(i);
                                        // A null title image becomes an empty path. A missing
                                        // title or url makes getString throw, so the loop stops
                                        // and no advert opens.
                                        if (object.isNull("title_img")) {
                                            imagePaths[i] = "";
                                        } else {
                                            imagePaths[i] = object.getString("title_img");
                                        }
                                        titles[i] = object.getString("title");
                                        urls[i] = object.getString("url");
                                        // When openKey or canOpen is absent, that entry's slot
                                        // stays null.
                                        if (!object.isNull("openKey")) {
                                            openKey[i] = object.getString("openKey");
                                        }
                                        if (!object.isNull("canOpen")) {
                                            canOpen[i] = object.getString("canOpen");
                                        }
                                    }
                                }
                                // The data reaches ShowAdvertActivity through its static fields,
                                // set before it starts; types is cleared to null.
                                ShowAdvertActivity.imagePaths = imagePaths;
                                ShowAdvertActivity.titles = titles;
                                ShowAdvertActivity.urls = urls;
                                ShowAdvertActivity.canOpen = canOpen;
                                ShowAdvertActivity.openKey = openKey;
                                ShowAdvertActivity.types = null;
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ShowAdvertActivity.class);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            Log.i("qqqqq图片", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
    }


    // 在activity中间调用fragment的方法-
    public void setFragment() {
        // Does nothing without arguments; a missing key leaves that field null, which jsEscape
        // turns into "null".
        if (getArguments() != null) {
            code = getArguments().getString("code");
            msg = getArguments().getString("msg");
            phothData = getArguments().getString("phothData");
            // The message number is not read by handleMessage.
            handler.sendEmptyMessage(1); // 给主线程发消息
        }
    }
    // 接受Activity请求传过来的值--
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These locals hide the fields of the same names, so this result is only logged and never
        // reaches the page.
        if (requestCode == 1200 && resultCode == 200) {
            String code = data.getStringExtra("code");// 人脸识别回传验证码
            String msg = data.getStringExtra("msg");// 人脸识别回传信息
            String phothData = data.getStringExtra("phothData");// 人脸识别回传拍照图片路径
            Log.i("qqqqqq检测回调", code + "    " + msg + "    " + phothData);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens MarketShow only when request 2000's first permission was granted.
        if (requestCode == 2000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //判读权限申请是否成功
                Intent intent = new Intent();
                intent.setClass(getActivity(), MarketShow.class);
                startActivity(intent);
            }
        }
    }

}
