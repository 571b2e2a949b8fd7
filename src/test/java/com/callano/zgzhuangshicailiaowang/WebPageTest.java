/*
 * Tests the tab pages' web views against a TestServer that serves the shop home path. It covers
 * loading with a progress dialog and the offline fallback, the JavaScript bridge given to the home
 * page, which links stay inside the WebView, and the back key. The static helpers are shared with
 * MoreTest: await idles the main looper until a condition holds, started waits for the next
 * started intent, and call invokes a bridge method by reflection.
 */
package com.callano.zgzhuangshicailiaowang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.callano.duoleshi.R;
import com.callano.zgzhuangshicailiaowang.activity.ImgActivity;
import com.callano.zgzhuangshicailiaowang.activity.LinkActivity;
import com.callano.zgzhuangshicailiaowang.util.UrlUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	/**
	 * The local asset page that is loaded instead when the site cannot be reached.
	 */
	static final String NO_NET = "file:///android_asset/noNet.html";
	/**
	 * A single key-down event, reused for every back press.
	 */
	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	private TestServer site;

	@After
	public void stopSite() {
		if (site != null) {
			site.stop();
		}
	}

	/**
	 * The server must be running before Launch.start, because the home tab starts loading as soon
	 * as the host is set up.
	 */
	private ActivityGroup startWithSite() throws Exception {
		site = new TestServer();
		site.answers.put("/appshop/index.php", "<html>home</html>");
		return Launch.start();
	}

	/** Records the loads made off the main thread, where a WebView may not be called. */
	@Implements(WebView.class)
	public static class MainThreadWebView extends ShadowWebView {
		/**
		 * Static because Robolectric creates the shadow instances itself; a CopyOnWriteArrayList
		 * because other threads may add to it.
		 */
		static final List<String> elsewhere = new CopyOnWriteArrayList<>();

		@Implementation
		protected void loadUrl(String url) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				elsewhere.add(url);
			}
			// Records the call and then loads as the normal shadow does, so getLastLoadedUrl still
			// works.
			super.loadUrl(url);
		}
	}

	@Test
	@Config(shadows = MainThreadWebView.class)
	public void pageLoadsWithDialogElseNoNetPage() throws Exception {
		ActivityGroup main = startWithSite();
		WebView home = main.getCurrentActivity().findViewById(R.id.newsWeb);
		// Home's WebView has the id newsWeb because HomeActivity extends NewsActivity.
		assertEquals(UrlUtil.homeUrl, shadowOf(home).getLastLoadedUrl());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("正在加载...", ((TextView) dialog.findViewById(R.id.progressMessage)).getText().toString());
		// Robolectric's WebView loads nothing, so the test calls onPageFinished itself; idling the
		// main looper then lets the dialog close.
		shadowOf(home).getWebViewClient().onPageFinished(home, UrlUtil.homeUrl);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		WebView link = Robolectric.buildActivity(LinkActivity.class).setup().get().findViewById(R.id.linkWeb);
		assertEquals(UrlUtil.linkUrl, shadowOf(link).getLastLoadedUrl());
		// Both pages called loadUrl only on the main thread.
		assertTrue(MainThreadWebView.elsewhere.isEmpty());

		// With the site stopped the network still reports itself connected, so this checks the
		// unreachable-site path; the network itself is removed further down.
		site.stop();
		main.findViewById(R.id.bottom_two).performClick();
		assertEquals(NO_NET, shadowOf((WebView) main.getCurrentActivity().findViewById(R.id.supplyWeb)).getLastLoadedUrl());
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());

		// Reset so the second toast check cannot pass on the earlier toast.
		ShadowToast.reset();
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.bottom_three).performClick();
		assertEquals(NO_NET, shadowOf((WebView) main.getCurrentActivity().findViewById(R.id.newsWeb)).getLastLoadedUrl());
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linkBridgeCallsTextsUpdatesAndShares() throws Exception {
		ActivityGroup main = startWithSite();
		WebView home = main.getCurrentActivity().findViewById(R.id.newsWeb);
		Object link = shadowOf(home).getJavascriptInterface("link");
		// Each row holds the dialog button's id as text, the expected action and the expected URI;
		// the id is stored as a string so that one String array can hold all three.
		String[][] choices = {{"" + R.id.linkDialogTel, Intent.ACTION_CALL, "tel:13800000000"},
				{"" + R.id.linkDialogSms, Intent.ACTION_SENDTO, "smsto:13800000000"}};
		for (String[] choice : choices) {
			Dialog before = ShadowDialog.getLatestDialog();
			// The dialog can appear later than the call, so the test waits until the latest dialog
			// is a different one from before.
			call(link, "onClickLink", "13800000000");
			await(() -> ShadowDialog.getLatestDialog() != before);
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(Integer.parseInt(choice[0])).performClick();
			Intent intent = started();
			assertEquals(choice[1], intent.getAction());
			assertEquals(Uri.parse(choice[2]), intent.getData());
			// Choosing either action must also close the dialog.
			assertFalse(dialog.isShowing());
		}

		// The arguments contain a quote, a backslash and a newline. In the loaded script a'b must
		// arrive as a\'b, c\d as c\\d and the newline as \n, so each value stays inside its
		// single-quoted string.
		call(link, "startFunction", "a'b", "c\\d", "e\nf");
		// Idling runs the load if it was posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript: updataHtml('a\\'b', 'c\\\\d', 'e\\nf')", shadowOf(home).getLastLoadedUrl());

		call(link, "shareinfo", "新品", "http://app.shop.example/a", "<b>好货</b>");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Tags are stripped from the description and the parts are joined with spaces, as the
		// expected text shows.
		assertEquals("新品  http://app.shop.example/a   好货", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void pagesOpenOwnSiteInPlaceAndOthersOutside() throws Exception {
		ActivityGroup main = startWithSite();
		// Each pair is a tab id and the WebView id on that tab's page; the fifth tab has no web
		// page.
		int[][] pages = {{R.id.bottom_one, R.id.newsWeb}, {R.id.bottom_two, R.id.supplyWeb}, {R.id.bottom_three, R.id.newsWeb},
				{R.id.bottom_four, R.id.introWeb}};
		for (int[] page : pages) {
			// With checkActivities off, an ACTION_VIEW intent starts without any activity to
			// resolve it; it is turned on at the end to test the case where nothing can handle the
			// link.
			application().checkActivities(false);
			main.findViewById(page[0]).performClick();
			WebView web = main.getCurrentActivity().findViewById(page[1]);
			WebViewClient client = shadowOf(web).getWebViewClient();
			// The upper-case host checks that the own-site match ignores case.
			String own = "http://APP.shop.example/appshop/index.php?action=news";
			// An own-site link is loaded in the same WebView and starts no intent.
			assertTrue(client.shouldOverrideUrlLoading(web, own));
			assertEquals(own, shadowOf(web).getLastLoadedUrl());
			assertNull(application().getNextStartedActivity());

			String other = "http://other.example/page";
			// A link to another site goes to an outside viewer and leaves the WebView's address
			// unchanged.
			assertTrue(client.shouldOverrideUrlLoading(web, other));
			Intent view = started();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse(other), view.getData());
			assertEquals(own, shadowOf(web).getLastLoadedUrl());

			application().checkActivities(true);
			// Nothing handles this scheme, so the start fails and the page shows a toast instead
			// of crashing.
			client.shouldOverrideUrlLoading(web, "nohandler:page");
			assertEquals("无法打开链接", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void backGoesBackThenAsksTwiceOrCloses() throws Exception {
		ActivityGroup main = Launch.start();
		WebView home = main.getCurrentActivity().findViewById(R.id.newsWeb);
		ShadowToast.reset();
		// With history, back moves back in the page and shows no toast.
		shadowOf(home).setCanGoBack(true);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertEquals(1, shadowOf(home).getGoBackInvocations());
		assertNull(ShadowToast.getLatestToast());

		shadowOf(home).setCanGoBack(false);
		// Without history, the first back only shows the warning toast; the page stays open.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.getCurrentActivity().isFinishing());

		for (Class<? extends Activity> page : new Class[] {LinkActivity.class, ImgActivity.class}) {
			// The link and gallery pages are opened on their own, outside the host, and one back
			// press finishes them.
			Activity activity = Robolectric.buildActivity(page).setup().get();
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
			assertTrue(activity.isFinishing());
		}
	}

	static ShadowApplication application() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** The next activity started, waiting for one that a background thread posts. */
	static Intent started() {
		// peek leaves the intent in the queue, so the get below returns the same one.
		await(() -> application().peekNextStartedActivity() != null);
		return application().getNextStartedActivity();
	}

	static void await(BooleanSupplier done) {
		// Polls for at most 5 s, idling the main looper between checks so that work posted there
		// can run; the final assertion fails the test if the condition never held.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		assertTrue(done.getAsBoolean());
	}

	static void call(Object bridge, String name, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		// Every bridge method is looked up as taking only Strings; a method with other parameter
		// types is not found.
		java.util.Arrays.fill(types, String.class);
		Method method = bridge.getClass().getMethod(name, types);
		// setAccessible allows invoking methods of a bridge class that is not public.
		method.setAccessible(true);
		method.invoke(bridge, (Object[]) args);
	}
}
