package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small replacement for the pull-to-refresh library's PullToRefreshBase, written from its
 * callers: a refreshable view with a header above it and a footer below it. Pulling the view down
 * from its top and letting go past the header's height refreshes (onPullDownToRefresh); pulling
 * it up from its end does the same for loading more (onPullUpToRefresh) when pull-load is
 * enabled. A refresh can be started from code with doPullRefreshing. The owner ends
 * them with onPullDownRefreshComplete and onPullUpRefreshComplete. Texts only, no art.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /** The pull distance is divided by this, so the header follows the finger at a slower pace. */
    private static final float OFFSET_RADIO = 2.5f;

    private OnRefreshListener<T> mRefreshListener;
    private LinearLayout mHeaderLayout;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private LinearLayout mFooterLayout;
    private TextView mFooterHint;
    private FrameLayout mRefreshableViewWrapper;
    private T mRefreshableView;

    private boolean mPullLoadEnabled = true;
    private boolean mScrollLoadEnabled = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    private int mHeaderHeight;
    private int mTouchSlop;
    private float mLastMotionY = -1;
    private boolean mIsHandledTouchEvent = false;
    private boolean mPullingDown;
    private int mPulled;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Fixed at 60dp in this stub, while the library takes the height of its header's content.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

        mHeaderLayout = new LinearLayout(context);
        mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
        mHeaderLayout.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉可以刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setVisibility(View.GONE);
        mHeaderLayout.addView(mHeaderHint);
        mHeaderLayout.addView(mHeaderTime);

        mFooterLayout = new LinearLayout(context);
        mFooterLayout.setGravity(Gravity.CENTER);
        mFooterHint = new TextView(context);
        mFooterHint.setText("上拉可以加载更多");
        mFooterLayout.addView(mFooterHint);

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        addView(mHeaderLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
    }

    /** Makes the view that is refreshed, for example a ListView. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its top, so pulling down starts a refresh. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its end, so pulling up loads more. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /** Loading more when the view is scrolled to its end; the list subclass does the work. */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    /** Hides the footer text of pull-up loading; loading itself still works. */
    public void setPullLoadGone(boolean gone) {
        mFooterHint.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public boolean isPullLoading() {
        return mPullLoading;
    }

    /** Shown in the header under the hint, after "最后更新时间:". */
    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderTime.setText("最后更新时间:" + label);
        mHeaderTime.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Starts a refresh from code after delayMillis, as if the view had been pulled down.
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        // smoothScroll is ignored in this stub; the library slides the header into place when it
        // is true.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉可以刷新");
            setHeaderHeight(0);
        }
    }

    public void onPullUpRefreshComplete() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("上拉可以加载更多");
            setFooterHeight(0);
        }
    }

    protected void startRefreshing() {
        if (mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderHint.setText("正在加载...");
        setHeaderHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    protected void startLoading() {
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mPullLoadEnabled) {
            setFooterHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void setHeaderHeight(int height) {
        mHeaderLayout.getLayoutParams().height = height;
        mHeaderLayout.requestLayout();
    }

    private void setFooterHeight(int height) {
        mFooterLayout.getLayoutParams().height = height;
        mFooterLayout.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mPullRefreshing || mPullLoading) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                if (Math.abs(deltaY) > mTouchSlop) {
                    if (deltaY > 0 && isReadyForPullDown()) {
                        mPullingDown = true;
                        mIsHandledTouchEvent = true;
                    } else if (deltaY < 0 && mPullLoadEnabled && isReadyForPullUp()) {
                        mPullingDown = false;
                        mIsHandledTouchEvent = true;
                    }
                    if (mIsHandledTouchEvent) {
                        mLastMotionY = event.getY();
                        mPulled = 0;
                    }
                }
                break;
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsHandledTouchEvent) {
                    float deltaY = event.getY() - mLastMotionY;
                    mLastMotionY = event.getY();
                    if (mPullingDown) {
                        mPulled = Math.max(0, mPulled + (int) (deltaY / OFFSET_RADIO));
                        mHeaderHint.setText(mPulled > mHeaderHeight ? "松开后刷新" : "下拉可以刷新");
                        setHeaderHeight(mPulled);
                    } else {
                        mPulled = Math.max(0, mPulled - (int) (deltaY / OFFSET_RADIO));
                        mFooterHint.setText(mPulled > mHeaderHeight ? "松开载入更多" : "上拉可以加载更多");
                        setFooterHeight(mPulled);
                    }
                }
                return mIsHandledTouchEvent;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsHandledTouchEvent) {
                    mIsHandledTouchEvent = false;
                    // Let go past the header's height: refresh or load; short of it: spring back.
                    if (mPullingDown) {
                        if (mPulled > mHeaderHeight) {
                            startRefreshing();
                        } else {
                            setHeaderHeight(0);
                        }
                    } else {
                        if (mPulled > mHeaderHeight) {
                            startLoading();
                        } else {
                            setFooterHeight(0);
                        }
                    }
                    return true;
                }
                return false;
        }
        return false;
    }
}
