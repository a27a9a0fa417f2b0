package com.telnovel.carlcare.customview.pulltorefresh;

import android.view.View;

/**
 * Helper class for Pull-to-Refresh and PullToRefreshListView. Hook directly in
 * to methods provided by ListView and Header/FooterView.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Implementers must provide both setters. The interface itself defines no difference between
	 * them.
	 */
	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);

}
