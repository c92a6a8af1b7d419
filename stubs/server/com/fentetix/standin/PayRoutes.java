package com.fentetix.standin;

import com.fentetix.task.bean.PaymentAmount;
import com.fentetix.task.bean.ServiceProductBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in server (see StandInServer): services, orders and payment. Products and prices
 * are lists held here, a running sale prices its product; orders are made and kept, but no payment
 * service can be had here, so none is ever paid (only tests may mark an account paid): card and 元点
 * balance payments are refused.
 */
public class PayRoutes {

	/** An order made for an Alipay payment. */
	public static class Order {
		public final String orderId;
		public final String userId;
		public final String productId;
		public final String totalFee;
		/** "alipay", "bank" or "wap" */
		public final String payType;

		Order(String orderId, String userId, String productId, String totalFee, String payType) {
			this.orderId = orderId;
			this.userId = userId;
			this.productId = productId;
			this.totalFee = totalFee;
			this.payType = payType;
		}
	}

	public final ServiceProductBean reply = products(3,
			product("101", "写信包月", 1, 30), product("102", "写信包月", 3, 80));
	public final ServiceProductBean vip = products(3,
			product("201", "VIP会员", 1, 50), product("202", "VIP会员", 3, 120));
	public final ServiceProductBean yuandian = products(1,
			product("1", "元点", 0, 100), product("1", "元点", 0, 30));
	public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** Service terms: userId -> "reply" or "vip" -> term. */
	private final Map<String, Map<String, PaymentAmount.Duration>> terms = new HashMap<String, Map<String, PaymentAmount.Duration>>();
	/** Accounts that turned the automatic say-hi off. */
	public final Set<String> autoSayHiCancelled = new HashSet<String>();
	/** Sales by detail id, each a map keyed by ActivityDetailBean.Data's field names; none runs unless added. */
	public final Map<String, Map<String, Object>> sales = new HashMap<String, Map<String, Object>>();

	private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
	private int nextOrderId = 1001;

	PayRoutes(final StandInServer server) {
		server.route("payment/payment-account.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) throws Exception {
				PaymentAmount.ServiceTime time = new PaymentAmount.ServiceTime();
				time.setReply(term(me, "reply", me.data.isReplyMember()));
				time.setVip(term(me, "vip", me.data.isVipMember()));
				time.setYuandian(new PaymentAmount.Duration());
				time.getYuandian().setTitle("元点");
				PaymentAmount.Data data = new PaymentAmount.Data();
				data.setAccount(me.data.getGoldAmount());
				data.setMemberType(me.data.getMemberType());
				data.setServiceTime(time);
				return StandInServer.reply(1, "", data);
			}
		});
		server.route("payment/get-product-reply.do", list(reply));
		server.route("payment/product-vip.do", list(vip));
		server.route("payment/product-yuandian.do", list(yuandian));
		// Paying a service from the 元点 balance is refused
		server.route("payment/subscribe-service.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> params) {
				ServiceProductBean.Product p = find(reply, params.get("productId"));
				if (p == null) {
					p = find(vip, params.get("productId"));
				}
				if (p == null) {
					return StandInServer.reply(-1, "该服务不存在", null);
				}
				if (me.data.getGoldAmount() < Math.ceil(p.getMoney())) {
					return StandInServer.reply(-1, "元点余额不足，请先充值", null);
				}
				return StandInServer.reply(-1, "元点支付失败，请改用其他方式", null);
			}
		});
		server.route("payment/mobile-alipay-base-generate-order.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				return order(me, p, "1".equals(p.get("isBankPay")) ? "bank" : "alipay");
			}
		});
		final StandInServer.Route wapOrder = new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				return order(me, p, "wap");
			}
		};
		server.route("payment/alipay-generate-order.do", wapOrder);
		// productId names an order that alipay-generate-order.do made, or a product to order
		server.route("payment/wapalipay-generate-order.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) throws Exception {
				String productId = call.params.get("productId");
				Map<?, ?> answer = orders.containsKey(productId)
						? StandInServer.reply(1, "", orders.get(productId)) : (Map<?, ?>) wapOrder.answer(call);
				if (answer.get("data") == null) {
					return answer;
				}
				Map<String, String> data = new HashMap<String, String>();
				data.put("redirectURL", server.url() + "payment/wap-cashier.do?orderId=" + ((Order) answer.get("data")).orderId);
				return StandInServer.reply(1, "", data);
			}
		});
		// The WAP cashier page: Alipay can't be had here, so it never leads to the success URL
		server.route("payment/wap-cashier.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				return StandInServer.reply(-1, "支付宝网页支付在此不可用，订单未支付", orders.get(call.params.get("orderId")));
			}
		});
		server.route("payment/payment.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				return StandInServer.reply(-1, "充值卡支付暂不可用，未扣款", null);
			}
		});
		server.route("email/cancel-autosayhi.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				if ("1".equals(p.get("isCancelAutoSayHi"))) {
					autoSayHiCancelled.add(me.userId);
					return StandInServer.reply(1, "已关闭自动打招呼", null);
				}
				autoSayHiCancelled.remove(me.userId);
				return StandInServer.reply(1, "已开启自动打招呼", null);
			}
		});
		server.route("activity/get-activity-sale.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				Map<String, Object> sale = sales.get(call.params.get("activityDetailId"));
				if (sale == null) {
					return StandInServer.reply(-1, "活动已结束", null);
				}
				return StandInServer.reply(1, "", sale);
			}
		});
	}

	private static StandInServer.Route list(final ServiceProductBean products) {
		return new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				return products;
			}
		};
	}

	private static ServiceProductBean products(int templateType, ServiceProductBean.Product... list) {
		ServiceProductBean bean = new ServiceProductBean();
		bean.setStatus(1);
		bean.setTemplateType(templateType);
		bean.setData(new ArrayList<ServiceProductBean.Product>());
		for (ServiceProductBean.Product p : list) {
			bean.getData().add(p);
		}
		return bean;
	}

	/** A service of month months, or with month 0 money 元点 */
	private static ServiceProductBean.Product product(String id, String name, int month, double money) {
		ServiceProductBean.Product p = new ServiceProductBean.Product();
		p.setProdcutId(id);
		p.setParentName(month > 0 ? name : (int) money + name);
		p.setMonth(month);
		p.setMoney(money);
		p.setShowMoney((int) money + "元");
		if (month > 0) {
			p.setServiceAmount(month + "个月");
			p.setMoneyPerDay(String.format("每天%.2f元", money / (month * 30)));
		} else {
			p.setYuandianCount((int) money);
		}
		return p;
	}

	private static ServiceProductBean.Product find(ServiceProductBean products, String productId) {
		for (ServiceProductBean.Product p : products.getData()) {
			if (p.getProdcutId().equals(productId)) {
				return p;
			}
		}
		return null;
	}

	/** An order for the product sent (for "1", the 元点 that money buys) at the server's price, or a running sale's. */
	private Map<String, Object> order(Account me, Map<String, String> params, String payType) {
		String productId = params.get("productId");
		ServiceProductBean.Product p = find(reply, productId) != null ? find(reply, productId) : find(vip, productId);
		if ("1".equals(productId)) {
			for (ServiceProductBean.Product y : yuandian.getData()) {
				if (y.getMoney() == Double.parseDouble(params.get("money"))) {
					p = y;
				}
			}
		}
		Double price = p == null ? null : p.getMoney();
		for (Map<String, Object> sale : sales.values()) {
			if (productId.equals(sale.get("productId"))) {
				price = ((Number) sale.get("money")).doubleValue();
			}
		}
		if (price == null) {
			return StandInServer.reply(-1, "该服务不存在", null);
		}
		Order order = new Order(String.valueOf(nextOrderId++), me.userId, productId,
				String.format("%.2f", price), payType);
		orders.put(order.orderId, order);
		return StandInServer.reply(1, "", order);
	}

	private Map<String, PaymentAmount.Duration> terms(Account account) {
		return StandInServer.ensure(terms, account.userId, new HashMap<String, PaymentAmount.Duration>());
	}

	private static PaymentAmount.Duration newTerm(String service) {
		PaymentAmount.Duration term = new PaymentAmount.Duration();
		term.setTitle("reply".equals(service) ? "写信包月" : "VIP会员");
		return term;
	}

	/** The term shown for a service, with the days left; a service held with no term (one a test gave) runs a month from today. */
	private PaymentAmount.Duration term(Account account, String service, boolean held) throws ParseException {
		if (!held) {
			return newTerm(service);
		}
		if (!terms(account).containsKey(service)) {
			terms(account).put(service, newTerm(service));
			extend(terms(account).get(service), 1);
		}
		PaymentAmount.Duration term = terms(account).get(service);
		long left = day.parse(term.getEndDate()).getTime() - day.parse(day.format(Calendar.getInstance().getTime())).getTime();
		term.setTimeLong("剩余" + Math.round(left / (24 * 3600 * 1000.0)) + "天");
		return term;
	}

	private void extend(PaymentAmount.Duration term, int months) {
		Calendar c = Calendar.getInstance();
		term.setBeginDate(day.format(c.getTime()));
		c.add(Calendar.DAY_OF_YEAR, months * 30);
		term.setEndDate(day.format(c.getTime()));
	}
}
