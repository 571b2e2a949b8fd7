/*
 * Adds only a constructor that narrows the list to MoreListTwoModel; rows are drawn by the parent
 * adapter.
 */
package com.callano.zgzhuangshicailiaowang.adapter;

import android.content.Context;

import com.callano.zgzhuangshicailiaowang.model.MoreListTwoModel;

import java.util.ArrayList;

public class MoreListTwoAdapter extends MoreListOneAdapter {

	public MoreListTwoAdapter(ArrayList<MoreListTwoModel> list, Context context) {
		super(list, context);
	}
}
