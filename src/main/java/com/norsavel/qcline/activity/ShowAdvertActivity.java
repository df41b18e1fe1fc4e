/*
 * Shows a full-screen carousel of advert images and opens a destination screen when one is tapped.
 * The image paths and the per-image link data come from the public static arrays, all read by the
 * same image position. onCreate builds one ImageView and one indicator dot per path, then attaches
 * the pager adapter and the page listener. While the screen is visible, a single-thread scheduler
 * runs ScrollTask every 3 seconds; the task advances imagePathIndex and posts to the main-thread
 * handler, which moves the pager. Manual swipes write the same index through MyPageChangeListener,
 * and both writers lock on viewPager.
 */
package com.norsavel.qcline.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.MarketShow;
import com.norsavel.qcline.utils.LocalParamUtils;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.norsavel.qcline.utils.WindowUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页广告展示页
 */
@ContentView(R.layout.activity_show_advert)
public class ShowAdvertActivity extends Activity {
	
    /**
     * Matched in onRequestPermissionsResult, where a granted result opens MarketShow, the same
     * screen the click handler opens when the permission is already held.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 2000;	// 定位权限请求码

    @ViewInject(R.id.advImages)
    private ViewPager viewPager;			
    @ViewInject(R.id.dots)
    private LinearLayout dotsLayout;		
    
    /**
     * Created anew in every onStart and shut down in every onStop, so each return to the screen
     * gets a fresh executor.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private List<ImageView> imageViews;		
    private List<View> dots;				
    /**
     * Index of the page to show. The scheduler thread writes it in ScrollTask and the main thread
     * writes it in onPageSelected. In the onCreate guard it is still 0, so the guard rejects only
     * null or empty imagePaths.
     */
    private int imagePathIndex = 0;			
    /**
     * Parallel arrays: entry i of each describes image i. The click handler indexes urls, titles,
     * canOpen and openKey with the same i and no null check on the arrays, so they must be at
     * least as long as imagePaths. Only types is checked for null.
     */
    public static String[] imagePaths;		
    public static String[] urls;			
    public static String[] types;			
    public static String[] titles;			
    public static String[] canOpen;
    public static String[] openKey;

    // 切换到当前图片
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created on the main thread with the activity, so this runs there. The
            // message carries no data; the target page is read from imagePathIndex when the
            // message is handled.
            ShowAdvertActivity.this.viewPager.setCurrentItem(imagePathIndex);
        }
    };

    @SuppressLint("InlinedApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Must run before the content view is installed, which ViewUtils.inject does just below
    	// from @ContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		getWindow().getDecorView().setSystemUiVisibility(
    				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    		StatusBarUtils.transparencyBar(this);
    	}
    	ViewUtils.inject(this);
    	// Returns before any pager setup, so the screen shows the bare layout with no pages or
    	// dots.
    	if(imagePaths == null || imagePaths.length <= imagePathIndex){
    		return;
    	}
        imageViews = new ArrayList<>();
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        for (int i = 0; i < imagePaths.length; i++) {
            ImageView imageView = new ImageView(this);
            bitmapUtils.display(imageView, imagePaths[i]);
            // Final copy of the loop counter, so each listener keeps its own position. For
            // example, the third image's listener reads entry 2 of every array.
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {			// 监听地址点击
				@Override
				public void onClick(View v) {
					Log.i("qqqq位置", "点击了");
					// Only canOpen "2" goes into the openKey routing. Any other value, including
					// null, opens the detail page with this image's title and url.
					if(canOpen[index] == null || !canOpen[index].equals("2")){		// 位置非车商城
						Intent intent = new Intent();
						intent.putExtra("title", titles[index]);
						intent.putExtra("url", urls[index]);
						intent.setClass(ShowAdvertActivity.this, ShowDetailPageActivity.class);
						startActivity(intent);
					} else {
						Log.i("qqqq位置", "位置为审车商城");
						if(openKey[index] != null && openKey[index].equals("shenche")){			// 首页审车
							// Here only a null userId counts as not logged in. The webPage branch
							// below also treats an empty string as logged out.
							if(LocalParamUtils.readParam("userId", ShowAdvertActivity.this) == null){
								Intent intent = new Intent();
								intent.putExtra("url", "/html/my/account.html");
								intent.setClass(ShowAdvertActivity.this, ShowWebPageActivity.class);
								startActivity(intent);
							} else {
								Log.i("是否登录", LocalParamUtils.readParam("userId", ShowAdvertActivity.this));
								// If the permission is missing, the result comes back through
								// onRequestPermissionsResult with REQUEST_LOCATION_PERMISSION.
								// Otherwise MarketShow opens at once.
								if ((ContextCompat.checkSelfPermission(ShowAdvertActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) != PackageManager.PERMISSION_GRANTED) {
									ActivityCompat.requestPermissions(ShowAdvertActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
											REQUEST_LOCATION_PERMISSION);
								} else {
									Intent intent = new Intent();
									intent.setClass(ShowAdvertActivity.this, MarketShow.class);
									startActivity(intent);
								}
							}
						} else if(openKey[index] != null && openKey[index].equals("webPage")){	//	三方首页，无需审车
							Log.i("qqqqqquserIOD", LocalParamUtils.readParam("userId", ShowAdvertActivity.this) + "aaa");
							String userId = LocalParamUtils.readParam("userId", ShowAdvertActivity.this);
							if(userId == null || userId.equals("")){
								Intent intent = new Intent();
								intent.putExtra("url", "/html/my/account.html");
								intent.setClass(ShowAdvertActivity.this, ShowWebPageActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.putExtra("url", "/html/insurance/etc.html");
								intent.setClass(ShowAdvertActivity.this, ShowWebPageActivity.class);
								startActivity(intent);
							}
						} else {
							Log.i("qqqq位置", "位置为其他");
							Intent intent = new Intent();
							// types "1" opens ShowWebPageActivity with the url, and "2" opens
							// ShowOpenAdActivity. Anything else, including a null types array,
							// opens the detail page with title and url.
							if(types != null && "1".equals(types[index])){
								intent.putExtra("url", urls[index]);
								intent.setClass(ShowAdvertActivity.this, ShowWebPageActivity.class);
							}  else if(types != null && "2".equals(types[index])){
								intent.putExtra("url", urls[index]);
								intent.setClass(ShowAdvertActivity.this, ShowOpenAdActivity.class);
							} else {
								intent.putExtra("title", titles[index]);
								intent.putExtra("url", urls[index]);
								intent.setClass(ShowAdvertActivity.this, ShowDetailPageActivity.class);
							}
							startActivity(intent);
						}
					}
				}
			});
            this.imageViews.add(imageView);
        }
        // One dot per image. Only dot 0 starts focused, to match page 0, which the pager shows
        // first. Each dot is 5dp square, with 1.5dp side margins and a 5dp bottom margin.
        dots = new ArrayList<>();
        for (int i = 0; i < imagePaths.length; i++) {
            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            		WindowUtils.dipToPx(this, 5.0),
            		WindowUtils.dipToPx(this, 5.0));
            params.setMargins(
            		WindowUtils.dipToPx(this, 1.5),
            		0,
            		WindowUtils.dipToPx(this, 1.5),
            		WindowUtils.dipToPx(this, 5.0));
            view.setLayoutParams(params);
            if (i == 0)
            {
                view.setBackgroundResource(R.drawable.dot_focused);
            }
            else
            {
                view.setBackgroundResource(R.drawable.dot_normal);
            }
            dotsLayout.addView(view);
            dots.add(view);
        }
        // Set only after both lists are filled, because getCount reads imageViews and the listener
        // indexes dots.
        this.viewPager.setAdapter(new MyAdapter());
        this.viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    @OnClick(R.id.img_btn_close)
    public void closeButtonOnClick(View view){
    	this.finish();
    }
    
    // 设置定时执行动作为自动切换图片
    @Override
    protected void onStart() {
        // scheduleAtFixedRate with delay 3 and period 3 makes the first switch 3 seconds after
        // start, then one every 3 seconds.
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        // 每隔3秒钟切换一张图片
        this.scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 3, 3,
                TimeUnit.SECONDS);
        super.onStart();
    }

    // 当Activity不可见的时候停止切换
    @Override
    protected void onStop() {
        // 停止图片切换
        this.scheduledExecutorService.shutdown();
        super.onStop();
    }
    
    // 权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request is handled. An empty grantResults, as when the request is
        // cancelled, opens nothing.
        if(requestCode == REQUEST_LOCATION_PERMISSION){
        	if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				Intent intent = new Intent();
				intent.setClass(ShowAdvertActivity.this, MarketShow.class);
				startActivity(intent);
        	}
        }
    }
    
    // Viewpager须要的Adapter适配器
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count equals the number of prebuilt image views. Those views also serve as the
            // page keys, so isViewFromObject just compares identity.
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);

        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(imageViews.get(position));
            // Returns the same prebuilt view for a position every time. destroyItem removes it
            // from the pager before it can be added again.
            return imageViews.get(position);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public Parcelable saveState() {
            // Keeps no pager state; restoreState below ignores whatever it is given.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }
    }

    // ViewPager的OnPageChangeListener
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        // 记录上一个选中的小圆点
        private int oldPosition = 0;

        @Override
        public void onPageSelected(int position) {
            // Takes the same lock as ScrollTask, so a swipe and a timer tick do not both write the
            // index at once.
            synchronized (viewPager) {
                imagePathIndex = position;
            }
            // oldPosition starts at 0 to match the dot focused in onCreate. For example, moving
            // from page 0 to 1 resets dot 0 and focuses dot 1.
            dots.get(oldPosition)
                    .setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(
                    R.drawable.dot_focused);
            oldPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    // 图片轮播task
    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                // Wraps to the first image. With 3 images, index 2 becomes (2 + 1) % 3 = 0.
                imagePathIndex = (imagePathIndex + 1) % imageViews.size();
                // Views may only be changed on the main thread, so the tick posts to the handler
                // instead of calling setCurrentItem here.
                handler.obtainMessage().sendToTarget();			// 通过Handler切换图片
            }
        }

    }
}
