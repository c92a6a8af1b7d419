/*
 * Turns the children of a horizontal LinearLayout into tabs that mark the selected one with a
 * background colour and a line along its bottom. onFinishInflate wires each child's click to
 * setSelection, which stores the position and posts a handler message. The handler invalidates,
 * and dispatchDraw then sets every child's background from mCurrentPosition and draws the line
 * over the selected child. Nothing animates; the change appears on the next draw.
 */
package com.fentetix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fentetix.R;

public class HorizontalIndicatorTopTabWidget extends LinearLayout {

	private static final String TAG = "HorizontalIndicatorTopTabWidget";
	private static final boolean DEBUG = false;

	private Context mContext;

	private OnTabClickListener mOnTabClickListener;
	/**
	 * Selection starts on the second child; if no child has this index, no background is marked
	 * selected and no line is drawn.
	 */
	private int mCurrentPosition = 1;

	private int mTabCount = 0;// tabs count

	private int mBackgroundColorNormal = 0;// 背景
	private int mBackgroundColorSelect = 0;// 背景
	private int mTabTopIndicatorHeight = 0;
	private int mTabTopIndicatorColor = 0;
	private boolean buttonsEnable = true;

	public interface OnTabClickListener {
		void onTabClick(int position, View tabView);
	}

	public HorizontalIndicatorTopTabWidget(final Context context) {
		super(context);
		init(context, null);
	}

	public HorizontalIndicatorTopTabWidget(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(final Context ctx, final AttributeSet attrs) {

		mContext = ctx;
		setOrientation(LinearLayout.HORIZONTAL);
		setWillNotDraw(false);
		mBackgroundColorNormal = ctx.getResources().getColor(R.color.tab_toggle_top_button_bg_nor);
		mBackgroundColorSelect = ctx.getResources().getColor(R.color.tab_toggle_top_button_bg_sel);
		mTabTopIndicatorHeight = ctx.getResources().getDimensionPixelSize(R.dimen.tab_top_indicator_height);
		mTabTopIndicatorColor = ctx.getResources().getColor(R.color.base_bg_color);

	}

	/**
	 * Takes effect at the next draw, because neither colour setter invalidates.
	 */
	public void setTabBgColor(int color) {
		mBackgroundColorSelect = color;
	}

	public void setLineColor(int color) {
		mTabTopIndicatorColor = color;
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
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		int childCount = getChildCount();
		View selView = null;
		// Backgrounds are reassigned on every draw, so they match mCurrentPosition as it stands at
		// draw time.
		for (int i = 0; i < childCount; i++) {
			if (i == mCurrentPosition) {
				selView = getChildAt(i);
				getChildAt(i).setBackgroundColor(mBackgroundColorSelect);
			} else {
				getChildAt(i).setBackgroundColor(mBackgroundColorNormal);
			}
		}

		if (null != selView) {

			Rect mSelectedRect = new Rect();
			// Example: a tab hit rect with bottom 96 and a line height of 6 gives a line from y 90
			// to 96 across the tab's full width.
			selView.getHitRect(mSelectedRect);

			// 指示线贴在选中 tab 的底部
			mSelectedRect.top = mSelectedRect.bottom - mTabTopIndicatorHeight;

			Paint paint = new Paint();
			paint.setColor(mTabTopIndicatorColor);
			paint.setAntiAlias(true);

			canvas.drawRect(mSelectedRect, paint);
		}
	}

	@SuppressWarnings("unused")
	private String printRect(final Rect rect) {
		return "left=" + rect.left + ", top=" + rect.top + ", right=" + rect.right + ", bottom=" + rect.bottom;
	}

	/**
	 * @param position
	 *            选择移动到的位置
	 */
	public void setSelection(final int position) {
		mCurrentPosition = position;
		// The handler does not check the message's what value; it only invalidates, so the redraw
		// is requested from the handler's looper thread.
		mUiHandler.sendEmptyMessage(0);
	}

	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			invalidate();
		}
	};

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
			// When buttons are disabled, clicks neither change the selection nor reach the
			// listener.
			if (buttonsEnable) {
				setSelection(position);

				if (mOnTabClickListener != null) {
					mOnTabClickListener.onTabClick(position, v);
				}
			}
		}
	}

	public boolean isButtonsEnable() {
		return buttonsEnable;
	}

	public void setButtonsEnable(final boolean buttonEnables) {
		this.buttonsEnable = buttonEnables;
	}

}
