/*
 * Checks that a followed contact with an unread letter shows an unread badge and opens the
 * conversation. The letter from him to her and her follow of him are put on the server before the
 * main screen is built, so the contacts list loads both. To find his row, the test searches the
 * child fragments of every tab for the MailAttentionFragment page. It then climbs from his name to
 * the top-most view and looks for the badge from there.
 */
package com.fentetix.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.activity.MailContentActivity;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Contacts, the people I follow, open their conversations. */
@RunWith(RobolectricTestRunner.class)
public class MailAttentionFragmentTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void contactOpensTheConversation() throws Exception {
		Account man = rule.server.addAccount("123456", "大伟", 1);
		Account she = rule.login("小红", 2);
		rule.server.mail.write(man, she.userId, "周末一起爬山吧");
		rule.server.recommend.follow(she.userId, man.userId);

		Activity main = Screens.main(1);
		Screens.tap(main, "联系人");
		// his letter is unread: his contact row shows it
		View row = null;
		for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			for (Fragment page : tab.getChildFragmentManager().getFragments()) {
				// Only a MailAttentionFragment page replaces row; every other page leaves the
				// earlier match in place.
				row = page instanceof MailAttentionFragment ? Screens.find(page.getView(), "大伟") : row;
			}
		}
		// The loop climbs until the parent is no longer a View, so the badge lookup below starts
		// from the top-most view that holds the row.
		while (row.getParent() instanceof View) {
			row = (View) row.getParent();
		}
		assertEquals(View.VISIBLE, row.findViewById(R.id.txtUnReadCount).getVisibility());
		Screens.tap(main, "大伟");
		Activity chat = StartProgram.next(main, 500);
		assertEquals(MailContentActivity.class, chat.getClass());
		assertEquals(man.userId, chat.getIntent().getStringExtra("extra_obj_member_id"));
		// The chat is told to fetch its unread count through this flag, passed with the value
		// true.
		assertTrue(chat.getIntent().getBooleanExtra("extra_request_unread_count", false));
	}
}
