/*
 * Checks that the grid opened after registration likes only the recommended users who have not
 * been greeted yet. One of the two women was already greeted, so the server's mail log ends up
 * with that greeting followed by exactly one new like.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.widget.CheckBox;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.standin.MailRoutes;
import com.fentetix.standin.StartProgram;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cupid grid after registering likes the new recommendations in one go. */
@RunWith(RobolectricTestRunner.class)
public class RecNewActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void likesTheUsersNotGreetedYet() throws Exception {
		Account red = rule.server.addAccount("123456", "小红", 2);
		Account pretty = rule.server.addAccount("123456", "小美", 2);
		Account he = rule.login("大伟", 1);
		// This earlier greeting is the first letter in the log, so the new like lands at index 1.
		rule.server.mail.sayHi(he, red.userId);

		// as the end of a registration opens it
		Activity main = Screens.main(315001);
		Activity grid = StartProgram.next(main, 500);
		assertEquals(RecNewActivity.class, grid.getClass());
		Screens.settle();
		// daily likes (user/change-usersetting.do) are the settings group's: left off
		((CheckBox) grid.findViewById(R.id.checkBox1)).setChecked(false);
		grid.findViewById(R.id.btnSayHi).performClick();
		Screens.settle();

		assertEquals(grid.getString(R.string.txt_cupid_success), Screens.toast());
		assertTrue(grid.isFinishing());
		// Two letters: the greeting at index 0 and a single like. red gets no like because she was
		// already greeted.
		assertEquals(2, rule.server.mail.letters.size());
		MailRoutes.Letter like = rule.server.mail.letters.get(1);
		assertTrue(like.sayHi);
		assertEquals(pretty.userId, like.to);
	}
}
