/*
 * Builds the "more" screen from three rounded lists, each filled from a pair of parallel label and
 * icon arrays and wired to a click handler that acts by position. On create, a background thread
 * fetches the server's version record and stores its download link in downUrl, which the share
 * item puts into its text. The exit item and a second back press within two seconds both end the
 * process through System.exit, with back-press timing kept in TOUCH_TIME.
 */
package com.callano.zgzhuangshicailiaowang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.callano.duoleshi.R;
import com.callano.zgzhuangshicailiaowang.adapter.MoreListOneAdapter;
import com.callano.zgzhuangshicailiaowang.adapter.MoreListThreeAdapter;
import com.callano.zgzhuangshicailiaowang.adapter.MoreListTwoAdapter;
import com.callano.zgzhuangshicailiaowang.model.MoreListOneModel;
import com.callano.zgzhuangshicailiaowang.model.MoreListThreeModel;
import com.callano.zgzhuangshicailiaowang.model.MoreListTwoModel;
import com.callano.zgzhuangshicailiaowang.network.HttpUtil;
import com.callano.zgzhuangshicailiaowang.network.UpdateManager;
import com.callano.zgzhuangshicailiaowang.view.CustomProgressDialog;
import com.callano.zgzhuangshicailiaowang.view.RoundCornerListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends Activity {
	private Context context = this;
	private RoundCornerListView oneList;
	private RoundCornerListView twoList;
	private RoundCornerListView threeList;
	private ArrayList<MoreListOneModel> oneDataList;
	private ArrayList<MoreListTwoModel> twoDataList;
	private ArrayList<MoreListThreeModel> threeDataList;
	/**
	 * Labels and the icon arrays below are parallel: index i of a label array pairs with the same
	 * index of its icon array, and list position i in the click handlers means that same entry, so
	 * reordering one means reordering the other and the position checks.
	 */
	private String[] strOneData = {"图库", "联系我们"};
	private String[] strTwoData = {"技术支持", "分享"};
	private String[] strThreeData = {"检查更新", "退出系统"};
	private int[] imgOneData = {R.drawable.picture, R.drawable.contact};
	private int[] imgTwoData = {R.drawable.about, R.drawable.about};
	private int[] imgThreeData = {R.drawable.update, R.drawable.exit};
	private CustomProgressDialog progressDialog;
	/**
	 * Written by the worker thread in getServiceVersion and read on the UI thread when sharing,
	 * which is why it is volatile; it stays null until a version fetch succeeds.
	 */
	private volatile String downUrl;
	private final int DELAY_MILLIS = 2000;
	/**
	 * Time of the last back press that showed the prompt; starting at 0 puts the first press in
	 * the prompt branch, since the current time is far more than DELAY_MILLIS past it.
	 */
	private long TOUCH_TIME = 0;
	private final int EXIT_CODE = 0;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			System.exit(EXIT_CODE);
			progressDialog.dismiss();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		findById();
		initOneList();
		initTwoList();
		initThreeList();
		// The version request is network I/O, which Android does not allow on the main thread, so
		// it runs on its own thread while the lists are already usable.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getServiceVersion();
			}
		}).start();
	}
	
	private void findById() {
		oneList = (RoundCornerListView) findViewById(R.id.moreOneList);
		twoList = (RoundCornerListView) findViewById(R.id.moreTwoList);
		threeList = (RoundCornerListView) findViewById(R.id.moreThreeList);
	}
	
	private void initOneList() {
		oneDataList = new ArrayList<MoreListOneModel>();
		// The loop length comes from the label array, so an icon array shorter than it throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < strOneData.length; i++) {
			MoreListOneModel model = new MoreListOneModel();
			model.setStr(strOneData[i]);
			model.setImgId(imgOneData[i]);
			oneDataList.add(model);
		}
		oneList.setAdapter(new MoreListOneAdapter(oneDataList, context));
		oneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(position == 0) {
					MoreActivity.this.startActivity(new Intent(context, ImgActivity.class));
				}
				if(position == 1) {
					MoreActivity.this.startActivity(new Intent(context, LinkActivity.class));
				}

			}
		});
	}
	
	private void initTwoList() {
		twoDataList = new ArrayList<MoreListTwoModel>();
		for(int i = 0; i < strTwoData.length; i++) {
			MoreListTwoModel model = new MoreListTwoModel();
			model.setImgId(imgTwoData[i]);
			model.setStr(strTwoData[i]);
			twoDataList.add(model);
		}
		twoList.setAdapter(new MoreListTwoAdapter(twoDataList, context));
		twoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if(position == 0) {
					MoreActivity.this.startActivity(new Intent(context,TechnicalSupportAty.class));
				}
				
				if(position == 1) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/*");
					intent.putExtra(Intent.EXTRA_SUBJECT, "");
					// Uses whatever downUrl holds at click time, since it is filled in
					// asynchronously by getServiceVersion.
					intent.putExtra(Intent.EXTRA_TEXT,"这是一款很不错的app哦，下载地址：" + downUrl);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent, getTitle()));
				}
				
			}
		});
	}
	
	private void initThreeList() {
		threeDataList = new ArrayList<MoreListThreeModel>();
		for(int i = 0; i < strThreeData.length; i++) {
			MoreListThreeModel model = new MoreListThreeModel();
			model.setImgId(imgThreeData[i]);
			model.setStr(strThreeData[i]);
			threeDataList.add(model);
		}
		threeList.setAdapter(new MoreListThreeAdapter(threeDataList, context));
		threeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(position == 0) {
					// UpdateManager is created and asked to check only when HttpUtil reports a
					// network; otherwise just a toast is shown.
					if (HttpUtil.isNetworkAvailable(MoreActivity.this)) {
						UpdateManager update = new UpdateManager(context);
						update.checkUpdate();//检查更新
					 
					} else {
						Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				}
				
				if(position == 1) {
					progressDialog = CustomProgressDialog.createDialog(context);
					progressDialog.setMessage("正在退出...");
					progressDialog.show();
					// The dialog is shown first and the exit runnable is queued on the UI handler,
					// so it runs after this click handler returns.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							handler.post(runnable);
						}
					}).start();
				}
			}

		});
	}
	
	//重要，监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is always consumed, so the default finish never happens; other keys return false.
		// Example: a press at 10000 ms with TOUCH_TIME 0 gives a gap of 10000 ≥ 2000, so the
		// prompt shows and TOUCH_TIME becomes 10000; a press at 11500 gives 1500 < 2000 and exits.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			long currentMillis = System.currentTimeMillis();
			if(currentMillis - TOUCH_TIME >= DELAY_MILLIS) {
				Toast.makeText(context, "再按一次退出", Toast.LENGTH_SHORT).show();
				TOUCH_TIME = currentMillis;
			}else{
				System.exit(EXIT_CODE);
			}
			result = true;
		}
		
		return result;
	}

	
	/**
	 * Runs on the worker thread from onCreate, so its only UI work, the error toast, is posted to
	 * handler. A 200 reply is parsed as a JSON object whose downloadUrl string goes into downUrl;
	 * other statuses show the status line, and network, encoding or JSON failures are only
	 * printed, leaving downUrl as it was.
	 */
	private void getServiceVersion() {
		try {
			HttpResponse httpResponse = UpdateManager.requestServiceVersion();
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonObject = new JSONObject(strResult);
				downUrl = jsonObject.getString("downloadUrl");
			} else {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(context, "Error response:" + httpResponse.getStatusLine().toString(), Toast.LENGTH_SHORT).show();
					}
				});
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
