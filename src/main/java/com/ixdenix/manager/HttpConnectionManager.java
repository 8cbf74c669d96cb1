/*
 * Sends one form-encoded POST with timeouts, requires status 200 and reads the whole answer into a
 * UTF-8 string. Failures reach the caller as exceptions.
 */
package com.ixdenix.manager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts a form to the server and gives back the body of its answer.
 */
public class HttpConnectionManager {

	/**
	 * Sends params form-encoded by POST. A failed connection or an answer other than 200 throws.
	 */
	public static String getDataFromHttp(String url, List<NameValuePair> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			// The ampersand goes only between pairs. For example, [(a,1),(b,x y)] becomes
			// "a=1&b=x+y", since URLEncoder writes a space as a plus sign.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Ten seconds are allowed to connect and twenty between reads; when either runs out, a
		// timeout exception is thrown.
		connection.setConnectTimeout(10 * 1000);
		connection.setReadTimeout(20 * 1000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		connection.disconnect();
		// Decoding only after all bytes are in keeps a multi-byte character whole, even when it
		// spans two 1024-byte reads.
		return body.toString("UTF-8");
	}
}
