package com.callano.zgzhuangshicailiaowang.util;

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
	
}
