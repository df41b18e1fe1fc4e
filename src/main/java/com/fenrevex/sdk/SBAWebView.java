/*
 * WebView subclass whose constructors all funnel into init. init sets a WebChromeClient, enables
 * JavaScript and DOM storage, fits pages to the viewport, disables zoom, relaxes mixed-content and
 * third-party-cookie rules on newer Android, and appends an SDK tag to the user agent. Scroll
 * changes, page progress and received titles are forwarded with distinct constants to
 * JniLib1567514378.cV. Callers register a title listener through setOnTitleReadyListener.
 */
package com.fenrevex.sdk;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bangcle.andJni.JniLib1567514378;

@SuppressWarnings("deprecation")
public class SBAWebView extends WebView {
	// 定义一个回掉接口 
    public interface OnTitleReadyListener{ 
	    void onTitleReady(String title); 
    }
    /**
     * Starts empty and receives the SDK suffix once in init; the text is appended to the platform
     * user agent.
     */
    private String UA_SDK = "" ; 
    private OnTitleReadyListener mOnTitleReadyListener ;
    private ProgressBar mProgressBar;

    // 供内部类WebClient访问监听
    static OnTitleReadyListener access$000(SBAWebView view) {
    	return view.mOnTitleReadyListener;
    }
    
    public SBAWebView(Context context) { 
    	this(context, null); 
    } 
    
    public SBAWebView(Context context, AttributeSet attrs) { 
    	// Passing android.R.attr.webViewStyle as the default style attribute applies the theme's
    	// WebView style, as for a stock WebView.
    	this(context, attrs, android.R.attr.webViewStyle); 
    }
     
    public SBAWebView(Context context, AttributeSet attrs, int defStyle) { 
    	super(context, attrs, defStyle); 
    	// All three constructors end here, so init runs exactly once per view; a second run would
    	// append the SDK tag to the user agent again.
    	init(); 
    } 
    
    
    private void init(){ 
    	setWebChromeClient(new WebClient()); 
	    setVerticalScrollBarEnabled(false); 
	    setHorizontalScrollBarEnabled(false); 
	    getSettings().setJavaScriptEnabled(true); 
	     
	    getSettings().setDomStorageEnabled(true); 
	    getSettings().setUseWideViewPort(true); 
	    getSettings().setLoadWithOverviewMode(true); 
	    getSettings().setSupportZoom(false); 
	    getSettings().setBuiltInZoomControls(false); 
	     
	    // setDisplayZoomControls exists only from API 11, so older devices skip the call.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
	    	getSettings().setDisplayZoomControls(false); 
	    } 
	     
	    //5.0以上以兼容模式加载http和https混合的页面
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    	// Compatibility mode lets an https page load some http subresources, which API 21 and
	    	// later block by default.
	    	getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
	    } 
	    syncCookie();
	     
	    //设置允许第三方cookie
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        // From API 21 third-party cookies are off by default and set per WebView, hence this
	        // per-view call.
	        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
	    }
	     
	    String osVer= "osVer(" + android.os.Build.VERSION.RELEASE + ")";

        // Example on Android 10: " @(SDK_Ver:1.0.1)# @osVer(10)# @fenrevex-sdk#".
        UA_SDK = UA_SDK + " @(SDK_Ver:1.0.1)# @" + osVer + "# @fenrevex-sdk#";           
    	// Logs the combined string before it is applied, so the log shows exactly the user agent
    	// set next.
    	Log.d("SBAWebView", "UA: " + getSettings().getUserAgentString() + UA_SDK);
    	// Appends rather than replaces, so sites still receive the platform user agent followed by
    	// the SDK tag.
    	getSettings().setUserAgentString(getSettings().getUserAgentString() + UA_SDK); 
    }
    

    /**
     *  设置监听 
     *   @param listener 
     */ 
    public void setOnTitleReadyListener(OnTitleReadyListener listener){ 
    	mOnTitleReadyListener = listener; 
    }
	
    /** 
     * 同步cookie
     */ 
	private void syncCookie(){
		JniLib1567514378.cV(this, 309);
 	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Forwards the new and old horizontal and vertical scroll offsets with the constant 308.
		JniLib1567514378.cV(this, l, t, oldl, oldt, 308);
	}

	/**
	 * Non-static inner class, so each instance belongs to the SBAWebView that created it in init;
	 * it passes the view with the progress (0 to 100) or the title on under the constants 306 and
	 * 307.
	 */
	public class WebClient extends WebChromeClient {
		@Override 
		public void onProgressChanged(WebView view, int newProgress) {
			JniLib1567514378.cV(this, view, newProgress, 306);
		}

		@Override 
		public void onReceivedTitle(WebView view, String title) {
			JniLib1567514378.cV(this, view, title, 307);
		}
	}
}
