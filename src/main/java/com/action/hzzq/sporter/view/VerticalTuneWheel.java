package com.action.hzzq.sporter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Vertical ruler, the upright twin of HorizontalTuneWheel: ticks run down the left edge, larger
 * values lie further down, and the value under the centre line is the current one.
 */
public class VerticalTuneWheel extends View {

    public interface OnVerticalValueChangeListener {
        void onValueChange(float value);
    }

    /**
     * Values run from MIN_VALUE to MAX_VALUE inclusive; ticks outside this range are not drawn and
     * drags stop at either end.
     */
    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 250;
    /** 刻度间距(dp) */
    private static final int ITEM_DIVIDER = 8;
    private static final int TEXT_SIZE = 14;

    private int mValue = 50;
    private int mModType = 10;
    private int mLineDivider;
    private float mDensity;
    /**
     * Pixels dragged since the value last changed; always less than one tick spacing once
     * changeMoveAndValue has run.
     */
    private int mMove;
    private int mLastY;
    private int mMinVelocity;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private Paint linePaint;
    private Paint centerPaint;
    private Paint textPaint;
    private OnVerticalValueChangeListener mListener;

    public VerticalTuneWheel(Context context) {
        this(context, null);
    }

    public VerticalTuneWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mDensity = getResources().getDisplayMetrics().density;
        // The tick spacing in pixels; for example, 8 dp at density 2 gives 16 px.
        mLineDivider = (int) (ITEM_DIVIDER * mDensity);
        mMinVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(mDensity);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(Color.RED);
        centerPaint.setStrokeWidth(2 * mDensity);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(TEXT_SIZE * mDensity);
    }

    /**
     * @param defaultValue 初始值
     * @param modType      每隔多少个刻度画一条长刻度
     */
    public void initViewParam(int defaultValue, int modType) {
        mValue = defaultValue;
        mModType = modType;
        // Any partial drag is dropped so the new value sits exactly on the centre line.
        mMove = 0;
        invalidate();
    }

    public void setValueChangeListener(OnVerticalValueChangeListener listener) {
        mListener = listener;
    }

    public int getValue() {
        return mValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int center = height / 2;
        // This is the number of ticks on each side of the centre, plus one so the edges are
        // covered; for example, height 800 and spacing 16 give 800 / 32 + 1 = 26.
        int count = height / (2 * mLineDivider) + 1;
        for (int i = -count; i <= count; i++) {
            int value = mValue + i;
            if (value < MIN_VALUE || value > MAX_VALUE) {
                continue;
            }
            // A positive mMove shifts every tick up by the same amount, so the ruler follows the
            // finger between value steps.
            float y = center + i * mLineDivider - mMove;
            float length;
            if (value % mModType == 0) {
                length = width / 2f;
                // The label is drawn right of the long tick, and its baseline is lowered by a
                // third of the text size so it sits roughly level with the tick.
                canvas.drawText(String.valueOf(value), length + 4 * mDensity, y + TEXT_SIZE * mDensity / 3, textPaint);
            } else {
                length = width / 4f;
            }
            canvas.drawLine(0, y, length, y, linePaint);
        }
        canvas.drawLine(0, center, width * 2 / 3f, center, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling so the finger takes over from the current
                // position.
                mScroller.forceFinished(true);
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up (y falling) increases mMove, which brings larger values to
                // the centre.
                mMove += (mLastY - y);
                changeMoveAndValue();
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                countVelocityTracker();
                break;
            default:
                break;
        }
        // Every event is consumed so that this view receives the rest of the gesture.
        return true;
    }

    private void countVelocityTracker() {
        // The velocity is in pixels per second, the same unit as the minimum fling velocity.
        mVelocityTracker.computeCurrentVelocity(1000);
        float yVelocity = mVelocityTracker.getYVelocity();
        // The tracker is released after each gesture; the next touch obtains a new one.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        if (Math.abs(yVelocity) > mMinVelocity) {
            // The fling starts from 0; computeScroll turns each step into mMove.
            mLastY = 0;
            // The fling has no bounds of its own; the ends of the ruler are enforced by
            // changeMoveAndValue, which stops the scroller there.
            mScroller.fling(0, 0, 0, (int) yVelocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            invalidate();
        } else {
            countMoveEnd();
        }
    }

    /**
     * Turns whole tick spacings of mMove into value steps, stopping at the ends of the ruler.
     */
    private void changeMoveAndValue() {
        // Integer division truncates toward zero, so both directions behave alike: with spacing
        // 16, mMove 35 gives 2 steps and leaves 3, and mMove -35 gives -2 steps and leaves -3.
        int tValue = mMove / mLineDivider;
        if (tValue != 0) {
            mValue += tValue;
            mMove -= tValue * mLineDivider;
            // Reaching an end, including landing exactly on it, clamps the value, drops the
            // leftover drag and ends any fling, so the ruler cannot be pulled past its range.
            if (mValue <= MIN_VALUE || mValue >= MAX_VALUE) {
                mValue = mValue <= MIN_VALUE ? MIN_VALUE : MAX_VALUE;
                mMove = 0;
                mScroller.forceFinished(true);
            }
            notifyValueChange();
        }
        // The view is redrawn even without a value step, because mMove alone has moved the ticks.
        postInvalidate();
    }

    /**
     * Snaps the ruler to the nearest tick once the finger or the fling stops.
     */
    private void countMoveEnd() {
        // The leftover drag is rounded to the nearest tick. With spacing 16, a leftover of 9 adds
        // one step and 7 adds none; Math.round rounds -8 to 0.
        int roundMove = Math.round(mMove / (float) mLineDivider);
        mValue = Math.max(MIN_VALUE, Math.min(MAX_VALUE, mValue + roundMove));
        mMove = 0;
        mLastY = 0;
        // Listeners are called here even when the value did not change.
        notifyValueChange();
        postInvalidate();
    }

    private void notifyValueChange() {
        if (mListener != null) {
            mListener.onValueChange(mValue);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            // On the fling's last position the ruler snaps to a tick instead of making one more
            // partial move.
            if (mScroller.getCurrY() == mScroller.getFinalY()) {
                countMoveEnd();
            } else {
                int yPosition = mScroller.getCurrY();
                // The fling's y grows when the finger was moving down, so mMove falls and values
                // fall, matching a drag.
                mMove += (mLastY - yPosition);
                changeMoveAndValue();
                mLastY = yPosition;
            }
        }
    }
}
