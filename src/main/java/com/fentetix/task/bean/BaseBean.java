package com.fentetix.task.bean;

/**
 * Base of every response: status 1 is success, STATUS_END_PAGE marks the last page of a list,
 * STATUS_EMPTY a list without rows; any other status (-1, -2, -3 ...) is a failure.
 */
public class BaseBean {
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_END_PAGE = 2;// 最后一页
	public static final int STATUS_EMPTY = 3;// 没有数据

	private int status;
	private String msg;
	private int taskKey;

	public BaseBean() {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setTaskKey(int taskKey) {
		this.taskKey = taskKey;
	}

	public boolean isStatusSuccess() {
		return status == STATUS_SUCCESS;
	}

	public boolean isStatusEndPage() {
		return status == STATUS_END_PAGE;
	}

	public boolean isStatusEmpty() {
		return status == STATUS_EMPTY;
	}

	public boolean isFailed() {
		return !isStatusSuccess() && !isStatusEndPage() && !isStatusEmpty();
	}
}
