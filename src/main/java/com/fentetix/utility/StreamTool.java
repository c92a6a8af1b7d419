/*
 * Reads a whole stream into memory as UTF-8 text and closes streams without throwing.
 * convertStreamToString leaves closing to the caller, and CommonTool pairs it with
 * closeInputStream in a finally block.
 */
package com.fentetix.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public class StreamTool {

	/**
	 * 读取整个流为UTF-8字符串
	 */
	public static String convertStreamToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}

	public static void closeInputStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				Print.e("StreamTool", "closeInputStream", e);
			}
		}
	}
}
