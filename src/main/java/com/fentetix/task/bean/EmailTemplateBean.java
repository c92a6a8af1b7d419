/*
 * Wraps the list of quick-reply texts; the setter on Template allows a text to be built or edited
 * on the client as well.
 */
package com.fentetix.task.bean;

import java.util.ArrayList;

/**
 * Quick-reply texts the server offers for a gender.
 */
public class EmailTemplateBean extends BaseBean {
	private ArrayList<Template> data;

	public ArrayList<Template> getData() {
		return data;
	}

	public static class Template {
		private String content;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
