/*
 * Two independent checks. One asks the system whether an active network is connected; the other
 * makes a real request to the shop home address and accepts only HTTP 200. Both report failure as
 * false rather than throwing.
 */
package com.callano.zgzhuangshicailiaowang.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.callano.zgzhuangshicailiaowang.util.UrlUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	private static final int TIMEOUT_MILLIS = 3000;

	//判断是否有可用的网络连接
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null info means there is no active network at all, so it is checked before
		// isConnected.
		return info != null && info.isConnected();
	}

	//判断网站首页是否正常响应
	public static boolean isOK(Context context) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(UrlUtil.homeUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			int code = connection.getResponseCode();
			connection.disconnect();
			return code == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			return false;
		}
	}
}
