/*
 * Builds the same merchant list screen as the distance and score tabs but sends no network
 * request: initList only notifies the adapter about the current contents of list and stops the
 * refresh spinner. Pull-to-refresh clears list and repeats that step. Tapping a row opens the
 * detail screen without any extras.
 */
package com.norsavel.qcline.activity.TrialCarMarket.frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.NewMarketShopDetail;
import com.norsavel.qcline.activity.TrialCarMarket.adapter.MarketListAdapter;
import com.norsavel.qcline.activity.TrialCarMarket.bean.CarMarketListBean;

import java.util.ArrayList;
import java.util.List;

public class MarketYouHui extends Fragment {


    private RecyclerView recycler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private MarketListAdapter mAdapter;
    private View view;
    /**
     * Starts empty, and in this class it is only ever cleared, so the adapter has no rows to show.
     */
    private List<CarMarketListBean.DataBean> list = new ArrayList<>();
    /**
     * Set back to 1 on refresh and read by the load-more check.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_market_list, container, false);
        initView(view);
        initList();
        return view;
    }

    private void initList() {
        // onCreateView calls this straight after initView, so the spinner that initView turns on
        // is turned off again at once.
        mAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void initView(View view) {
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setHasFixedSize(true);
        mAdapter = new MarketListAdapter(getActivity(), R.layout.item_market_list, list);
        recycler.setAdapter(mAdapter);
        // Turned on only to be turned off when onCreateView runs initList straight afterwards.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                list.clear();
                initList();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is 1 at start and after each refresh, so the check holds and
                        // loadMoreEnd marks the list as finished.
                        if (page * 10 >= 10) {
                            mAdapter.loadMoreEnd();
                        } else {
                            page++;
                            initList();
                            mAdapter.loadMoreComplete();
                        }
                    }
                }, 500);
            }
        }, recycler);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike the distance and score tabs, no "listData" extra is attached, so the
                // detail screen gets no merchant.
                Intent intent = new Intent(getActivity(), NewMarketShopDetail.class);
                startActivity(intent);
            }
        });
    }
}
