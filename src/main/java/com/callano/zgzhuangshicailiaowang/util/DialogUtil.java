/*
 * Shows a styled dialog offering two actions on the given link: phoning it or opening a text
 * message addressed to it; either choice starts that activity, then dismisses the dialog.
 */
package com.callano.zgzhuangshicailiaowang.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.callano.duoleshi.R;

public class DialogUtil {
	public static void showLinkDialog(Context context,final String link){
		// The context must be an Activity, or this cast fails; the Activity supplies the layout
		// inflater and starts both intents.
		final Activity mActivity = (Activity)context;
		final Dialog dialog = new Dialog(mActivity, R.style.CustomDialogStyle);
		View view = mActivity.getLayoutInflater().inflate(R.layout.link_dialog, null);
		
		dialog.setContentView(view);
		dialog.setTitle("请选择：");
		dialog.show();
		
		TextView tel = (TextView) view.findViewById(R.id.linkDialogTel);
        TextView sms = (TextView) view.findViewById(R.id.linkDialogSms);
        
        tel.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// ACTION_CALL places the call directly instead of opening the dialer.
        		mActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + link)));
        		dialog.dismiss();
        	}
		});
        
        sms.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		mActivity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + link)));
        		dialog.dismiss();
        	}
		});
	}
}
