/*
 * Builds each ad page as a fresh ImageView: center-cropped, with a placeholder background colour
 * and the shared click listener, and with the image at the ad's imgUrl loaded asynchronously by
 * Universal Image Loader. Pages are added to the container in instantiateItem and removed in
 * destroyItem, and the view itself serves as the page key.
 */
package com.telnovel.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telnovel.carlcare.R;
import com.telnovel.carlcare.model.AdInfo;

import java.util.List;

/**
 * One page per ad, showing its imgUrl. The list is kept by reference, so the owner refills it and
 * calls notifyDataSetChanged; every page is then rebuilt. Each page gets the same click listener,
 * which reads the pager's current item.
 */
public class AdViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<AdInfo> mList;
	private View.OnClickListener mOnClickListener;

	public AdViewPagerAdapter(Context context, List<AdInfo> list, View.OnClickListener listener) {
		mContext = context;
		mList = list;
		mOnClickListener = listener;
		// Nothing else in the app sets up the image loader.
		if (!ImageLoader.getInstance().isInited()) {
			// Initialised with the application context, so the loader singleton holds no activity.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view, so the key and the view are the same object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The colour also shows while the image loads.
		imageView.setBackgroundColor(mContext.getResources().getColor(R.color.spinner_bg_p));
		imageView.setOnClickListener(mOnClickListener);
		AdInfo info = mList.get(position);
		// A null entry or URL leaves only the background colour.
		if (info != null && info.imgUrl != null) {
			ImageLoader.getInstance().displayImage(info.imgUrl, imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt on every notifyDataSetChanged, since the list may have new ads.
		return POSITION_NONE;
	}
}
