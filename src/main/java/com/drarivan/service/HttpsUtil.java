package com.drarivan.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * The HTTP client that DrariVanService uses for its http and https calls, and body reading.
 */
public class HttpsUtil {

	/**
	 * Milliseconds to wait for a connection before ConnectTimeoutException.
	 */
	public static final int CONNECT_TIMEOUT = 15000;

	public static DefaultHttpClient getHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), CONNECT_TIMEOUT);
		return client;
	}

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String readUntilEnd(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		try {
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
