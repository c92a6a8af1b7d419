/*
 * A vertical layout with a header row above a child view built by the subclass; the header grows
 * as the user pulls down while the child is at its top. Touch handling moves through RESET,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. setState updates the header text, height and
 * spinner and reports each change to the pull-event listener. Releasing past the header height
 * calls startRefresh, which notifies the refresh listener, and the header stays open until
 * onRefreshComplete. createRefreshableView runs from this constructor, before a subclass's own
 * field initializers and constructor body.
 */
package com.fentetix.widget.listview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 类: PullToRefreshBase <br/>
 * 功能: 下拉刷新容器, 头部显示下拉/松开/刷新状态, 下面是可刷新的view. <br/>
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		PULL_FROM_START, DISABLED
	}

	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public static enum AnimationStyle {
		ROTATE
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnPullEventListener<V extends View> {
		public void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	// 拉动距离与手指移动距离之比
	private static final float FRICTION = 2.0f;

	/**
	 * Only DISABLED changes behaviour here: isPullable then turns pulling off.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnPullEventListener<T> mOnPullEventListener;

	private LinearLayout mHeader;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	/**
	 * Pull distance in px that arms a refresh, and the header height while refreshing: 50 dp, so
	 * 100 px at density 2.
	 */
	private int mHeaderHeight;
	private int mTouchSlop;
	/**
	 * Start point of the counted drag; it moves to the touch point once the slop is passed, so the
	 * header grows from zero instead of jumping by the slop.
	 */
	private float mDownY;
	private boolean mIsBeingDragged = false;

	protected T mRefreshableView;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context, (AttributeSet) null);
		mMode = mode;
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		this(context, mode);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);

		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText = new TextView(context);
		mHeaderText.setPadding(mHeaderHeight / 5, 0, 0, 0);
		mHeader.addView(mHeaderProgress);
		mHeader.addView(mHeaderText);
		// The header starts at height 0 and is opened only by changing its layout height.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the child all the space the header does not use.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/**
	 * 创建被包裹的可刷新view
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新view是否已滚到顶部, 可以开始下拉
	 */
	protected abstract boolean isReadyForPull();

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	public State getState() {
		return mState;
	}

	/**
	 * 显示刷新中并回调onRefresh
	 */
	public void startRefresh() {
		// Entering REFRESHING opens the header to full height and blocks pulls until
		// onRefreshComplete.
		setState(State.REFRESHING);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/**
	 * 刷新结束, 收起头部
	 */
	public void onRefreshComplete() {
		// The check avoids sending a repeated RESET to the pull-event listener when nothing is
		// pulled or refreshing.
		if (mState != State.RESET) {
			setState(State.RESET);
		}
	}

	private void setState(State state) {
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			mHeaderText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mHeaderText.setText("松开刷新");
			break;
		case REFRESHING:
			mHeaderText.setText("正在刷新...");
			setHeaderHeight(mHeaderHeight);
			break;
		// Only RESET reaches this branch; it closes the header and leaves the last text in place.
		default:
			setHeaderHeight(0);
			break;
		}
		mHeaderProgress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, state, Mode.PULL_FROM_START);
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		// Skips a layout pass when the height is unchanged, which happens often during a long
		// move.
		if (lp.height != height) {
			lp.height = height;
			mHeader.setLayoutParams(lp);
		}
	}

	private boolean isPullable() {
		// Pulls are refused while refreshing, so the open header cannot be dragged during a
		// refresh.
		return mMode != Mode.DISABLED && mState != State.REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isPullable()) {
			mIsBeingDragged = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The gesture is taken only for a downward move beyond the touch slop while the child
			// reports it is at its top; upward moves stay with the child.
			if (!mIsBeingDragged && ev.getY() - mDownY > mTouchSlop && isReadyForPull()) {
				mDownY = ev.getY();
				mIsBeingDragged = true;
			}
			break;
		default:
			mIsBeingDragged = false;
			break;
		}
		// Once this is true the rest of the gesture is delivered to onTouchEvent instead of the
		// child.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isPullable()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Claims the gesture only when the child is at its top, so later moves over empty
			// space reach this view.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && ev.getY() - mDownY > mTouchSlop && isReadyForPull()) {
				mDownY = ev.getY();
				mIsBeingDragged = true;
			}
			if (mIsBeingDragged) {
				// Halved by FRICTION: a 240 px finger move past the start point gives a 120 px
				// header, and moving back above the start clamps to 0.
				int pull = Math.max(0, (int) ((ev.getY() - mDownY) / FRICTION));
				setHeaderHeight(pull);
				// With a 100 px header height, pulls of 0 to 99 px show the pull text and 100 px
				// or more the release text; setState runs only on a change, so listeners get one
				// call per transition.
				State state = pull >= mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
				if (state != mState) {
					setState(state);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Releasing short of the header height closes the header without a refresh.
				if (mState == State.RELEASE_TO_REFRESH) {
					startRefresh();
				} else {
					setState(State.RESET);
				}
				return true;
			}
			break;
		}
		return false;
	}

}
