package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * This fork's plain pull-to-refresh layout around a refreshable view: pulling the view down from its start calls
 * {@link PullToRefreshBase.OnRefreshListener2#onPullDownToRefresh(PullToRefreshBaseOriginal)}, pulling it up from
 * its end calls {@link PullToRefreshBase.OnRefreshListener2#onPullUpToRefresh(PullToRefreshBaseOriginal)}. It
 * stays refreshing (no new pull) until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBaseOriginal<T extends View> extends LinearLayout {

	/** Finger travel divided by this is the pull. */
	private static final float FRICTION = 2f;
	/** A pull of this many dp refreshes. */
	private static final int REFRESH_PULL_DP = 48;

	private final T mRefreshableView;
	private final int mTouchSlop;
	private PullToRefreshBase.OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private boolean mPullFromEnd;
	private float mInitialMotionY;
	/**
	 * Pull in px: positive when pulling from the start, negative from the end, 0 when no drag is
	 * under way.
	 */
	private float mPull;

	public PullToRefreshBaseOriginal(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// Finger moves up to this distance count as taps, not as pulls.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** The refresh (or load) is over: the view can be pulled again. */
	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Takes the gesture from the child only once the finger passes the slop toward an edge the
		// view shows. While refreshing it never takes it.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing && !mBeingDragged) {
				float dy = event.getY() - mInitialMotionY;
				// dy > 0 means the finger moved down, which is a pull from the start.
				if (dy > mTouchSlop && isReadyForPullStart()) {
					mBeingDragged = true;
					mPullFromEnd = false;
				} else if (dy < -mTouchSlop && isReadyForPullEnd()) {
					mBeingDragged = true;
					mPullFromEnd = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		default:
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent and a cancel to the child.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Nothing under the finger took the touch: an empty view can be pulled either way.
			mInitialMotionY = event.getY();
			return !mRefreshing && (isReadyForPullStart() || isReadyForPullEnd());
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && !mRefreshing) {
				float dy = event.getY() - mInitialMotionY;
				// Decided once per drag. The sign of dy picks the edge, and that edge must be
				// showing.
				mBeingDragged = Math.abs(dy) > mTouchSlop && (dy > 0 ? isReadyForPullStart() : isReadyForPullEnd());
				mPullFromEnd = dy < 0;
			}
			if (mBeingDragged) {
				// Example: a finger 200 px below where it went down gives a pull of 100 px and
				// scrollTo(0, -100), which shows 100 px of space above the view. The clamp keeps a
				// pull from the start from going above 0, and a pull from the end from going below
				// it.
				float pull = (event.getY() - mInitialMotionY) / FRICTION;
				mPull = mPullFromEnd ? Math.min(pull, 0) : Math.max(pull, 0);
				scrollTo(0, (int) -mPull);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				scrollTo(0, 0);
				// Only a lift refreshes, never a cancel. Example: at density 2 the pull must reach
				// 96 px, which is 192 px of finger travel.
				boolean refresh = event.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(mPull) >= REFRESH_PULL_DP * getResources().getDisplayMetrics().density;
				mPull = 0;
				if (refresh && mOnRefreshListener != null) {
					// Set before the call, so a listener that calls onRefreshComplete() at once
					// leaves it false. With no listener nothing refreshes, and the view can be
					// pulled again.
					mRefreshing = true;
					if (mPullFromEnd) {
						mOnRefreshListener.onPullUpToRefresh(this);
					} else {
						mOnRefreshListener.onPullDownToRefresh(this);
					}
				}
			}
			return true;
		default:
			return true;
		}
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its start, so that pulling down refreshes. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its end, so that pulling up refreshes. */
	protected abstract boolean isReadyForPullEnd();
}
