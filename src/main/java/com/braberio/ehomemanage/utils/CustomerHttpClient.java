/*
 * Static HTTP helpers: a factory for a one-thread executor and a form-encoded POST that returns
 * the reply body as UTF-8 text. doPost encodes each map entry, sends the data with a fixed length,
 * and reads the whole reply into memory only on status 200. The connection is disconnected on
 * every path, including exceptions.
 */
package com.braberio.ehomemanage.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求工具类
 * 
 */
public class CustomerHttpClient {
	private static final String CHARSET = "UTF-8";
	/** 连接超时 */
	private static final int CONNECT_TIMEOUT = 10000;
	/** 读取超时 */
	private static final int READ_TIMEOUT = 20000;

	private CustomerHttpClient() {
	}

	/**
	 * 一个界面的请求线程：提交的请求按顺序逐个执行，空闲时不保留线程
	 */
	public static Executor newSerialExecutor() {
		// Core size 0, a maximum of 1 and an unbounded queue: extra tasks wait in the queue, so
		// they run one at a time in submission order, and the lone thread ends after 30 seconds
		// idle.
		return new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * 以表单方式提交POST请求
	 * 
	 * @param url 请求地址
	 * @param params 表单参数
	 * @return 返回码为200时的应答内容，否则为null
	 */
	public static String doPost(String url, Map<String, String> params)
			throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Pairs are joined with & in the map's iteration order; {a=1, b=x y} becomes a=1&b=x+y
			// because URLEncoder turns spaces into plus signs.
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET));
			sb.append("=");
			sb.append(URLEncoder.encode(entry.getValue(), CHARSET));
		}
		byte[] data = sb.toString().getBytes(CHARSET);

		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			// Sends Content-Length from data and streams without buffering the body; writing any
			// other number of bytes makes the request fail.
			conn.setFixedLengthStreamingMode(data.length);

			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.flush();
			os.close();

			// Any status other than 200, including other 2xx codes, returns null rather than
			// throwing, and UpdateManager treats that null as a failed request.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			conn.disconnect();
		}
	}
}
