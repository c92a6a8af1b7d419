/*
 * Checks system mail two ways: opened by a push-style launch and opened from the system list.
 * main(6, emailId) starts the main screen the way the push does, which forwards to
 * SystemMailActivity. The list test instead taps the system tab and opens the mail's web page,
 * then fetches the page's URL to check its HTML. Finally it deletes the mail with a long click.
 * Both tests check that the server marks the mail as read.
 */
package com.fentetix.fragment;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.activity.MailSystemDetailActivity;
import com.fentetix.activity.SystemMailActivity;
import com.fentetix.activity.UserRecListActivity;
import com.fentetix.standin.Account;
import com.fentetix.standin.MailRoutes;
import com.fentetix.standin.StartProgram;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** System mail, the list, a new system mail with its action, and a mail's page. */
@RunWith(RobolectricTestRunner.class)
public class MailSystemFragmentTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void newSystemMailLeadsToItsAction() throws Exception {
		Account she = rule.login("小红", 2);
		// The action value and button label given here drive the detail screen's button, which the
		// test expects to open UserRecListActivity.
		MailRoutes.SystemMail mail = rule.server.mail.addSystemMail(she.userId, "今天的推荐到了", "为你挑选了新的朋友", 14, "去看看");

		// as the system mail push opens it
		Activity main = Screens.main(6, mail.emailId);
		Activity detail = StartProgram.next(main, 500);
		assertEquals(SystemMailActivity.class, detail.getClass());
		Screens.settle();
		assertNotNull(Screens.find(detail.getWindow().getDecorView(), "为你挑选了新的朋友"));
		assertTrue(mail.read);

		Screens.tap(detail, "去看看");
		assertEquals(UserRecListActivity.class, StartProgram.next(detail, 500).getClass());
	}

	@Test
	public void listOpensTheMailPageAndDeletes() throws Exception {
		Account she = rule.login("小红", 2);
		// With no action value and no label, this mail only opens its page.
		MailRoutes.SystemMail mail = rule.server.mail.addSystemMail(she.userId, "欢迎", "欢迎来到这里，祝你早日找到另一半", 0, null);

		Activity main = Screens.main(1);
		assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.txtSystemUnread)).getText().toString());
		Screens.tap(main, "系统");
		Screens.tap(main, "欢迎");
		Activity page = StartProgram.next(main, 500);
		assertEquals(MailSystemDetailActivity.class, page.getClass());
		// The WebView is given a URL rather than inline HTML. The page is therefore fetched from
		// the rule's server and read whole, because the \A delimiter matches only at the start of
		// input.
		String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		InputStream in = new URL(url).openStream();
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(html.contains("<p>欢迎来到这里，祝你早日找到另一半</p>"));
		assertTrue(mail.read);

		View row = Screens.find(main.getWindow().getDecorView(), "欢迎");
		while (!row.isLongClickable()) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		main.findViewById(R.id.btnDelete).performClick();
		Screens.tapDialog("删除");
		// Deleting removes the system mail from the server entirely, not just from the list.
		assertTrue(rule.server.mail.systemMails.isEmpty());
	}
}
