/*
 * Shows five child activities in one screen by embedding each child's window decor view in a
 * single container, chosen from a bottom row of five text tabs. onCreate binds the views. It then
 * starts the Home child and highlights its tab, and registers this activity as the click listener
 * for every tab. Each tab click empties the container, starts the matching child through the
 * shared LocalActivityManager, adds that child's decor view and calls selectTab to restyle all
 * five tabs. Key presses are not handled here; they go to whichever child is current.
 */
package com.callano.zgzhuangshicailiaowang.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callano.duoleshi.R;

public class MainActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * Used as the Context for every child Intent built in initAty and onClick.
	 */
	private Context context = this;

	/**
	 * Read once while the instance is being built, after the ActivityGroup constructor has run.
	 * The same manager starts every child, keyed by the id string passed to startActivity.
	 */
	private LocalActivityManager manager = getLocalActivityManager();

	/**
	 * Holds the embedded child views. onClick empties it before adding, so after any tab switch it
	 * holds exactly one child's decor view.
	 */
	private LinearLayout mainContent;
	/**
	 * The five tab views. Each shows its icon as a top compound drawable, and selectTab rewrites
	 * that icon together with the view's background and text colour.
	 */
	private TextView bottomOneText;
	private TextView bottomTwoText;
	private TextView bottomThreeText;
	private TextView bottomFourText;
	private TextView bottomFiveText;

	/**
	 * Tab indexes passed to selectTab, one per bottom TextView, from 0 to 4. Each onClick case
	 * pairs one of these with the child it starts.
	 */
	private final int BOTTOM_ONE_SELECTED = 0;
	private final int BOTTOM_TWO_SELECTED = 1;
	private final int BOTTOM_THREE_SELECTED = 2;
	private final int BOTTOM_FOUR_SELECTED = 3;
	private final int BOTTOM_FIVE_SELECTED = 4;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base call must come before setContentView and the lookups that follow, as for any
		// activity.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Order matters here. initAty reads mainContent and the tab views through selectTab, so
		// findById must fill those fields first.
		findById();
		initAty();
		setListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the current child's answer unchanged, so a key such as Back is handled by the
		// child on screen. initAty has already started Home in onCreate, so a current child exists
		// once the screen is up.
		return getCurrentActivity().onKeyDown(keyCode, event);
	}

	/**
	 * Each id must exist in activity_main. A missing id leaves its field null, and the first later
	 * use of that field throws.
	 */
	private void findById() {
		mainContent = (LinearLayout) this.findViewById(R.id.main_content);
		bottomOneText = (TextView) findViewById(R.id.bottom_one);
		bottomTwoText = (TextView) findViewById(R.id.bottom_two);
		bottomThreeText = (TextView) findViewById(R.id.bottom_three);
		bottomFourText = (TextView) findViewById(R.id.bottom_four);
		bottomFiveText = (TextView) findViewById(R.id.bottom_five);
	}

	private void initAty() {
		// startActivity returns the child's Window, and its decor view is the root view that gets
		// embedded. The id string must be the same one the first onClick case uses, so that both
		// paths name the same Home child.
		mainContent.addView(manager.startActivity("HomeActivity", new Intent(
				context, HomeActivity.class)).getDecorView());
		// The tab must match the Home activity started just above, or the highlighted tab and the
		// shown content disagree.
		selectTab(BOTTOM_ONE_SELECTED);
	}

	/**
	 * All five tabs share this activity as their listener, and onClick tells them apart by view
	 * id.
	 */
	private void setListener() {
		bottomOneText.setOnClickListener(this);
		bottomTwoText.setOnClickListener(this);
		bottomThreeText.setOnClickListener(this);
		bottomFourText.setOnClickListener(this);
		bottomFiveText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A view id not listed below matches no case, so the click changes nothing.
		switch (v.getId()) {
		case R.id.bottom_one:
			// Only the previous child's view is detached here. The child activity itself stays
			// registered in the manager under its id.
			mainContent.removeAllViews();
			// Passes the same id string as initAty. Tapping Home again therefore gives the manager
			// an id it already holds rather than a new one.
			mainContent.addView(manager.startActivity("HomeActivity",
					new Intent(context, HomeActivity.class)).getDecorView());
			// Restyles the tabs after the content swap. The index must correspond to the child
			// started in this same case.
			selectTab(BOTTOM_ONE_SELECTED);
			break;
		case R.id.bottom_two:
			mainContent.removeAllViews();
			// Each case below repeats the Home pattern with its own id string and class, then
			// selects its own tab index from 1 to 4.
			mainContent.addView(manager.startActivity("SupplyActivity",
					new Intent(context, SupplyActivity.class)).getDecorView());
			selectTab(BOTTOM_TWO_SELECTED);
			break;
		case R.id.bottom_three:
			mainContent.removeAllViews();
			mainContent.addView(manager.startActivity("NewsActivity",
					new Intent(context, NewsActivity.class)).getDecorView());
			selectTab(BOTTOM_THREE_SELECTED);
			break;
		case R.id.bottom_four:
			mainContent.removeAllViews();
			mainContent.addView(manager.startActivity("IntroActivity",
					new Intent(context, IntroActivity.class)).getDecorView());
			selectTab(BOTTOM_FOUR_SELECTED);
			break;
		case R.id.bottom_five:
			mainContent.removeAllViews();
			mainContent.addView(manager.startActivity("MoreActivity",
					new Intent(context, MoreActivity.class)).getDecorView());
			selectTab(BOTTOM_FIVE_SELECTED);
			break;
		}
	}

	/**
	 * Every case sets the background, top icon and text colour of all five tabs, so the result
	 * never depends on which tab was selected before. An index outside 0 to 4 matches no case and
	 * leaves the tabs as they were. Example: selectTab(2) gives tab three the bottom_select
	 * background, the news_selected icon and white text. The other four get a transparent
	 * background, their plain icons and bottom_text_default.
	 */
	private void selectTab(int bottomNumber) {
		switch (bottomNumber) {
		case BOTTOM_ONE_SELECTED:
			// Only the selected tab gets the bottom_select drawable, and the other four are reset
			// to transparent.
			bottomOneText.setBackgroundResource(R.drawable.bottom_select);
			bottomTwoText.setBackgroundResource(R.color.transparent);
			bottomThreeText.setBackgroundResource(R.color.transparent);
			bottomFourText.setBackgroundResource(R.color.transparent);
			bottomFiveText.setBackgroundResource(R.color.transparent);

			// A drawable is loaded for every tab on every call, so each tab gets the icon that
			// matches the new selection state.
			Drawable oneDrawableOne = getResources().getDrawable(
					R.drawable.home_selected);
			// setCompoundDrawables draws a drawable with the bounds it already has. Without these
			// bounds the icon would have an empty rectangle and not show. Using the minimum width
			// and height gives the icon its natural size.
			oneDrawableOne.setBounds(0, 0,
					oneDrawableOne.getMinimumWidth(),
					oneDrawableOne.getMinimumHeight());
			// The second argument is the top position. Passing null for left, right and bottom
			// clears any icon in those positions.
			bottomOneText.setCompoundDrawables(null, oneDrawableOne, null, null);
			Drawable oneDrawableTwo = getResources().getDrawable(
					R.drawable.supply);
			oneDrawableTwo.setBounds(0, 0,
					oneDrawableTwo.getMinimumWidth(),
					oneDrawableTwo.getMinimumHeight());
			bottomTwoText.setCompoundDrawables(null, oneDrawableTwo, null, null);
			Drawable oneDrawableThree = getResources().getDrawable(
					R.drawable.news);
			oneDrawableThree.setBounds(0, 0,
					oneDrawableThree.getMinimumWidth(),
					oneDrawableThree.getMinimumHeight());
			bottomThreeText.setCompoundDrawables(null, oneDrawableThree, null,
					null);
			Drawable oneDrawableFour = getResources().getDrawable(
					R.drawable.intro);
			oneDrawableFour.setBounds(0, 0,
					oneDrawableFour.getMinimumWidth(),
					oneDrawableFour.getMinimumHeight());
			bottomFourText.setCompoundDrawables(null, oneDrawableFour, null,
					null);
			Drawable oneDrawableFive = getResources().getDrawable(
					R.drawable.more);
			oneDrawableFive.setBounds(0, 0,
					oneDrawableFive.getMinimumWidth(),
					oneDrawableFive.getMinimumHeight());
			bottomFiveText.setCompoundDrawables(null, oneDrawableFive, null,
					null);

			// White marks the selected tab, and bottom_text_default is used for the other four.
			bottomOneText
					.setTextColor(getResources().getColor(R.color.white));
			bottomTwoText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			bottomThreeText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			bottomFourText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			bottomFiveText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			break;
		// Same three steps as the case above, with tab two selected: supply_selected becomes its
		// icon and home goes back to the plain one.
		case BOTTOM_TWO_SELECTED:
			bottomOneText.setBackgroundResource(R.color.transparent);
			bottomTwoText.setBackgroundResource(R.drawable.bottom_select);
			bottomThreeText.setBackgroundResource(R.color.transparent);
			bottomFourText.setBackgroundResource(R.color.transparent);
			bottomFiveText.setBackgroundResource(R.color.transparent);

			// The unselected tabs get their plain icons: home, news, intro and more.
			Drawable twoDrawableOne = getResources().getDrawable(
					R.drawable.home);
			twoDrawableOne.setBounds(0, 0,
					twoDrawableOne.getMinimumWidth(),
					twoDrawableOne.getMinimumHeight());
			bottomOneText.setCompoundDrawables(null, twoDrawableOne, null, null);
			Drawable twoDrawableTwo = getResources().getDrawable(
					R.drawable.supply_selected);
			twoDrawableTwo.setBounds(0, 0,
					twoDrawableTwo.getMinimumWidth(),
					twoDrawableTwo.getMinimumHeight());
			bottomTwoText.setCompoundDrawables(null, twoDrawableTwo, null, null);
			Drawable twoDrawableThree = getResources().getDrawable(
					R.drawable.news);
			twoDrawableThree.setBounds(0, 0,
					twoDrawableThree.getMinimumWidth(),
					twoDrawableThree.getMinimumHeight());
			bottomThreeText.setCompoundDrawables(null, twoDrawableThree, null,
					null);
			Drawable twoDrawableFour = getResources().getDrawable(
					R.drawable.intro);
			twoDrawableFour.setBounds(0, 0,
					twoDrawableFour.getMinimumWidth(),
					twoDrawableFour.getMinimumHeight());
			bottomFourText.setCompoundDrawables(null, twoDrawableFour, null,
					null);
			Drawable twoDrawableFive = getResources().getDrawable(
					R.drawable.more);
			twoDrawableFive.setBounds(0, 0,
					twoDrawableFive.getMinimumWidth(),
					twoDrawableFive.getMinimumHeight());
			bottomFiveText.setCompoundDrawables(null, twoDrawableFive, null,
					null);

			// Tab one returns to the default colour because it was white in the first case.
			bottomOneText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			bottomTwoText.setTextColor(getResources().getColor(R.color.white));
			bottomThreeText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			bottomFourText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			bottomFiveText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			break;
		// Tab three is selected here: it gets bottom_select, news_selected and white, and the
		// other four are reset.
		case BOTTOM_THREE_SELECTED:
			bottomOneText.setBackgroundResource(R.color.transparent);
			bottomTwoText.setBackgroundResource(R.color.transparent);
			bottomThreeText.setBackgroundResource(R.drawable.bottom_select);
			bottomFourText.setBackgroundResource(R.color.transparent);
			bottomFiveText.setBackgroundResource(R.color.transparent);

			Drawable threeDrawableOne = getResources().getDrawable(
					R.drawable.home);
			threeDrawableOne.setBounds(0, 0,
					threeDrawableOne.getMinimumWidth(),
					threeDrawableOne.getMinimumHeight());
			bottomOneText.setCompoundDrawables(null, threeDrawableOne, null,
					null);
			Drawable threeDrawableTwo = getResources().getDrawable(
					R.drawable.supply);
			threeDrawableTwo.setBounds(0, 0,
					threeDrawableTwo.getMinimumWidth(),
					threeDrawableTwo.getMinimumHeight());
			bottomTwoText.setCompoundDrawables(null, threeDrawableTwo, null,
					null);
			// Only this drawable differs from the plain set loaded in this case.
			Drawable threeDrawableThree = getResources().getDrawable(
					R.drawable.news_selected);
			threeDrawableThree.setBounds(0, 0,
					threeDrawableThree.getMinimumWidth(),
					threeDrawableThree.getMinimumHeight());
			bottomThreeText.setCompoundDrawables(null, threeDrawableThree,
					null, null);
			Drawable threeDrawableFour = getResources().getDrawable(
					R.drawable.intro);
			threeDrawableFour.setBounds(0, 0,
					threeDrawableFour.getMinimumWidth(),
					threeDrawableFour.getMinimumHeight());
			bottomFourText.setCompoundDrawables(null, threeDrawableFour, null,
					null);
			Drawable threeDrawableFive = getResources().getDrawable(
					R.drawable.more);
			threeDrawableFive.setBounds(0, 0,
					threeDrawableFive.getMinimumWidth(),
					threeDrawableFive.getMinimumHeight());
			bottomFiveText.setCompoundDrawables(null, threeDrawableFive, null,
					null);

			bottomOneText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			bottomTwoText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			bottomThreeText.setTextColor(getResources().getColor(R.color.white));
			bottomFourText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			bottomFiveText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			break;
		// Tab four is selected here, with intro_selected as its icon. The other tabs keep their
		// plain icons.
		case BOTTOM_FOUR_SELECTED:
			bottomOneText.setBackgroundResource(R.color.transparent);
			bottomTwoText.setBackgroundResource(R.color.transparent);
			bottomThreeText.setBackgroundResource(R.color.transparent);
			bottomFourText.setBackgroundResource(R.drawable.bottom_select);
			bottomFiveText.setBackgroundResource(R.color.transparent);

			Drawable fourDrawableOne = getResources().getDrawable(
					R.drawable.home);
			fourDrawableOne.setBounds(0, 0,
					fourDrawableOne.getMinimumWidth(),
					fourDrawableOne.getMinimumHeight());
			bottomOneText.setCompoundDrawables(null, fourDrawableOne, null, null);
			Drawable fourDrawableTwo = getResources().getDrawable(
					R.drawable.supply);
			fourDrawableTwo.setBounds(0, 0,
					fourDrawableTwo.getMinimumWidth(),
					fourDrawableTwo.getMinimumHeight());
			bottomTwoText.setCompoundDrawables(null, fourDrawableTwo, null, null);
			Drawable fourDrawableThree = getResources().getDrawable(
					R.drawable.news);
			fourDrawableThree.setBounds(0, 0,
					fourDrawableThree.getMinimumWidth(),
					fourDrawableThree.getMinimumHeight());
			bottomThreeText.setCompoundDrawables(null, fourDrawableThree, null,
					null);
			// The selected icon for tab four; the other four icons in this case are the plain
			// ones.
			Drawable fourDrawableFour = getResources().getDrawable(
					R.drawable.intro_selected);
			fourDrawableFour.setBounds(0, 0,
					fourDrawableFour.getMinimumWidth(),
					fourDrawableFour.getMinimumHeight());
			bottomFourText.setCompoundDrawables(null, fourDrawableFour, null,
					null);
			Drawable fourDrawableFive = getResources().getDrawable(
					R.drawable.more);
			fourDrawableFive.setBounds(0, 0,
					fourDrawableFive.getMinimumWidth(),
					fourDrawableFive.getMinimumHeight());
			bottomFiveText.setCompoundDrawables(null, fourDrawableFive, null,
					null);

			bottomOneText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			bottomTwoText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			bottomThreeText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			// White text goes to tab four alone in this case.
			bottomFourText.setTextColor(getResources().getColor(R.color.white));
			bottomFiveText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			break;
		// Tab five is selected here, with more_selected as its icon and white text, and tabs one
		// to four reset.
		case BOTTOM_FIVE_SELECTED:
			bottomOneText.setBackgroundResource(R.color.transparent);
			bottomTwoText.setBackgroundResource(R.color.transparent);
			bottomThreeText.setBackgroundResource(R.color.transparent);
			bottomFourText.setBackgroundResource(R.color.transparent);
			bottomFiveText.setBackgroundResource(R.drawable.bottom_select);

			Drawable fiveDrawableOne = getResources().getDrawable(
					R.drawable.home);
			fiveDrawableOne.setBounds(0, 0,
					fiveDrawableOne.getMinimumWidth(),
					fiveDrawableOne.getMinimumHeight());
			bottomOneText.setCompoundDrawables(null, fiveDrawableOne, null, null);
			Drawable fiveDrawableTwo = getResources().getDrawable(
					R.drawable.supply);
			fiveDrawableTwo.setBounds(0, 0,
					fiveDrawableTwo.getMinimumWidth(),
					fiveDrawableTwo.getMinimumHeight());
			bottomTwoText.setCompoundDrawables(null, fiveDrawableTwo, null, null);
			Drawable fiveDrawableThree = getResources().getDrawable(
					R.drawable.news);
			fiveDrawableThree.setBounds(0, 0,
					fiveDrawableThree.getMinimumWidth(),
					fiveDrawableThree.getMinimumHeight());
			bottomThreeText.setCompoundDrawables(null, fiveDrawableThree, null,
					null);
			Drawable fiveDrawableFour = getResources().getDrawable(
					R.drawable.intro);
			fiveDrawableFour.setBounds(0, 0,
					fiveDrawableFour.getMinimumWidth(),
					fiveDrawableFour.getMinimumHeight());
			bottomFourText.setCompoundDrawables(null, fiveDrawableFour, null,
					null);
			// The only selected icon in this case; the four loaded above it are plain.
			Drawable fiveDrawableFive = getResources().getDrawable(
					R.drawable.more_selected);
			fiveDrawableFive.setBounds(0, 0,
					fiveDrawableFive.getMinimumWidth(),
					fiveDrawableFive.getMinimumHeight());
			bottomFiveText.setCompoundDrawables(null, fiveDrawableFive, null,
					null);

			bottomOneText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			bottomTwoText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			bottomThreeText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			bottomFourText.setTextColor(getResources().getColor(
					R.color.bottom_text_default));
			// The last tab's colour is set last. All five colours are now consistent with index 4.
			bottomFiveText.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}
}
