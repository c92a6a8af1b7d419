/*
 * Builds a two-wheel picker dialog in which the second wheel's contents depend on the first
 * wheel's position. The constructors only store the data and read the text dimensions. builder()
 * inflates the wheels, selects the defaults by matching strings, fills wheel2 through setWheel2
 * and returns the dialog. setWheel2 derives mData2Swap from mData2 according to mStyle. The wheel1
 * listeners call it again when wheel1 moves, which rebuilds wheel2 and resets it to its first
 * entry. On OK the listener receives the selected wheel1 string and the selected entry of
 * mData2Swap.
 */
package com.fentetix.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentetix.R;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.StringTool;
import com.fentetix.widget.wheel.OnWheelChangedListener;
import com.fentetix.widget.wheel.OnWheelScrollListener;
import com.fentetix.widget.wheel.WheelView;
import com.fentetix.widget.wheel.adapters.ArrayWheelAdapter;

public class DoubleWheelDialog
{
	public enum WheelDialogStyle
	{
		STYLE_LOWER, // wheel2 starts after the wheel1 item
		STYLE_LOWER_BOUNDARY, // wheel2 starts at the wheel1 item
		STYLE_LOWER_ANY, // anyString first, then data2 from the wheel1 item
		STYLE_LOWER_BOUNDARY_ANY, // anyString first, then data2 from the item before wheel1's
		STYLE_NONE // data2单独处理
	}

	private WheelDialogStyle mStyle = WheelDialogStyle.STYLE_NONE;

	private Context mContext;

	/**
	 * mData2Swap holds exactly the entries currently shown on wheel2, so wheel2 indexes must be
	 * read from it rather than from mData2.
	 */
	private String[] mData1, mData2, mData2Swap;
	private String mDEfaultPosition1, mDefaultPosition2;
	private WheelView mWheel1, mWheel2;
	private String mTitle;
	private OnDoubleWheelChangeListener mListener;
	/**
	 * Set when a drag of wheel1 starts. Once it is true, onChanged no longer rebuilds wheel2, and
	 * the rebuild waits for onScrollingFinished.
	 */
	private boolean mIsWheel1Scrolling = false;

	private float mTextSize;
	private int mTextMinHeight;

	/**
	 * Text put in slot 0 of wheel2 by the two ANY styles; it stays empty when the first
	 * constructor is used.
	 */
	private String anyString = "";

	public DoubleWheelDialog(Context ctx, WheelDialogStyle style, String title, String[] _data1,
			String[] _data2, String defaultpos1, String defaultpos2,
			OnDoubleWheelChangeListener listenr)
	{
		mContext = ctx;
		mStyle = style;
		mTitle = title;
		mData1 = _data1;
		mData2 = _data2;
		mDEfaultPosition1 = defaultpos1;
		mDefaultPosition2 = defaultpos2;
		mListener = listenr;
		// style
		mTextSize = ctx.getResources().getDimension(R.dimen.dialog_city_textSize);
		mTextMinHeight = ctx.getResources().getDimensionPixelSize(R.dimen.dialog_city_textHeight);
	}

	/**
	 * Same as the first constructor, but also takes the text shown as the first wheel2 entry in
	 * the ANY styles.
	 */
	public DoubleWheelDialog(Context ctx, WheelDialogStyle style, String title, String any,
			String[] _data1, String[] _data2, String defaultpos1, String defaultpos2,
			OnDoubleWheelChangeListener listenr)
	{
		mContext = ctx;
		mStyle = style;
		mTitle = title;
		mData1 = _data1;
		mData2 = _data2;
		mDEfaultPosition1 = defaultpos1;
		mDefaultPosition2 = defaultpos2;
		mListener = listenr;
		anyString = any;
		// style
		mTextSize = ctx.getResources().getDimension(R.dimen.dialog_city_textSize);
		mTextMinHeight = ctx.getResources().getDimensionPixelSize(R.dimen.dialog_city_textHeight);
	}

	/**
	 * Must run before any wheel listener fires, since it creates mWheel1 and mWheel2, which
	 * setWheel2 and the listeners use.
	 */
	public CustomDialog builder()
	{
		// style
		final int lineHeight = (int) mContext.getResources().getDimensionPixelSize(
				R.dimen.dialog_city_selectLineHeight);
		final int lineColor = mContext.getResources().getColor(R.color.base_bg_color);

		View contentView = LayoutInflater.from(FenteTix.appContext).inflate(
				R.layout.dialog_location_wheel, null);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mWheel1 = (WheelView) contentView.findViewById(R.id.wheel1);
		mWheel2 = (WheelView) contentView.findViewById(R.id.wheel2);
		mWheel1.setWheelBackground(R.drawable.drawable_transparent);
		mWheel1.setDrawShadows(false);
		mWheel1.setLineSelector(lineHeight, lineColor, 0.55f);
		mWheel2.setWheelBackground(R.drawable.drawable_transparent);
		mWheel2.setDrawShadows(false);
		mWheel2.setLineSelector(lineHeight, lineColor, 0.55f);

		ArrayWheelAdapter<String> wheel1Adapter = new ArrayWheelAdapter<String>(mContext, mData1);
		wheel1Adapter.setTextSize(mTextSize);
		wheel1Adapter.setTextMinHeight(mTextMinHeight);
		mWheel1.setViewAdapter(wheel1Adapter);

		// Falls back to index 0 when the default is empty or matches no entry of mData1; on
		// duplicates the first equal entry wins.
		int w1Position = 0;
		if (!TextUtils.isEmpty(mDEfaultPosition1))
		{
			for (int i = 0; i < mData1.length; i++)
			{
				if (mDEfaultPosition1.equals(mData1[i]))
				{
					w1Position = i;
					break;
				}
			}
		}

		mWheel1.setCurrentItem(w1Position);
		// Called after wheel1's position is set, because every style except STYLE_NONE slices
		// mData2 from wheel1's current item.
		setWheel2(mWheel2, mDefaultPosition2);

		mWheel1.addScrollingListener(mWheel1ScrollListener);
		mWheel1.addChangingListener(mWheel1ChangeListener);

		return DialogTool.buildAlertDialog(mContext, 0, mTitle, contentView,
				StringTool.getString(R.string.btn_ok), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The length check avoids indexing an empty wheel2 list; in that case no
						// result is reported.
						if (mListener != null && mData2Swap.length > 0)
							mListener.onDoubleWheelChangeListener(mData1[mWheel1.getCurrentItem()],
									mData2Swap[mWheel2.getCurrentItem()]);
					}
				}, null, null);
	}

	/**
	 * Replaces wheel2's adapter with a list derived from wheel1's current index, then selects
	 * defualutPosition in it, or index 0 when it is null or absent.
	 */
	private void setWheel2(WheelView wheel2, String defualutPosition)
	{
		if (mStyle == WheelDialogStyle.STYLE_NONE)
		{
			// STYLE_NONE shows mData2 unchanged, so later calls return early and wheel2 keeps its
			// adapter and selection.
			if (mData2Swap != null)
				return;
			mData2Swap = mData2;
		}
		else if (mStyle == WheelDialogStyle.STYLE_LOWER)
		{
			// Requires the wheel1 index to be below mData2.length; with index 1 and five entries,
			// swaplen is 3 and mData2[2..4] is copied.
			int swaplen = mData2.length - mWheel1.getCurrentItem() - 1;

			mData2Swap = new String[swaplen];

			System.arraycopy(mData2, mWheel1.getCurrentItem() + 1, mData2Swap, 0, swaplen);

		}
		else if (mStyle == WheelDialogStyle.STYLE_LOWER_BOUNDARY)
		{
			// With index 1 and five entries, swaplen is 4 and mData2[1..4] is copied.
			int swaplen = mData2.length - mWheel1.getCurrentItem();
			mData2Swap = new String[swaplen];
			System.arraycopy(mData2, mWheel1.getCurrentItem(), mData2Swap, 0, swaplen);
		}
		else if (mStyle == WheelDialogStyle.STYLE_LOWER_ANY)
		{
			int srcPosition = mWheel1.getCurrentItem();
			// Clamping to the length leaves swaplen 1, so wheel2 shows only anyString. With index
			// 2 and five entries the list is anyString, mData2[2], mData2[3], mData2[4].
			if (srcPosition >= mData2.length)
				srcPosition = mData2.length;
			int swaplen = mData2.length - srcPosition + 1;
			mData2Swap = new String[swaplen];
			mData2Swap[0] = anyString;
			System.arraycopy(mData2, srcPosition, mData2Swap, 1, swaplen - 1);
		}
		else
		{
			if (mStyle != WheelDialogStyle.STYLE_LOWER_BOUNDARY_ANY)
				return;
			// With index 2 and five entries the source starts at 1, giving anyString plus
			// mData2[1..4]. Index 0 is clamped, so all of mData2 follows anyString.
			int srcPosition = mWheel1.getCurrentItem() - 1;
			if (srcPosition < 0)
				srcPosition = 0;
			int swaplen = mData2.length - srcPosition + 1;
			mData2Swap = new String[swaplen];
			mData2Swap[0] = anyString;
			System.arraycopy(mData2, srcPosition, mData2Swap, 1, swaplen - 1);
		}

		ArrayWheelAdapter<String> wheel2Adapter = new ArrayWheelAdapter<String>(mContext,
				mData2Swap);
		wheel2Adapter.setTextSize(mTextSize);
		wheel2Adapter.setTextMinHeight(mTextMinHeight);

		wheel2.setViewAdapter(wheel2Adapter);

		int w2Position = 0;
		if (!TextUtils.isEmpty(defualutPosition))
		{
			for (int i = 0; i < mData2Swap.length; i++)
			{
				if (defualutPosition.equals(mData2Swap[i]))
				{
					w2Position = i;
					break;
				}
			}
		}
		// Skipped for an empty list, which has no item to select.
		if (mData2Swap.length > 0)
		{
			wheel2.setCurrentItem(w2Position);
		}
	}

	/**
	 * Rebuilds wheel2 with no default once a wheel1 drag ends, so its selection returns to the
	 * first entry.
	 */
	private OnWheelScrollListener mWheel1ScrollListener = new OnWheelScrollListener()
	{
		@Override
		public void onScrollingStarted(WheelView wheel)
		{
			mIsWheel1Scrolling = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel)
		{
			setWheel2(mWheel2, null);
		}
	};
	/**
	 * Rebuilds wheel2 on each wheel1 change only while no drag has ever started.
	 */
	private OnWheelChangedListener mWheel1ChangeListener = new OnWheelChangedListener()
	{
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue)
		{
			if (!mIsWheel1Scrolling)
				setWheel2(mWheel2, null);
		}
	};

	public interface OnDoubleWheelChangeListener
	{
		public void onDoubleWheelChangeListener(String value1, String value2);
	}
}
