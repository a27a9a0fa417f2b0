/*
 * Inflates layout_advert_header into this view and binds the ViewPager to an AdViewPagerAdapter
 * that shares mAdList. setAdInfoList refills that same list in place, rebuilds the dots, notifies
 * the adapter and restarts the timer. Page selections move the enabled dot, and page clicks reach
 * the listener through AdOnClickListener with the current item.
 */
package com.telnovel.customview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnovel.carlcare.R;
import com.telnovel.carlcare.model.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad banner made of a ViewPager plus one dot per page; it auto-advances every AD_SWITCH_TIME while
 * the list is non-empty, until it is detached from its window.
 */
public class AdCustomView extends LinearLayout {

	private Context mContext;
	private ViewPager mViewPager;
	private PagerAdapter mAdAdapter;
	private List<AdInfo> mAdList;
	private LinearLayout mDotLayout;
	private onAdItemClickListener mAdItemClickListener;
	private static final int mDotResId =R.drawable.dot;
	//轮播处理
	private Handler mHandler;
	/**
	 * 2*60*1000 = 120000 ms.
	 */
	private static final int AD_SWITCH_TIME = 2*60*1000;//2MIN轮换一次
	private Runnable mRunnable ;
	
	public AdCustomView(Context context) {
		this(context,null);
	}

	public AdCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = View.inflate(context, R.layout.layout_advert_header, this);
		//获取viewpager控件
		mViewPager = (ViewPager) view.findViewById(R.id.home_ads);
		//横坐标小点
		mDotLayout = (LinearLayout) view.findViewById(R.id.dot_layout);
		this.mContext = context;
		
		// The adapter holds this same list object, so it must be changed in place and never
		// reassigned.
		mAdList = new ArrayList<AdInfo>();
		//初始化adapter
		mAdAdapter = new AdViewPagerAdapter(context,mAdList,new AdOnClickListener());
		mViewPager.setAdapter(mAdAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int currentIndex) {
				setDotsState(currentIndex);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});		
		
		//处理轮播
		mRunnable = new Runnable() {
			
			@Override
			public void run() {
				// Example: with size 3 and current page 2, the page becomes 3, which is >= 3, so
				// it wraps to 0.
				int currentPage = mViewPager.getCurrentItem();
				int size = mAdList.size();
				currentPage ++;
				if(currentPage >= size){
					currentPage = 0;
				}
				// With an empty list nothing is reposted, so the loop ends on this run.
				if( size > 0){
					mViewPager.setCurrentItem(currentPage);
					// Removing before posting keeps at most one pending callback.
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, AD_SWITCH_TIME);
				}
			}
		};
		// The Handler is bound to the constructing thread's looper. The runnable reads mHandler
		// only when it runs, so assigning it after the runnable works.
		mHandler = new Handler();
	}
	
	/**
	 * 设置广告信息
	 * @param list
	 */
	public void setAdInfoList(List<AdInfo> list){
		// A null list is ignored. An empty list clears the banner and schedules nothing, so a
		// pending tick ends the loop when it fires.
		if(list != null && list.size() >= 0){
			mAdList.clear();
			mAdList.addAll(list);
			//更新dotimage
			updateDotImage();
			mAdAdapter.notifyDataSetChanged();//刷新界面
			//轮播控制
			if(mAdList.size() >0){
				mHandler.removeCallbacks(mRunnable);
				//2min后轮播
				mHandler.postDelayed(mRunnable, AD_SWITCH_TIME);
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops auto-advance; a later setAdInfoList restarts it.
		mHandler.removeCallbacks(mRunnable);
	}
	
	/**
	 * Exactly one dot is enabled; a position outside the dot range leaves all of them disabled.
	 */
	public void setDotsState(int curPositon){
		int count = mDotLayout.getChildCount();
		for(int i = 0;i < count;i++){
			ImageView dotImgeImageView = (ImageView) mDotLayout.getChildAt(i);
			dotImgeImageView.setEnabled(i == curPositon);
		}
	}
	
	public void updateDotImage(){
		// This is 2 dp in pixels; for example, density 3.0 gives 6 px of padding on each side.
		int space = (int) (getResources().getDisplayMetrics().density * 2);
		mDotLayout.removeAllViews();
		for (int i = 0; i < mAdAdapter.getCount(); i++) {
			ImageView dotImageView = new ImageView(mContext);
			dotImageView.setImageResource(mDotResId);
			dotImageView.setPadding(space, 0, space, 0);
			mDotLayout.addView(dotImageView);
		}
		// The first dot is marked, but the pager's current item is not reset here.
		setDotsState(0);
	}
	
	public void setOnAdItemClickListener(onAdItemClickListener l){
		this.mAdItemClickListener = l;
	}
	
	class AdOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			int index = mViewPager.getCurrentItem();
			// The bounds check covers a current item left beyond the end after the list shrinks.
			if (mAdList != null && index < mAdList.size()) {
				Object data = mAdList.get(index);
				if (mAdItemClickListener != null) {
					mAdItemClickListener.onAdItemClick(v, data, index);
				}
			}
		}
		
	}
	
	public interface onAdItemClickListener{
		public void onAdItemClick(View v,Object data,int position);
	}
}
