/*
 * Checked exception that wraps a network read or write failure together with its cause.
 */
package com.fentetix.exception;

/**
 * 其他网络读写错误
 */
public class HttpRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpRequestException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
