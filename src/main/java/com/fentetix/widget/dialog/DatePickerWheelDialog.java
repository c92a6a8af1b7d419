/*
 * Shows a year, month and day wheel picker in a dialog and reports the chosen date to a listener
 * when OK is pressed. build() sets the wheels around the starting date. Listeners on the year and
 * month wheels store the new indexes and call setDayWheel(), which uses getMaxDay() to fit the day
 * wheel to the month's length and keep the day index inside it. The month is handled as a
 * zero-based Calendar month throughout, including in the value sent to the listener.
 */
package com.fentetix.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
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
import com.fentetix.widget.wheel.adapters.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 滚动时间轮Dialog
 */
public class DatePickerWheelDialog extends BaseWheelDialog {

	private String title;
	private int year, monthOfYear, dayOfMonth;
	private Context ctx;
	private OnWheelDateChangedListener listener;
	private WheelView wheelYear, wheelMonth, wheelDay;
	private NumericWheelAdapter yearAdapter, monthAdapter, dayAdapter;
	/**
	 * These are wheel indexes, not values: the year is minYear plus its index, the month index
	 * equals the zero-based Calendar month, and the day is its index plus one.
	 * currentMonthDayCount is the day wheel's current length.
	 */
	private int indexFinishYear, indexFinishMonth, indexFinishDay, currentMonthDayCount, minYear, maxYear;
	private boolean isYearScrolling = false;
	private boolean isMonthScrolling = false;
    private boolean isDayScrolling = false;

	/**
	 * @param title	         标题
	 * @param year           默认显示的年
	 * @param monthOfYear    默认显示的月
	 * @param dayOfMonth     默认显示的日
	 * @param listener       点击确定后的日期监听
	 */
	public DatePickerWheelDialog(Context ctx, String title, int year, int monthOfYear, int dayOfMonth, OnWheelDateChangedListener listener) {
		this.ctx = ctx;
		this.title = title;
		this.year = year;
		this.monthOfYear = monthOfYear;
		this.dayOfMonth = dayOfMonth;
		this.listener = listener;
	}

	public CustomDialog build() {
		// The range spans 100 years on each side of the start year Y, from Y-100 to Y+100, so
		// index 100 is Y itself.
		minYear = year - 100;
		maxYear = minYear + 200;

		indexFinishYear = 100;
		indexFinishMonth = monthOfYear;

		// 日的索引
		currentMonthDayCount = getMaxDay(year, monthOfYear);
		// A start day past the month's end is clamped to the last day; for example, day 31 in a
		// 30-day month gives index 29.
		indexFinishDay = dayOfMonth > currentMonthDayCount ? currentMonthDayCount - 1 : dayOfMonth - 1;

		int mSelectLineHeight = ctx.getResources().getDimensionPixelSize(R.dimen.dialog_date_selectLineHeight);
		int mSelectLineColor = ctx.getResources().getColor(R.color.base_bg_color);
		View wheelLayout = LayoutInflater.from(FenteTix.appContext).inflate(R.layout.dialog_date_wheel, null);
		wheelLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		wheelYear = (WheelView) wheelLayout.findViewById(R.id.wheelYear);
		wheelMonth = (WheelView) wheelLayout.findViewById(R.id.wheelMonth);
		wheelDay = (WheelView) wheelLayout.findViewById(R.id.wheelDay);

		wheelYear.setWheelBackground(R.drawable.drawable_transparent);
		wheelYear.setDrawShadows(false);
		wheelYear.setLineSelector(mSelectLineHeight, mSelectLineColor, 0.7f);
		wheelMonth.setWheelBackground(R.drawable.drawable_transparent);
		wheelMonth.setDrawShadows(false);
		wheelMonth.setLineSelector(mSelectLineHeight, mSelectLineColor, 0.7f);
		wheelDay.setWheelBackground(R.drawable.drawable_transparent);
		wheelDay.setDrawShadows(false);
		wheelDay.setLineSelector(mSelectLineHeight, mSelectLineColor, 0.7f);

		yearAdapter = getNumericWheelAdapter(ctx, wheelYear, minYear, maxYear, indexFinishYear);
		monthAdapter = getNumericWheelAdapter(ctx, wheelMonth, 1, 12, indexFinishMonth);
		dayAdapter = getNumericWheelAdapter(ctx, wheelDay, 1, currentMonthDayCount, indexFinishDay);

		// Until a scroll starts, each change refreshes the day wheel at once. The flag is not
		// cleared here, so after the first scroll, changes only record the index and the refresh
		// waits for onScrollingFinished.
		wheelYear.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				isYearScrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				setDayWheel();
				System.out.println("--->indexFinishYear=" + indexFinishYear);
			}
		});
		wheelYear.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				indexFinishYear = newValue;
				if (!isYearScrolling) {
					System.out.println("--->indexFinishYear=" + indexFinishYear);
					setDayWheel();
				}
			}
		});
		wheelMonth.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				isMonthScrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				setDayWheel();
				System.out.println("--->indexFinishMonth=" + indexFinishMonth);
			}
		});
		wheelMonth.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				indexFinishMonth = newValue;
				if (!isMonthScrolling) {
					System.out.println("--->indexFinishMonth=" + indexFinishMonth);
					setDayWheel();
				}
			}
		});

		wheelDay.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				indexFinishDay = newValue;
			}
		});

		return DialogTool.buildAlertDialog(ctx, 0, this.title, wheelLayout,
				StringTool.getString(R.string.btn_ok), new DatePickerListener(), null, null);
	}

	// datePicker数据点击事件
	class DatePickerListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface v, int id) {
			// This reads the wheels' current positions rather than the stored indexes. Year and
			// day are turned back into values, while the month index is passed as is.
			listener.onDateChanged(minYear + wheelYear.getCurrentItem(), wheelMonth.getCurrentItem(), wheelDay.getCurrentItem() + 1);
		}
	}

	/**
	 * The day wheel is rebuilt only when the month length changes, and the day index is pulled
	 * back if it falls past the end. For example, going from January at index 30 to a 28-day
	 * February sets the count to 28 and the index to 27.
	 */
	private void setDayWheel() {
		System.out.println("--->year=" + (minYear + indexFinishYear) + ", month=" + indexFinishMonth);
		int dayCount = getMaxDay(minYear + indexFinishYear, indexFinishMonth);
		System.out.println("--->currentMonthDayCount=" + currentMonthDayCount + ", dayCount=" + dayCount + ", indexFinishDay=" + indexFinishDay);
		if (currentMonthDayCount != dayCount) {
			currentMonthDayCount = dayCount;
			if (indexFinishDay + 1 > currentMonthDayCount) {
				indexFinishDay = currentMonthDayCount - 1;
			}
			getNumericWheelAdapter(ctx, wheelDay, 1, currentMonthDayCount, indexFinishDay);
		}
	}

	/**
	 * 根据年与月获取当月最大天数
	 */
	private int getMaxDay(int year, int dayOfMonth) {
		// The second parameter is the zero-based month. Setting the day to 1, moving forward a
		// month and back a day gives the month's last day without today's day of month spilling
		// over; for example, month 1 in a leap year gives 29.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, dayOfMonth);
		cal.set(Calendar.DATE, 1);
		cal.add(Calendar.MONTH, 1);
		cal.add(Calendar.DATE, -1);
		System.out.println("monthOfYear=" + monthOfYear + ", " + new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
		return cal.get(Calendar.DAY_OF_MONTH);
	}

}
