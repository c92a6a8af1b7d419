/*
 * A custom-drawn vertical picker showing five rows of adapter text around a centred current item,
 * with selector lines and fading shadows. Touches go to a GestureDetector: drags move the content
 * through doScroll, and flings drive a Scroller that the mAnimation runnable reads each frame.
 * When motion ends, justify animates the leftover offset to a row boundary. The current item and
 * mScrollOffset together give the position; doScroll keeps the offset under one row by moving the
 * current item and reports each item change to the changing listeners. Scroll listeners hear once
 * at the first drag or fling and once after the snap ends.
 */
package com.fentetix.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.fentetix.widget.wheel.adapters.BaseWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类: WheelView <br/>
 * 功能: 竖直滚轮选择器, 当前项居中显示, 可拖动和惯性滚动. <br/>
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int COLOR_CURRENT = 0xFF333333;
	private static final int COLOR_OTHER = 0xFF999999;
	/**
	 * Both shadows fade from nearly opaque white at their edge to transparent toward the centre.
	 */
	private static final int[] SHADOW_COLORS = { 0xEEFFFFFF, 0x00FFFFFF };

	private BaseWheelAdapter mAdapter;
	private int mCurrentItem = 0;
	// 当前项相对中心的偏移(px), 向下为正
	private int mScrollOffset = 0;
	private boolean mIsScrolling = false;
	/**
	 * True while the snap animation runs, so mAnimation knows whether to finish or to snap when
	 * the Scroller stops.
	 */
	private boolean mIsJustifying = false;
	/**
	 * Last Scroller Y read by mAnimation; each frame scrolls by the difference, so it is reset to
	 * 0 before each Scroller run, which starts at 0.
	 */
	private int mLastScrollY;

	private boolean mDrawShadows = true;
	private GradientDrawable mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
	private GradientDrawable mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
	private int mLineHeight = 0;
	private float mLineWidthRate;

	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLinePaint = new Paint();
	private Scroller mScroller;
	private GestureDetector mGestureDetector;

	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling or snap in progress, so the finger takes over from
				// where the wheel is.
				mScroller.forceFinished(true);
				removeCallbacks(mAnimation);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous minus the current position, so it is negated: dragging
				// down gives a positive delta, matching mScrollOffset's sign.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				mLastScrollY = 0;
				mIsJustifying = false;
				// The fling starts at 0 and may run half the int range either way, so in practice
				// friction or the end check in mAnimation stops it.
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(mAnimation);
				return true;
			}
		});
	}

	public void setViewAdapter(BaseWheelAdapter adapter) {
		mAdapter = adapter;
		mScrollOffset = 0;
		// Moves the current item into range for a shorter adapter; an empty adapter makes it 0.
		if (mAdapter != null && mCurrentItem >= mAdapter.getItemsCount()) {
			changeCurrentItem(Math.max(0, mAdapter.getItemsCount() - 1));
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		// A missing adapter or an index out of range is ignored; a valid index drops any partial
		// offset and jumps without animation.
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
			return;
		}
		mScrollOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void setDrawShadows(boolean drawShadows) {
		mDrawShadows = drawShadows;
		invalidate();
	}

	public void setWheelBackground(int resId) {
		setBackgroundResource(resId);
	}

	/**
	 * 当前项上下的两条选中线
	 * @param height 线的粗细(px)
	 * @param color 线的颜色
	 * @param widthRate 线宽占滚轮宽度的比例
	 */
	public void setLineSelector(int height, int color, float widthRate) {
		mLineHeight = height;
		mLinePaint.setColor(color);
		mLineWidthRate = widthRate;
		invalidate();
	}

	private void changeCurrentItem(int index) {
		// Listeners are called only on a real change, so setting the same index again is silent.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener l : mChangingListeners) {
				l.onChanged(this, old, index);
			}
		}
	}

	private int getItemHeight() {
		// Row height is 1.5 times the text size unless the adapter's minimum is larger: text size
		// 24 gives 36 px. This also sets the paint's text size, which onMeasure and onDraw rely
		// on.
		float textSize = mAdapter != null ? mAdapter.getTextSize() : 24;
		mTextPaint.setTextSize(textSize);
		return Math.max(mAdapter != null ? mAdapter.getTextMinHeight() : 0, (int) (textSize * 3 / 2));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemHeight = getItemHeight();
		float width = 0;
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getItemsCount(); i++) {
				width = Math.max(width, mTextPaint.measureText(mAdapter.getItemText(i).toString()));
			}
		}
		// Width is the widest item text plus one row height plus padding; height is five rows plus
		// padding, each fitted to the parent's spec by resolveSize.
		int w = (int) width + itemHeight + getPaddingLeft() + getPaddingRight();
		int h = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAdapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		int width = getWidth();
		int centerY = getHeight() / 2;
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Distance from the vertical middle of the glyphs to their baseline, so drawing at y +
		// baseline centres the text on y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// Rows needed above and below the centre, plus one for a row sliding in: a 180 px view
		// with 36 px rows gives 90 / 36 + 1 = 3.
		int half = centerY / itemHeight + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= mAdapter.getItemsCount()) {
				continue;
			}
			// Only the row at offset 0 gets the dark colour, even while it is partly scrolled
			// away.
			mTextPaint.setColor(i == 0 ? COLOR_CURRENT : COLOR_OTHER);
			canvas.drawText(mAdapter.getItemText(index).toString(), width / 2f,
					centerY + i * itemHeight + mScrollOffset + baseline, mTextPaint);
		}
		if (mLineHeight > 0) {
			float left = width * (1 - mLineWidthRate) / 2;
			float right = width - left;
			// The two lines sit just outside the centre row, one row height apart, each
			// mLineHeight thick.
			int top = centerY - itemHeight / 2;
			int bottom = centerY + itemHeight / 2;
			canvas.drawRect(left, top - mLineHeight, right, top, mLinePaint);
			canvas.drawRect(left, bottom, right, bottom + mLineHeight, mLinePaint);
		}
		if (mDrawShadows) {
			// Each shadow covers one and a half rows from its edge.
			mTopShadow.setBounds(0, 0, width, itemHeight * 3 / 2);
			mTopShadow.draw(canvas);
			mBottomShadow.setBounds(0, getHeight() - itemHeight * 3 / 2, width, getHeight());
			mBottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even when disabled or empty, so they never reach views behind the
		// wheel.
		if (!isEnabled() || mAdapter == null || mAdapter.getItemsCount() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		// A release the detector did not use, meaning a drag ended without a fling, snaps to the
		// nearest row here; after a fling, mAnimation does the snap.
		if (!mGestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	/**
	 * 按偏移量滚动, 越过整行时更换当前项, 两端不能再滚
	 */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int last = mAdapter.getItemsCount() - 1;
		mScrollOffset += delta;
		// Integer division truncates toward zero, so the item changes only once the offset passes
		// a whole row: offset 80 with 36 px rows moves two items toward index 0.
		int pos = mCurrentItem - mScrollOffset / itemHeight;
		pos = Math.max(0, Math.min(last, pos));
		// Removes the rows actually moved from the offset: with current item 5, offset 80 and 36
		// px rows, pos becomes 3 and the offset 80 - 72 = 8.
		mScrollOffset -= (mCurrentItem - pos) * itemHeight;
		// Nothing may show above the first item or below the last, so that leftover is dropped:
		// from item 1, offset 80 clamps to item 0 with offset 44, then 0.
		if ((pos == 0 && mScrollOffset > 0) || (pos == last && mScrollOffset < 0)) {
			mScrollOffset = 0;
		}
		changeCurrentItem(pos);
		invalidate();
	}

	/**
	 * 滚动停下后对齐到最近的一项
	 */
	private void justify() {
		int itemHeight = getItemHeight();
		int target = 0;
		// Snaps to the nearer boundary: with 36 px rows, offset 20 animates to 36 and offset 10
		// back to 0; reaching 36 makes doScroll advance the item and reset the offset to 0.
		if (mScrollOffset > itemHeight / 2) {
			target = itemHeight;
		} else if (mScrollOffset < -itemHeight / 2) {
			target = -itemHeight;
		}
		// Since doScroll keeps the offset under one row, this normally holds only at offset 0;
		// then no animation runs and scrolling ends at once.
		if (target == mScrollOffset) {
			finishScrolling();
			return;
		}
		mLastScrollY = 0;
		mIsJustifying = true;
		// Moves by the remaining distance over 300 ms; mAnimation feeds it to doScroll in
		// per-frame steps.
		mScroller.startScroll(0, 0, 0, target - mScrollOffset, 300);
		postOnAnimation(mAnimation);
	}

	private void startScrolling() {
		if (!mIsScrolling) {
			mIsScrolling = true;
			for (OnWheelScrollListener l : mScrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (mIsScrolling) {
			mIsScrolling = false;
			for (OnWheelScrollListener l : mScrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	private Runnable mAnimation = new Runnable() {

		@Override
		public void run() {
			// getCurrY is the total distance since the run started at 0, so only the change since
			// the last frame is applied.
			boolean more = mScroller.computeScrollOffset();
			int y = mScroller.getCurrY();
			int delta = y - mLastScrollY;
			mLastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// 惯性滚到头就停下
			if (!mIsJustifying && mScrollOffset == 0 && ((delta > 0 && mCurrentItem == 0)
					|| (delta < 0 && mCurrentItem == mAdapter.getItemsCount() - 1))) {
				mScroller.forceFinished(true);
				more = false;
			}
			// When the Scroller ends, a finished snap ends scrolling, while a finished fling
			// starts the snap to the nearest row.
			if (more) {
				postOnAnimation(this);
			} else if (mIsJustifying) {
				mIsJustifying = false;
				finishScrolling();
			} else {
				justify();
			}
		}
	};

}
