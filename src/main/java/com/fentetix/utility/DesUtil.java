/*
 * Builds the key once in the constructor and reuses it. Each encrypt call gets a fresh Cipher, so
 * calls share no cipher state.
 */
package com.fentetix.utility;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密（DES/ECB/PKCS5Padding，密钥取key的UTF-8前8字节），输出小写十六进制
 */
public class DesUtil {

	private Key key;

	public DesUtil(String key) throws Exception {
		// DESKeySpec throws if the key text gives fewer than 8 bytes.
		this.key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
	}

	public String encrypt(String src) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] bytes = cipher.doFinal(src.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
