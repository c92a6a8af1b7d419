package com.fentetix.task.bean;

import java.util.ArrayList;

/**
 * Question types offered when asking a say-hi sender a question, one group at a time.
 */
public class AskQuestionTypeBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private ArrayList<Type> list;
		private int group;// 下一组的序号

		public ArrayList<Type> getList() {
			return list;
		}

		public int getGroup() {
			return group;
		}
	}

	public static class Type {
		private int type;
		private String typeName;

		public int getType() {
			return type;
		}

		public String getTypeName() {
			return typeName;
		}
	}
}
