/*
 * Decrypts Base64 text with DES: the text's UTF-8 bytes are Base64-decoded, decrypted with the
 * provider's default DES mode and padding, and read back as UTF-8.
 */
package com.lanmebex.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * DES解密：Base64编码的密文，以key的前8字节为密钥
 */
public class DesCoder {

	public static String decrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		// A key shorter than 8 UTF-8 bytes makes DESKeySpec throw; every failure propagates as
		// Exception.
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return new String(cipher.doFinal(Base64.decodeBase64(data.getBytes("UTF-8"))), "UTF-8");
	}
}
