package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Small replacement for the pull-to-refresh library's PullToRefreshListView, written from its
 * callers: a ListView that refreshes when pulled down and, with scroll-load enabled, loads more
 * when it comes to rest at its end while more data is said to exist. The scroll-load footer at
 * the end of the list tells the state ("正在加载...", "没有更多数据了").
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private ListView mListView;
    private LinearLayout mLoadMoreFooterLayout;
    private TextView mLoadMoreHint;
    private boolean mHasMoreData = true;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullLoadEnabled(false);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        mListView = listView;
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        if (isScrollLoadEnabled() == scrollLoadEnabled) {
            return;
        }
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            mListView.addFooterView(getLoadMoreFooterLayout(), null, false);
        } else if (mLoadMoreFooterLayout != null) {
            mListView.removeFooterView(mLoadMoreFooterLayout);
        }
    }

    /** Hides the scroll-load footer's text; loading at the end of the list still works. */
    public void setScrollLoadGone(boolean gone) {
        getLoadMoreFooterLayout();
        mLoadMoreHint.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /** With no more data the end of the list says so and no longer loads. */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        getLoadMoreFooterLayout();
        mLoadMoreHint.setText(hasMoreData ? "加载更多" : "没有更多数据了");
    }

    @Override
    protected void startLoading() {
        if (isPullLoading()) {
            return;
        }
        getLoadMoreFooterLayout();
        mLoadMoreHint.setText("正在加载...");
        super.startLoading();
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (mLoadMoreHint != null) {
            mLoadMoreHint.setText(mHasMoreData ? "加载更多" : "没有更多数据了");
        }
    }

    private LinearLayout getLoadMoreFooterLayout() {
        if (mLoadMoreFooterLayout == null) {
            mLoadMoreFooterLayout = new LinearLayout(getContext());
            mLoadMoreFooterLayout.setGravity(Gravity.CENTER);
            mLoadMoreHint = new TextView(getContext());
            mLoadMoreHint.setText("加载更多");
            mLoadMoreFooterLayout.addView(mLoadMoreHint);
        }
        return mLoadMoreFooterLayout;
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int mostTop = (mListView.getChildCount() > 0) ? mListView.getChildAt(0).getTop() : 0;
        return mListView.getFirstVisiblePosition() == 0 && mostTop >= 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastItemPosition = adapter.getCount() - 1;
        int lastVisiblePosition = mListView.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition - 1) {
            int childIndex = Math.min(lastVisiblePosition - mListView.getFirstVisiblePosition(), mListView.getChildCount() - 1);
            View lastVisibleChild = mListView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= mListView.getHeight();
            }
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts when the list comes to rest (or flings) with its end on screen.
        if (isScrollLoadEnabled() && mHasMoreData) {
            if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
                if (isReadyForPullUp()) {
                    startLoading();
                }
            }
        }
    }

    /**
     * Empty in this stub; the library passes these calls on to a scroll listener set on the
     * pull-to-refresh view.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
