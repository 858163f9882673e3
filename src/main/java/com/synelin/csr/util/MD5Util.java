/*
 * Computes the MD5 digest of a string, a stream or a byte array, and returns it as lowercase hex
 * with two digits per byte. Strings are encoded with the platform default charset.
 */
package com.synelin.csr.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5加密工具类
 */
public class MD5Util {

	/**
	 * 加密字符串
	 * 
	 * @param sourceString
	 * @return
	 */
	public static String getStringMd5(String sourceString) {
		return getMd5(sourceString.getBytes());
	}

	/**
	 * 加密文件流
	 * 
	 * @param sourceStream
	 * @return
	 */
	public static String getInputStreamMd5(InputStream sourceStream) {

		// The whole stream is buffered in memory. A read error is swallowed, so the digest then
		// covers only the bytes read before it. The stream is closed in every case.
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {

			int n;
			byte[] b = new byte[1024];

			while ((n = sourceStream.read(b)) != -1) {
				out.write(b, 0, n);
			}

		} catch (Exception e) {

		} finally {
			if (sourceStream != null) {
				try {
					sourceStream.close();
				} catch (Exception e) {
				}
			}
		}
		return getMd5(out.toByteArray());

	}

	/**
	 * 加密字节码
	 * 
	 * @param sourceBytes
	 * @return
	 */
	public static String getMd5(byte[] sourceBytes) {
		StringBuilder buf = new StringBuilder();

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(sourceBytes);
			byte bytes[] = md5.digest();

			int i;

			for (int offset = 0; offset < bytes.length; offset++) {
				i = bytes[offset];

				// Maps the signed byte to 0–255: -1 becomes 255, which is written "ff".
				if (i < 0)
					i += 256;

				// Pads values below 16 to two digits: 10 becomes "0a".
				if (i < 16)
					buf.append("0");

				buf.append(Integer.toHexString(i));
			}

		} catch (Exception e) {
		}

		return buf.toString();
	}

}
