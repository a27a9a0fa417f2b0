/*
 * Draws a round image widget sized from the view's width. The constructor decodes three drawable
 * resources once. Each onDraw scales the color-zone image to a square of twice the radius and
 * paints it, then paints the background bitmap through a paint set to transparent with SRC_IN. It
 * then draws a quarter wedge and the background drawable into that same bitmap and paints the
 * bitmap again. Because onDraw writes into mBgBitmap, what it draws there carries over from one
 * frame to the next.
 */
package com.telnovel.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telnovel.carlcare.R;

public class RoundProgressView extends View {
	private Bitmap mBgBitmap;
	private Bitmap mProgressBitmap;
	private Bitmap mInsideBitmap;
	private Resources mResources;
	private Paint mPaint;
	private Drawable mDrawable;
	private Context mContext;
	private int mImgWidth, mImgHeight;

	/**
	 * 中间进度百分比的字符串的颜色
	 */
	private int textColor;

	/**
	 * 中间进度百分比的字符串的字体
	 */
	private float textSize;


	/**
	 * 当前进度
	 */
	private int progress;

	/**
	 * 最大进度
	 */
	private int max;

	/**
	 * 是否显示中间的进度
	 */
	private boolean textIsDisplayable;

	private int mScreenWidth, mScreenHeight;

	public RoundProgressView(Context context) {
		this(context, null);
	}

	public RoundProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mResources = context.getResources();
		// The decoded background is copied as a mutable ARGB_8888 bitmap because onDraw wraps it
		// in a Canvas and draws into it, and a Canvas can only be backed by a mutable bitmap.
		mBgBitmap = BitmapFactory.decodeResource(mResources, R.drawable.memorypercentage_bg).copy(Bitmap.Config.ARGB_8888, true);
		mProgressBitmap = BitmapFactory.decodeResource(mResources, R.drawable.memorypercentage_colorzone);
		mInsideBitmap = BitmapFactory.decodeResource(mResources, R.drawable.memorypercentage_inside);
		// The same resource is also loaded as a Drawable so it can be given bounds and drawn onto
		// the bitmap's canvas.
		mDrawable = mResources.getDrawable(R.drawable.memorypercentage_bg);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centre and radius both come from half the width and the height is not read; for a 200 px
		// wide view both are 100 and the scaled image is 200 by 200.
		int centre = getWidth() / 2; // 获取圆心的x坐标
		int radius = centre; // 圆环的半径
		canvas.save(); // 保存画布状态
		
		Bitmap.createScaledBitmap(mBgBitmap,
				//创建一个新的背影图
				radius * 2, radius * 2, true);
		 
		Bitmap.createScaledBitmap(mInsideBitmap,
						//创建一个新的背影图
						radius * 2, radius * 2, true);
		// With filtering on, this returns a new bitmap on every frame; it is drawn at the top-left
		// with no paint.
		Bitmap progressBitmap = Bitmap.createScaledBitmap(mProgressBitmap,
				//创建一个新的背影图
				radius * 2, radius * 2, true);
		
		 
	 
		canvas.drawBitmap(progressBitmap, 0, 0, null); 
		
		canvas.restore();
		
		canvas.save();
 		mPaint.setColor(Color.TRANSPARENT);
		// SRC_IN keeps source pixels only where the destination already has coverage; the paint
		// keeps this mode for the arc and the last draw below.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
		//绘制背影图
		canvas.drawBitmap(mBgBitmap, 0, 0, mPaint);
		canvas.restore();


		// Drawing through cas changes mBgBitmap itself, so each frame adds onto what earlier
		// frames drew into it.
		Canvas cas = new Canvas(mBgBitmap);

		mDrawable.setBounds(0, 0,radius*2,radius*2);
 		RectF oval = new RectF(centre - radius, centre - radius, centre+radius, centre + radius);
		// With useCenter true, the arc from 0 to 90 degrees is a filled wedge running clockwise
		// from three o'clock to six o'clock.
		cas.drawArc(oval,0,90,true,mPaint);
		mDrawable.draw(cas);
		canvas.drawBitmap(mBgBitmap, 0, 0, mPaint);
	}

 
}
