/*
 * Shows the news page in a WebView and lets the page's script call back into the app through a
 * bridge named link. Every onResume reloads the page when HttpUtil reports a usable connection, or
 * shows the bundled offline page with a toast. A progress dialog appears when loading or any page
 * starts and is dismissed through a LOADFINSH message when it finishes; back walks the WebView
 * history before the two-press exit.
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

public class NewsActivity extends Activity {
	private Context context = this;
	private WebView newsWeb;
	private WebSettings settings;
	protected String url = UrlUtil.newsUrl;
	private String noNetUrl = "file:///android_asset/noNet.html";
	private CustomProgressDialog progressDialog;
	private String link;
	private final int LOADFINSH = 1;
	private final int DELAY_MILLIS = 2000;
	private long TOUCH_TIME = 0;
	private final int EXIT_CODE = 0;
	/**
	 * Built on the main thread, so the LOADFINSH sent from onPageFinished dismisses the dialog on
	 * the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case LOADFINSH:
				progressDialog.dismiss();
				break;

			default:
				break;
			}
		}
	};
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			DialogUtil.showLinkDialog(context, link);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		newsWeb = (WebView) findViewById(R.id.newsWeb);
		settings = newsWeb.getSettings();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both checks must pass; either failure loads noNetUrl without calling loadWeb, so
		// JavaScript, the client and the bridge are not set up on that path.
		if (HttpUtil.isNetworkAvailable(NewsActivity.this)) {
			if (HttpUtil.isOK(context)) {
				loadWeb(); // 重要，封装好的方法
			} else {
				newsWeb.loadUrl(noNetUrl);
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			newsWeb.loadUrl(noNetUrl);
			Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
		}

	}

	private void loadWeb() {
		// The dialog is created once and reused on later resumes rather than a new one per load.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
		}
		showDialog();
		settings.setJavaScriptEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		newsWeb.setWebViewClient(new NewsWebViewClient());
		newsWeb.loadUrl(url);
		// The page's JavaScript invokes these bridge methods off the UI thread, so the ones that
		// touch the view or show a dialog go through handler.post.
		newsWeb.addJavascriptInterface(new Object() {

			public void onClickLink(final String url) {

				new Thread(new Runnable() {

					@Override
					public void run() {
						link = url;
						handler.post(runnable);
					}
				}).start();
			}

			public void startFunction(final String title, final String url,
					final String content) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Hands the three values back to the page's updataHtml function as quoted
						// JavaScript arguments.
						newsWeb.loadUrl("javascript: updataHtml('" + escapeJs(title)
								+ "', '" + escapeJs(url) + "', '" + escapeJs(content) + "')");
					}
				});

			}

			public void shareinfo(String title, String url, String content) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				// Html.fromHtml turns the content's markup into styled text, which concatenation
				// flattens to its plain characters.
				intent.putExtra(Intent.EXTRA_TEXT, title + "  " + url + "   "
						+ Html.fromHtml(content));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle()));
			}

		}, "link");
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	private void showDialog() {
		progressDialog.setMessage("正在加载...");
		progressDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			// Back first steps through the WebView history; only on the first page does the
			// two-second double-press exit apply, and back is consumed either way.
			if (newsWeb.canGoBack()) {
				newsWeb.goBack();
			} else {
				long currentMillis = System.currentTimeMillis();
				if (currentMillis - TOUCH_TIME >= DELAY_MILLIS) {
					Toast.makeText(context, "再按一次退出", Toast.LENGTH_SHORT).show();
					TOUCH_TIME = currentMillis;
				} else {
					System.exit(EXIT_CODE);
				}
			}

		}
		return result;
	}

	private class NewsWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			UrlUtil.openLink(view, NewsActivity.this.url, url);
			return true;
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
