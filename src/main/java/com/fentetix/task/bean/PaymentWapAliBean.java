package com.fentetix.task.bean;

/**
 * The Alipay WAP page of an order.
 */
public class PaymentWapAliBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String redirectURL;// 支付宝手机网页的地址

		public String getRedirectURL() {
			return redirectURL;
		}
	}
}
