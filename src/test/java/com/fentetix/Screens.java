package com.fentetix;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.standin.StartProgram;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Taps in the dialog shown last, as a user would, the toast shown last, and waiting for the
 * app's requests.
 */
public class Screens {

	/** Runs the looper until no request of the app is left running (at most 10 s). */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int idle = 0;
		for (int i = 0; i < 100 && idle < 2; i++) {
			StartProgram.settle(100);
			idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idle + 1 : 0;
		}
	}

	public static View root() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Taps row n of the dialog's list. */
	public static void pick(int n) {
		ListView list = find(root(), ListView.class, null);
		list.getAdapter().getView(n, null, list).findViewById(R.id.layoutItemContent).performClick();
	}

	/** Taps the dialog's button that shows text. */
	public static void press(String text) {
		find(root(), Button.class, text).performClick();
	}

	/** The text of the toast shown last (the app reuses its toasts, so it is read from the view). */
	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
	}

	/** The first view of cls under root, showing text if text isn't null. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, Class<T> cls, String text) {
		if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), cls, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
