/*
 * Maps each category name to its ordered list of key/value entries, with version telling which
 * dictionary was loaded. Looking a value up means getting the category list first, then finding
 * the entry whose key matches.
 */
package com.fentetix.task.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data dictionary (assets/data_dictionary.json): for each category (education, marriage ...) its
 * list of key/value entries.
 */
public class DataDictionaryBean extends BaseBean {
	private int version;
	private HashMap<String, ArrayList<Entry>> data;

	public int getVersion() {
		return version;
	}

	public HashMap<String, ArrayList<Entry>> getData() {
		return data;
	}

	public static class Entry {
		/**
		 * A long, so a key taken from a profile field must be widened or parsed before it is
		 * compared.
		 */
		private long key;
		private String value;

		public long getKey() {
			return key;
		}

		public void setKey(long key) {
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
