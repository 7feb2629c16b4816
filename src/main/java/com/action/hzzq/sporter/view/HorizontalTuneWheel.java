/*
 * Turns horizontal drags and flings into a whole value from 0 to 250 shown on a tick ruler. A drag
 * adds pixel distance to mMove, and changeMoveAndValue turns each full tick spacing into a value
 * step, clamping at the ends. On release, countMoveEnd either snaps to the nearest tick at once or
 * waits until a Scroller fling ends; during the fling, computeScroll feeds each scroller step into
 * mMove, with mLastX holding the previous position. onDraw draws ticks around mValue shifted by
 * mMove, and the optional listener hears each step and each snap.
 */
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
 * Horizontal ruler: one tick per unit, a long tick with its number every modType units, and the
 * value under the centre line. Dragging or flinging moves the ruler one unit per tick spacing.
 */
public class HorizontalTuneWheel extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 250;
    /** 刻度间距(dp) */
    private static final int ITEM_DIVIDER = 8;
    private static final int TEXT_SIZE = 14;

    private int mValue = 50;
    /**
     * Must not be 0, because onDraw takes value % mModType for every visible tick.
     */
    private int mModType = 10;
    private int mLineDivider;
    private float mDensity;
    /**
     * Pixels dragged since the value last changed; always less than one tick spacing once
     * changeMoveAndValue has run.
     */
    private int mMove;
    /**
     * Holds the last finger x while dragging, and the last scroller x while a fling runs.
     */
    private int mLastX;
    private int mMinVelocity;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private Paint linePaint;
    private Paint centerPaint;
    private Paint textPaint;
    private OnValueChangeListener mListener;

    public HorizontalTuneWheel(Context context) {
        this(context, null);
    }

    public HorizontalTuneWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mDensity = getResources().getDisplayMetrics().density;
        // Truncated to whole pixels, e.g. density 1.5 gives 12 px and density 2 gives 16 px.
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
        mMove = 0;
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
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
        int center = width / 2;
        // Enough ticks to cover half the width plus one, e.g. width 720 and spacing 16 give 720 /
        // 32 + 1 = 23 on each side.
        int count = width / (2 * mLineDivider) + 1;
        for (int i = -count; i <= count; i++) {
            int value = mValue + i;
            if (value < MIN_VALUE || value > MAX_VALUE) {
                continue;
            }
            // A positive mMove, from dragging left, slides every tick left by that many pixels
            // before the value steps up.
            float x = center + i * mLineDivider - mMove;
            float length;
            if (value % mModType == 0) {
                length = height / 2f;
                String text = String.valueOf(value);
                // The label is centred on the long tick, with its baseline one text size plus 4 dp
                // below the tick's end.
                canvas.drawText(text, x - textPaint.measureText(text) / 2, length + TEXT_SIZE * mDensity + 4 * mDensity, textPaint);
            } else {
                length = height / 4f;
            }
            canvas.drawLine(x, 0, x, length, linePaint);
        }
        canvas.drawLine(center, 0, center, height * 2 / 3f, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left makes mMove positive and so raises the value; moving
                // right lowers it.
                mMove += (mLastX - x);
                changeMoveAndValue();
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                countVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void countVelocityTracker() {
        mVelocityTracker.computeCurrentVelocity(1000);
        float xVelocity = mVelocityTracker.getXVelocity();
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        // A release slower than the system's minimum fling velocity snaps to a tick immediately.
        if (Math.abs(xVelocity) > mMinVelocity) {
            // The fling starts from 0; computeScroll turns each step into mMove.
            mLastX = 0;
            // The bounds are unlimited here; the ruler's ends are enforced by changeMoveAndValue,
            // which stops the scroller there.
            mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            invalidate();
        } else {
            countMoveEnd();
        }
    }

    /**
     * Turns whole tick spacings of mMove into value steps, stopping at the ends of the ruler.
     */
    private void changeMoveAndValue() {
        // Integer division truncates toward zero, so the remainder keeps mMove's sign; with
        // spacing 16, mMove 35 gives +2 and leaves 3, and mMove -20 gives -1 and leaves -4.
        int tValue = mMove / mLineDivider;
        if (tValue != 0) {
            mValue += tValue;
            mMove -= tValue * mLineDivider;
            // Reaching either end drops the leftover drag and any running fling, so the ruler
            // stays at 0 or 250.
            if (mValue <= MIN_VALUE || mValue >= MAX_VALUE) {
                mValue = mValue <= MIN_VALUE ? MIN_VALUE : MAX_VALUE;
                mMove = 0;
                mScroller.forceFinished(true);
            }
            notifyValueChange();
        }
        postInvalidate();
    }

    /**
     * Snaps the ruler to the nearest tick once the finger or the fling stops.
     */
    private void countMoveEnd() {
        // Rounds to the nearest tick; with spacing 16, mMove 9 gives round(0.56) = 1 step, and
        // mMove -7 gives round(-0.44) = 0.
        int roundMove = Math.round(mMove / (float) mLineDivider);
        mValue = Math.max(MIN_VALUE, Math.min(MAX_VALUE, mValue + roundMove));
        mMove = 0;
        mLastX = 0;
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
            // On the fling's last position, the ruler snaps instead of applying one more partial
            // step.
            if (mScroller.getCurrX() == mScroller.getFinalX()) {
                countMoveEnd();
            } else {
                int xPosition = mScroller.getCurrX();
                mMove += (mLastX - xPosition);
                // changeMoveAndValue posts an invalidate, and the redraw calls computeScroll
                // again, which keeps the fling going frame by frame.
                changeMoveAndValue();
                mLastX = xPosition;
            }
        }
    }
}
