package com.action.hzzq.sporter.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * AdapterView that lays its items out in one row and scrolls them sideways with drag and fling.
 * Every item of the adapter is a child (the lists shown here are short: the days of a month, the
 * users who liked a post). A tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Scroll position in pixels; 0 puts the first item at the left edge, mMaxX the last item at
     * the right edge.
     */
    private int mCurrentX = 0;
    private int mMaxX = 0;
    private boolean mDataChanged = false;
    private Scroller mScroller;
    private GestureDetector mGesture;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The scroll position is kept, so a changed highlight does not move the row.
            mDataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data starts again from the first item.
            mCurrentX = 0;
            mDataChanged = true;
            invalidate();
            requestLayout();
        }
    };

    private Runnable mRequestLayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, mOnGesture);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Detached so the old adapter no longer triggers layouts here.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mCurrentX = 0;
        mScroller.forceFinished(true);
        // Old views are dropped, not handed to the new adapter for reuse.
        removeAllViewsInLayout();
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // No item is kept selected; taps are reported through the item click listener only.
        return null;
    }

    /**
     * Scrolls so that the item at position starts at the left edge, as far as the row allows.
     */
    @Override
    public void setSelection(int position) {
        // Before the first layout there are no children, so the call does nothing.
        if (position >= 0 && position < getChildCount()) {
            mScroller.forceFinished(true);
            // getLeft() already includes -mCurrentX; e.g. left 120, mCurrentX 40 and padding 10
            // scroll to 150, which places that item at the padding edge.
            mCurrentX = Math.max(0, Math.min(mMaxX, getChildAt(position).getLeft() + mCurrentX - getPaddingLeft()));
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With wrap_content the row is as tall as its first item.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // Before the first layout there are no children yet, so the first item is built just
            // to measure it.
            View child = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, null, this);
            // Under UNSPECIFIED the spec size is 0, and measureItem then measures the item without
            // a height limit.
            measureItem(child, MeasureSpec.getSize(heightMeasureSpec));
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    private void measureItem(View child, int maxHeight) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Default: as wide as its content and as tall as the row.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            child.setLayoutParams(params);
        }
        int widthSpec;
        // Any width that is not a fixed size, match_parent included, is measured unbounded, so
        // each item takes its content width.
        if (params.width > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        int heightSpec;
        if (params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else if (maxHeight > 0 && params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        } else if (maxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            // Every item is bound again, each with the view that showed the same position, so the
            // adapter can reuse it.
            View[] old = new View[getChildCount()];
            for (int i = 0; i < old.length; i++) {
                old[i] = getChildAt(i);
            }
            // Removed first so getView may hand back the same old views and they can be added
            // again.
            removeAllViewsInLayout();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Positions past the old child count get null and are built fresh; surplus old
                // views are dropped.
                View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout attaches the params; true keeps it from requesting another
                // layout from inside this one.
                addViewInLayout(child, -1, params, true);
            }
            mDataChanged = false;
        }

        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int totalWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Measured on every pass because the row height is known only here.
            measureItem(child, innerHeight);
            totalWidth += child.getMeasuredWidth();
        }
        // e.g. items of 100, 200 and 300 px with 20 px padding in a 400 px view give 220; 0 when
        // everything fits.
        mMaxX = Math.max(0, totalWidth - getWidth());

        if (mScroller.computeScrollOffset()) {
            // computeScrollOffset advances the fling to the current time before its position is
            // read.
            mCurrentX = mScroller.getCurrX();
        }
        // Clamped when a data or size change has shortened the row.
        if (mCurrentX > mMaxX) {
            mCurrentX = mMaxX;
            mScroller.forceFinished(true);
        }
        if (mCurrentX < 0) {
            mCurrentX = 0;
            mScroller.forceFinished(true);
        }

        int childLeft = getPaddingLeft() - mCurrentX;
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(childLeft, childTop, childLeft + width, childTop + child.getMeasuredHeight());
            childLeft += width;
        }

        // A running fling moves the row one layout pass at a time.
        if (!mScroller.isFinished()) {
            // Posted so the next step runs after this layout pass has finished.
            post(mRequestLayout);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Both the children and the detector see every event, so a tap on a clickable item still
        // reaches onSingleTapUp.
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            mScroller.forceFinished(true);
            // Returning true makes dispatchTouchEvent claim the down, so the rest of the gesture
            // is delivered here.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A sideways drag belongs to the row, not to a scrolling parent.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // distanceX is the previous x minus the current one, so dragging left raises mCurrentX
            // and moves the items left.
            mCurrentX = Math.max(0, Math.min(mMaxX, mCurrentX + (int) distanceX));
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Negated because a finger moving right lowers mCurrentX; the fling is kept within
            // 0..mMaxX.
            mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
            // onLayout reads the scroller and keeps posting layouts until the fling ends.
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Rect viewRect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Hit rects are in this view's coordinates, as the event's x and y are.
                child.getHitRect(viewRect);
                if (viewRect.contains((int) e.getX(), (int) e.getY())) {
                    // The child index is the adapter position because every item is a child.
                    performItemClick(child, i, mAdapter.getItemId(i));
                    return true;
                }
            }
            return false;
        }
    };
}
