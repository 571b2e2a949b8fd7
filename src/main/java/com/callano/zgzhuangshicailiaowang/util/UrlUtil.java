package com.callano.zgzhuangshicailiaowang.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

public class UrlUtil {

	/**
	 * Each URL below appends an action parameter to this base and is concatenated once, at class
	 * load.
	 */
	private static String commonUrl = "http://app.shop.example/appshop/index.php?moduleid=4&username=demoshop";
	public static String homeUrl = commonUrl;
	public static String newsUrl = commonUrl + "&action=news";
	public static String imgUrl = commonUrl + "&action=photo";
	public static String introUrl = commonUrl + "&action=introduce";
	public static String linkUrl = commonUrl + "&action=link";
	public static String supplyUrl = commonUrl + "&action=sell";

	/**
	 * Only links on the same host as pageUrl (case ignored) load in the page's view, where the page
	 * has its JavaScript bridge. Other hosts, a null link and URLs without a host go to another app,
	 * with a toast if nothing handles them.
	 */
	public static void openLink(WebView view, String pageUrl, String link) {
		String host = Uri.parse(pageUrl).getHost();
		if (host != null && link != null && host.equalsIgnoreCase(Uri.parse(link).getHost())) {
			view.loadUrl(link);
		} else {
			try {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(view.getContext(), "无法打开链接", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
