/*
 * A dialog with the app's own style and layout, created only through createDialog because the
 * constructor is private. setMessage writes into the layout's text view, which exists once the
 * constructor has set the content.
 */
package com.callano.zgzhuangshicailiaowang.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.callano.duoleshi.R;

//带旋转进度条和提示文字的对话框
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		setContentView(R.layout.custom_progress_dialog);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.progressMessage)).setText(message);
	}
}
