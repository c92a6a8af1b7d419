package com.fentetix.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** About, the version check and the upgrade download. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Builds the screen through its full lifecycle, taps the version row and settles, so the
	 * check's reply and any dialog or toast are in place before the caller looks.
	 */
	private AboutActivity checkVersion() throws Exception {
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
		screen.findViewById(R.id.layoutVersion).performClick();
		Screens.settle();
		return screen;
	}

	/**
	 * Reads notification id 1000, the one the upgrade download posts; an empty string stands for
	 * no notification so loops can test isEmpty without a null check.
	 */
	private String downloadText() throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1000);
		return n == null ? "" : n.extras.getString(Notification.EXTRA_TEXT);
	}

	@Test
	public void newerReleaseIsOfferedAndItsPackageDownloaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		rule.server.sys.release.version = "2.3.0";
		// with no room it says so and downloads nothing
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1, 1);
		Screens.tapDialog(checkVersion().getString(R.string.UMUpdateNow));
		// Polls at most 10 times 50 ms; with no room the text stays empty, the loop runs out and
		// the asserts below show nothing was downloaded.
		for (int i = 0; i < 10 && downloadText().isEmpty(); i++) {
			StartProgram.settle(50);
		}
		assertEquals("存储卡空间不足", Screens.toast());
		assertEquals("", downloadText());

		// Registers ample free blocks so the second attempt passes the space check.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		AboutActivity screen = checkVersion();

		Screens.tapDialog(screen.getString(R.string.UMUpdateNow));
		// Up to 200 rounds of 50 ms, about ten seconds, until the notification reports completion.
		for (int i = 0; i < 200 && !downloadText().contains("完成"); i++) {
			StartProgram.settle(50);
		}
		assertEquals("新版本下载完成，点击安装", downloadText());
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/com.fentetix_2.3.0.apk");
		// The file named after the package and the offered version must hold exactly the bytes the
		// server serves.
		assertArrayEquals(rule.server.sys.releasePackage(), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void sameVersionIsUpToDateAndSixteenTapsShowTheServerChoice() throws Exception {
		AboutActivity screen = checkVersion();
		// The app's own version equals the server's release, so the check finds nothing newer.
		assertEquals(FenteTix.versionName, rule.server.sys.release.version);
		assertEquals(screen.getString(R.string.txt_about_new_version_alert), Screens.toast());

		View server = screen.findViewById(R.id.layoutServer);
		// IS_DEBUG is a static that outlives the test; it is saved here and restored at the end so
		// later tests see the original value.
		boolean debug = FenteTix.IS_DEBUG;
		for (int i = 0; i < 16; i++) {
			screen.findViewById(R.id.imgIcon).performClick();
		}
		assertEquals(!debug, FenteTix.IS_DEBUG);
		assertEquals(debug ? View.GONE : View.VISIBLE, server.getVisibility());
		FenteTix.IS_DEBUG = debug;
	}
}
