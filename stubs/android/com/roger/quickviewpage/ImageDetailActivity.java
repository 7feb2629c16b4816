/*
 * Shows the image URLs or paths from the intent one per page in a ViewPager, starting at the given
 * index when it is in range, with a "position/total" label at the bottom that is refreshed on
 * every page change ("0/0" for none). The adapter builds each page's ImageView, loads it through
 * FinalBitmap and removes it when paged away; tapping an image finishes the activity.
 */
package com.roger.quickviewpage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for QuickViewPage's ImageDetailActivity, written from its callers: shows
 * the images of the extra "Forum_imgs" (a list of URLs or file paths) one a page, to be swiped
 * through, starting at the extra "list_position", with "n/total" under them. A tap on an image
 * closes it. The view is built in code.
 */
public class ImageDetailActivity extends Activity {

    public static final String EXTRA_IMAGE_URLS = "Forum_imgs";
    public static final String EXTRA_IMAGE_INDEX = "list_position";

    private ViewPager mPager;
    private TextView indicator;
    private List<String> urls;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> list = (List<String>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        urls = list != null ? list : new ArrayList<String>();
        int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mPager = new ViewPager(this);
        mPager.setId(View.generateViewId());
        mPager.setAdapter(new ImagePagerAdapter());
        root.addView(mPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        root.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        if (pagerPosition >= 0 && pagerPosition < urls.size()) {
            mPager.setCurrentItem(pagerPosition);
        }
        showIndicator(mPager.getCurrentItem());
    }

    private void showIndicator(int position) {
        indicator.setText(urls.isEmpty() ? "0/0" : (position + 1) + "/" + urls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageDetailActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            FinalBitmap.create(ImageDetailActivity.this).display(imageView, urls.get(position));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
