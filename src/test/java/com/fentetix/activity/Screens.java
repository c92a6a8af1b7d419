package com.fentetix.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** What the screen tests look at and click: shown texts, the latest dialog and toast. */
class Screens {

	/** Runs the looper until every request sent has answered and its result is handled. */
	static void idle() throws Exception {
		// a request is observed from its start until its result is handled
		for (int i = 0; i < 250; i++) {
			StartProgram.settle(100);
			if (FenteTix.taskObserver.countObservers() == 0) {
				return;
			}
		}
	}

	/** The screen started once the requests have answered. */
	static Activity next(Activity from) throws Exception {
		idle();
		return StartProgram.next(from, 1000);
	}

	static List<String> texts(Activity a) {
		return StartProgram.texts(a.getWindow().getDecorView());
	}

	static List<String> dialogTexts() {
		return StartProgram.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	static String toast() {
		return StartProgram.texts(ShadowToast.getLatestToast().getView()).get(0);
	}

	/** Clicks the clickable row or button around the shown text. */
	static void click(View root, String text) {
		View v = find(root, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
