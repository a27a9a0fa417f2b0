/*
 * The header view is never added as a child. The list measures it with its own specs, lays it out
 * at the top-left and paints it in dispatchDraw after the rows, so it sits above them.
 * configureHeaderView asks the adapter for the state of a position, lets it fill the header and
 * pass an alpha, moves the header, and sets the flag that dispatchDraw checks. All of this works
 * only when a header view is set and the adapter also implements PinnedHeaderAdapter.
 */
package com.telnovel.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a section header over its top edge. The adapter tells, for the first
 * visible row, whether the header is hidden, shown, or being pushed up by the next section, and
 * fills in the header's content.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only keeps the view; the adapter is first asked at the next layout or scroll.
	 */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// The header covers the top edge, so a faded edge would show through it.
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves mAdapter null, which keeps the header hidden.
		mAdapter = (adapter instanceof PinnedHeaderAdapter) ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measured with the list's own specs, so the header can be as wide as the list.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Layout first puts the header back at the top; the state of the first visible row may
			// then move it again.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Updates the header for the given first visible position. In the pushed-up state the header
	 * moves up with the bottom of the section's last row.
	 */
	public void configureHeaderView(int position) {
		// The header is hidden when there is no header, no header-aware adapter or no rows.
		if (mHeaderView == null || mAdapter == null || getCount() == 0) {
			mHeaderViewVisible = false;
			return;
		}

		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			// The header is laid out again only when it has moved, so a header already at 0 costs
			// no layout pass.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			int y = 0;
			int alpha = MAX_ALPHA;
			if (firstView != null && mHeaderViewHeight > 0) {
				int bottom = firstView.getBottom();
				// The header follows the first row's bottom once that bottom is above the header's
				// height. With a header 40 high and a bottom at 30, y is -10 and alpha is
				// 255*30/40 = 191. At bottom 0 the header is fully above the list, with alpha 0.
				if (bottom < mHeaderViewHeight) {
					y = bottom - mHeaderViewHeight;
					alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
				}
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		default:
			mHeaderViewVisible = false;
			break;
		}
		// Redraws in every case, including when the header has just been hidden.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			canvas.save();
			// View.draw paints from the view's own origin, so the canvas is moved to where layout
			// put the header. In the pushed-up state that can be above the list's top.
			canvas.translate(mHeaderView.getLeft(), mHeaderView.getTop());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}
}
