package com.fentetix.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.receiver.DownloadComplateReceiver;
import com.fentetix.standin.StartProgram;
import com.fentetix.utility.SPTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An in-app web page, and the game download it offers (the upgrade's DownloadComplateReceiver). */
@RunWith(RobolectricTestRunner.class)
public class Html5ActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Starts the screen through its full lifecycle; an empty url makes it finish at once, as the
	 * first test's last assert shows.
	 */
	private Html5Activity open(String url) {
		Intent intent = new Intent().putExtra("extra_data", url).putExtra("extra_data2", "小游戏");
		return Robolectric.buildActivity(Html5Activity.class, intent).setup().get();
	}

	@Test
	public void pageOpensUnderItsTitleAndLinksLoadInPlace() throws Exception {
		rule.login("小明", 1);
		Html5Activity screen = open(rule.server.url() + "game.html");
		WebView web = (WebView) screen.findViewById(R.id.webview);
		assertEquals(rule.server.url() + "game.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(StartProgram.texts(screen.getWindow().getDecorView()).contains("小游戏"));

		// shouldOverrideUrlLoading returns true for both kinds of link because the client loads or
		// hands off each one itself; the last loaded URL and the started activity show which
		// happened.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, rule.server.url() + "cheats.html"));
		assertEquals(rule.server.url() + "cheats.html", shadowOf(web).getLastLoadedUrl());
		assertFalse(screen.isFinishing());
		// another site opens in the browser, away from the page's android bridge
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/news.html"));
		assertEquals(rule.server.url() + "cheats.html", shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.org/news.html", browser.getDataString());
		// An empty address finishes the screen instead of loading anything.
		assertTrue(open("").isFinishing());
	}

	@Test
	public void gameIsDownloadedAfterConfirmationAndInstalledWhenComplete() throws Exception {
		rule.login("小明", 1);
		Html5Activity screen = open(rule.server.url() + "game.html");
		Context app = RuntimeEnvironment.getApplication();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// a device numbers downloads from 1, Robolectric from 0
		dm.enqueue(new DownloadManager.Request(Uri.parse(rule.server.url())));
		// The dummy request above takes id 0, so the game's request gets a nonzero id that cannot
		// be confused with the default 0 read back below.
		new Html5Activity.JavaScriptObject(screen).downloadGame(rule.server.url() + "game_7.apk", "消消乐", "7");
		Screens.tapDialog("确认");
		// The receiver finds the game by the download id stored under DOWNLOAD_GAME_ID_ plus the
		// game id "7".
		long id = SPTool.getLong(DownloadComplateReceiver.DOWNLOAD_GAME_ID_ + "7", 0);
		assertEquals(rule.server.url() + "game_7.apk", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());

		// The test creates the file itself at the Download path the install intent is expected to
		// point to.
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/game_7.apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Settling lets the broadcast reach the receiver before the started activity is read.
		StartProgram.settle(10);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
	}
}
