/*
 * Shows the related-links page in a WebView, loading the remote link URL when both network checks
 * in onResume pass and a bundled no-network page with a toast otherwise. loadWeb prepares the
 * progress dialog, JavaScript and LinkWebViewClient, then posts the actual load to handler, which
 * checks connectivity again before loading. The client shows the dialog when a page starts and
 * sends LOADFINSH to handler to dismiss it when the page finishes. A bridge named link lets page
 * scripts open a link dialog, update the page or share it. Back walks web history and finishes the
 * activity when none is left.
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

//显示相关链接的Activity
public class LinkActivity extends Activity {
	private Context context=this;
	private WebView linkWeb;
	private WebSettings settings;
	private CustomProgressDialog progressDialog;
	/**
	 * The base address that loadWeb loads and that is passed to UrlUtil.openLink for every
	 * intercepted link.
	 */
	protected String url=UrlUtil.linkUrl;
	private String noNetUrl="file:///android_asset/noNet.html";
	private final int LOADFINSH=1;
	/**
	 * The activity is built on the main thread, so messages are handled there; LOADFINSH dismisses
	 * the dialog.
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
	 * A handoff slot: the thread in onClickLink writes it, and runnable reads it on the UI thread.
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
		setContentView(R.layout.activity_link);
		linkWeb=(WebView) findViewById(R.id.linkWeb);
		settings=linkWeb.getSettings();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(HttpUtil.isNetworkAvailable(this)){
			if(HttpUtil.isOK(context)){
				loadWeb();
			}else{
				linkWeb.loadUrl(noNetUrl);
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}else{
			linkWeb.loadUrl(noNetUrl);
			Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void loadWeb(){
		// Created lazily so that repeated resumes reuse one dialog.
		if(progressDialog==null){
			progressDialog=CustomProgressDialog.createDialog(context);
		}
	    showDialog();
		settings.setJavaScriptEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		linkWeb.setWebViewClient(new LinkWebViewClient());
		// The load runs in a later main-thread message, after the client and the bridge below are
		// set up, and the network is checked again at that point.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(HttpUtil.isNetworkAvailable(LinkActivity.this)){
					linkWeb.loadUrl(url);
				}else{
					linkWeb.loadUrl(noNetUrl);
					Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		linkWeb.addJavascriptInterface(new Object() {
			// This is called from a WebView thread; the new thread only stores the link, and the
			// dialog is shown through handler on the UI thread.
			public void onClickLink(final String link){
				new Thread(new Runnable() {
					@Override
					public void run() {
						LinkActivity.this.link=link;
						handler.post(runnable);
					}
				}).start();
			}
			
			public void startFunction(final String title,final String url,final String content){
				handler.post(new Runnable() {
					@Override
					public void run() {
						// WebView calls must run on the UI thread, hence the post; escaping keeps
						// the three values inside their quotes.
						linkWeb.loadUrl("javascript: updataHtml('" + escapeJs(title) + "', '" + escapeJs(url) + "', '" + escapeJs(content) + "')");
					}
				});
			}
			
			//分享文章
			public void shareinfo(String title, String url, String content){
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("text/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, "");			
				intent.putExtra(Intent.EXTRA_TEXT, title+"  "+url+"   "+Html.fromHtml(content));	
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// NEW_TASK is set on the inner intent, and the chooser uses the activity title as
				// its heading.
				startActivity(Intent.createChooser(intent, getTitle()));	
			}
		}, "link");
	}
	
	//转义JS单引号字符串中的特殊字符
	private static String escapeJs(String value) {
		// Order matters: escaping backslashes after quotes would turn \' into \\', which ends the
		// string.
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

		// An empty history just closes this activity, and only the back key is reported as
		// handled.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(linkWeb.canGoBack()){
				linkWeb.goBack();
			}else{
				finish();
			}
			return true;
		}
		return false;
	}
	
	private class LinkWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means the WebView never navigates on its own; every link goes through
			// UrlUtil.openLink with the base url.
			UrlUtil.openLink(view, LinkActivity.this.url, url);
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// This pairs with the LOADFINSH sent by onPageFinished, so each page load shows the
			// dialog and then hides it.
			showDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			handler.sendEmptyMessage(LOADFINSH);
		}
	    	
	}
}
