package com.fentetix.activity;

import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.standin.StartProgram;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a screen's requests awaited, the toast and dialog shown, a started service run. */
public class AwaitTasks {

	/** Runs the looper until every request the screen started has given its result. */
	public static void finish(BaseTaskActivity screen) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			StartProgram.settle(50);
			boolean busy = false;
			for (int k = 0; k < screen.taskQueue.size(); k++) {
				busy |= screen.taskQueue.valueAt(k).getStatus() != AsyncTask.Status.FINISHED;
			}
			if (!busy) {
				return;
			}
		}
		throw new AssertionError("requests still running");
	}

	/** The text of the last toast (PromptTool shows it in its own view). */
	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
	}

	/** Clicks the view showing text in the last dialog; false if there is none. */
	public static boolean tap(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && tap(dialog.getWindow().getDecorView(), text);
	}

	private static boolean tap(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tap(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the next started service of that class, as the system would; its intent, or null. */
	public static Intent runService(Class<? extends IntentService> cls) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(cls.getName())) {
				Robolectric.buildIntentService(cls, intent).create().handleIntent();
				return intent;
			}
		}
		return null;
	}
}
