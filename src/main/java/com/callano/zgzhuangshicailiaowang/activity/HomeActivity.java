/*
 * Overrides the inherited page address in the constructor, before any lifecycle method runs.
 */
package com.callano.zgzhuangshicailiaowang.activity;

import com.callano.zgzhuangshicailiaowang.util.UrlUtil;

//首页：与新闻页面相同，只是加载商城首页
public class HomeActivity extends NewsActivity {
	public HomeActivity() {
		url = UrlUtil.homeUrl;
	}
}
