/*
 * Shows the intro page in a WebView, loading the remote intro URL when both network checks pass
 * and a bundled no-network page with a toast otherwise. loadWeb creates the progress dialog,
 * enables JavaScript, installs IntroWebViewClient and registers a script bridge named link. The
 * client shows the dialog when a page starts and posts LOADFINSH to handler, which dismisses it
 * when the page finishes. The back key steps through web history and, once history is empty, ends
 * the process on a second press within two seconds.
 */
package com.callano.zgzhuangshicailiaowang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.callano.duoleshi.R;
import com.callano.zgzhuangshicailiaowang.network.HttpUtil;
import com.callano.zgzhuangshicailiaowang.util.DialogUtil;
import com.callano.zgzhuangshicailiaowang.util.UrlUtil;
import com.callano.zgzhuangshicailiaowang.view.CustomProgressDialog;

//显示简介的Activity
public class IntroActivity extends Activity {
	private Context context=this;
	private WebView introWeb;
	private WebSettings settings;
	private CustomProgressDialog progressDialog;
	private String url=UrlUtil.introUrl;
	private String noNetUrl="file:///android_asset/noNet.html";
	private final int LOADFINSH=0x01;
	/**
	 * With TOUCH_TIME starting at 0, the first press always shows the toast; after a press at t, a
	 * press at t+1500 exits, while one at t+2500 shows the toast again and restarts the window.
	 */
	private final int DELAY_MILLIS=2000;
	private long TOUCH_TIME=0;
	private final int EXIT_CODE=0;
	/**
	 * The activity is built on the main thread, so handleMessage runs on the UI thread, where the
	 * dialog can be dismissed.
	 */
	private Handler handler = new Handler() {
	    @Override  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg);  
	        switch (msg.what) {  
	        
	        case LOADFINSH:  
	            progressDialog.dismiss();
			    break;  
	        }  
	    }  
	};
	/**
	 * Set by the worker thread in onClickLink and read by runnable after it is posted to the UI
	 * thread.
	 */
	private String link;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			DialogUtil.showLinkDialog(context, link);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		introWeb=(WebView) findViewById(R.id.introWeb);
		settings=introWeb.getSettings();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(HttpUtil.isNetworkAvailable(this)){
			if(HttpUtil.isOK(context)){
				loadWeb();
			}else{
				introWeb.loadUrl(noNetUrl);
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}else{
			introWeb.loadUrl(noNetUrl);
			Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void loadWeb(){
		// Created once and reused, because onResume calls loadWeb again each time the activity
		// returns.
		if(progressDialog==null){
			progressDialog=CustomProgressDialog.createDialog(context);
		}
	    showDialog();
		settings.setJavaScriptEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		introWeb.setWebViewClient(new IntroWebViewClient());
	    introWeb.loadUrl(url);
	    introWeb.addJavascriptInterface(new Object() {
			
			// The WebView calls bridge methods on a background thread, so any work that touches
			// views is posted to handler.
			public void onClickLink(final String link){
				new Thread(new Runnable() {
					@Override
					public void run() {
						IntroActivity.this.link=link;
						handler.post(runnable);
					}
				}).start();
			}
			
			public void startFunction(final String title,final String url,final String content){
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Each argument is escaped so quotes or newlines cannot end the
						// single-quoted JavaScript literals early.
						introWeb.loadUrl("javascript: updataHtml('" + escapeJs(title) + "', '" + escapeJs(url) + "', '" + escapeJs(content) + "')");
					}
				});
			}
			
			//分享文章
			public void shareinfo(String title, String url, String content){
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("text/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, "");			
				// fromHtml turns the HTML content into styled text, and the concatenation keeps
				// only its plain characters.
				intent.putExtra(Intent.EXTRA_TEXT, title+"  "+url+"   "+Html.fromHtml(content));	
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle()));	
			}
		}, "link");
	}
	
	//转义JS单引号字符串中的特殊字符
	private static String escapeJs(String value) {
		// Backslashes are doubled first so the ones added before quotes are not doubled again:
		// a'b\ becomes a\'b\\. A null argument becomes the text null through String.valueOf.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	private void showDialog() {
		progressDialog.setMessage("正在加载...");
		progressDialog.show();
	}
	
	//监听物理按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(introWeb.canGoBack()){
				introWeb.goBack();
			}else{
				long currentTime=System.currentTimeMillis();
				if(currentTime-TOUCH_TIME>=DELAY_MILLIS){
					Toast.makeText(context, "再按一次退出", Toast.LENGTH_SHORT).show();
					TOUCH_TIME=currentTime;
				}else{
					System.exit(EXIT_CODE);
				}
			}
			isExit=true;
		}
		return isExit;
	}
	
	private class IntroWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link the page follows is handed to UrlUtil.openLink with the activity's base
			// url, and returning true stops the WebView from loading it itself.
			UrlUtil.openLink(view, IntroActivity.this.url, url);
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// This also fires on history navigation, so the dialog reappears until onPageFinished
			// posts LOADFINSH.
			showDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			handler.sendEmptyMessage(LOADFINSH);
		}
	    	
	}
}
