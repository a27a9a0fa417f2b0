/*
 * Builds a black full-screen ImageView in code, decodes the file named by the intent at a reduced
 * size, and closes on any tap with no exit animation. A missing path or a file that cannot be
 * decoded leaves only the black view.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the picture at smoothurl_key (an absolute file path) full screen; a tap closes it. The
 * thumbnail's position extras are not used.
 */
public class SpaceImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(imageView);

		String path = getIntent().getStringExtra("smoothurl_key");
		if (path != null) {
			Bitmap bitmap = decodeForScreen(path);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Decodes at the largest power-of-two reduction that still covers the screen, so a camera
	 * photo does not take its full size in memory.
	 */
	private Bitmap decodeForScreen(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int sampleSize = 1;
		// Each step halves both sides and stops before either would fall below the screen.
		// Example: a 4000x3000 photo on a 720x1280 screen gives 2 (2000x1500), since 4 would make
		// the height 750. If the bounds pass cannot read the file, the loop never runs.
		while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
				&& options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// A null return here is checked by onCreate.
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void finish() {
		super.finish();
		// Closes as it opened, without a transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onNetworkAction(String action, Intent intent, BroadcastReceiver receiver) {

	}
}
