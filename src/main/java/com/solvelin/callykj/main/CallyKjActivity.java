/*
 * Home screen: a full-screen HomepageView image that slides a catalog menu in or out when touched,
 * plus three text options choosing how content is shown. Tapping a menu group other than the
 * first, or any child, builds an Intent for ContentShowActivity with the entry's name, id and a
 * show style and posts it to an IntentHandler as a delayed message after the menu slides out. The
 * chosen style is saved in the settings preferences under show_style and restored in onCreate, and
 * the navigating flag stops touches from toggling the menu until onResume.
 */
package com.solvelin.callykj.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelin.callykj.data.CatalogEntry;
import com.solvelin.callykj.viewutil.HomepageView;

public class CallyKjActivity extends Activity implements OnClickListener,
		OnTouchListener, OnChildClickListener, OnGroupClickListener {
	private RelativeLayout mainMenuLayout;
	private MenuButtonController menuButtonController;
	private LinearLayout menuListLayout;
	ExpandableListView menuList;
	MenuListAdapter adapter;
	private TextView gridTextView;
	private TextView slideTextView;
	private TextView portraitTextView;
	private HomepageView homepageView;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;

	/**
	 * 0, 1 or 2 for the grid, slide and portrait options; overwritten from preferences in
	 * onCreate.
	 */
	private int showStyle = 0;
	/**
	 * Set when a selection posts its delayed intent and cleared in onResume; while set, homepage
	 * touches don't toggle the menu.
	 */
	private boolean navigating = false;

	private SharedPreferences settings;
	private Editor settingsEditor;

	/**
	 * Receives the delayed navigation messages, whose what is 1 and obj is the Intent.
	 */
	private Handler handler = new IntentHandler(this);

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Child rows map to the sub-entries of their group's CatalogEntry.
		CatalogEntry item = ((CatalogEntry) adapter.getGroup(groupPosition))
				.getSubEntry(childPosition);

		menuListLayout.setAnimation(slideOutAnimation);
		menuListLayout.setVisibility(View.INVISIBLE);
		menuListLayout.startAnimation(slideOutAnimation);

		Intent intent = new Intent(CallyKjActivity.this,
				ContentShowActivity.class);

		// The first child gets style 0 and every other child style 2, whatever showStyle holds;
		// e.g. the third child opens with style 2, while group clicks use the saved style.
		if (childPosition == 0) {
			intent.putExtra("intent_showstyle", 0);
		} else {
			intent.putExtra("intent_showstyle", 2);
		}
		intent.putExtra("intent_title", item.getName());
		intent.putExtra("intent_xml", item.getId());

		Message m = new Message();
		m.what = 1;
		m.obj = intent;

		// The handler gets the intent 300 ms later, after the slide-out animation started above
		// has had time to play.
		handler.sendMessageDelayed(m, 300);
		navigating = true;

		// Returning false leaves the click unconsumed for the list's default handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.MenuGridTxt:
			showStyle = 0;
			// Each option saves its style at once with commit and highlights only its own label,
			// turning the other two gray.
			settingsEditor.putInt("show_style", 0);
			settingsEditor.commit();
			gridTextView.setTextColor(0xffee7ae9);
			slideTextView.setTextColor(Color.GRAY);
			portraitTextView.setTextColor(Color.GRAY);
			break;
		case R.id.MenuSlideTxt:
			showStyle = 1;
			settingsEditor.putInt("show_style", 1);
			settingsEditor.commit();
			gridTextView.setTextColor(Color.GRAY);
			slideTextView.setTextColor(0xffee7ae9);
			portraitTextView.setTextColor(Color.GRAY);
			break;
		case R.id.MenuPortraitTxt:
			showStyle = 2;
			settingsEditor.putInt("show_style", 2);
			settingsEditor.commit();
			gridTextView.setTextColor(Color.GRAY);
			slideTextView.setTextColor(Color.GRAY);
			portraitTextView.setTextColor(0xffee7ae9);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.main);

		mainMenuLayout = (RelativeLayout) findViewById(R.id.MainMenuLayout);
		menuButtonController = new MenuButtonController(this);
		// The menu button controller's view fills the main menu layout.
		mainMenuLayout.addView(menuButtonController.getView(),
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

		menuListLayout = (LinearLayout) findViewById(R.id.MenuListLayout);
		menuList = (ExpandableListView) findViewById(R.id.MenuExList);
		menuList.setVerticalScrollBarEnabled(false);

		gridTextView = (TextView) findViewById(R.id.MenuGridTxt);
		slideTextView = (TextView) findViewById(R.id.MenuSlideTxt);
		portraitTextView = (TextView) findViewById(R.id.MenuPortraitTxt);
		gridTextView.setClickable(true);
		slideTextView.setClickable(true);
		portraitTextView.setClickable(true);

		menuList.setOnGroupClickListener(this);
		menuList.setOnChildClickListener(this);
		gridTextView.setOnClickListener(this);
		slideTextView.setOnClickListener(this);
		portraitTextView.setOnClickListener(this);

		adapter = new MenuListAdapter(this);

		homepageView = (HomepageView) findViewById(R.id.HomepageView);
		homepageView.loadImage(R.drawable.homepage);
		homepageView.setOnTouchListener(this);

		slideInAnimation = AnimationUtils
				.loadAnimation(this, R.anim.menu_left_in);
		slideOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.menu_left_out);

		settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		settingsEditor = settings.edit();
		// With nothing saved the style is 2, so the portrait option starts highlighted; a value
		// outside 0 to 2 leaves all three labels at their layout colors.
		showStyle = settings.getInt("show_style", 2);
		if (showStyle == 0) {
			gridTextView.setTextColor(0xffee7ae9);
			slideTextView.setTextColor(Color.GRAY);
			portraitTextView.setTextColor(Color.GRAY);
		} else if (showStyle == 1) {
			gridTextView.setTextColor(Color.GRAY);
			slideTextView.setTextColor(0xffee7ae9);
			portraitTextView.setTextColor(Color.GRAY);
		} else if (showStyle == 2) {
			gridTextView.setTextColor(Color.GRAY);
			slideTextView.setTextColor(Color.GRAY);
			portraitTextView.setTextColor(0xffee7ae9);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		CatalogEntry group = (CatalogEntry) adapter.getGroup(groupPosition);
		// Group 0 only expands or collapses through the return value below; the others navigate
		// with the saved showStyle.
		if (groupPosition != 0) {
			menuListLayout.setAnimation(slideOutAnimation);
			menuListLayout.setVisibility(View.INVISIBLE);
			menuListLayout.startAnimation(slideOutAnimation);

			Intent intent = new Intent(CallyKjActivity.this,
					ContentShowActivity.class);
			intent.putExtra("intent_title", group.getName());
			intent.putExtra("intent_xml", group.getId());
			intent.putExtra("intent_showstyle", showStyle);

			Message m = new Message();
			m.what = 1;
			m.obj = intent;

			handler.sendMessageDelayed(m, 300);
			navigating = true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared whenever this screen resumes, so homepage touches toggle the menu again.
		navigating = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The menu is reloaded on every start, and it stays hidden until the homepage is touched.
		new MenuLoadTask(this).execute(new String[] {});
		menuListLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (v.getId() == R.id.HomepageView) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				if (!navigating) {
					if (!menuListLayout.isShown()) {
						// An expanded menu button panel is collapsed first, before the list slides
						// in.
						if (menuButtonController.isExpanded()) {
							menuButtonController.collapse();
						}
						menuListLayout.setAnimation(slideInAnimation);
						menuListLayout.setVisibility(View.VISIBLE);
						menuListLayout.startAnimation(slideInAnimation);
					} else {
						menuListLayout.setAnimation(slideOutAnimation);
						menuListLayout.startAnimation(slideOutAnimation);
						menuListLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		// Always returns true so the view keeps receiving the gesture, while only ACTION_DOWN
		// toggles the menu, giving one toggle per touch.
		return true;
	}
}
