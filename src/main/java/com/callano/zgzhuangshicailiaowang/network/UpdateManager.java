/*
 * Looks for a newer build on an update service and, if the user agrees, downloads and installs it.
 * checkUpdate queries the service on the calling thread and keeps the server's version code and
 * download address in fields. Accepting the offer starts the download on a new thread, which
 * reports progress, completion or failure through the handler, so dialog and install work stays on
 * the handler's thread. The progress dialog and apkFile are shared by both threads; the handler
 * reads them only after showDownloadDialog and downloadApk have set them.
 */
package com.callano.zgzhuangshicailiaowang.network;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

//检查更新：向更新服务查询最新版本，比本机版本新时提示下载并安装
public class UpdateManager {
	private static final String UPDATE_URL = "http://updates.example/app/update.php";
	private static final int TIMEOUT_MILLIS = 10000;
	/**
	 * Message codes for the handler; for DOWNLOADING, arg1 carries the percent done.
	 */
	private static final int DOWNLOADING = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAILED = 3;
	private Context context;
	/**
	 * Filled in by getServiceVersion; stays 0 until a check reads a value.
	 */
	private int serviceVersionCode;
	private String downloadUrl;
	private File apkFile;
	private ProgressDialog progressDialog;
	/**
	 * Built without a Looper argument, so it belongs to the thread that constructs the
	 * UpdateManager, and messages from the download thread are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADING:
				progressDialog.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				progressDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAILED:
				progressDialog.dismiss();
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdate() {
		// The server's values are fetched before any comparison, and a failed fetch is reported on
		// its own. Example: server 2 against installed 1 shows the offer; server 1 against
		// installed 1 reports that the app is current.
		if (!getServiceVersion()) {
			Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
		} else if (serviceVersionCode > getVersionCode()) {
			showNoticeDialog();
		} else {
			Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	//向更新服务查询本应用的最新版本；MoreActivity也用它取下载地址
	public static HttpResponse requestServiceVersion() throws IOException {
		// Posts two UTF-8 form fields with a new client each time and returns the raw response;
		// the caller checks the status.
		HttpPost httpRequest = new HttpPost(UPDATE_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", "demo_user"));
		params.add(new BasicNameValuePair("apkname", "zhongguozhuangshicailiaowang.apk"));
		httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return new DefaultHttpClient().execute(httpRequest);
	}

	//读取服务器上的版本号和下载地址
	private boolean getServiceVersion() {
		try {
			HttpResponse httpResponse = requestServiceVersion();
			// Any status other than 200 counts as a failed check.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return false;
			}
			// The body must be a JSON object with an integer versionCode and a string downloadUrl;
			// a missing or mistyped key throws JSONException and the check fails.
			JSONObject jsonObject = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
			serviceVersionCode = jsonObject.getInt("versionCode");
			downloadUrl = jsonObject.getString("downloadUrl");
			return true;
		} catch (IOException e) {
			return false;
		} catch (JSONException e) {
			return false;
		}
	}

	private int getVersionCode() {
		try {
			// Flag 0 asks for no extra package details, since only versionCode is needed. If the
			// package is not found the result is 0, so any server version above 0 counts as newer.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(context)
				.setTitle("软件更新")
				.setMessage("发现新版本（版本号 " + serviceVersionCode + "），是否下载更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void showDownloadDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the user cannot close it while the download thread is still sending
		// progress to it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk();
			}
		}).start();
	}

	private void downloadApk() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			// Can be -1 when the server sends no length; progress updates are then skipped, but
			// the download still completes.
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			// Saved at the root of external storage under the last path segment of the address;
			// for example, an address ending in /app/new.apk gives new.apk. An existing file of
			// that name is overwritten.
			apkFile = new File(Environment.getExternalStorageDirectory(), Uri.parse(downloadUrl).getLastPathSegment());
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[4096];
			long count = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				count += read;
				if (length > 0) {
					// Example: 4096 of 16384 bytes read gives 4096*100/16384 = 25. count is a
					// long, so count*100 does not overflow on large files.
					handler.obtainMessage(DOWNLOADING, (int) (count * 100 / length), 0).sendToTarget();
				}
			}
			out.close();
			in.close();
			// Sent only after both streams are closed, so the file is complete when installApk
			// hands it on.
			handler.sendEmptyMessage(DOWNLOAD_FINISH);
		} catch (IOException e) {
			// Any connection, read or write error, including a malformed download address, closes
			// the dialog and shows a failure toast.
			handler.sendEmptyMessage(DOWNLOAD_FAILED);
		}
	}

	//交给系统安装程序
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type lets the system choose its installer for the file URI.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
