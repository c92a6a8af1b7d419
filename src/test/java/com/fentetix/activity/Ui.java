package com.fentetix.activity;

import android.app.Activity;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.standin.StartProgram;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests do on a screen: type, read, pick from a wheel, read the last toast. */
class Ui {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Opens the picker of a row and takes what it shows. */
	static void pick(Activity activity, int rowId) {
		click(activity, rowId);
		confirm();
	}

	/** Clicks the positive button of the last dialog, which sits in the view negativeButton. */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
	}

	/** Lets the screen's requests finish: runs the looper until its progress overlay is gone, for up to 5 s. */
	static void await(BaseActivity activity) throws InterruptedException {
		StartProgram.settle(100);
		for (int i = 0; i < 50 && activity.isProgressDialogShown(); i++) {
			StartProgram.settle(100);
		}
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
	}
}
