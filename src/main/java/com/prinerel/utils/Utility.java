package com.prinerel.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers shared by the crss and facebook parts.
 */
public class Utility {

	/**
	 * Lower-case hex MD5 of the text's UTF-8 bytes.
	 */
	public static String getMD5Hash(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/**
	 * The exception's stack trace as text, for the logs.
	 */
	public static String stringifyException(Exception ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static boolean isNullOrEmptyStr(String s) {
		return s == null || s.isEmpty();
	}
}
