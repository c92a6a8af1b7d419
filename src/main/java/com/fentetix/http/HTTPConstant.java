package com.fentetix.http;

/**
 * Request sends POST only when its method string equals METHOD_POST; any other value goes as GET.
 */
public interface HTTPConstant {

	// HTTP Method ==> GET
	public static final String METHOD_GET = "GET";

	// HTTP Method ==> POST
	public static final String METHOD_POST = "POST";

}
