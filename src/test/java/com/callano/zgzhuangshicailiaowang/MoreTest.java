/*
 * Tests the More page's three lists against a local TestServer that answers for the update
 * service. Each test instance starts its own server, which is stopped after the test, so answers
 * set in one test do not reach the next. The tests open More through the fifth tab, click rows by
 * list and row index, and check what the page did through the intents it started, its toasts and
 * its dialogs, using WebPageTest's started and await wherever work happens on another thread.
 */
package com.callano.zgzhuangshicailiaowang;

import static com.callano.zgzhuangshicailiaowang.WebPageTest.await;
import static com.callano.zgzhuangshicailiaowang.WebPageTest.call;
import static com.callano.zgzhuangshicailiaowang.WebPageTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callano.duoleshi.R;
import com.callano.zgzhuangshicailiaowang.activity.ImgActivity;
import com.callano.zgzhuangshicailiaowang.activity.LinkActivity;
import com.callano.zgzhuangshicailiaowang.activity.TechnicalSupportAty;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	/**
	 * Parallel tables: LISTS[i] is a list's view id, and ROWS[i][j] and ICONS[i][j] are the text
	 * and icon expected in row j of that list.
	 */
	static final int[] LISTS = {R.id.moreOneList, R.id.moreTwoList, R.id.moreThreeList};
	static final String[][] ROWS = {{"图库", "联系我们"}, {"技术支持", "分享"}, {"检查更新", "退出系统"}};
	static final int[][] ICONS = {{R.drawable.picture, R.drawable.contact}, {R.drawable.about, R.drawable.about},
			{R.drawable.update, R.drawable.exit}};
	/**
	 * Update reply whose version code is filled in by String.format; the tests treat 1 as not
	 * newer than the installed build and 2 as newer.
	 */
	static final String UPDATE = "{\"versionCode\": %d, \"downloadUrl\": \"http://updates.example/app/new.apk\"}";
	private final TestServer server;

	/**
	 * JUnit creates one instance per test method, so every test gets a new server and an empty
	 * answers map.
	 */
	public MoreTest() throws Exception {
		server = new TestServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Clicks the fifth tab and returns the page the host embeds next.
	 */
	private static Activity openMore() throws Exception {
		ActivityGroup main = Launch.start();
		main.findViewById(R.id.bottom_five).performClick();
		return main.getCurrentActivity();
	}

	/**
	 * The position also serves as the id, matching the adapter's getItemId.
	 */
	private static void click(Activity more, int list, int row) {
		((ListView) more.findViewById(LISTS[list])).performItemClick(null, row, row);
	}

	@Test
	public void menuShowsItsRowsAndDoesEach() throws Exception {
		server.answers.put("/app/update.php", String.format(UPDATE, 1));
		ActivityGroup main = Launch.start();
		// More asks the update service off the main thread: it opens while the answer is held
		server.held = new CountDownLatch(1);
		// Releasing the held reply right after the click means it is sent only once More is
		// showing; if More waited for it on the main thread, the click would block until the
		// server's 5 s limit and the reply would be a 404.
		main.findViewById(R.id.bottom_five).performClick();
		server.held.countDown();
		Activity more = main.getCurrentActivity();
		for (int list = 0; list < LISTS.length; list++) {
			ListView view = more.findViewById(LISTS[list]);
			// Each list must show exactly two rows.
			assertEquals(2, view.getCount());
			for (int row = 0; row < 2; row++) {
				// Rows are built directly from the adapter with no recycled view, so the check
				// covers the adapter's binding without relying on layout.
				View item = view.getAdapter().getView(row, null, view);
				assertEquals(ROWS[list][row], ((TextView) item.findViewById(R.id.moreItemText)).getText().toString());
				assertEquals(ICONS[list][row], shadowOf(((ImageView) item.findViewById(R.id.moreItemImg)).getDrawable()).getCreatedFromResId());
			}
		}
		click(more, 0, 0);
		// started waits for the next started intent and removes it, so each click is checked
		// against its own intent.
		assertEquals(ImgActivity.class.getName(), started().getComponent().getClassName());
		click(more, 0, 1);
		assertEquals(LinkActivity.class.getName(), started().getComponent().getClassName());
		click(more, 1, 0);
		assertEquals(TechnicalSupportAty.class.getName(), started().getComponent().getClassName());
		// The share text checked below includes the address from the update reply, so the test
		// first waits until the page has stored it.
		await(() -> ReflectionHelpers.getField(more, "downUrl") != null);
		click(more, 1, 1);
		// The started intent wraps the actual share intent in its EXTRA_INTENT.
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("这是一款很不错的app哦，下载地址：http://updates.example/app/new.apk", share.getStringExtra(Intent.EXTRA_TEXT));

		// The exit is posted to the main looper, which is left unrun so the test's JVM stays.
		click(more, 2, 1);
		// The latest dialog is the app's progress dialog, identified by its message view.
		Dialog exiting = ShadowDialog.getLatestDialog();
		assertTrue(exiting.isShowing());
		assertEquals("正在退出...", ((TextView) exiting.findViewById(R.id.progressMessage)).getText().toString());
	}

	@Test
	public void updateOfferedDownloadsAndHandsToInstaller() throws Exception {
		// Version 2 is newer, so the offer appears; the second answer serves the package file that
		// the reply points to.
		server.answers.put("/app/update.php", String.format(UPDATE, 2));
		server.answers.put("/app/new.apk", "the new package");
		Activity more = openMore();
		click(more, 2, 0);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		// The offer's message includes the server's version number, which is 2 here.
		assertTrue(shadowOf(offer).getMessage().toString().contains("2"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting starts the download on its own thread; started waits until the handler has
		// started the install intent.
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file is named after the last path segment of the download address, and its
		// content must equal the served body exactly.
		File apk = new File(install.getData().getPath());
		assertEquals("new.apk", apk.getName());
		assertEquals("the new package", Files.readString(apk.toPath()));
	}

	@Test
	public void updateSaysUpToDateFailedOrOffline() throws Exception {
		server.answers.put("/app/update.php", String.format(UPDATE, 1));
		Activity more = openMore();
		// Three cases on one page: the same version reports the app as current, an empty answer
		// table makes the check fail, and no active network gives the offline toast.
		click(more, 2, 0);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		// With no answers the server returns 404 for every path, and any status other than 200
		// fails the check.
		server.answers.clear();
		click(more, 2, 0);
		assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());

		// A null active network makes the connectivity check report no network, which the page
		// handles as the offline case.
		shadowOf((ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(more, 2, 0);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void technicalSupportCallsTheSupportLine() throws Exception {
		Activity more = openMore();
		click(more, 1, 0);
		// The support page is built from the intent that More started, as the system would build
		// it.
		Activity support = Robolectric.buildActivity(TechnicalSupportAty.class, started()).setup().get();
		WebView web = support.findViewById(R.id.tsWeb);
		assertEquals("file:///android_asset/technology.html", shadowOf(web).getLastLoadedUrl());
		String page = new Scanner(support.getAssets().open("technology.html"), "UTF-8").useDelimiter("\\A").next();
		// The asset must contain the support number and the script call that reaches the bridge
		// registered as call.
		assertTrue(page.contains("400-000-0000") && page.contains("window.call.clickCall()"));
		// Invokes the bridge's clickCall by reflection, as the page's script would.
		call(shadowOf(web).getJavascriptInterface("call"), "clickCall");
		Intent dial = started();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals(Uri.parse("tel:400-000-0000"), dial.getData());
	}
}
