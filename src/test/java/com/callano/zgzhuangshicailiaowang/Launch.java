/*
 * Runs a scripted sequence against the app and prints its state. run starts the host with start
 * and, for each step, presses back, clicks a matching tab or list row through click, or presses a
 * matching button on the latest dialog. It then gives the main looper and background threads about
 * two seconds before show prints the embedded page, its loaded address, the highlighted tab, any
 * new toast, an open dialog's message and every started intent. The other tests also use start to
 * open the app.
 */
package com.callano.zgzhuangshicailiaowang;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.callano.duoleshi.R;
import com.callano.zgzhuangshicailiaowang.model.MoreListOneModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, from the manifest's launcher intent, then does the steps
 * given in -Dsteps (comma-separated: a tab's word, a More row's word, a dialog button's word, or
 * back) and prints what is shown after each. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/**
	 * How many toasts show has already seen, so each toast is printed only once.
	 */
	private static int toasts;

	/**
	 * The host's work-around: LocalActivityManager.startActivity fails on Robolectric's SDK 35
	 * unless the sandbox-activity flag is off, so it is turned off before MainActivity starts.
	 */
	public static ActivityGroup start() throws ClassNotFoundException {
		// Wraps the real flag set so that only this one flag changes, then sets it into the static
		// FEATURE_FLAGS field by reflection.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		Context app = RuntimeEnvironment.getApplication();
		// Takes the activity from the manifest's launcher entry instead of naming MainActivity.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start and resume, so the host is showing its first tab when this
		// returns; the cast expects the launcher activity to be an ActivityGroup.
		return (ActivityGroup) Robolectric.buildActivity(main, launcher).setup().get();
	}

	@Test
	public void run() throws Exception {
		ActivityGroup main = start();
		show(main, "start");
		// With no steps property, split returns one empty string, which the empty check skips; so
		// do empty entries such as the middle one in "a,,b".
		for (String step : System.getProperty("steps", "").split(",")) {
			if (step.isEmpty()) {
				continue;
			}
			if (step.equals("back")) {
				main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else if (!click(main.getWindow().getDecorView(), step)) {
				// A step that matches no view is treated as a dialog button's text. The latest
				// dialog is expected to be an AlertDialog, and a step that matches neither button
				// does nothing.
				AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
				for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
					if (dialog.getButton(which).getText().toString().equals(step)) {
						dialog.getButton(which).performClick();
					}
				}
			}
			// Twenty rounds of idling the main looper and sleeping 100 ms give background threads,
			// such as an update download, about two seconds to post their results.
			for (int i = 0; i < 20; i++) {
				shadowOf(main.getMainLooper()).idle();
				Thread.sleep(100);
			}
			show(main, step);
		}
	}

	/** Clicks the tab whose text or the list row whose word is the step. */
	private static boolean click(View view, String step) {
		// Only text views with a click listener count, so a label that merely shows the same word
		// is not clicked.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(step) && view.hasOnClickListeners()) {
			return view.performClick();
		}
		// A ListView's rows are matched by adapter data rather than by views, so rows that are not
		// laid out still match; every item must be a MoreListOneModel. The list's children are not
		// searched.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getCount(); i++) {
				if (((MoreListOneModel) list.getItemAtPosition(i)).getStr().equals(step)) {
					// The view is null and the position is also passed as the id, which matches
					// MoreListOneAdapter's ids.
					return list.performItemClick(null, i, i);
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Depth-first; the first match ends the search.
				if (click(((ViewGroup) view).getChildAt(i), step)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void show(ActivityGroup main, String step) {
		Activity child = main.getCurrentActivity();
		// getCurrentActivity gives the embedded page through HostActivityGroup's shadow.
		System.out.println("== after " + step + ": " + main.getClass().getSimpleName() + " shows " + child.getClass().getSimpleName());
		WebView web = find(child.getWindow().getDecorView());
		if (web != null) {
			// Robolectric's WebView renders nothing, so the last address passed to loadUrl is what
			// gets reported.
			System.out.println("   page: " + shadowOf(web).getLastLoadedUrl());
		}
		for (int tab : new int[] {R.id.bottom_one, R.id.bottom_two, R.id.bottom_three, R.id.bottom_four, R.id.bottom_five}) {
			TextView text = main.findViewById(tab);
			// A tab counts as highlighted when its text is white, the same test that AppTest uses.
			if (text.getCurrentTextColor() == main.getResources().getColor(R.color.white)) {
				System.out.println("   highlighted tab: " + text.getText());
			}
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			// An AlertDialog shows its message in the platform's message view; any other dialog is
			// expected to be a CustomProgressDialog with its own message view.
			TextView message = dialog.findViewById(dialog instanceof AlertDialog ? android.R.id.message : R.id.progressMessage);
			System.out.println("   dialog: " + message.getText());
		}
		// Empties the queue of started intents, so each is printed once; getData shows the file or
		// phone address an intent carries.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			System.out.println("   started: " + intent + " " + intent.getData());
		}
	}

	/**
	 * Depth-first search for the first WebView in the page's view tree; null if there is none.
	 */
	private static WebView find(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView web = find(((ViewGroup) view).getChildAt(i));
				if (web != null) {
					return web;
				}
			}
		}
		return null;
	}
}
