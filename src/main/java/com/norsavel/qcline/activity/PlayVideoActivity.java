/*
 * onCreate injects the views, reads the videoInfo extra, sets the title and starts playback at
 * once. onDestroy stops playback so the stream is released when the screen closes.
 */
package com.norsavel.qcline.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.norsavel.qcline.R;
import com.norsavel.qcline.utils.JsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 播放路况视频。The extra videoInfo is one camera's JSON; its videoUrl plays in a VideoView, under a
 * title of its videoAddress and videoDirection.
 */
@ContentView(R.layout.activity_play_video)
public class PlayVideoActivity extends Activity {

	@ViewInject(R.id.videoTitle)
	private TextView videoTitle;
	@ViewInject(R.id.videoView)
	private VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		JSONObject videoInfo = JsonUtils.stringToJson(getIntent().getStringExtra("videoInfo"));
		// The title joins the two values with one space: Main St and North give Main St North.
		videoTitle.setText(JsonUtils.getStringValue("videoAddress", videoInfo) + " "
				+ JsonUtils.getStringValue("videoDirection", videoInfo));
		// The controller supplies play, pause and seek controls for the video.
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(JsonUtils.getStringValue("videoUrl", videoInfo)));
		// start may be called before the video is prepared; VideoView begins playing once it is
		// ready.
		videoView.start();
	}

	@OnClick(R.id.backIcon)
	public void backOnClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stopped before super so playback ends while the view is still attached.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
