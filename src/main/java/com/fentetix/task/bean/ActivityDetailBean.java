/*
 * Carries one sale's detail under data: display texts and images, the product offered, and its
 * price both as formatted text (oldMoneyTxt, moneyTxt) and as a number (money). Every field has
 * only a getter and none is set in this class, so the values come only from the parsed response.
 */
package com.fentetix.task.bean;

/**
 * Sale / promotion detail (activity/get-activity-sale.do).
 */
public class ActivityDetailBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * A field missing from the response stays at the Java default here: null for the strings, 0
	 * for money, yuandianCount and serviceType.
	 */
	public static class Data {
		private String activityTitle;
		private String activityDetailBgImg;
		private String activityDetailImg;
		private String description;
		private String hongbaoMoney;
		private String endDate;
		private String function;
		private String oldMoneyTxt;
		private String moneyTxt;
		private String saleDetail;
		private String productId;
		private String productName;
		/**
		 * Nothing here keeps money in step with moneyTxt, so code that needs a number reads this
		 * field rather than parsing the text.
		 */
		private double money;
		private int yuandianCount;
		private int serviceType;
		private String paySale;

		public String getActivityTitle() {
			return activityTitle;
		}

		public String getActivityDetailBgImg() {
			return activityDetailBgImg;
		}

		public String getActivityDetailImg() {
			return activityDetailImg;
		}

		public String getDescription() {
			return description;
		}

		public String getHongbaoMoney() {
			return hongbaoMoney;
		}

		public String getEndDate() {
			return endDate;
		}

		public String getFunction() {
			return function;
		}

		public String getOldMoneyTxt() {
			return oldMoneyTxt;
		}

		public String getMoneyTxt() {
			return moneyTxt;
		}

		public String getSaleDetail() {
			return saleDetail;
		}

		public String getProductId() {
			return productId;
		}

		public String getProductName() {
			return productName;
		}

		public double getMoney() {
			return money;
		}

		public int getYuandianCount() {
			return yuandianCount;
		}

		public int getServiceType() {
			return serviceType;
		}

		public String getPaySale() {
			return paySale;
		}
	}
}
