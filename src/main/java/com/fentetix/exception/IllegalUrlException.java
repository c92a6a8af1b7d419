/*
 * Checked exception for a malformed request address, keeping the underlying cause.
 */
package com.fentetix.exception;

/**
 * 请求地址不合法
 */
public class IllegalUrlException extends Exception {

	private static final long serialVersionUID = 1L;

	public IllegalUrlException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
