/*
 * Shows up to eight photo slots, each with a delete badge, from view_photo_wall_parent inflated in
 * the two-argument constructor. setData stores the list and listener, then initView draws each
 * slot according to its entry's photoType: a bitmap from its file, or a delete, save or add button
 * background. When any entry is of save type, the view is in edit mode: photo entries show their
 * delete badge, a slot click passes through only for the save entry, and delete badges pass their
 * clicks through. The isHas and remove methods read the list stored by setData.
 */
package com.telnovel.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnovel.carlcare.R;
import com.telnovel.carlcare.model.WallEntity;
import com.telnovel.util.CommonUtils;

import java.io.File;
import java.util.List;

public class PhotoWallView extends LinearLayout {

	private static final String TAG = PhotoWallView.class.getCanonicalName();
	private PhotoWallListener mListener;
	private List<WallEntity> list;
	/**
	 * Eight slots match the photo_wall_1..8 and photo_del_1..8 ids; initView never goes past index
	 * 7.
	 */
	private ImageView[] imageViewAry = new ImageView[8];
	private ImageView[] imageViewDel = new ImageView[8];
	private View parentView ;
	private Context mContext;
	private LinearLayout mLayout2;
	private LayoutInflater layoutInflater;
	
	public PhotoWallView(Context context) {
		super(context);
	}
	public PhotoWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		 // Inflated without a parent and then added with MATCH_PARENT, so the wall fills this
		 // layout.
		 parentView = layoutInflater.inflate(R.layout.view_photo_wall_parent, null);
		
		imageViewAry[0] = (ImageView) parentView.findViewById(R.id.photo_wall_1);
		imageViewAry[1] = (ImageView) parentView.findViewById(R.id.photo_wall_2);
		imageViewAry[2] = (ImageView) parentView.findViewById(R.id.photo_wall_3);
		imageViewAry[3] = (ImageView) parentView.findViewById(R.id.photo_wall_4);
		imageViewAry[4] = (ImageView) parentView.findViewById(R.id.photo_wall_5);
		imageViewAry[5] = (ImageView) parentView.findViewById(R.id.photo_wall_6);
		imageViewAry[6] = (ImageView) parentView.findViewById(R.id.photo_wall_7);
		imageViewAry[7] = (ImageView) parentView.findViewById(R.id.photo_wall_8);
		
		imageViewDel[0] = (ImageView) parentView.findViewById(R.id.photo_del_1);
		imageViewDel[1] = (ImageView) parentView.findViewById(R.id.photo_del_2);
		imageViewDel[2] = (ImageView) parentView.findViewById(R.id.photo_del_3);
		imageViewDel[3] = (ImageView) parentView.findViewById(R.id.photo_del_4);
		imageViewDel[4] = (ImageView) parentView.findViewById(R.id.photo_del_5);
		imageViewDel[5] = (ImageView) parentView.findViewById(R.id.photo_del_6);
		imageViewDel[6] = (ImageView) parentView.findViewById(R.id.photo_del_7);
		imageViewDel[7] = (ImageView) parentView.findViewById(R.id.photo_del_8);
		
		mLayout2 = (LinearLayout) parentView.findViewById(R.id.layout_2);
		
		
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(parentView,params);
	}
	
	
	/**
	 * 设置显示数据
	 * @param context     上下文
	 * @param list        显示数据集合
	 * @param listener    当前控件监听回调
	 */
	public void setData(Context context,List<WallEntity> list,PhotoWallListener listener){
		this.mContext = context;
		this.list = list;
		this.mListener =listener;
		// A null or empty list hides the whole wall, but the list and listener are still stored.
		if(list == null || list.isEmpty())
		{
			parentView.setVisibility(View.GONE);
			return;
		}
		parentView.setVisibility(View.VISIBLE);
		
		// All slots are reset first, so slots beyond a smaller new list stay hidden.
		for (int i = 0; i < imageViewAry.length; i++) {
			imageViewAry[i].setVisibility(View.INVISIBLE);
			imageViewDel[i].setVisibility(View.INVISIBLE);
		}
		
		initView();
	}
	
	/**
	 * Returns the same list object that the remove methods modify.
	 */
	public List<WallEntity> getList(){
		return list;
	}
	
	public  ImageView getImageViewAry(int index){
		if(index >= 0 && index < imageViewAry.length){
			return imageViewAry[index];
		}
		return null;
	}
	
	/**
	 * Null entries are skipped; the scan stops at the first match.
	 */
	public boolean isHasDelType() {
		boolean isHas = false;
		for (int i = 0; i < list.size(); i++) {
			WallEntity wallEntity = list.get(i);
			if (wallEntity == null)   continue;
			if (wallEntity.photoType == WallEntity.PhotoTypeDelete) {
				isHas = true;
				break;
			}
		}
		return isHas;
	}
	
	public boolean isHasAddType() {
		boolean isHas = false;
		for (int i = 0; i < list.size(); i++) {
			WallEntity wallEntity = list.get(i);
			if (wallEntity == null) continue;
			if (wallEntity.photoType == WallEntity.PhotoTypeAdd) {
				isHas = true;
				break;
			}
		}
		return isHas;
	}
	
	public boolean isHasSaveType(){
		boolean isHas = false;
		for (int i = 0; i < list.size(); i++) {
			WallEntity wallEntity = list.get(i);
			if (wallEntity == null) continue;
			if (wallEntity.photoType == WallEntity.PhotoTypeSave) {
				isHas = true;
				break;
			}
		}
		return isHas;
	}
	
	/**
	 * Deletes through remove(Object), which drops the first equal element. The slots are not
	 * redrawn until setData runs again.
	 */
	public void removeAddPhoto(){
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				WallEntity wallEntity = list.get(i);
				if (wallEntity != null && wallEntity.photoType == WallEntity.PhotoTypeAdd) {
					list.remove(wallEntity);
				}
			}
		}
	}
	
	public void removeDelPhoto() {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				WallEntity wallEntity = list.get(i);
				if (wallEntity != null && wallEntity.photoType == WallEntity.PhotoTypeDelete) {
					list.remove(wallEntity);
				}
			}
		}
	}

	private void initView() {
			// The count is capped at eight; with 10 entries, only the first 8 are drawn.
			int size = list.size() > 8 ? 8 : list.size();
		// Four or fewer entries hide the second row; five or more show it.
		if(size <= 4)
		{
			mLayout2.setVisibility(View.GONE);
		}
		else
		{
			mLayout2.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < size; i++) {
			WallEntity wallEntity = list.get(i);
			// In edit mode, only photo-type entries show their delete badge.
			if(isHasSaveType() && wallEntity != null && wallEntity.getPhotoType() == WallEntity.PhotoTypePhoto)
			{
				imageViewAry[i].setVisibility(View.VISIBLE);
				imageViewDel[i].setVisibility(View.VISIBLE);
			}else {
				imageViewAry[i].setVisibility(View.VISIBLE);
				imageViewDel[i].setVisibility(View.INVISIBLE);
			}
			try {
				if (wallEntity != null && wallEntity.getFile() != null) {
				    File file = wallEntity.getFile();
					String savePath = file.getAbsolutePath();
					if (!TextUtils.isEmpty(savePath)) {
						Bitmap bitmap = CommonUtils.getBitmapFromFile(savePath);
						// If decoding returns null, the slot keeps whatever background it had
						// before.
						if (bitmap != null) {
							BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
							imageViewAry[i].setBackgroundDrawable(bitmapDrawable);
						}
					} else if (wallEntity.getPhotoType() == WallEntity.PhotoTypeDelete) {
						imageViewAry[i].setBackgroundResource(R.drawable.feedback_delete_btn_selector);
					} else if (wallEntity.getPhotoType() == WallEntity.PhotoTypeSave) {
						imageViewAry[i].setBackgroundResource(R.drawable.feedback_save_btn_selector);
					} else {
						imageViewAry[i].setBackgroundResource(R.drawable.feedback_add_btn_selector);
					}
				} else if (wallEntity != null && wallEntity.getPhotoType() == WallEntity.PhotoTypeDelete) {
					imageViewAry[i].setBackgroundResource(R.drawable.feedback_delete_btn_selector);
				} else if (wallEntity != null && wallEntity.getPhotoType() == WallEntity.PhotoTypeSave) {
					imageViewAry[i].setBackgroundResource(R.drawable.feedback_save_btn_selector);
				} else {
					imageViewAry[i].setBackgroundResource(R.drawable.feedback_add_btn_selector);
				}
			} catch (Exception e) {
			}
			// Null entries get no click listener.
			if(wallEntity != null){
				addListener(i);
			}
			
		}
	}
	
	private void addListener(final int index){
		ImageView imageView = imageViewAry[index];
		imageView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The entry is looked up when clicked, so it reflects the list at that moment, not
				// at binding time.
				WallEntity wallEntity = list.get(index);
				// && binds tighter than ||. With no save entry, every click passes; with one, only
				// the save entry's click passes.
				if(wallEntity != null && 
						(!isHasSaveType() ||  isHasSaveType() && wallEntity.getPhotoType() == WallEntity.PhotoTypeSave))
				{
					if(mListener != null){
						mListener.onPhotoClick(wallEntity, index);
					}
				}
			}
			
		});
		
		ImageView imageView2 = imageViewDel[index];
		imageView2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				WallEntity wallEntity = list.get(index);
				// Delete badges pass clicks through only in edit mode.
				if(wallEntity != null && isHasSaveType() )
				{
					if(mListener != null){
						mListener.onDelPhotoClick(wallEntity, index);
					}
				}
			}
			
		});
		
	}
	
	public interface  PhotoWallListener{
		/**
		 * 点击相片事件
		 * @param wallEntity  相片实体
		 * @param clickIndex  点击相片位置
		 */
		public void onPhotoClick(WallEntity wallEntity,int clickIndex);
		/**
		 * 点击叉叉删除事件
		 * @param wallEntity         相片实体
		 * @param clickIndex         点击相片位置
		 */
		public void  onDelPhotoClick(WallEntity wallEntity,int clickIndex);
	}
}
