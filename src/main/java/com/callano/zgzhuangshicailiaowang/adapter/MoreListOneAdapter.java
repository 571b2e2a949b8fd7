/*
 * Feeds a list of row models to a ListView, filling each row's icon and text from the model at the
 * same position. The wildcard element type lets the two subclasses pass lists of their own model
 * subclasses straight through. Item ids are simply positions.
 */
package com.callano.zgzhuangshicailiaowang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callano.duoleshi.R;
import com.callano.zgzhuangshicailiaowang.model.MoreListOneModel;

import java.util.ArrayList;

//更多页面列表的适配器，每行显示图标和文字
public class MoreListOneAdapter extends BaseAdapter {
	private ArrayList<? extends MoreListOneModel> list;
	private Context context;

	public MoreListOneAdapter(ArrayList<? extends MoreListOneModel> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; a new one is inflated with attachToRoot false because
		// the ListView adds the row to itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.more_list_item, parent, false);
		}
		MoreListOneModel model = list.get(position);
		((ImageView) convertView.findViewById(R.id.moreItemImg)).setImageResource(model.getImgId());
		((TextView) convertView.findViewById(R.id.moreItemText)).setText(model.getStr());
		return convertView;
	}
}
