package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Small replacement for the SlidingMenu library's SlidingMenu, written from its callers: a menu
 * lies behind and the content above it. Showing the menu moves the content to the right until
 * only the behind offset of it is left on screen; showing the content moves it back. With the
 * full-screen touch mode the content can also be dragged open or shut, and a tap on the content
 * closes an open menu. Only a left menu is supported.
 */
public class SlidingMenu extends RelativeLayout {

    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int LEFT = 0;

    /**
     * Draws on the canvas of the menu while it is drawn; percentOpen runs from 0 (shut) to 1.
     */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private Behind mViewBehind;
    private FrameLayout mViewAbove;
    private int mBehindOffset;
    private float mBehindScrollScale = 0.33f;
    private float mFadeDegree = 0.33f;
    private Drawable mShadowDrawable;
    // Kept as given; it belongs to a menu on the right, which this replacement does not have.
    private Drawable mSecondaryShadowDrawable;
    private int mShadowWidth;
    private int mTouchModeAbove;
    private int mMode = LEFT;
    private CanvasTransformer mTransformer;
    private float mOffset;
    private boolean mMenuShowing;

    private float mDownX;
    private float mDownY;
    private float mDownOffset;
    private boolean mDragging;
    private int mTouchSlop;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mViewBehind = new Behind(context);
        mViewAbove = new FrameLayout(context);
        addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewBehind.setVisibility(View.INVISIBLE);
    }

    public void setContent(View view) {
        mViewAbove.removeAllViews();
        mViewAbove.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        mViewBehind.removeAllViews();
        mViewBehind.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The mode is stored but never read, so the menu is always on the left. In SlidingMenu, RIGHT
     * and LEFT_RIGHT put a menu on the right.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Only TOUCHMODE_FULLSCREEN lets a drag move the content here. Any other mode gives no drag,
     * including SlidingMenu's margin mode, which drags from the left edge.
     */
    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    public void setSecondaryShadowDrawable(int resId) {
        mSecondaryShadowDrawable = getContext().getResources().getDrawable(resId);
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getContext().getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /**
     * How much of the content stays on screen while the menu shows.
     */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getContext().getResources().getDimensionPixelSize(resId);
        LayoutParams params = (LayoutParams) mViewBehind.getLayoutParams();
        params.rightMargin = mBehindOffset;
        mViewBehind.setLayoutParams(params);
        placeAbove(mMenuShowing ? getBehindWidth() : 0);
    }

    /**
     * How far the menu moves along with the content: 0 keeps it still, 1 moves it as far.
     */
    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
        placeAbove(mOffset);
    }

    /**
     * How dark the menu is while it is shut: 0 not at all, 1 black.
     */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
        mViewBehind.invalidate();
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        mTransformer = transformer;
        mViewBehind.invalidate();
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    /**
     * The content jumps open at once here, and showContent and toggle jump the same way.
     * SlidingMenu's showMenu() slides the content over with an animation.
     */
    public void showMenu() {
        mMenuShowing = true;
        placeAbove(getBehindWidth());
    }

    public void showContent() {
        mMenuShowing = false;
        placeAbove(0);
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int getBehindWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - mBehindOffset);
    }

    private float getPercentOpen() {
        int behindWidth = getBehindWidth();
        return behindWidth == 0 ? (mMenuShowing ? 1f : 0f) : mOffset / behindWidth;
    }

    private void placeAbove(float offset) {
        mOffset = offset;
        mViewAbove.setTranslationX(offset);
        mViewBehind.setTranslationX(-(1f - getPercentOpen()) * getBehindWidth() * mBehindScrollScale);
        mViewBehind.setVisibility(offset > 0 || mMenuShowing ? View.VISIBLE : View.INVISIBLE);
        mViewBehind.invalidate();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeAbove(mMenuShowing ? getBehindWidth() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownOffset = mOffset;
                mDragging = false;
                // A touch on the content while the menu shows belongs to the menu: it drags or
                // closes it.
                return mMenuShowing && ev.getX() >= mOffset;
            case MotionEvent.ACTION_MOVE:
                // Only a sideways move drags; an up or down move is left to the content.
                float dx = Math.abs(ev.getX() - mDownX);
                if (mTouchModeAbove == TOUCHMODE_FULLSCREEN && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownOffset = mOffset;
                mDragging = false;
                return mTouchModeAbove == TOUCHMODE_FULLSCREEN || (mMenuShowing && ev.getX() >= mOffset);
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                if (mTouchModeAbove == TOUCHMODE_FULLSCREEN && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                if (mDragging) {
                    float offset = Math.max(0, Math.min(getBehindWidth(), mDownOffset + ev.getX() - mDownX));
                    placeAbove(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && mOffset > getBehindWidth() / 2) {
                    showMenu();
                } else {
                    showContent();
                }
                mDragging = false;
                return true;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow lies along the left edge of the content, over the menu.
        if (mShadowDrawable != null && mShadowWidth > 0 && mOffset > 0) {
            int left = (int) mOffset;
            mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }

    /**
     * The menu's frame: draws through the canvas transformer and darkens by the fade degree
     * while shut.
     */
    private class Behind extends FrameLayout {

        Behind(Context context) {
            super(context);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            float percentOpen = getPercentOpen();
            if (mTransformer != null) {
                canvas.save();
                mTransformer.transformCanvas(canvas, percentOpen);
                super.dispatchDraw(canvas);
                canvas.restore();
            } else {
                super.dispatchDraw(canvas);
            }
            int alpha = (int) (mFadeDegree * 255 * Math.abs(1f - percentOpen));
            if (alpha > 0) {
                canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            }
        }
    }
}
