package com.fentetix;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.activity.MainActivity;
import com.fentetix.standin.Account;
import com.fentetix.standin.StandInServer;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do on screens: wait for the app's requests, find, tap and type shown texts, read dialogs and toasts. */
public class Screens {

	/**
	 * Runs the looper and the background work until every request sent has answered and its result is handled,
	 * and those the results start too (at most 10 s of app time).
	 */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		for (int i = 0; i < 200 && quiet < 3; i++) {
			StartProgram.settle(50);
			// a request is observed from its start until its result is handled
			boolean idle = FenteTix.taskObserver.countObservers() == 0 && pool.getActiveCount() == 0
					&& pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
		}
		if (quiet < 3) {
			throw new AssertionError("requests still running");
		}
	}

	/** The main screen as extra_activity_from (receiver.PushType) opens it, its first requests done. */
	public static Activity main(int from) throws Exception {
		return main(from, null);
	}

	/** The same, with the extra_data its opener sets. */
	public static Activity main(int from, String data) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("extra_activity_from", from);
		intent.putExtra("extra_data", data);
		Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		settle();
		return main;
	}

	/** The screen started once the requests have answered. */
	public static Activity next(Activity from) throws Exception {
		settle();
		return StartProgram.next(from, 1000);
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

	/** The shown view under root whose text is text, or null; lists are searched through their adapters' rows. */
	public static View find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) root;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View v = find(list.getAdapter().getView(i, null, list), text);
				if (v != null) {
					return v;
				}
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Gives the account a photo of 6 x 6 pixels as its avatar. */
	public static void photo(StandInServer server, Account account) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.profile.addPhoto(account.userId, png.toByteArray(), true);
	}

	/** Whether the image view shows a photo of photo() once it has loaded (at most 5 s). */
	public static boolean showsPhoto(ImageView view) throws InterruptedException {
		for (int i = 0; i <= 50; i++) {
			if (view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 6) {
				return true;
			}
			StartProgram.settle(100);
		}
		return false;
	}

	/** The image view id in the row or block under root that shows text. */
	public static ImageView image(View root, String text, int id) {
		View v = find(root, text);
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		return (ImageView) v.findViewById(id);
	}

	/** The first view of cls under root. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, Class<T> cls) {
		if (cls.isInstance(root)) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the shown text, or the row or button holding it, and lets the requests finish. */
	public static void tap(View root, String text) throws Exception {
		View v = find(root, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	public static void tap(Activity activity, String text) throws Exception {
		tap(activity.getWindow().getDecorView(), text);
	}

	/** Taps the text of the dialog shown now. */
	public static void tapDialog(String text) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("no dialog shown");
		}
		tap(dialog(), text);
	}

	/** Clicks the positive button of the last dialog, which sits in the view negativeButton. */
	public static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
	}

	/** Taps row n of the last dialog's list. */
	public static void pick(int n) {
		ListView list = find(dialog(), ListView.class);
		list.getAdapter().getView(n, null, list).findViewById(R.id.layoutItemContent).performClick();
	}

	/** Opens the picker of a row and takes what it shows. */
	public static void pick(Activity activity, int rowId) {
		click(activity, rowId);
		confirm();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The window of the last dialog. */
	public static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	public static List<String> texts(Activity activity) {
		return StartProgram.texts(activity.getWindow().getDecorView());
	}

	public static List<String> dialogTexts() {
		return StartProgram.texts(dialog());
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The text of the toast shown last (the app reuses its toasts, so it is read from the view). */
	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
	}
}
