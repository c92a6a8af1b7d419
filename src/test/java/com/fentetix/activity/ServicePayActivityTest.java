/*
 * Exercises the pay screens against the test server's pay routes, which record orders and
 * auto-say-hi cancellations. Each pay test builds a screen with the extras that open sets, clicks
 * a pay option and reads the resulting toast through toastOf. It then checks the orders kept on
 * the server and that the account gained no membership. SaleActivityTest also uses toastOf.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.standin.PayRoutes;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying by balance, Alipay client or bank, Alipay WAP and prepaid card, and the status screen; nothing is ever paid. */
@RunWith(RobolectricTestRunner.class)
public class ServicePayActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** Clicks the view and runs the requests until a toast shows; its text. */
	static String toastOf(View view) throws Exception {
		// Counting toasts before the click lets the loop tell a new toast from older ones already
		// on record.
		int shown = ShadowToast.shownToastCount();
		view.performClick();
		// Waits up to 100 rounds of settle(100) for the count to grow.
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
			StartProgram.settle(100);
		}
		// Texts come back in List.toString form, so a one-line toast reads as [text], which is the
		// shape the assertions compare with.
		return StartProgram.texts(ShadowToast.getLatestToast().getView()).toString();
	}

	/** A pay screen with the extras of getServicePayIntent. */
	private <T extends BaseTaskActivity> T open(Class<T> cls, String productId, String name, double price, int serviceType) throws Exception {
		// The extras match getServicePayIntent; cls lets this one helper open the plain, WAP and
		// prepaid card screens.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intent.putExtra("extra_service_product_id", productId);
		intent.putExtra("extra_service_product_name", name);
		intent.putExtra("extra_service_product_price", price);
		intent.putExtra("extra_service_type", serviceType);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void balanceShortIsRefusedAndAlipayOrdersStayUnpaid() throws Exception {
		Account account = rule.login("小丽", 2);
		// Product 201 at a price of 50 with type 2 is the one-month VIP product.
		ServicePayActivity screen = open(ServicePayActivity.class, "201", "VIP会员1个月", 50, 2);
		Screens.settle();
		assertTrue(StartProgram.texts(screen.findViewById(R.id.txtBanner)).get(0).startsWith("购买：VIP会员1个月，价格：50.00元"));

		// The logged-in account has no balance, so the balance option is refused without creating
		// an order.
		assertEquals("[元点余额不足，请先充值]", toastOf(screen.findViewById(R.id.layoutYuandian)));
		// the Alipay stand-in answers that the user left the cashier
		assertEquals("[订单支付取消]", toastOf(screen.findViewById(R.id.layoutAlipayClient)));
		assertEquals("[订单支付取消]", toastOf(screen.findViewById(R.id.layoutAlipayBank)));
		// Only the two Alipay choices created orders, numbered 1001 and 1002 in click order, so
		// the bank order is 1002.
		assertEquals(2, rule.server.pay.orders.size());
		PayRoutes.Order bank = rule.server.pay.orders.get("1002");
		assertEquals("201", bank.productId);
		// The price of 50 is sent with two decimals, as 50.00.
		assertEquals("50.00", bank.totalFee);
		assertEquals("bank", bank.payType);

		assertFalse(screen.isFinishing());
		// A cancelled payment leaves both the server account and the local login without a
		// membership.
		assertNull(account.data.getMemberType());
		assertFalse(FenteTix.loginAccount.isVipMember());
	}

	@Test
	public void yuandianIsNotPaidFromTheBalance() throws Exception {
		rule.login("小丽", 2);
		ServicePayActivity screen = open(ServicePayActivity.class, "1", "30元点", 30, 3);
		Screens.settle();
		// Service type 3 buys 元点 themselves, and the balance option is hidden for it.
		assertEquals(View.GONE, screen.findViewById(R.id.layoutYuandian).getVisibility());
	}

	@Test
	public void wapPageShowsTheOrderAndNeverTheSuccessUrl() throws Exception {
		rule.login("小丽", 2);
		ServicePayAlipayWapActivity screen = open(ServicePayAlipayWapActivity.class, "1", "100元点", 100, 3);
		WebView page = (WebView) screen.findViewById(R.id.webView);
		Screens.settle();

		// 元点 first get an order, which the WAP page then pays
		assertEquals(1, rule.server.pay.orders.size());
		// The order total is the price of 100 formatted as 100.00.
		assertEquals("100.00", rule.server.pay.orders.get("1001").totalFee);
		// The WebView's last URL is the cashier page for order 1001; because the screen stays
		// open, it did not act on a success page.
		assertEquals(rule.server.url() + "payment/wap-cashier.do?orderId=1001", shadowOf(page).getLastLoadedUrl());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void prepaidCardChecksItsFieldsAndIsRefused() throws Exception {
		rule.login("小丽", 2);
		ServicePayPrepaidCardActivity screen = open(ServicePayPrepaidCardActivity.class, "201", "VIP会员1个月", 50, 2);
		Screens.settle();

		// Submitting with no amount chosen is caught on the screen itself.
		assertEquals("[请选择面额]", toastOf(screen.findViewById(R.id.btnPrepaidSubmit)));
		// Choosing fifty and filling in a 17-digit card number and an 18-digit password passes the
		// field checks, so the next toast is the refusal.
		screen.findViewById(R.id.btnFiftyYuan).performClick();
		((EditText) screen.findViewById(R.id.editPrepaidNum)).setText("12345678901234567");
		((EditText) screen.findViewById(R.id.editPrepaidPwd)).setText("123456789012345678");
		assertEquals("[充值卡支付暂不可用，未扣款]", toastOf(screen.findViewById(R.id.btnPrepaidSubmit)));
		assertFalse(screen.isFinishing());
		assertNull(FenteTix.loginAccount.getMemberType());
	}

	@Test
	public void statusScreenTurnsAutoSayHiOff() throws Exception {
		Account account = rule.login("小明", 1);
		FenteTix.loginAccount.setPhotoCount(2);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicePayStatusActivity.class);
		// Pay type 2 with service type 1 gives the submitted-status text checked below.
		intent.putExtra("extra_pay_type", 2);
		intent.putExtra("extra_service_type", 1);
		Activity screen = Robolectric.buildActivity(ServicePayStatusActivity.class, intent).setup().get();
		assertEquals("支付请求已提交处理", ((TextView) screen.findViewById(R.id.txtServicePayStatus)).getText().toString());

		// Clicking the service checkbox sends the cancel request, and the server records the user
		// id in autoSayHiCancelled.
		assertEquals("[已关闭自动打招呼]", toastOf(screen.findViewById(R.id.cbService)));
		assertTrue(rule.server.pay.autoSayHiCancelled.contains(account.userId));
	}
}
