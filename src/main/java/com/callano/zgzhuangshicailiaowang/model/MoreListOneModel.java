/*
 * Holds a row's label and drawable resource id; they stay null and zero until set.
 */
package com.callano.zgzhuangshicailiaowang.model;

//更多页面列表中的一行：文字和图标
public class MoreListOneModel {
	private String str;
	private int imgId;

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
}
