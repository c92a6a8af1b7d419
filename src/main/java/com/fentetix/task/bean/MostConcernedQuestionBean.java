package com.fentetix.task.bean;

/**
 * The question whose answers get priority replies; ids are 0 when none is set.
 */
public class MostConcernedQuestionBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int questionTypeId;
		private int questionId;

		public int getQuestionTypeId() {
			return questionTypeId;
		}

		public int getQuestionId() {
			return questionId;
		}
	}
}
