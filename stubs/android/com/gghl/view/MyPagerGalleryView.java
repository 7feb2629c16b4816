package com.gghl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tsz.afinal.FinalBitmap;

/**
 * Small replacement for the ad-banner gallery MyPagerGalleryView, written from its caller
 * (HomeFragment): a Gallery showing one image after the other, from URLs (loaded through
 * FinalBitmap) or, when there are none, from local resources. start() fills it and moves on to
 * the next image every switchTime milliseconds, round and round, while it is on screen; the dots
 * layout shows one dot per image, the current one focused, and the title view the current
 * image's title. A tap on an image tells the item click listener its index.
 */
public class MyPagerGalleryView extends Gallery implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    public interface MyOnItemClickListener {
        void onItemClick(int curIndex);
    }

    private MyOnItemClickListener myOnItemClickListener;
    private Context mContext;
    private String[] mUris;
    private int[] mImageIds;
    private int mCount;
    private int mSwitchTime;
    private LinearLayout mOvalLayout;
    private int mFocusedId;
    private int mNormalId;
    private TextView mAdgallerytxt;
    private String[] mTxtViewpager;

    private final Runnable mSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCount > 1) {
                setSelection((getSelectedItemPosition() + 1) % mCount, true);
                postDelayed(this, mSwitchTime);
            }
        }
    };

    public MyPagerGalleryView(Context context) {
        super(context);
    }

    public MyPagerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param mris          image URLs, or null to show the local images
     * @param imageIds      local image resources, used when mris is null
     * @param switchTime    milliseconds between images
     * @param ovalLayout    layout for the dots
     * @param focusedId     background of the current image's dot
     * @param normalId      background of the other dots
     * @param adgallerytxt  view for the current image's title
     * @param txtViewpager  titles, one per image
     */
    public void start(Context context, String[] mris, int[] imageIds, int switchTime, LinearLayout ovalLayout, int focusedId, int normalId, TextView adgallerytxt, String[] txtViewpager) {
        removeCallbacks(mSwitchRunnable);
        mContext = context;
        mUris = mris;
        mImageIds = imageIds;
        mCount = mris != null ? mris.length : (imageIds != null ? imageIds.length : 0);
        mSwitchTime = switchTime;
        mOvalLayout = ovalLayout;
        mFocusedId = focusedId;
        mNormalId = normalId;
        mAdgallerytxt = adgallerytxt;
        mTxtViewpager = txtViewpager;

        setSpacing(0);
        setUnselectedAlpha(1.0f);
        setAdapter(new ImageAdapter());
        setOnItemClickListener(this);
        setOnItemSelectedListener(this);

        if (mOvalLayout != null) {
            mOvalLayout.removeAllViews();
            int margin = (int) (4 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < mCount; i++) {
                ImageView dot = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, 0, margin, 0);
                dot.setBackgroundResource(mNormalId);
                mOvalLayout.addView(dot, params);
            }
        }
        if (mCount > 0) {
            setSelection(0);
            showCurrent(0);
        } else if (mAdgallerytxt != null) {
            mAdgallerytxt.setText("");
        }
        if (mCount > 1) {
            postDelayed(mSwitchRunnable, mSwitchTime);
        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        myOnItemClickListener = listener;
    }

    private void showCurrent(int index) {
        if (mOvalLayout != null) {
            for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
                mOvalLayout.getChildAt(i).setBackgroundResource(i == index ? mFocusedId : mNormalId);
            }
        }
        if (mAdgallerytxt != null && mTxtViewpager != null && index < mTxtViewpager.length) {
            mAdgallerytxt.setText(mTxtViewpager[index]);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (myOnItemClickListener != null) {
            myOnItemClickListener.onItemClick(position);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        showCurrent(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mSwitchRunnable);
        if (mCount > 1) {
            postDelayed(mSwitchRunnable, mSwitchTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mSwitchRunnable);
        super.onDetachedFromWindow();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
            if (mUris != null) {
                imageView.setImageDrawable(null);
                FinalBitmap.create(mContext).display(imageView, mUris[position]);
            } else {
                imageView.setImageResource(mImageIds[position]);
            }
            return imageView;
        }
    }
}
