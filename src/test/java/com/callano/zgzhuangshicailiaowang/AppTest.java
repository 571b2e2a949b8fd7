/*
 * Robolectric tests for the tab host and the push message page. The tab tests start the app
 * through Launch.start and use assertShown to check that exactly one page is embedded in the host,
 * that it is the page for the chosen tab, and that only that tab has the highlighted colour, icon
 * and background. The push test builds the push page from an intent with a title and content, and
 * checks that the web address in the content becomes a single clickable link.
 */
package com.callano.zgzhuangshicailiaowang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callano.duoleshi.R;
import com.callano.zgzhuangshicailiaowang.activity.HomeActivity;
import com.callano.zgzhuangshicailiaowang.activity.IntroActivity;
import com.callano.zgzhuangshicailiaowang.activity.MainActivity;
import com.callano.zgzhuangshicailiaowang.activity.MoreActivity;
import com.callano.zgzhuangshicailiaowang.activity.NewsActivity;
import com.callano.zgzhuangshicailiaowang.activity.OpenPushActivity;
import com.callano.zgzhuangshicailiaowang.activity.SupplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * The four arrays are parallel: index i gives a tab's view id, the page class it shows, and
	 * its plain and selected icons.
	 */
	static final int[] TABS = {R.id.bottom_one, R.id.bottom_two, R.id.bottom_three, R.id.bottom_four, R.id.bottom_five};
	static final Class<?>[] PAGES = {HomeActivity.class, SupplyActivity.class, NewsActivity.class, IntroActivity.class, MoreActivity.class};
	static final int[] ICONS = {R.drawable.home, R.drawable.supply, R.drawable.news, R.drawable.intro, R.drawable.more};
	static final int[] SELECTED_ICONS = {R.drawable.home_selected, R.drawable.supply_selected, R.drawable.news_selected,
			R.drawable.intro_selected, R.drawable.more_selected};

	@Test
	public void launcherOpensTabHostShowingHome() throws Exception {
		ActivityGroup main = Launch.start();
		// The launcher entry must be MainActivity, and it must open on the first tab.
		assertEquals(MainActivity.class, main.getClass());
		assertShown(main, 0);
	}

	@Test
	public void eachTabShowsItsPageAloneHighlighted() throws Exception {
		ActivityGroup main = Launch.start();
		// Clicks the tabs from last to first, so each tab, including the first, is clicked while
		// another one is showing.
		for (int tab = TABS.length - 1; tab >= 0; tab--) {
			main.findViewById(TABS[tab]).performClick();
			assertShown(main, tab);
		}
	}

	private static void assertShown(ActivityGroup main, int tab) {
		LinearLayout content = main.findViewById(R.id.main_content);
		Activity page = main.getCurrentActivity();
		assertEquals(PAGES[tab], page.getClass());
		// Exactly one child: switching tabs must replace the previous page's window, not add to
		// it.
		assertEquals(1, content.getChildCount());
		assertSame(page.getWindow().getDecorView(), content.getChildAt(0));
		for (int i = 0; i < TABS.length; i++) {
			TextView text = main.findViewById(TABS[i]);
			int colour = i == tab ? R.color.white : R.color.bottom_text_default;
			assertEquals(main.getResources().getColor(colour), text.getCurrentTextColor());
			// Index 1 of getCompoundDrawables is the top drawable, the icon above the tab text;
			// the shadow reports which resource it was created from.
			assertEquals(i == tab ? SELECTED_ICONS[i] : ICONS[i], shadowOf(text.getCompoundDrawables()[1]).getCreatedFromResId());
			// A selected tab has the bottom_select drawable as background; the others have the
			// transparent colour resource.
			assertEquals(i == tab ? R.drawable.bottom_select : R.color.transparent, shadowOf(text.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void pushMessageShowsTitleAndLinkedContent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenPushActivity.class)
				.putExtra("notification_title", "新品上架")
				.putExtra("notification_content", "详情见 http://app.shop.example/news 欢迎选购");
		Activity push = Robolectric.buildActivity(OpenPushActivity.class, intent).setup().get();
		assertEquals("新品上架", ((TextView) push.findViewById(R.id.title)).getText().toString());
		TextView message = push.findViewById(R.id.message);
		assertEquals("详情见 http://app.shop.example/news 欢迎选购", message.getText().toString());
		// Linkified text carries URLSpan objects; exactly one is expected, covering only the
		// address and not the words after it.
		URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertEquals("http://app.shop.example/news", links[0].getURL());
		// Without LinkMovementMethod the link would be shown but would not respond to taps.
		assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
	}
}
