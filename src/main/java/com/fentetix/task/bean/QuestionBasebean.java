/*
 * Holds a question dictionary that Gson parses from an asset file: a list of key/value pairs, each
 * key an int id and each value its text. CommonTool scans this list for the first entry whose key
 * matches.
 */
package com.fentetix.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Question data file (data0.json types, data<type>.json questions).
 */
public class QuestionBasebean extends BaseBean {
	private ArrayList<QuestionIdAndContent> data;

	public ArrayList<QuestionIdAndContent> getData() {
		return data;
	}

	public static class QuestionIdAndContent implements Serializable {
		private static final long serialVersionUID = 1L;
		private int key;
		private String value;

		public int getKey() {
			return key;
		}

		public void setKey(int key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
