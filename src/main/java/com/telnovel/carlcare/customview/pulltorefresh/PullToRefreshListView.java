/*
 * Supplies PullToRefreshBase with a ListView that holds the header row, and reports whether the
 * list is scrolled fully to its top or its bottom.
 */
package com.telnovel.carlcare.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The header is the list's only header row, so item positions
 * in the list's callbacks are one ahead of the adapter's.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs, View header) {
		// The list takes the widget's XML attributes (divider, cache colour hint), but not its id,
		// which must stay unique for findViewById and saved state.
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		// Added before any adapter is set; not selectable, so a tap on it calls no item click.
		listView.addHeaderView(header, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// An empty list counts as being at both ends, so either pull is allowed.
		if (listView.getChildCount() == 0) {
			return true;
		}
		// The first row, which is the header, must start at or below the top padding, so a partly
		// scrolled first row blocks the pull.
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		int childCount = listView.getChildCount();
		if (childCount == 0) {
			return true;
		}
		// Both sides of the comparison count the header row, so they compare in the list's own
		// positions; the last row must also end within the bottom padding.
		return listView.getLastVisiblePosition() >= listView.getCount() - 1
				&& listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
