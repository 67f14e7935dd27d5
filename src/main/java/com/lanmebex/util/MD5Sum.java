/*
 * Streams the file through MD5 in 1 KB chunks and formats the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.lanmebex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算文件的MD5校验值（小写十六进制）
 */
public class MD5Sum {

	public static String getFileMD5Sum(File file) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of file, and with a non-empty buffer it does not return 0
			// before that.
			while ((len = in.read(buf)) > 0) {
				md.update(buf, 0, len);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			// b & 0xff maps a negative byte into 0 to 255, so byte -1 prints as ff and 10 prints
			// as 0a.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
