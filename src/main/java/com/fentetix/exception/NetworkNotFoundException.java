/*
 * Checked exception for no usable network or a refused connection, with or without a cause.
 */
package com.fentetix.exception;

/**
 * 没有可用网络或连接被拒绝
 */
public class NetworkNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkNotFoundException(String msg) {
		super(msg);
	}

	public NetworkNotFoundException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
