/*
 * Draws a stroked background ring and, over it, an arc in the progress colour. setProgress stores
 * the fraction and invalidates. onDraw then fits the largest circle inside the padding, draws the
 * full ring, and draws the progress arc starting at twelve o'clock.
 */
package com.telnovel.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telnovel.carlcare.R;

/**
 * Ring filled clockwise from the top to the given fraction: 0 shows only the empty ring, 1 or more
 * the full one.
 */
public class HoloCircularProgressBar extends View {

	private static final float STROKE_WIDTH_DP = 10;

	private float mProgress = 0;
	private Paint mBackgroundPaint;
	private Paint mProgressPaint;
	private RectF mCircleBounds = new RectF();
	private float mStrokeWidth;

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke width in pixels: 10 dp at density 2.0 gives 20 px.
		mStrokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;

		mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mBackgroundPaint.setStrokeWidth(mStrokeWidth);
		mBackgroundPaint.setColor(getResources().getColor(R.color.spinner_bg_p));

		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(mStrokeWidth);
		mProgressPaint.setColor(getResources().getColor(R.color.common_btn_color));
	}

	/**
	 * @param progress fraction of the ring to fill, 0..1
	 */
	public void setProgress(float progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The stroke is centred on the arc's bounds, so one stroke width comes off the diameter to
		// keep its outer half inside the view. A 200x200 view with no padding and a 20 px stroke
		// gives diameter 180 and left 10, so the outer edge of the stroke sits at 0.
		float diameter = Math.min(width, height) - mStrokeWidth;
		if (diameter <= 0) {
			return;
		}
		float left = getPaddingLeft() + (width - diameter) / 2f;
		float top = getPaddingTop() + (height - diameter) / 2f;
		mCircleBounds.set(left, top, left + diameter, top + diameter);

		canvas.drawArc(mCircleBounds, 0, 360, false, mBackgroundPaint);
		// Progress is clamped before scaling: -0.2 sweeps 0, 0.25 sweeps 90 and 1.4 sweeps 360.
		float sweep = 360 * Math.max(0, Math.min(1, mProgress));
		// A start angle of -90 is the top of the circle, and a positive sweep runs clockwise on an
		// Android canvas.
		canvas.drawArc(mCircleBounds, -90, sweep, false, mProgressPaint);
	}
}
