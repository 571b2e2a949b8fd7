/*
 * Shows a push notification's title and text, taken from the launching intent's extras, and turns
 * any links, numbers or addresses in the text into clickable links.
 */
package com.callano.zgzhuangshicailiaowang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.callano.duoleshi.R;

public class OpenPushActivity extends Activity {
	private TextView title;
	private TextView message;
	private String notification_title;
	private String notification_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_push);

		findById();
		Intent i = getIntent();
		// A missing extra comes back as null from getStringExtra.
		notification_title = i.getStringExtra("notification_title");
		notification_content = i.getStringExtra("notification_content");
		title.setText(notification_title);
		message.setText(notification_content);
		//自动链接
		Linkify.addLinks(message, Linkify.ALL);
	}

	private void findById() {
		title = (TextView) findViewById(R.id.title);
		message = (TextView) findViewById(R.id.message);
	}
}
