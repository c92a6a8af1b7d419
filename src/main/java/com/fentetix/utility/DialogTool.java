package com.fentetix.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.fentetix.R;
import com.fentetix.system.FenteTix;
import com.fentetix.widget.dialog.BaseWheelDialog;
import com.fentetix.widget.dialog.CityWheelDialog;
import com.fentetix.widget.dialog.CustomDialog;
import com.fentetix.widget.dialog.DatePickerWheelDialog;
import com.fentetix.widget.dialog.OrigamiCustomDialog;
import com.fentetix.widget.dialog.WorkWheelDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static factories that assemble CustomDialog and OrigamiCustomDialog instances through their
 * builders.
 */
public class DialogTool {
	
	private static final String TAG = "DialogTool";
	/**
	 * build the alert dialog.
	 * 
	 * @param ctx
	 *            context
	 * @param icon
	 *            icon of alert title
	 * @param title
	 * @param message
	 * @param positiveBtnText
	 *            if this text is empty,this button will not show
	 * @param positiveOnClickListener
	 * @param negativeBtnText
	 *            if this text is empty,this button will not show
	 * @param negativeOnClickListener
	 * @return
	 */
	public static CustomDialog buildAlertDialog(Context ctx, int icon,
			String title, String message, String positiveBtnText,
			DialogInterface.OnClickListener positiveOnClickListener,
			String negativeBtnText,
			DialogInterface.OnClickListener negativeOnClickListener) {
		CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(ctx);
		dialogBuilder.setTitle(title).setMessage(message);

		// An icon of 0 or less sets no title icon. The View overload always passes the icon
		// through.
		if (icon > 0)
			dialogBuilder.setTitleIcon(icon);

		// A button with null or empty text is left out, and its listener is then ignored.
		if (!TextUtils.isEmpty(positiveBtnText))
			dialogBuilder.setPositiveButton(positiveBtnText,
					positiveOnClickListener);
		if (!TextUtils.isEmpty(negativeBtnText))
			dialogBuilder.setNegativeButton(negativeBtnText,
					negativeOnClickListener);

		return dialogBuilder.create();
	}

	public static CustomDialog buildPositiveAlertDialog(Context ctx,
			String title, String message, String positiveBtnText,
			DialogInterface.OnClickListener positiveOnClickListener) {
		// The positive variant shows the info icon and no negative button. The negative variant
		// passes icon 0, so no title icon is set.
		return buildAlertDialog(ctx, R.drawable.ic_dialog_info, title, message,
				positiveBtnText, positiveOnClickListener, null, null);
	}

	public static CustomDialog buildNegativeAlertDialog(Context ctx,
			String title, String message, String negativeBtnText,
			DialogInterface.OnClickListener negativeOnClickListener) {
		return buildAlertDialog(ctx, 0, title, message, null, null,
				negativeBtnText, negativeOnClickListener);
	}

	public static CustomDialog buildDatePickerDialog(Context ctx, String title,
			final int year, int monthOfYear, int dayOfMonth,
			final DatePicker.OnDateChangedListener listener) {
		final DatePicker picker = new DatePicker(ctx);
		// 10 dp of vertical padding converted to pixels. E.g. a density of 2.0 gives 20 px.
		int padding = (int) (10 * FenteTix.appContext.getResources()
				.getDisplayMetrics().density);
		picker.setPadding(0, padding, 0, padding);
		// Calendar months and DatePicker months both count from 0, so monthOfYear passes through
		// unchanged.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		String dftString = new SimpleDateFormat(
				StringTool.getString(R.string.txt_date_format)).format(cal
				.getTime());
		// The picker's tag holds the current choice as a formatted string, and the OK handler
		// parses it back. The format used here, in onDateChanged and in onClick must stay the
		// same, or parsing fails.
		picker.setTag(dftString);
		// This inner listener only refreshes the tag. The caller's listener is told about the date
		// only when OK is pressed, not on each change.
		picker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR, year);
						cal.set(Calendar.MONTH, monthOfYear);
						cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						String dftString = new SimpleDateFormat(
								StringTool.getString(R.string.txt_date_format))
								.format(cal.getTime());
						view.setTag(dftString);
					}
				});
		CustomDialog dialog = new CustomDialog.Builder(ctx).setTitle(title)
				.setTitleIcon(0).setContentView(picker)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no listener, OK reports nothing. If the tag cannot be parsed, the
						// choice is logged and dropped.
						if (listener != null) {
							String dateStr = (String) picker.getTag();
							try {
								SimpleDateFormat format = new SimpleDateFormat(
										StringTool.getString(R.string.txt_date_format));
								Date date = format.parse(dateStr);
								Calendar cal = Calendar.getInstance();
								cal.setTime(date);
								listener.onDateChanged(picker, cal
										.get(Calendar.YEAR), cal
										.get(Calendar.MONTH), cal
										.get(Calendar.DAY_OF_MONTH));
							} catch (ParseException e) {
								Print.d(TAG, "choice date error", e);
							}
						}

					}
				}).create();
		return dialog;
	}

	/**
	 * build dialog that can choose date by wheel view.
	 * 
	 * @param ctx
	 *            context
	 * @param title
	 *            the title of this dialog
	 * @param year
	 *            the year which choose by default
	 * @param monthOfYear
	 *            the month which choose by default
	 * @param dayOfMonth
	 *            the day which choose by default
	 * @param mListener
	 *            the listener of choose end
	 * @return
	 */
	public static CustomDialog buildDateWheelDialog(Context ctx, String title,
			int year, int monthOfYear, int dayOfMonth,
			BaseWheelDialog.OnWheelDateChangedListener mListener) {
		return new DatePickerWheelDialog(ctx, title, year, monthOfYear,
				dayOfMonth, mListener).build();
	}

	/**
	 * build the alert dialog.
	 * 
	 * @param ctx
	 *            context
	 * @param icon
	 *            icon of alert title
	 * @param title
	 * @param contentView
	 * @param positiveBtnText
	 *            if this text is empty,this button will not show
	 * @param positiveOnClickListener
	 * @param negativeBtnText
	 *            if this text is empty,this button will not show
	 * @param negativeOnClickListener
	 * @return
	 */
	public static CustomDialog buildAlertDialog(Context ctx, int icon,
			String title, View contentView, String positiveBtnText,
			DialogInterface.OnClickListener positiveOnClickListener,
			String negativeBtnText,
			DialogInterface.OnClickListener negativeOnClickListener) {
		CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(ctx);
		dialogBuilder.setTitle(title);
		dialogBuilder.setContentView(contentView);
		// The icon is passed through unchanged, including 0.
		dialogBuilder.setTitleIcon(icon);

		if (!TextUtils.isEmpty(positiveBtnText))
			dialogBuilder.setPositiveButton(positiveBtnText,
					positiveOnClickListener);
		if (!TextUtils.isEmpty(negativeBtnText)) {
			dialogBuilder.setNegativeButton(negativeBtnText,
					negativeOnClickListener);
		}
		return dialogBuilder.create();
	}

	/**
	 * build the alert dialog.
	 * 
	 * @param ctx
	 *            context
	 * @param icon
	 *            icon of alert title
	 * @param titltResId
	 *            the title string resource id
	 * @param contentView
	 * @param positiveBtnText
	 *            if this text is empty,this button will not show
	 * @param positiveOnClickListener
	 * @param negativeBtnText
	 *            if this text is empty,this button will not show
	 * @param negativeOnClickListener
	 * @return
	 */
	public static CustomDialog buildAlertDialog(Context ctx, int icon,
			int titltResId, View contentView, String positiveBtnText,
			DialogInterface.OnClickListener positiveOnClickListener,
			String negativeBtnText,
			DialogInterface.OnClickListener negativeOnClickListener) {

		// Resolves the title resource to a string, then builds the dialog with the View overload.
		return buildAlertDialog(ctx, icon,
				StringTool.getString(titltResId), contentView, positiveBtnText,
				positiveOnClickListener, negativeBtnText,
				negativeOnClickListener);
	}

	/**
	 * build dialog that can choose city by wheel view.
	 * 
	 * @param ctx
	 *            context
	 * @param title
	 *            the title of this dialog
	 * @param cityStyle
	 *            you can use this for constraint display info (refrence
	 *            {@link CityWheelDialog.CityDialogStyle})
	 * @param defaultCityCode
	 *            default city code
	 * @param mListener
	 *            the listener of choose end
	 * @return
	 */
	public static CustomDialog buildCityDialog(Context ctx, String title,
			String defaultCityCode, BaseWheelDialog.OnCitySettingListener mListener,
			CityWheelDialog.CityDialogStyle... cityStyle) {
		// Any number of styles, including none, are forwarded as given.
		return new CityWheelDialog(ctx, title, defaultCityCode, mListener,
				cityStyle).build();
	}

	/**
	 * build dialog that can choose work style by wheel view.
	 * 
	 * @param ctx
	 *            context
	 * @param title
	 *            the title of this dialog
	 * @param defaultOccupationCode
	 *            default work style
	 * @param mListener
	 *            the listener of choose end
	 * 
	 * @return
	 */
	public static CustomDialog buildWorkDialog(Context ctx, String title,
			String defaultOccupationCode, BaseWheelDialog.OnWorkSettingListener mListener) {
		return new WorkWheelDialog(ctx, title, defaultOccupationCode, mListener)
				.build();
	}

	/*********************************************************************************************
	 * 构建折纸自定义警告框
	 *******************************************************************************************/
	public static OrigamiCustomDialog buildOrigamiCustomDialog(Context context,
			int iconResource, int message, int btnContent,
			DialogInterface.OnClickListener listener) {
		// Both resource ids are resolved to strings here. These overloads always use isMarginTop
		// true, and this one sets no cancel listener.
		return buildOrigamiCustomDialog(context, iconResource, context
				.getResources().getString(message), context.getResources()
				.getString(btnContent), true, listener, null);
	}
	
	public static OrigamiCustomDialog buildOrigamiCustomDialog(Context context,
			int iconResource, int message, int btnContent,
			DialogInterface.OnClickListener listener,DialogInterface.OnCancelListener cancelListener) {
		return buildOrigamiCustomDialog(context, iconResource, context
				.getResources().getString(message), context.getResources()
				.getString(btnContent), true, listener, cancelListener);
	}

	public static OrigamiCustomDialog buildOrigamiCustomDialog(Context context,
			int iconResource, String message, String btnContent,
			DialogInterface.OnClickListener listener) {
		return buildOrigamiCustomDialog(context, iconResource, message,
				btnContent, true, listener);
	}

	public static OrigamiCustomDialog buildOrigamiCustomDialog(Context context,
			int iconResource, String message, String btnContent,
			boolean isMarginTop, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		OrigamiCustomDialog.Builder bBuilder = new OrigamiCustomDialog.Builder(context);
		bBuilder.setMessage(message).setTitleIcon(iconResource)
				.setPositiveButton(btnContent, listener);
		bBuilder.setIsMarginTop(isMarginTop);
		OrigamiCustomDialog customDialog = bBuilder.create();
		// The cancel listener is set on the created dialog, not the builder, and only when one is
		// given.
		if (null != cancelListener) {
			customDialog.setOnCancelListener(cancelListener);
		}
		return customDialog;
	}

	public static OrigamiCustomDialog buildOrigamiCustomDialog(Context context,
			int iconResource, String message, String btnContent,
			boolean isMarginTop, DialogInterface.OnClickListener listener) {
		return buildOrigamiCustomDialog(context, iconResource, message, btnContent, isMarginTop, listener, null);
	}
}
