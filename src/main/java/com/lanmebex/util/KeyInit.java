/*
 * Decrypts des with a fixed key, uses the result to decrypt xmlKey, URL-decodes it, and returns
 * null on any failure.
 */
package com.lanmebex.util;

import java.net.URLDecoder;

public class KeyInit {

	public static String getKey(String xmlKey, String des) {
		try {
			String key = DesCoder.decrypt(
					xmlKey,
					DesCoder.decrypt(des, "DES_KEY_PLACEHOLDER"));
			return URLDecoder.decode(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
}
