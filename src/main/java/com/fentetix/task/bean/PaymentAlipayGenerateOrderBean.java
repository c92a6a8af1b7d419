package com.fentetix.task.bean;

/**
 * An order generated for an Alipay payment.
 */
public class PaymentAlipayGenerateOrderBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String orderId;
		private String totalFee;// 订单金额

		public String getOrderId() {
			return orderId;
		}

		public String getTotalFee() {
			return totalFee;
		}
	}
}
