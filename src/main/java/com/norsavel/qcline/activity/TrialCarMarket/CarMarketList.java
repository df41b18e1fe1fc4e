/*
 * Hosts four merchant-list fragments in a ViewPager linked to a TabLayout, under a back button and
 * title bar. The fragments are created once as field initializers and returned by index from the
 * FragmentPagerAdapter. tabTxt supplies the tab title at the same index, so the two arrays must
 * keep the same length and order. onCreate stores the instance in the static field before building
 * the views.
 */
package com.norsavel.qcline.activity.TrialCarMarket;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.qcline.activity.TrialCarMarket.frg.MarketJuLi;
import com.norsavel.qcline.activity.TrialCarMarket.frg.MarketPingFen;
import com.norsavel.qcline.activity.TrialCarMarket.frg.MarketYouHui;
import com.norsavel.qcline.activity.TrialCarMarket.frg.MarketZongHe;
import com.norsavel.qcline.R;

/**
 * 审车商家列表：综合、距离、评分、优惠四个标签页。各页从本页的 Intent 读取 "lat"、"lon"。
 */
public class CarMarketList extends FragmentActivity {

    /**
     * 最近创建的实例；预约成功后 ServiceDetail 用它关闭本页。
     */
    public static Activity instance;
    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title;
    private TabLayout tab_market;
    private ViewPager vp_market;
    private String[] tabTxt = {"综合", "距离", "评分", "优惠"};
    /**
     * getItem returns these prebuilt instances rather than new ones. FragmentPagerAdapter only
     * calls getItem when its manager has no fragment for that position yet.
     */
    private Fragment[] fragments = {new MarketZongHe(), new MarketJuLi(), new MarketPingFen(), new MarketYouHui()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_market_list);
        instance = this;
        initView();
    }

    private void initView() {
        item_head_bar_iv_back = (ImageView) findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        item_head_bar_tv_title = (TextView) findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("审车商家");
        tab_market = (TabLayout) findViewById(R.id.tab_market);
        vp_market = (ViewPager) findViewById(R.id.vp_market);
        vp_market.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                // The count comes from fragments, so tabTxt needs an entry for every index below
                // it.
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTxt[position];
            }
        });
        // setupWithViewPager creates one tab per page and takes each tab's text from getPageTitle.
        tab_market.setupWithViewPager(vp_market);
    }
}
