/*
 * Shows a full-screen opening advert with a 4-second countdown on a skip label. The image comes
 * from element 0 of the static imagePaths. Whether the timer ends, the label is tapped or the
 * image is tapped, the activity sets HomePageFragment.advertFlag to true and finishes. Tapping the
 * image also opens ShowDetailPageActivity with element 0 of titles and urls. So all three arrays
 * must be set and non-empty before this activity starts.
 */
package com.norsavel.qcline.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.homepage.HomePageFragment;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_show_ad)
public class ShowOpenAdvertActivity extends Activity {

	// 点击广告页
	@ViewInject(R.id.imageAd)
	private ImageView imageAd;
	// 计时
	private TimeCount time;
	@ViewInject(R.id.time_tag)
	private TextView timeTag;
	// 外层获取信息
	public static String[] imagePaths;// 图片路径
	public static String[] titles;// 标题
	public static String[] urls;// url地址

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 状态栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 实现状态栏图标和文字颜色为暗色
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			// 实现透明方法
			StatusBarUtils.transparencyBar(this);
		}
		ViewUtils.inject(this);
		BitmapUtils bitmapUtils = new BitmapUtils(ShowOpenAdvertActivity.this);
		bitmapUtils.display(imageAd, imagePaths[0]);
		// The starting number matches the 4000 ms given to TimeCount.
		timeTag.setText("跳过" + 4);
		timeTag.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancelling stops onFinish from running later on an activity that is already
				// closing.
				time.cancel();
				HomePageFragment.advertFlag = true;
				ShowOpenAdvertActivity.this.finish();
			}
		});
		imageAd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				time.cancel();
				// 跳转至详情页
				Intent intent = new Intent();
				intent.putExtra("back", "返回");
				intent.putExtra("title", titles[0]);
				intent.putExtra("url", urls[0]);
				intent.setClass(ShowOpenAdvertActivity.this,
						ShowDetailPageActivity.class);
				ShowOpenAdvertActivity.this.startActivity(intent);
				HomePageFragment.advertFlag = true;
				ShowOpenAdvertActivity.this.finish();
			}
		});
		// Counts down 4000 ms and ticks every 1000 ms.
		time = new TimeCount(4000, 1000);
		time.start();
	}

	/** 计时处理 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// onFinish writes 0 directly because onTick is not called for the last second.
			timeTag.setText("跳过" + 0);
			HomePageFragment.advertFlag = true;
			ShowOpenAdvertActivity.this.finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 2990 ms left shows 2.
			timeTag.setText("跳过" + (millisUntilFinished / 1000));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
