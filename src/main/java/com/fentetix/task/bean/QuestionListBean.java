/*
 * Carries the user's answers to questions, one QuestionBean per entry, as parsed from the server
 * response. Each entry implements Serializable, so it can be serialized whole, for example as an
 * Intent extra.
 */
package com.fentetix.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * My answers to the designer questions (email/answer-list.do).
 */
public class QuestionListBean extends BaseBean {
	private ArrayList<QuestionBean> data;

	public ArrayList<QuestionBean> getData() {
		return data;
	}

	/**
	 * One question with its answer; the setters let a parsed entry be changed in place.
	 */
	public static class QuestionBean implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The id is kept as a String, so ids compare as text, not as numbers.
		 */
		private String qid;
		private String questionContent;
		private String answerContent;
		private int autoRequest;// 1 自动回复

		public String getQid() {
			return qid;
		}

		public void setQid(String qid) {
			this.qid = qid;
		}

		public String getQuestionContent() {
			return questionContent;
		}

		public void setQuestionContent(String questionContent) {
			this.questionContent = questionContent;
		}

		public String getAnswerContent() {
			return answerContent;
		}

		public void setAnswerContent(String answerContent) {
			this.answerContent = answerContent;
		}

		public int getAutoRequest() {
			return autoRequest;
		}

		public void setAutoRequest(int autoRequest) {
			this.autoRequest = autoRequest;
		}
	}
}
