/*
 * Lays out the wrapped view, filling the free height, with the footer below it, and turns vertical
 * drags at either end into header or footer reveals. onInterceptTouchEvent watches moves until
 * startDragIfReady decides a drag has begun and then takes the gesture. onTouchEvent then feeds
 * each move to pullEvent and, on release, either starts a refresh or collapses. mState records
 * reset, pulling, armed and refreshing, and refreshing blocks all pulls until onRefreshComplete or
 * setRefreshing(false).
 */
package com.telnovel.carlcare.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a refreshable view. Pulling down while it shows its start reveals the header, pulling up
 * while it shows its end reveals the footer under it; releasing once the header or footer is
 * fully out calls the OnRefreshListener. The widget then stays refreshing, ignoring further
 * pulls, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Which pulls start a refresh. PULL_UP_TO_REFRESH is the end of the view (load more).
	 */
	public static enum Mode {
		/**
		 * BOTH enables both ends; which end a drag uses is decided once, at its start.
		 */
		DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

		boolean canPullDown() {
			return this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		boolean canPullUp() {
			return this == PULL_UP_TO_REFRESH || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	// The header follows the finger at half its distance.
	private static final float FRICTION = 2.0f;

	/**
	 * mState goes from reset to pulling or armed on moves, from armed to refreshing on release,
	 * and back to reset on completion or a release short of the threshold.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	// The layout being pulled or refreshing: the header or the footer.
	private LoadingLayout mCurrentLayout;

	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener<T> mOnRefreshListener;
	private int mState = STATE_RESET;

	private boolean mIsBeingDragged = false;
	private float mInitialMotionY;
	private float mLastMotionY;
	private int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = new LoadingLayout(context, false);
		mFooterLayout = new LoadingLayout(context, true);
		// The header is built before createRefreshableView because that method receives it, and
		// the footer is added after the wrapped view so it sits below it.
		mRefreshableView = createRefreshableView(context, attrs, mHeaderLayout);
		// Zero height with weight 1 lets the wrapped view take whatever space the footer leaves.
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Creates the wrapped view and puts the header inside it, where it scrolls with the content.
	 * Runs inside the base constructor, before the subclass's fields are set.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs, View header);

	/**
	 * True when the wrapped view shows its start, so a pull down reveals the header.
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * True when the wrapped view shows its end, so a pull up reveals the footer.
	 */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Shows the header as refreshing (true) or hides it (false). The listener is not called: the
	 * caller has started the load itself.
	 */
	public void setRefreshing(boolean refreshing) {
		if (!refreshing) {
			onRefreshComplete();
		} else if (mState != STATE_REFRESHING) {
			mIsBeingDragged = false;
			// Collapses a footer that may still show, so only the header is visible.
			mFooterLayout.reset();
			mCurrentLayout = mHeaderLayout;
			mState = STATE_REFRESHING;
			mHeaderLayout.refreshing();
		}
	}

	/**
	 * Hides the header and footer and accepts pulls again.
	 */
	public void onRefreshComplete() {
		mIsBeingDragged = false;
		mState = STATE_RESET;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	private boolean isPullEnabled() {
		return mMode != null && mMode != Mode.DISABLED && mState != STATE_REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullEnabled()) {
			mIsBeingDragged = false;
			return false;
		}

		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Reached only while this widget has not taken the gesture, so clearing the flag is all
		// that is needed.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = mLastMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfReady(event.getY());
			break;
		default:
			break;
		}
		// Once dragging, the wrapped view gets a cancel and this widget takes the gesture.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullEnabled()) {
			return false;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = mLastMotionY = event.getY();
			// Claiming the down lets later moves reach this method when no child took the touch,
			// for example over an empty area.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				startDragIfReady(event.getY());
			}
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == STATE_RELEASE_TO_REFRESH) {
					mState = STATE_REFRESHING;
					mCurrentLayout.refreshing();
					if (mOnRefreshListener != null) {
						// The listener runs synchronously inside this touch event, and pulls stay
						// blocked until something calls onRefreshComplete.
						mOnRefreshListener.onRefresh(this);
					}
				} else {
					// Released short of the threshold, so the header or footer collapses with no
					// refresh.
					onRefreshComplete();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				onRefreshComplete();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Starts a drag when the finger has moved past the touch slop towards an end the mode allows
	 * and the wrapped view shows that end. The pull is measured from this point.
	 */
	private void startDragIfReady(float y) {
		// mLastMotionY is only set at the down and at drag start, so diff is the whole movement
		// since the finger went down. Example with a 16 px slop at the top of the list: a 20 px
		// move down picks the header, while a 10 px one keeps waiting.
		float diff = y - mLastMotionY;
		if (Math.abs(diff) <= mTouchSlop) {
			return;
		}
		if (diff > 0 && mMode.canPullDown() && isReadyForPullDown()) {
			mCurrentLayout = mHeaderLayout;
		} else if (diff < 0 && mMode.canPullUp() && isReadyForPullUp()) {
			mCurrentLayout = mFooterLayout;
		} else {
			return;
		}
		// Restarting from here means the slop distance is not counted in the pull.
		mInitialMotionY = mLastMotionY = y;
		mIsBeingDragged = true;
	}

	private void pullEvent() {
		float distance;
		if (mCurrentLayout == mHeaderLayout) {
			distance = mLastMotionY - mInitialMotionY;
		} else {
			distance = mInitialMotionY - mLastMotionY;
		}
		// Moving back past the start clamps to 0. Example: 130 px of finger travel gives 65 px,
		// which arms a 60 px header.
		int height = Math.round(Math.max(0, distance) / FRICTION);
		mCurrentLayout.setVisibleHeight(height);

		if (height >= mCurrentLayout.getContentHeight()) {
			// Labels change only when the state changes, not on every move.
			if (mState != STATE_RELEASE_TO_REFRESH) {
				mState = STATE_RELEASE_TO_REFRESH;
				mCurrentLayout.releaseToRefresh();
			}
		} else if (mState != STATE_PULL_TO_REFRESH) {
			mState = STATE_PULL_TO_REFRESH;
			mCurrentLayout.pullToRefresh();
		}
	}
}
