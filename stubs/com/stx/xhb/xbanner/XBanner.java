// Stand-in for XBanner (com.stx.xhb.xbanner), which no registry serves: a banner of image pages on a support ViewPager.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ImageView page per model given to setData, swiped by hand (no timed paging). The adapter set with
 * setmAdapter loads each page's image when the page is made, and at once on the pages already made.
 */
public class XBanner extends FrameLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager mViewPager;
    private List<?> mModels = new ArrayList<Object>();
    private XBannerAdapter mAdapter;
    /** Each page's position; not in the view's tag, which Glide uses for its request. */
    private final Map<View, Integer> mPositions = new HashMap<View, Integer>();

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** tips would be captions under the pages; the app passes none, and none are shown. */
    public void setData(List<?> models, List<String> tips) {
        mModels = models == null ? new ArrayList<Object>() : models;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mModels.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mPositions.put(page, position);
                container.addView(page, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (mAdapter != null) {
                    mAdapter.loadBanner(XBanner.this, mModels.get(position), page, position);
                }
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                mPositions.remove(object);
            }
        });
    }

    public void setmAdapter(XBannerAdapter adapter) {
        mAdapter = adapter;
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View page = mViewPager.getChildAt(i);
            int position = mPositions.get(page);
            mAdapter.loadBanner(this, mModels.get(position), page, position);
        }
    }
}
