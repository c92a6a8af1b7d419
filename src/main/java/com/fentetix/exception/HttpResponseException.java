/*
 * Checked exception for a non-200 HTTP status; it carries only a message.
 */
package com.fentetix.exception;

/**
 * 服务器返回的状态码不是200
 */
public class HttpResponseException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpResponseException(String msg) {
		super(msg);
	}
}
