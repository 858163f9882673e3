/*
 * Checks that MD5Util's byte, string and stream hashing give the standard MD5 digests of empty
 * input and "abc" as 32 lowercase hex digits.
 */
package com.synelin.csr.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;

public class MD5UtilTest {
	@Test
	public void hashesAreLowercaseHexPaddedToTwoDigits() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.getMd5(new byte[0]));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getStringMd5("abc"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72",
				MD5Util.getInputStreamMd5(new ByteArrayInputStream("abc".getBytes())));
	}
}
