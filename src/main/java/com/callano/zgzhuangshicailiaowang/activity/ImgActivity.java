/*
 * Overrides the inherited page address in the constructor, before any lifecycle method runs.
 */
package com.callano.zgzhuangshicailiaowang.activity;

import com.callano.zgzhuangshicailiaowang.util.UrlUtil;

//图库：与相关链接页面相同，只是加载图库页面
public class ImgActivity extends LinkActivity {
	public ImgActivity() {
		url = UrlUtil.imgUrl;
	}
}
