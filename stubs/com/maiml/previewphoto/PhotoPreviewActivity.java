// Stand-in for PreviewPhoto (com.maiml.previewphoto), which no registry serves: the preview screen, pages of photos loaded with Glide.
package com.maiml.previewphoto;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/** One full-screen ImageView page per PrePhotoInfo (its path), opened at the current item. */
public class PhotoPreviewActivity extends Activity {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<PrePhotoInfo> extra = (List<PrePhotoInfo>) getIntent().getSerializableExtra(PhotoPreviewIntent.EXTRA_PHOTOS);
        final List<PrePhotoInfo> photos = extra == null ? new ArrayList<PrePhotoInfo>() : extra;
        final int defaultDrawable = getIntent().getIntExtra(PhotoPreviewIntent.EXTRA_DEFAULT_DRAWABLE, 0);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(PhotoPreviewActivity.this);
                page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(page, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(PhotoPreviewActivity.this).load(photos.get(position).getPath())
                        .placeholder(defaultDrawable).error(defaultDrawable).into(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(PhotoPreviewIntent.EXTRA_CURRENT_ITEM, 0));
        setContentView(pager);
    }
}
