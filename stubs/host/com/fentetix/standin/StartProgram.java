package com.fentetix.standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentetix.activity.WelcomeActivity;
import com.fentetix.system.FenteTix;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android device, which can't be had here: Robolectric hosts the app. main starts
 * the stand-in server on the port of the default server setting, launches the manifest's launcher
 * activity, lets each screen run, follows the screens it opens, saves a PNG of each one to
 * target/screens/ and prints the texts it shows. The helpers serve the tests too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartProgram.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		MediaProvider.register();
		StandInServer server = new StandInServer().start(new URL(FenteTix.serverUrl).getPort());
		try {
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
			int n = 0;
			while (screen != null) {
				show(screen, ++n);
				screen = next(screen, 10000);
			}
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper and the background work for up to ms of app time; the screen then started, or null. */
	public static Activity next(Activity from, long ms) throws Exception {
		for (long t = 0; t < ms; t += 100) {
			settle(100);
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent == null) {
				intent = shadowOf(from).getNextStartedActivity();
			}
			if (intent != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				return Robolectric.buildActivity(cls, intent).setup().get();
			}
		}
		return null;
	}

	/** Lets real background threads work, then runs the main looper for ms of app time. */
	public static void settle(long ms) throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Saves the screen as target/screens/NN_Name.png and prints its texts. */
	public static void show(Activity screen, int n) throws Exception {
		DisplayMetrics dm = screen.getResources().getDisplayMetrics();
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d_%s.png", n, screen.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + screen.getClass().getSimpleName() + " (" + file + ")");
		for (String text : texts(root)) {
			System.out.println("   " + text);
		}
	}

	/** The texts of the shown TextViews under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> list = new ArrayList<String>();
		if (root.getVisibility() != View.VISIBLE) {
			return list;
		}
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
			list.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				list.addAll(texts(group.getChildAt(i)));
			}
		}
		return list;
	}
}
