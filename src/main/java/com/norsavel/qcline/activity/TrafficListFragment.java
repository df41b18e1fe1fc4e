/*
 * Builds the traffic tab. It inflates the layout and loads ConstantUtil.TRAFFIC_PATH into the
 * embedded WebView through WebViewUtil, passing the fragment's progress bar and loading label. It
 * also makes the traffic_record button open MyRecord as a separate activity. Nothing here reads or
 * writes the static detail flag.
 */
package com.norsavel.qcline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.trafficRecord.MyRecord;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.WebViewUtil;

/**
 * 交通页：交通管制页面与通行证备案入口
 */
public class TrafficListFragment extends Fragment {
    // 页面调用traffic()时置为"11"，主菜单据此切换到交通页
    public static String detail = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_traffic_list, container, false);
        new WebViewUtil((WebView) contentView.findViewById(R.id.webView),
                (ProgressBar) contentView.findViewById(R.id.loading_process_dialog_progressBar),
                (TextView) contentView.findViewById(R.id.load), getActivity()).load(ConstantUtil.TRAFFIC_PATH, null);
        // The record list opens as its own activity, so the WebView stays loaded underneath it.
        contentView.findViewById(R.id.traffic_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyRecord.class));
            }
        });
        return contentView;
    }
}
