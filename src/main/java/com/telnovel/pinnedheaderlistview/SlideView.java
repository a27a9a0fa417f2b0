/*
 * Draws 26 letters in equal slots between the top and bottom padding, and maps a touch's y to a
 * slot. mChoose is shared by both paths: touch sets it and invalidates, drawing shows that slot in
 * the button colour and bold, and lifting or cancelling clears it.
 */
package com.telnovel.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telnovel.carlcare.R;

/**
 * Vertical A–Z index bar. Touching or sliding over it reports each letter once as the finger
 * reaches it.
 */
public class SlideView extends View {

	public interface OnItemClickListener {
		void onItemClick(String letter);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnItemClickListener mOnItemClickListener;
	private Paint mPaint;
	// Index of the letter under the finger, -1 when not touched.
	private int mChoose = -1;

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(getResources().getDimension(R.dimen.slideview_fontsize));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Slot height is the content height split 26 ways; 520 px of content gives 20 px per
		// letter.
		float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / LETTERS.length;
		float x = getWidth() / 2f;
		// Centres each letter vertically in its slot.
		float offset = -(mPaint.ascent() + mPaint.descent()) / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(getResources().getColor(i == mChoose ? R.color.common_btn_color : R.color.common_gray_color));
			mPaint.setFakeBoldText(i == mChoose);
			// ascent is negative and descent positive, so offset moves the baseline down from the
			// slot centre by half the glyph height.
			float y = getPaddingTop() + itemHeight * i + itemHeight / 2f + offset;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			if (height <= 0) {
				return true;
			}
			// With 520 px of content and no top padding, y = 65 gives 65*26/520 = 3.25, truncated
			// to 3, which is the letter D.
			int index = (int) ((event.getY() - getPaddingTop()) * LETTERS.length / height);
			// Positions above or below the bar clamp to A or Z, so sliding past an end keeps the
			// end letter.
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			// The listener is called only when the slot changes, so moving within one slot reports
			// it once.
			if (index != mChoose) {
				mChoose = index;
				invalidate();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(LETTERS[index]);
				}
			}
			// Consuming ACTION_DOWN is what keeps the following move events coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			invalidate();
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
