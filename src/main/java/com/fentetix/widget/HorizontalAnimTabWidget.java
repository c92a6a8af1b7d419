/*
 * Turns the children of a horizontal LinearLayout into tabs, with a highlight drawable that slides
 * between them. onFinishInflate gives each child a click listener, and a click calls setSelection.
 * setSelection stores the target tab's hit rect in mFinishRect and starts a handler loop that
 * moves mCurrentRect toward it every 10 ms, invalidating so that onDraw paints the drawable at
 * mCurrentRect beneath the children. The first layout places both rects on mCurrentPosition
 * without sliding. Text colour follows mFinishRect: a tab whose right edge matches it gets the
 * selected colour and the others get the normal one.
 */
package com.fentetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.R;

/**
 * 类描述： 横向动画tab
 */
public class HorizontalAnimTabWidget extends LinearLayout {

	private static final String TAG = "HorizontalAnimTabWidget";
	private static final boolean DEBUG = false;

	private static final int HANDLER_MOVE = 1;

	private static final int DEFAULT_ANIMITION_DURATION = 200;// 动画移动总时间
	private static final int DEFAULT_FRAME_TIME = 10;// 动画移动帧间隔
	private Context mContext;

	private final Rect mCurrentRect = new Rect();

	/**
	 * Hit rect of the target tab; a right edge of 0 means the first layout has not placed it yet.
	 */
	private final Rect mFinishRect = new Rect();

	private Drawable mAnimDrawable;

	private int mAnimDuration = DEFAULT_ANIMITION_DURATION;// 动画移动总时间

	private int mCurrentPosition = 1;

	private int mTabCount = 0;// tabs count

	private float mMoveSpeed = 0;// 每毫秒移动的像素

	/**
	 * Set on each selection to mMoveSpeed times the 10 ms frame, so a slide takes about
	 * mAnimDuration / 10 frames whatever its distance.
	 */
	private float mSingleFramePix = 0;// 每帧移动的像素

	private OnTabClickListener mOnTabClickListener;
	private int mTextColorNormal = 0;// 普通文字颜色
	private int mTextColorSelect = 0;// 选中文字颜色
	private boolean buttonsEnable = true;

	public interface OnTabClickListener {
		void onTabClick(int position, View tabView);
	}

	public HorizontalAnimTabWidget(final Context context) {
		super(context);
		init(context, null);
	}

	public HorizontalAnimTabWidget(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(final Context ctx, final AttributeSet attrs) {

		mContext = ctx;
		setOrientation(LinearLayout.HORIZONTAL);
		// ViewGroups skip onDraw by default, so without this the highlight drawable would never be
		// painted.
		setWillNotDraw(false);

		if (attrs != null) {
			TypedArray attr = mContext.obtainStyledAttributes(attrs, R.styleable.HorizontalTabWidget);
			mAnimDrawable = attr.getDrawable(0);
			mAnimDuration = attr.getInteger(1, DEFAULT_ANIMITION_DURATION);
			attr.recycle();
		}

		mTextColorNormal = ctx.getResources().getColor(R.color.tab_toggle_button_textColor_normal);
		mTextColorSelect = ctx.getResources().getColor(R.color.tab_toggle_button_textColor_select);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mTabCount = getChildCount();

		for (int pos = 0; pos < mTabCount; pos++) {
			View childView = getChildAt(pos);

			childView.setOnClickListener(new TabClick(pos));
		}

	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);

		// Runs once; copying the rect makes the first highlight appear on its tab with no slide,
		// with matching text colours.
		if (mFinishRect.right == 0) {// ****** 在第一次绘制时初始化绘制个矩形和高亮文字 ******//
			getChildAt(mCurrentPosition).getHitRect(mFinishRect);
			copyRect(mFinishRect, mCurrentRect);

			setFountStyle();
		}

		// 调整绘制的动画的高度中心对准 点击的 tab
		mCurrentRect.top = mFinishRect.top;
		mCurrentRect.bottom = mFinishRect.bottom;
	}

	private void copyRect(final Rect from, final Rect to) {
		to.left = from.left;
		to.right = from.right;

		to.top = from.top;
		to.bottom = from.bottom;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (mAnimDrawable != null) {

			mAnimDrawable.setBounds(mCurrentRect);
			mAnimDrawable.draw(canvas);
		}
	}

	/**
	 * @param position
	 *            选择移动到的位置
	 * @param isAnimation
	 *            是否动画形式移动
	 */
	public void setSelection(final int position, final boolean isAnimation) {
		if (isAnimation) {
			// 处理快速点击 ************/
			mUiHandler.removeMessages(HANDLER_MOVE);
			// The pending frame has just been removed, so a click during a slide restarts from the
			// partly moved rect instead of running two frame loops at once.
			getChildAt(position).getHitRect(mFinishRect);

			// Already at the target, so nothing moves, no frame is queued and mCurrentPosition
			// keeps its old value.
			if (mFinishRect.left == mCurrentRect.left) {

				return;
			}

			// Example: going from left 0 to 300 with the default 200 ms gives 1.5 px/ms, so each
			// 10 ms frame moves 15 px and the slide takes 20 frames.
			mMoveSpeed = (float) Math.abs(mFinishRect.left - mCurrentRect.left) / mAnimDuration;

			mSingleFramePix = mMoveSpeed * DEFAULT_FRAME_TIME;
			mUiHandler.sendEmptyMessage(HANDLER_MOVE);
		} else {

			// Both rects jump to the tab. The single message runs one animation() pass, which
			// recolours the text and, because the left edges are equal, queues no further frame.
			getChildAt(position).getHitRect(mFinishRect);
			getChildAt(position).getHitRect(mCurrentRect);

			mUiHandler.sendEmptyMessage(HANDLER_MOVE);
		}

		mCurrentPosition = position;
	}

	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_MOVE:

				// animation() returns false while the rect is still short of its target, so the
				// loop reschedules itself until it arrives.
				if (!animation()) {
					sendEmptyMessageDelayed(HANDLER_MOVE, DEFAULT_FRAME_TIME);
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 移动一帧，返回是否已到达目标位置
	 */
	private boolean animation() {
		boolean isFinish = true;

		setFountStyle();

		if (mCurrentRect.left != mFinishRect.left) {

			int direction = 1;
			// When the remaining gap fits in one step, the rect snaps exactly to the target so it
			// cannot overshoot.
			if (Math.abs(mCurrentRect.left - mFinishRect.left) <= mSingleFramePix) {

				mCurrentRect.left = mFinishRect.left;
				mCurrentRect.right = mFinishRect.right;

				invalidate();
			} else {

				if (mFinishRect.left <= mCurrentRect.left) {
					direction = -1;
				}
				// Rect fields are int, so the compound assignment truncates: with 12.5 px per
				// frame, a step right adds 12 and a step left subtracts 13.
				mCurrentRect.left += (mSingleFramePix * direction);
				mCurrentRect.right += (mSingleFramePix * direction);

				invalidate();
				isFinish = false;

			}
		}
		return isFinish;
	}

	/** * 改变文字颜色 ***/
	private void setFountStyle() {
		// A tab counts as selected when its right edge equals mFinishRect.right, so colours switch
		// on the first frame of a slide, not at its end.
		int count = getChildCount();
		Rect rect = new Rect();
		for (int i = 0; i < count; i++) {
			final View v = getChildAt(i);
			if (v instanceof TextView) {
				final TextView tv = (TextView) v;
				tv.getHitRect(rect);
				if (rect.right == mFinishRect.right) {
					tv.setTextColor(mTextColorSelect);
				} else {
					tv.setTextColor(mTextColorNormal);
				}

			} else if (v instanceof ViewGroup) {

				// Composite tabs are coloured through their txtTab descendant; a ViewGroup without
				// one keeps its colours.
				if (v.findViewById(R.id.txtTab) != null) {
					final TextView tv = (TextView) v.findViewById(R.id.txtTab);

					v.getHitRect(rect);
					if (rect.right == mFinishRect.right) {
						tv.setTextColor(mTextColorSelect);
					} else {
						tv.setTextColor(mTextColorNormal);
					}
				}
			}
		}
	}

	public void setAnimDrawable(final Drawable drawable) {
		mAnimDrawable = drawable;
	}

	public void setAnimDrawable(final int resId) {
		mAnimDrawable = mContext.getResources().getDrawable(resId);
	}

	public void setOnTabClickListener(final OnTabClickListener listener) {
		this.mOnTabClickListener = listener;
	}

	private class TabClick implements View.OnClickListener {
		int position = 0;

		TabClick(final int position) {
			this.position = position;
		}

		@Override
		public void onClick(final View v) {
			// While buttons are disabled a click does nothing: no slide and no listener call.
			if (buttonsEnable) {
				setSelection(position, true);

				if (mOnTabClickListener != null) {
					mOnTabClickListener.onTabClick(position, v);
				}
			}
		}
	}

	@SuppressWarnings("unused")
	private String printRect(final Rect rect) {
		return "left=" + rect.left + ", top=" + rect.top + ", right=" + rect.right + ", bottom=" + rect.bottom;
	}

	public boolean isButtonsEnable() {
		return buttonsEnable;
	}

	public void setButtonsEnable(final boolean buttonEnables) {
		this.buttonsEnable = buttonEnables;
	}

}
