/*
 * Adds only a constructor that narrows the list to MoreListThreeModel; rows are drawn by the
 * parent adapter.
 */
package com.callano.zgzhuangshicailiaowang.adapter;

import android.content.Context;

import com.callano.zgzhuangshicailiaowang.model.MoreListThreeModel;

import java.util.ArrayList;

public class MoreListThreeAdapter extends MoreListOneAdapter {

	public MoreListThreeAdapter(ArrayList<MoreListThreeModel> list, Context context) {
		super(list, context);
	}
}
