/*
 * Draws the 27 index entries top to bottom in rows of equal height and maps each touch to a row by
 * scaling its y coordinate against the view height. The field choose carries that row between
 * events: onDraw colours it, dispatchTouchEvent reports only when the row differs from it, and
 * lifting or cancelling resets it to -1 and clears the background.
 */
package com.action.hzzq.sporter.alphabeticalorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.action.hzzq.sporter.R;

/**
 * Vertical A–Z and "#" index drawn in equal rows. Touching or sliding over a row reports its
 * letter to the listener once per change and shows it in the TextView given by setTextView;
 * lifting the finger hides that TextView again.
 */
public class SideBar extends View {
	private static final String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 当前触摸的字母下标，-1 表示没有
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division leaves any remainder unused at the bottom; for a height of 540 each row
		// is 20 pixels, the text size 14, and row i's baseline sits at 20 × (i + 1).
		int singleHeight = height / b.length;
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(singleHeight * 0.7f);
			float xPos = width / 2 - paint.measureText(b[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		// For a height of 540 and y = 100 the row is (int)(100 / 540 × 27) = 5, so F; a y past the
		// bottom gives 27 or more and a y at least one row above the top gives a negative index,
		// both rejected below.
		final int oldChoose = choose;
		// 按触摸点高度比例算出对应的字母
		final int c = (int) (y / getHeight() * b.length);

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundResource(R.drawable.sidebar_background);
			if (oldChoose != c && c >= 0 && c < b.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
		}
		// Consuming every event, the down included, keeps the move and up events coming to this
		// view while the finger slides.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
