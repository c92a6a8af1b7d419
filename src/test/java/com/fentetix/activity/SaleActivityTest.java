/*
 * Opens a sale's detail screen for a sale id that the test server holds, then checks its content,
 * the join button and the pay screen that button starts. A tiny PNG written to a temporary folder
 * serves as the background image, and the content stays hidden behind the progress dialog until
 * that image loads. The pay screen is then built from the started intent to check that the order
 * is priced from the sale. An id the server does not hold closes the screen.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.view.View;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.StartProgram;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A sale's detail, from the recommend tab's sale banner or a push. */
@RunWith(RobolectricTestRunner.class)
public class SaleActivityTest {

	/**
	 * Holds the test server; its pay routes keep the sales and the orders.
	 */
	@Rule
	public ServerRule rule = new ServerRule();
	/**
	 * Gives each test a folder that is deleted afterwards; it holds the background image file.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds the screen with the detail id and activity type 1, then settles so the sale request
	 * is answered before any checks.
	 */
	private SaleActivity open(String detailId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleActivity.class);
		intent.putExtra("extra_activity_detail_id", detailId);
		intent.putExtra("extra_activity_type", "1");
		SaleActivity screen = Robolectric.buildActivity(SaleActivity.class, intent).setup().get();
		Screens.settle();
		return screen;
	}

	@Test
	public void saleShowsItsOfferAndJoinOpensPay() throws Exception {
		rule.login("小明", 1);
		File bg = folder.newFile("sale_bg.png");
		// An 8 by 8 RGB image is enough for the screen to decode and show as its background.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", bg);
		Map<String, Object> sale = new HashMap<String, Object>();
		sale.put("activityDetailBgImg", "file://" + bg.getAbsolutePath());
		sale.put("activityTitle", "七夕特惠");
		sale.put("description", "VIP会员限时八折");
		sale.put("moneyTxt", "40元");
		sale.put("productId", "201");
		sale.put("productName", "VIP会员1个月");
		sale.put("money", 40.0);
		sale.put("serviceType", 2);
		// Stored under "7", the id that open passes below.
		rule.server.pay.sales.put("7", sale);

		SaleActivity screen = open("7");
		// the content shows once the background image has loaded
		for (int i = 0; i < 100 && screen.isProgressDialogShown(); i++) {
			// Up to 100 rounds of settle(100) keep the wait bounded if the image never loads.
			StartProgram.settle(100);
		}
		assertEquals(View.VISIBLE, screen.findViewById(R.id.base_content_layout).getVisibility());
		assertTrue(StartProgram.texts(screen.findViewById(R.id.layoutSalePacks)).contains("VIP会员限时八折"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnJoin).getVisibility());

		screen.findViewById(R.id.btnJoin).performClick();
		Intent pay = shadowOf(screen).getNextStartedActivity();
		assertEquals(ServicePayActivity.class.getName(), pay.getComponent().getClassName());
		// The product id, price and service type come from the sale's productId, money and
		// serviceType entries.
		assertEquals("201", pay.getStringExtra("extra_service_product_id"));
		assertEquals(40.0, pay.getDoubleExtra("extra_service_product_price", 0), 0);
		assertEquals(2, pay.getIntExtra("extra_service_type", 0));
		// the order is priced from the sale, not the catalogue's 50
		ServicePayActivity payScreen = Robolectric.buildActivity(ServicePayActivity.class, pay).setup().get();
		// Clicking the Alipay client option makes the pay screen create an order; the first order
		// in this test gets id 1001.
		ServicePayActivityTest.toastOf(payScreen.findViewById(R.id.layoutAlipayClient));
		assertEquals("40.00", rule.server.pay.orders.get("1001").totalFee);

		// without a background image the content shows at once
		sale.remove("activityDetailBgImg");
		// With no image to wait for, open's single settle is enough before the check.
		assertEquals(View.VISIBLE, open("7").findViewById(R.id.base_content_layout).getVisibility());
	}

	@Test
	public void endedSaleCloses() throws Exception {
		// No sale is stored under "8", so the screen finishes right after its request.
		assertTrue(open("8").isFinishing());
	}
}
