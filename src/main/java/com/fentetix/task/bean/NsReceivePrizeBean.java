package com.fentetix.task.bean;

import java.util.List;

/**
 * Prizes I may claim (/app/nvshen/receive-init.do).
 */
public class NsReceivePrizeBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String mobile;// 认证的手机号
		private int rank;
		private int score;
		private List<PrizeIconItem> prizeList;

		public String getMobile() {
			return mobile;
		}

		public int getRank() {
			return rank;
		}

		public int getScore() {
			return score;
		}

		public List<PrizeIconItem> getPrizeList() {
			return prizeList;
		}
	}

	/**
	 * Has setters, unlike most rows here, so an item can also be built on the client.
	 */
	public static class PrizeIconItem {
		private String prizeId;
		private String icoUrl;

		public String getPrizeId() {
			return prizeId;
		}

		public void setPrizeId(String prizeId) {
			this.prizeId = prizeId;
		}

		public String getIcoUrl() {
			return icoUrl;
		}

		public void setIcoUrl(String icoUrl) {
			this.icoUrl = icoUrl;
		}
	}
}
