/*
 * Checks the screen that lists the user's services and balance, as set on the login account on the
 * test server. One test sets only a gold amount and expects each listed paid service to read as
 * not opened, with the balance shown. The other sets a vip member type and expects a date range
 * for VIP. Clicking the VIP row opens the price list for service type 2.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My services, from the Me tab's privilege button. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Builds the screen and settles so its request has filled the rows before any text is read.
	 */
	private Activity open() throws Exception {
		Activity screen = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
		Screens.settle();
		return screen;
	}

	@Test
	public void showsUnpaidServicesAndBalanceAndOpensPriceList() throws Exception {
		Account account = rule.login("小明", 1);
		account.data.setGoldAmount(20);// 元点 only a test can give

		Activity screen = open();
		List<String> texts = StartProgram.texts(screen.findViewById(android.R.id.content));
		// Passing texts as the message prints every text found if the check fails.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("写信包月", "VIP会员", "元点", "20元点")));
		assertEquals("未开通", ((TextView) screen.findViewById(R.id.txtVip)).getText().toString());
		// The balance set on the server account is also seen on FenteTix.loginAccount once the
		// screen has loaded.
		assertEquals(20, FenteTix.loginAccount.getGoldAmount());

		screen.findViewById(R.id.layoutVip).performClick();
		Activity next = StartProgram.next(screen, 500);
		assertEquals(ServicePriceActivity.class, next.getClass());
		// Type 2 is the VIP service type, the same value the price and pay tests use for VIP
		// products.
		assertEquals(2, next.getIntent().getIntExtra("extra_service_type", 0));
	}

	@Test
	public void serviceATestGaveShowsItsTerm() throws Exception {
		Account account = rule.login("小明", 1);
		// Setting member type vip on the server account is enough for the screen to show a VIP
		// term and for the login to count as VIP.
		account.data.setMemberType("vip");

		Activity screen = open();
		String term = ((TextView) screen.findViewById(R.id.txtVip)).getText().toString();
		// The term is two dates, each with a four-digit year, month and day, joined by 至.
		assertTrue(term, term.matches("\\d{4}-\\d\\d-\\d\\d 至 \\d{4}-\\d\\d-\\d\\d"));
		// The reply service was never given, so its row still reads 未开通.
		assertEquals("未开通", ((TextView) screen.findViewById(R.id.txtReply)).getText().toString());
		assertTrue(FenteTix.loginAccount.isVipMember());
	}
}
