/*
 * Displays a bundled support page with JavaScript on and exposes a bridge named call to it. When
 * the page invokes clickCall, callRunnable is posted to the main-thread handler and starts a phone
 * call to the number in tel.
 */
package com.callano.zgzhuangshicailiaowang.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callano.duoleshi.R;

public class TechnicalSupportAty extends Activity {

	private WebView tsWeb;
	private WebSettings settings;
	private String url = "file:///android_asset/technology.html";
	private String tel = "400-000-0000";
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technical_support);
		
		tsWeb = (WebView) findViewById(R.id.tsWeb);
		// The client loads every clicked link in this same WebView instead of handing it to
		// another app.
		tsWeb.setWebViewClient(new TsWebViewClient());
		tsWeb.loadUrl(url);
		settings = tsWeb.getSettings();
		settings.setJavaScriptEnabled(true);
		tsWeb.addJavascriptInterface(new Object() {
			public void clickCall(){
				 new Thread(new Runnable() {
						
						@Override
						public void run() {
							handler.post(callRunnable);
						}
					}).start();
			}
		}, "call");
	}
	
	private class TsWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	private Runnable callRunnable = new Runnable() {

		@Override
		public void run() {
			// ACTION_CALL dials at once rather than opening the dialer, and it needs the
			// CALL_PHONE permission to start.
			TechnicalSupportAty.this.startActivity(new Intent(
					Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
		}
	};

}
