/*
 * Inflates the shared header layout into a vertical LinearLayout, measures its natural height
 * once, and then shows any slice of it by changing padding. PullToRefreshBase drives it:
 * setVisibleHeight on every move, pullToRefresh or releaseToRefresh when the threshold is crossed,
 * refreshing on release, and reset when done. The footer variant differs only in its labels and in
 * which side takes the padding.
 */
package com.telnovel.carlcare.customview.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.carlcare.R;

/**
 * Header or footer of the pull-to-refresh widget: a label and a progress spinner. Its height is
 * set from outside, from 0 (hidden) up to and past the content height while pulling; the header
 * shows the bottom part of its content, the footer the top part.
 */
public class LoadingLayout extends LinearLayout {

	private View mInnerLayout;
	private TextView mLabelTextView;
	private ProgressBar mProgressBar;
	private boolean mIsFooter;
	private int mContentHeight;

	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	public LoadingLayout(Context context, boolean isFooter) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		mIsFooter = isFooter;
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mInnerLayout = findViewById(R.id.fl_inner);
		mLabelTextView = (TextView) findViewById(R.id.pull_to_refresh_text);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);

		if (isFooter) {
			mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
		} else {
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		}

		// Measured without constraints because the view is not laid out yet, and setVisibleHeight
		// already needs this height in the constructor, through reset.
		mInnerLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mContentHeight = mInnerLayout.getMeasuredHeight();

		reset();
	}

	/**
	 * Height of the whole content; pulling this far arms the refresh.
	 */
	public int getContentHeight() {
		return mContentHeight;
	}

	/**
	 * The negative padding cuts the content, so the layout measures exactly the given height.
	 */
	public void setVisibleHeight(int height) {
		if (mIsFooter) {
			// Example with 60 px of content: 20 gives a padding of -40, so only 20 px show; 0
			// gives -60 and the layout collapses; 90 gives +30 of empty space beyond the content.
			setPadding(0, 0, 0, height - mContentHeight);
		} else {
			setPadding(0, height - mContentHeight, 0, 0);
		}
	}

	public void pullToRefresh() {
		mLabelTextView.setText(mPullLabel);
		// INVISIBLE keeps the spinner's space, so the label does not shift between states.
		mProgressBar.setVisibility(View.INVISIBLE);
	}

	public void releaseToRefresh() {
		mLabelTextView.setText(mReleaseLabel);
		mProgressBar.setVisibility(View.INVISIBLE);
	}

	public void refreshing() {
		mLabelTextView.setText(mRefreshingLabel);
		mProgressBar.setVisibility(View.VISIBLE);
		// Fixes the height to exactly the content, ending any extra space left by an over-pull.
		setVisibleHeight(mContentHeight);
	}

	public void reset() {
		pullToRefresh();
		setVisibleHeight(0);
	}
}
