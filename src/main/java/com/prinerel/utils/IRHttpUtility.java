package com.prinerel.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET and POST. code holds the status of the latest request; on an error status, error
 * holds the answer's body and an Exception (not an IOException) is thrown, so callers can parse
 * the body. Timeouts and connection failures come as the IOException that caused them.
 */
public class IRHttpUtility {
	public int code;
	public String error;
	private int timeoutMs;
	private int readTimeoutMs;

	public IRHttpUtility setTimeoutMs(int timeoutMs) {
		this.timeoutMs = timeoutMs;
		return this;
	}

	public IRHttpUtility setReadTimeoutMs(int readTimeoutMs) {
		this.readTimeoutMs = readTimeoutMs;
		return this;
	}

	public String get(String url) throws Exception {
		return request(url, null);
	}

	/**
	 * Sends data as a form-encoded body.
	 */
	public String post(String url, String data) throws Exception {
		return request(url, data);
	}

	private String request(String url, String data) throws Exception {
		code = 0;
		error = null;
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		conn.setConnectTimeout(timeoutMs);
		conn.setReadTimeout(readTimeoutMs);
		if (data != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(data.getBytes(StandardCharsets.UTF_8));
			}
		}
		code = conn.getResponseCode();
		if (code >= 400) {
			error = read(conn.getErrorStream());
			throw new Exception("HTTP " + code + " from " + conn.getURL().getPath());
		}
		return read(conn.getInputStream());
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try (InputStream is = in) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			is.transferTo(buf);
			return buf.toString(StandardCharsets.UTF_8);
		}
	}

	/**
	 * Percent-encodes the characters a URI does not allow, such as braces, spaces and non-ASCII
	 * text; '%' stays, so a link that is already encoded is not encoded twice.
	 */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				sb.append(String.format("%%%02X", c));
			}
		}
		return sb.toString();
	}
}
