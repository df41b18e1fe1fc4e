/*
 * Shows the user's pushed messages as a list filled page by page from the server. Tapping a
 * message marks it read, and a button marks every loaded message read. loadPage appends each
 * page's items to messages and records the total count, and the scroll listener asks for the next
 * page near the end of the list. The loading flag keeps at most one page request in flight. Read
 * state lives in each item's isRead field, which changes locally only after the server answers
 * with code "1"; the adapter is then redrawn.
 */
package com.norsavel.qcline.activity.messageCheck;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norsavel.qcline.R;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.LocalParamUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：分页列出推送消息(MessageCheck)，点击一条标为已读(MessageMark)，“全部已读”(MessageAllRead)
 * 服务端返回 {"code":"1","data":{"content":[{id,title,content,createTime,isRead}],"totalElements":N}}
 */
public class MessageCeckAct extends Activity {
    private static final int PAGE_SIZE = 20;
    /**
     * Every loaded item in server order; the adapter, item clicks and readAll all index into this
     * one list.
     */
    private final List<JSONObject> messages = new ArrayList<>();
    /**
     * Count of pages already loaded; the next request asks for page + 1, so the first request asks
     * for page 1.
     */
    private int page = 0;
    /**
     * totalElements from the last good reply; it stays 0 until then, so scrolling cannot start a
     * second load before the first one ends.
     */
    private int total = 0;
    /**
     * True while a page request is outstanding; both callbacks clear it so a failure does not
     * block later loads.
     */
    private boolean loading = false;
    private String userId;
    private TextView emptyView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_check);
        userId = LocalParamUtils.readParam("userId", this);
        // A missing id becomes "" because URLEncoder.encode throws on null.
        if (userId == null) {
            userId = "";
        }
        emptyView = (TextView) findViewById(R.id.message_empty);
        findViewById(R.id.message_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.message_read_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readAll();
            }
        });
        ListView listView = (ListView) findViewById(R.id.message_list);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes messages directly, as no header views are added to this list.
                read(messages.get(position));
            }
        });
        // 滑到底部时加载下一页
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll step but loads only when the last row is visible and the
                // server has more. Example: with total 45 and 40 loaded, reaching the end asks for
                // page 3, which brings 5 more, after which no further load starts.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && messages.size() < total) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        String url = ConstantUtil.MessageCheck + "?userId=" + encode(userId) + "&page=" + (page + 1) + "&size=" + PAGE_SIZE;
        send(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loading = false;
                // page advances only when the reply parses through totalElements, so after a bad
                // reply the next load, if any, asks for the same page again.
                try {
                    JSONObject data = new JSONObject(responseInfo.result).getJSONObject("data");
                    JSONArray content = data.getJSONArray("content");
                    for (int i = 0; i < content.length(); i++) {
                        messages.add(content.getJSONObject(i));
                    }
                    total = data.getInt("totalElements");
                    page++;
                } catch (JSONException e) {
                    Log.e("qqqqq消息列表", e.toString());
                }
                // Runs after a bad reply too, so the empty view reflects whatever messages holds.
                showList();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loading = false;
                Toast.makeText(MessageCeckAct.this, R.string.message_loadNotConnect, Toast.LENGTH_SHORT).show();
                showList();
            }
        });
    }

    private void read(final JSONObject message) {
        // Already-read messages send no request.
        if ("1".equals(message.optString("isRead"))) {
            return;
        }
        // The encoded id is appended directly after MessageMark, with no separator added here.
        send(ConstantUtil.MessageMark + encode(message.optString("id")), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The row changes only when the server confirms with code "1"; any other reply
                // leaves it unread.
                if (succeeded(responseInfo)) {
                    markRead(message);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(MessageCeckAct.this, R.string.message_loadNotConnect, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void readAll() {
        // Marks only the messages loaded so far; pages fetched later carry whatever isRead the
        // server returns.
        send(ConstantUtil.MessageAllRead + encode(userId), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (succeeded(responseInfo)) {
                    for (JSONObject message : messages) {
                        markRead(message);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(MessageCeckAct.this, R.string.message_loadNotConnect, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void send(String url, RequestCallBack<String> callBack) {
        // 10000 is the HttpUtils timeout in milliseconds, and cache expiry 0 stops xUtils'
        // response cache from answering a repeated GET, such as asking for the same page again.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    private static boolean succeeded(ResponseInfo<String> responseInfo) {
        try {
            // A reply that is not JSON counts as failure rather than throwing.
            return "1".equals(new JSONObject(responseInfo.result).optString("code"));
        } catch (JSONException e) {
            return false;
        }
    }

    private static void markRead(JSONObject message) {
        try {
            message.put("isRead", "1");
        } catch (JSONException e) {
            Log.e("qqqqq消息", e.toString());
        }
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        // The empty view shows only when no message is loaded, after either a success or a
        // failure.
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static String encode(String value) {
        try {
            // UTF-8 is always supported on Java, so the raw-value fallback does not run in
            // practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so colour and typeface are set on every call; otherwise a reused
            // row would keep the previous message's bold or grey style.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_message_check, parent, false);
            JSONObject message = messages.get(position);
            boolean read = "1".equals(message.optString("isRead"));
            TextView title = (TextView) view.findViewById(R.id.message_item_title);
            title.setText(message.optString("title"));
            // 未读加粗黑色，已读灰色
            title.setTextColor(read ? Color.GRAY : Color.BLACK);
            title.setTypeface(null, read ? Typeface.NORMAL : Typeface.BOLD);
            ((TextView) view.findViewById(R.id.message_item_content)).setText(message.optString("content"));
            ((TextView) view.findViewById(R.id.message_item_time)).setText(message.optString("createTime"));
            return view;
        }
    }
}
