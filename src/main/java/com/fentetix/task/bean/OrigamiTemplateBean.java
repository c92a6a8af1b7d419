package com.fentetix.task.bean;

import java.util.ArrayList;

/**
 * Crane letters others wrote, with how many replies each got.
 */
public class OrigamiTemplateBean extends BaseBean {
	private ArrayList<OrigamiTemplateItem> data;

	public ArrayList<OrigamiTemplateItem> getData() {
		return data;
	}

	public static class OrigamiTemplateItem {
		private int amount;// 回复人数
		private String content;

		public int getAmount() {
			return amount;
		}

		public String getContent() {
			return content;
		}
	}
}
