/*
 * Shows centered toasts built from custom layouts, one layout with text only and one with an icon.
 * Each style has a single static Toast that is created on first use with the application context
 * and reused later. Every call inflates a new view and sets it on that shared Toast.
 */
package com.fentetix.utility;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentetix.R;
import com.fentetix.system.FenteTix;

/**
 * toast提示
 * 封装了toast的提示样式
 */
public class PromptTool {
	/** 信息提示帮助类 */
	private static Toast msgToast;
	/** 带icon提示帮助类 */
	private static Toast iconToast;

	/**
	 * 提示信息
	 */
	public static void showToast(String msg) {
		// A null or empty message shows nothing.
		if (!TextUtils.isEmpty(msg)) {
			LayoutInflater layoutInflater = LayoutInflater.from(FenteTix.appContext);
			View v = layoutInflater.inflate(R.layout.toast_layout, null);
			TextView toastMsg = (TextView) v.findViewById(R.id.toast_msg);
			toastMsg.setText(msg);

			// Created only once; later calls reuse the same Toast and swap in the new view.
			if (msgToast == null) {
				msgToast = Toast.makeText(FenteTix.appContext, msg, Toast.LENGTH_SHORT);
			}
			msgToast.setView(v);
			msgToast.setGravity(Gravity.CENTER, 0, 0);
			msgToast.show();
		}
	}

	/**
	 * 提示信息
	 * 
	 * @param resId
	 *            资源ID
	 */
	public static void showToast(int resId) {
		// Non-positive IDs are ignored; a positive ID is resolved through StringTool.getString and
		// goes through the empty check above.
		if (resId > 0) {
			showToast(StringTool.getString(resId));
		}
	}

	/**
	 * 显示带icon的toast
	 */
	public static void showToast(int iconResId, int stringResId) {
		// The string ID is not checked here; an empty result is filtered by the overload below.
		showToast(iconResId, StringTool.getString(stringResId));
	}

	/**
	 * 显示带icon的toast
	 */
	public static void showToast(int iconResId, String text) {
		if (iconResId > 0 && !TextUtils.isEmpty(text)) {
			LayoutInflater layoutInflater = LayoutInflater.from(FenteTix.appContext);
			View v = layoutInflater.inflate(R.layout.toast_icon_layout, null);
			TextView toastMsg = (TextView) v.findViewById(R.id.toast_msg);
			toastMsg.setText(text);
			ImageView icon = (ImageView) v.findViewById(R.id.toast_icon);
			icon.setImageResource(iconResId);
			// The constructor takes pixel sizes, so the view is asked for 200 by 200 px.
			v.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
			if (iconToast == null) {
				iconToast = Toast.makeText(FenteTix.appContext, text, Toast.LENGTH_SHORT);
			}
			iconToast.setView(v);
			iconToast.setGravity(Gravity.CENTER, 0, 0);
			iconToast.show();
		}
	}

}
