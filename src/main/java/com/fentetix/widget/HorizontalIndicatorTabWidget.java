/*
 * Builds a fixed four-tab bar inside a FrameLayout and draws a coloured indicator bar over it.
 * onFinishInflate inflates the tab layout, collects the four RelativeLayout wrappers and their
 * RadioButtons, and gives each button a click listener. A click checks only that button and
 * recolours the text. It may also play an animation on the wrapper, and it moves the indicator to
 * the wrapper's width inset by mIndicatorNarrow on each side, either through a 20 ms handler loop
 * or in one jump. The two animation flags are set only by setSelection, so clicks reuse the last
 * values passed there.
 */
package com.fentetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fentetix.R;

public class HorizontalIndicatorTabWidget extends FrameLayout {

	private static final String TAG = "HorizontalIndicatorTabWidget";
	private static final boolean DEBUG = false;

	private static final int HANDLER_MOVE = 1;

	private static final int DEFAULT_ANIMITION_DURATION = 120;// 动画移动总时间
	private static final int DEFAULT_FRAME_TIME = 20;// 动画移动帧间隔
	private Context mContext;

	/**
	 * Where the bar is drawn now; during a slide only left and right change.
	 */
	private final Rect mCurrentRect = new Rect();

	private final Rect mFinishRect = new Rect();

	private int mAnimDuration = DEFAULT_ANIMITION_DURATION;// 动画移动总时间

	private float mMoveSpeed = 0;// 每毫秒移动的像素

	private float mSingleFramePix = 0;// 每帧移动的像素

	private OnTabClickListener mOnTabClickListener;

	private int[] mIndicatorIconArray;
	private CharSequence[] mIndicatorTitleArray;

	/**
	 * When the widget is built without attributes these stay -1, which Android reads as opaque
	 * white.
	 */
	private int mColorTextSel = -1;
	private int mColorTextNor = -1;
	private int mColorIndicator = -1;

	private int mIndicatorHeight;
	private int mIndicatorNarrow;
	/**
	 * These defaults apply to clicks until setSelection stores other values: play the wrapper
	 * animation, and jump rather than slide.
	 */
	private boolean mIsAnimation = true;
	private boolean mIsHorizontalAnimition = false;

	private int mCurrentPosition;

	private static final int DEFAULT_TAB_COUNT = 4;
	/**
	 * Indexed by tab position 0 to 3 and filled in initLayout during onFinishInflate, so the
	 * entries are null before inflation.
	 */
	private RelativeLayout[] mLayoutRadioButtons = new RelativeLayout[DEFAULT_TAB_COUNT];
	private RadioButton[] mRadioButtons = new RadioButton[DEFAULT_TAB_COUNT];
	/**
	 * Loaded lazily per tab by startSelectionAnim and reused afterwards.
	 */
	private Animation[] mAnimations = new Animation[DEFAULT_TAB_COUNT];

	private RadioGroup mRadioGroup;

	/** * 点击回调接口 ***/
	public interface OnTabClickListener {
		void onTabClick(int position, View tabView);
	}

	public HorizontalIndicatorTabWidget(final Context context) {
		super(context);
		initWidget(context, null);
	}

	public HorizontalIndicatorTabWidget(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initWidget(context, attrs);
	}

	public HorizontalIndicatorTabWidget(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initWidget(context, attrs);
	}

	private void initWidget(final Context ctx, final AttributeSet attrs) {
		mContext = ctx;

		if (attrs != null) {
			TypedArray attr = mContext.obtainStyledAttributes(attrs, R.styleable.HorizontalTabWidget);
			// Colours are read from styleable indices 2 to 4 and the duration from index 1, each
			// falling back to a colour resource or the 120 ms default.
			mColorTextSel = attr.getInteger(2, mContext.getResources().getColor(R.color.horizontal_indicator_textColor_sel));
			mColorTextNor = attr.getInteger(3, mContext.getResources().getColor(R.color.horizontal_indicator_textColor_nor));
			mColorIndicator = attr.getInteger(4, mContext.getResources().getColor(R.color.horizontal_indicator_color));

			mAnimDuration = attr.getInteger(1, DEFAULT_ANIMITION_DURATION);
			attr.recycle();

		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Tab views are inflated here rather than in the constructor, so the arrays and indicator
		// sizes exist only once inflation finishes.
		View v = LayoutInflater.from(mContext).inflate(R.layout.horizontal_indicator_tab_widget, null);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		initLayout(v);
		addView(v, params);

		mIndicatorHeight = mContext.getResources().getDimensionPixelSize(R.dimen.horizontal_indicator_height);
		mIndicatorNarrow = mContext.getResources().getDimensionPixelSize(R.dimen.horizontal_indicator_narrow);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		super.onLayout(changed, left, top, right, bottom);
		// A right edge of 0 means the indicator has not been placed. It is placed once the buttons
		// are laid out, from mCurrentPosition, which is 0 unless setSelection ran first.
		if (mSelectedRect.right == 0) {
			mLayoutRadioButtons[mCurrentPosition].getHitRect(mSelectedRect);
			initAnimRect(mSelectedRect);
			copyRect(mFinishRect, mCurrentRect);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Drawn after super.dispatchDraw, so the bar appears over the tab buttons rather than
		// beneath them.
		Paint paint = new Paint();
		paint.setColor(mColorIndicator);
		paint.setAntiAlias(true);

		canvas.drawRect(mCurrentRect, paint);
	}

	private boolean animation() {
		boolean isFinish = true;

		if (mCurrentRect.left != mFinishRect.left) {

			int direction = 1;
			// The rect snaps when the remaining gap fits in one step; larger gaps move by
			// mSingleFramePix, truncated to int by the compound assignment.
			if (Math.abs(mCurrentRect.left - mFinishRect.left) <= mSingleFramePix) {

				mCurrentRect.left = mFinishRect.left;
				mCurrentRect.right = mFinishRect.right;

				invalidate();
			} else {

				if (mFinishRect.left <= mCurrentRect.left) {
					direction = -1;
				}

				float delta = (mSingleFramePix * direction);
				mCurrentRect.left += delta;
				mCurrentRect.right += delta;

				invalidate();
				isFinish = false;

			}
		}
		return isFinish;
	}

	private final Rect mSelectedRect = new Rect();

	/**
	 * 根据选中的 tab 计算指示条的目标位置
	 */
	private void initAnimRect(Rect selectRect) {

		// Example: a tab hit rect from 200 to 400 with an inset of 20 gives a bar from 220 to 380
		// and from y 0 to mIndicatorHeight, along the top edge.
		mFinishRect.left = selectRect.left + mIndicatorNarrow;
		mFinishRect.right = selectRect.right - mIndicatorNarrow;

		mFinishRect.top = 0;
		mFinishRect.bottom = mIndicatorHeight;

		// mCurrentRect takes the new height but keeps its left and right, so a slide starts from
		// where the bar is now.
		mCurrentRect.top = mFinishRect.top;
		mCurrentRect.bottom = mFinishRect.bottom;

	}

	private void copyRect(final Rect from, final Rect to) {
		to.left = from.left;
		to.right = from.right;

		to.top = from.top;
		to.bottom = from.bottom;
	}

	public int[] getIndicatorIconArray() {
		return mIndicatorIconArray;
	}

	public void setIndicatorIconArray(final int[] mIndicatorIconArray) {
		this.mIndicatorIconArray = mIndicatorIconArray;
		invalidataTabs();
	}

	public CharSequence[] getIndicatorTitleArray() {
		return mIndicatorTitleArray;
	}

	public void setIndicatorTitleArray(final CharSequence[] mIndicatorTitleArray) {
		this.mIndicatorTitleArray = mIndicatorTitleArray;

		invalidataTabs();
	}

	private void initLayout(View v) {

		mRadioGroup = (RadioGroup) v.findViewById(R.id.radioGroupTabWidget);

		mLayoutRadioButtons[0] = (RelativeLayout) v.findViewById(R.id.tabBtnRecommend);
		mLayoutRadioButtons[1] = (RelativeLayout) v.findViewById(R.id.tabBtnSearch);
		mLayoutRadioButtons[2] = (RelativeLayout) v.findViewById(R.id.tabBtnMail);
		mLayoutRadioButtons[3] = (RelativeLayout) v.findViewById(R.id.tabBtnMe);

		mRadioButtons[0] = (RadioButton) v.findViewById(R.id.btnRecommend);
		mRadioButtons[1] = (RadioButton) v.findViewById(R.id.btnSearch);
		mRadioButtons[2] = (RadioButton) v.findViewById(R.id.btnMail);
		mRadioButtons[3] = (RadioButton) v.findViewById(R.id.btnMe);

		// Each listener is bound to its index, so clicks report positions 0 to 3 in array order.
		for (int i = 0; i < mLayoutRadioButtons.length; i++) {

			mRadioButtons[i].setOnClickListener(new TabClick(i));
		}

		invalidataTabs();

	}

	public void toRecommend() {
		try {
			// performClick runs the same TabClick as a tap does; before inflation the entry is
			// null and the exception is swallowed, so nothing happens.
			mRadioButtons[0].performClick();
		} catch (Exception e) {
		}
	}

	public void toSearch() {
		try {
			mRadioButtons[1].performClick();
		} catch (Exception e) {
		}
	}

	public void toMail() {
		try {
			mRadioButtons[2].performClick();
		} catch (Exception e) {
		}
	}

	public void toMe() {
		try {
			mRadioButtons[3].performClick();
		} catch (Exception e) {
		}
	}

	private void invalidataTabs() {

		// Each array is read at indices 0 to 3, one entry per tab; icons are placed above the
		// text.
		if (null != mIndicatorIconArray) {
			for (int i = 0; i < mLayoutRadioButtons.length; i++) {

				mRadioButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, mIndicatorIconArray[i], 0, 0);
			}
		}
		if (null != mIndicatorTitleArray) {
			for (int i = 0; i < mLayoutRadioButtons.length; i++) {

				mRadioButtons[i].setText(mIndicatorTitleArray[i]);
			}
		}
	}

	private class TabClick implements View.OnClickListener {
		int position = 0;

		TabClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			mCurrentPosition = position;
			// Every button is set explicitly so that exactly the clicked tab is checked before
			// setTextColor reads isChecked.
			for (int i = 0; i < DEFAULT_TAB_COUNT; i++) {
				mRadioButtons[i].setChecked(position == i);
			}

			startSelectionAnim(position);
			setTextColor();
			if (mOnTabClickListener != null) {
				mOnTabClickListener.onTabClick(position, v);
			}
		}
	}

	private void setTextColor() {
		for (int i = 0; i < mLayoutRadioButtons.length; i++) {
			// Depends on the checked states set just before; the checked button gets
			// mColorTextSel.
			mRadioButtons[i].setTextColor(mRadioButtons[i].isChecked() ? mColorTextSel : mColorTextNor);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * @param position
	 * @param isAnimation
	 *            是否图标动画
	 * @param isHorizontalAnimation
	 *            是否导航动画
	 */
	public void setSelection(final int position, final boolean isAnimation, final boolean isHorizontalAnimation) {

		// Updates the checked states, colours and stored flags, then places the bar directly; it
		// never slides and does not call the listener.
		mCurrentPosition = position;
		for (int i = 0; i < DEFAULT_TAB_COUNT; i++) {
			mRadioButtons[i].setChecked(position == i);
		}
		setTextColor();

		mIsAnimation = isAnimation;
		mIsHorizontalAnimition = isHorizontalAnimation;

		mLayoutRadioButtons[position].getHitRect(mSelectedRect);
		initAnimRect(mSelectedRect);

		copyRect(mFinishRect, mCurrentRect);
		invalidate();

	}

	public void setOnTabClickListener(final OnTabClickListener listener) {
		this.mOnTabClickListener = listener;
	}

	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_MOVE:

				// Frames repeat every 20 ms while animation() reports the bar short of its target.
				if (!animation()) {
					sendEmptyMessageDelayed(HANDLER_MOVE, DEFAULT_FRAME_TIME);
				}

				break;
			default:
				break;
			}
		}
	};

	private void startSelectionAnim(int position) {

		if (mIsAnimation) {

			// Cancelled before starting, so a repeated click restarts the animation from its
			// beginning.
			if (mAnimations[position] == null) {
				mAnimations[position] = AnimationUtils.loadAnimation(mContext, R.anim.horizontal_indicator_tab_widget);
			}
			mAnimations[position].cancel();
			mLayoutRadioButtons[position].startAnimation(mAnimations[position]);
		}

		mLayoutRadioButtons[position].getHitRect(mSelectedRect);
		initAnimRect(mSelectedRect);
		if (mIsHorizontalAnimition) {// ** 启动动画
			// Example: a 240 px move with the default 120 ms gives 2 px/ms and 40 px per 20 ms
			// frame, so the bar reaches its target in 6 frames.
			mMoveSpeed = (float) Math.abs(mFinishRect.left - mCurrentRect.left) / mAnimDuration;

			mSingleFramePix = mMoveSpeed * DEFAULT_FRAME_TIME;
			mUiHandler.sendEmptyMessage(HANDLER_MOVE);

		} else {

			copyRect(mFinishRect, mCurrentRect);
			invalidate();
		}
	}

	private String printRect(Rect rect) {
		return "left=" + rect.left + ", top=" + rect.top + ", right=" + rect.right + ", bottom=" + rect.bottom;
	}
}
