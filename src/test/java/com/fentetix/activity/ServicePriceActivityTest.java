/*
 * Checks the price list screen for each service type, and the open-service screen, both filled
 * from the test server's products. Tapping a product row starts ServicePayActivity; tap returns
 * that intent so each test can check the product id, name, price and type it carries. An unknown
 * service type closes the price list.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.StartProgram;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The price list (from my services and the pay gates) and the open-service screen. */
@RunWith(RobolectricTestRunner.class)
public class ServicePriceActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Builds the price list for the given service type and settles so the product request has
	 * filled it.
	 */
	private Activity priceList(int serviceType) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicePriceActivity.class);
		intent.putExtra("extra_service_type", serviceType);
		Activity screen = Robolectric.buildActivity(ServicePriceActivity.class, intent).setup().get();
		Screens.settle();
		return screen;
	}

	/** Taps the row and returns the pay screen's intent it started. */
	private static Intent tap(Activity screen, int list, int row) throws Exception {
		((ViewGroup) screen.findViewById(list)).getChildAt(row).findViewById(R.id.layoutItem).performClick();
		// Settling after the click runs any work the click queued before the started intent is
		// read.
		StartProgram.settle(100);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// A failure here means the row started something other than the pay screen.
		assertEquals(ServicePayActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void vipListShowsServerProductsAndOpensPayForTheChosenOne() throws Exception {
		rule.login("小明", 1);
		Activity screen = priceList(2);

		assertTrue(StartProgram.texts(screen.findViewById(R.id.layoutPriceList)).containsAll(
				Arrays.asList("VIP会员", "1个月", "50元", "3个月", "120元")));
		// The banner reads as for a user without VIP, since the logged-in account has none.
		assertEquals("您还未开通，开通后可享受以上七大特权", ((TextView) screen.findViewById(R.id.txtBL)).getText().toString());

		// Row 1 is the second VIP product: id 202, 3个月 for 120. Its name joins the service name
		// with the term.
		Intent pay = tap(screen, R.id.layoutPriceList, 1);
		assertEquals("202", pay.getStringExtra("extra_service_product_id"));
		assertEquals("VIP会员3个月", pay.getStringExtra("extra_service_product_name"));
		assertEquals(120.0, pay.getDoubleExtra("extra_service_product_price", 0), 0);
		assertEquals(2, pay.getIntExtra("extra_service_type", 0));
	}

	@Test
	public void yuandianListIsSortedAndBuysWithProductIdOne() throws Exception {
		// This balance of 8 shows in the 元点 list's banner.
		rule.login("小明", 1).data.setGoldAmount(8);
		Activity screen = priceList(3);

		// Sorting puts the 30元点 product first, so row 0 buys 30.
		assertEquals("30元点", StartProgram.texts(((ViewGroup) screen.findViewById(R.id.layoutPriceList)).getChildAt(0)).get(0));
		assertEquals("当前余额：8元点", ((TextView) screen.findViewById(R.id.txtBanner)).getText().toString());
		Intent pay = tap(screen, R.id.layoutPriceList, 0);
		// The 元点 rows buy product id 1 and carry the amount in EXTRA_SERVICE_YUANDIAN_COUNT, here
		// 30.
		assertEquals("1", pay.getStringExtra("extra_service_product_id"));
		assertEquals(30, pay.getIntExtra("EXTRA_SERVICE_YUANDIAN_COUNT", 0));
	}

	@Test
	public void unknownServiceTypeCloses() throws Exception {
		rule.login("小明", 1);
		// 5 is neither of the types used above (2 and 3), and the screen finishes.
		assertTrue(priceList(5).isFinishing());
	}

	@Test
	public void openServiceListsReplyAndYuandianProducts() throws Exception {
		rule.login("小明", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceOpenActivity.class);
		intent.putExtra("extra_service_from", 128);
		Activity screen = Robolectric.buildActivity(ServiceOpenActivity.class, intent).setup().get();
		Screens.settle();

		// The first way's title joins the service group name and the product name.
		assertEquals("写信服务写信包月", ((TextView) screen.findViewById(R.id.txtWay1)).getText().toString());
		Intent reply = tap(screen, R.id.listReply, 0);
		assertEquals("101", reply.getStringExtra("extra_service_product_id"));
		assertEquals(1, reply.getIntExtra("extra_service_type", 0));
		// Row 1 of the 元点 list buys 100, again with product id 1 and type 3.
		Intent yuandian = tap(screen, R.id.listYuandian, 1);
		assertEquals("1", yuandian.getStringExtra("extra_service_product_id"));
		assertEquals(100, yuandian.getIntExtra("EXTRA_SERVICE_YUANDIAN_COUNT", 0));
		assertEquals(3, yuandian.getIntExtra("extra_service_type", 0));
	}
}
