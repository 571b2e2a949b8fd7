package com.callano.zgzhuangshicailiaowang.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

//显示图库的Activity
public class ImgActivity extends Activity {
	private Context context=this;
	private WebView imgWeb;
	private WebSettings settings;
	private CustomProgressDialog progressDialog;
	private String url=UrlUtil.imgUrl;
	private String noNetUrl="file:///android_asset/noNet.html";
	private final int LOADFINSH=1;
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
		setContentView(R.layout.activity_img);
		imgWeb=(WebView) findViewById(R.id.imgWeb);
		settings=imgWeb.getSettings();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(HttpUtil.isNetworkAvailable(this)){
			if(HttpUtil.isOK(context)){
				loadWeb();
			}else{
				imgWeb.loadUrl(noNetUrl);
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}else{
			imgWeb.loadUrl(noNetUrl);
			Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void loadWeb(){
		if(progressDialog==null){
			progressDialog=CustomProgressDialog.createDialog(context);
		}
	    showDialog();
		settings.setJavaScriptEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		imgWeb.setWebViewClient(new ImgWebViewClient());
		imgWeb.loadUrl(url);
		imgWeb.addJavascriptInterface(new Object() {
			public void onClickLink(final String link){
				new Thread(new Runnable() {
					@Override
					public void run() {
						ImgActivity.this.link=link;
						handler.post(runnable);
					}
				}).start();
			}
			
			public void startFunction(final String title,final String url,final String content){
				handler.post(new Runnable() {
					@Override
					public void run() {
						imgWeb.loadUrl("javascript: updataHtml('" + escapeJs(title) + "', '" + escapeJs(url) + "', '" + escapeJs(content) + "')");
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
				startActivity(Intent.createChooser(intent, getTitle()));	
			}
		}, "link");
	}
	
	//转义JS单引号字符串中的特殊字符
	private static String escapeJs(String value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	private void showDialog() {
		progressDialog.setMessage("正在加载...");
		progressDialog.show();
	}
	
	//判断链接是否与图库页面同一站点
	private boolean isSameHost(String target) {
		String host=Uri.parse(url).getHost();
		return host!=null && target!=null && host.equalsIgnoreCase(Uri.parse(target).getHost());
	}
	
	//监听物理按钮
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(imgWeb.canGoBack()){
				imgWeb.goBack();
			}else{
				finish();
			}
			return true;
		}
		return false;
	};
	
	private class ImgWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(isSameHost(url)){
				view.loadUrl(url);
			}else{
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}catch(ActivityNotFoundException e){
					Toast.makeText(context, "无法打开链接", Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			handler.sendEmptyMessage(LOADFINSH);
		}
	    	
	}
}
