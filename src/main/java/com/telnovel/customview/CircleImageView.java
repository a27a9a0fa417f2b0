/*
 * Draws the image through a circular clip: each draw rebuilds a circle path from the current size,
 * clips the canvas to it, lets ImageView paint, then restores the canvas so nothing drawn later is
 * clipped.
 */
package com.telnovel.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image is cut to the largest circle centred in the view.
 */
public class CircleImageView extends ImageView {

	private Path mClipPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A 200x100 view gives radius 50 centred at (100, 50), so the circle touches the two long
		// sides.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mClipPath.reset();
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
