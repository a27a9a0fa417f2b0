package com.telnovel.carlcare.customview.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows controlling of the Loading Layouts, ie the Header View.
 * You can change the Labels and the displayed Drawable of the Layout.
 */
public interface ILoadingLayout {

	/**
	 * Each setter changes one part of the layout. Labels take CharSequence, so styled text passes
	 * through.
	 */
	public abstract void setLastUpdatedLabel(CharSequence label);

	public abstract void setLoadingDrawable(Drawable drawable);

	/**
	 * Pull, release and refreshing labels are set separately, one per state.
	 */
	public abstract void setPullLabel(CharSequence pullLabel);

	public abstract void setRefreshingLabel(CharSequence refreshingLabel);

	public abstract void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * Set the typeface used for the Layout's labels.
	 * 
	 * @param type - Typeface to set
	 */
	public abstract void setTextTypeface(Typeface type);

	
}
