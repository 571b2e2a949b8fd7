/*
 * Gives every instance a white background with a one-pixel light-gray border and rounded corners,
 * replacing any background set in XML.
 */
package com.callano.zgzhuangshicailiaowang.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

//圆角列表
public class RoundCornerListView extends ListView {

	public RoundCornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(1, Color.LTGRAY);
		// The radius is 10 density-independent pixels; on a screen with density 2.0 it becomes 20
		// pixels.
		background.setCornerRadius(10 * getResources().getDisplayMetrics().density);
		setBackgroundDrawable(background);
	}
}
