/*
 * Builds a floating menu from an inflated layout in which one start button shows or hides four
 * secondary buttons, each with its own animation. The controller never attaches menuView itself;
 * callers take it from getView. All five buttons send clicks to onClick, which tells them apart by
 * id. A secondary click plays a zoom on the four buttons, hides them, then broadcasts "Close",
 * opens another activity, or both. The expanded flag links the toggle path and the hide path.
 */
package com.solvelin.callykj.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

public class MenuButtonController implements View.OnClickListener {

	private ImageButton startButton, searchButton, shareButton, callyButton, homeButton;
	private LayoutInflater inflater;
	private Activity activity;
	private Context context;
	private View menuView;
	/**
	 * True only after expand; cleared whenever the secondary buttons are hidden through
	 * setButtonsVisible(false).
	 */
	private boolean expanded = false;
	
	Animation zoomInAnim,zoomOutAnim,menuHomeIn,menuHomeOut,menuSearchIn,menuSearchOut,menuShareIn,menuShareOut,menuCallyIn,menuCallyOut;

	public MenuButtonController(Activity activity) {
		this.activity = activity;
		this.context = activity;
		inflater = LayoutInflater.from(activity);	
		inflateViews();
	}
	
	/**
	 * Shows or hides the four secondary buttons together. Hiding also clears expanded, so the next
	 * start-button click expands again; showing leaves the flag for expand to set.
	 */
	private void setButtonsVisible(boolean visible){
		if(visible){
			homeButton.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			callyButton.setVisibility(View.VISIBLE);
		}else{
			homeButton.setVisibility(View.INVISIBLE);
			searchButton.setVisibility(View.INVISIBLE);
			shareButton.setVisibility(View.INVISIBLE);
			callyButton.setVisibility(View.INVISIBLE);
			expanded = false;
		}
	}

	public void inflateViews() {
		// With a null parent, the layout params of the XML root are not applied here; whoever
		// places getView's result decides them.
		menuView = this.inflater.inflate(R.layout.menubtn_layout, null);

		startButton = (ImageButton) menuView.findViewById(R.id.MenuStartBtn);
		homeButton = (ImageButton) menuView.findViewById(R.id.MenuHomeBtn);
		searchButton = (ImageButton) menuView.findViewById(R.id.MenuSearchBtn);
		shareButton = (ImageButton) menuView.findViewById(R.id.MenuShareBtn);	
		callyButton = (ImageButton) menuView.findViewById(R.id.MenuCallyBtn);

		startButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);	
		callyButton.setOnClickListener(this);
		
		// The menu starts collapsed, with only the start button visible, which matches expanded =
		// false.
		homeButton.setVisibility(View.INVISIBLE);
		searchButton.setVisibility(View.INVISIBLE);
		shareButton.setVisibility(View.INVISIBLE);	
		callyButton.setVisibility(View.INVISIBLE);

		// Expand plays the ...Out set and collapse the ...In set; the two zoom animations are
		// shared by all four buttons in onClick.
		menuHomeOut = AnimationUtils.loadAnimation(context, R.anim.menu_home_btn_out); 
		menuHomeIn = AnimationUtils.loadAnimation(context, R.anim.menu_home_btn_in); 
		menuSearchOut = AnimationUtils.loadAnimation(context, R.anim.menu_search_btn_out); 
		menuSearchIn = AnimationUtils.loadAnimation(context, R.anim.menu_search_btn_in); 
		menuShareOut = AnimationUtils.loadAnimation(context, R.anim.menu_share_btn_out); 
		menuShareIn = AnimationUtils.loadAnimation(context, R.anim.menu_share_btn_in); 
		menuCallyOut = AnimationUtils.loadAnimation(context, R.anim.menu_cally_btn_out); 
		menuCallyIn = AnimationUtils.loadAnimation(context, R.anim.menu_cally_btn_in); 
		zoomInAnim = AnimationUtils.loadAnimation(context, R.anim.menu_btn_zoomin); 
		zoomOutAnim = AnimationUtils.loadAnimation(context, R.anim.menu_btn_zoomout); 
	}
	
	/**
	 * Shows or hides the whole menu, start button included, without touching expanded.
	 */
	public void setMenuVisible(boolean visible){
		if(visible){
			menuView.setVisibility(View.VISIBLE);
		}else{
			menuView.setVisibility(View.INVISIBLE);
		}		
	}

	public View getView() {
		return this.menuView;
	}
	
	public boolean isExpanded(){
		return expanded;
	}
	
	/**
	 * Buttons are made visible before their animations start so the animations are drawn; expanded
	 * is set last.
	 */
	public void expand(){
		setButtonsVisible(true);
		homeButton.setAnimation(menuHomeOut);
		searchButton.setAnimation(menuSearchOut);
		shareButton.setAnimation(menuShareOut);	
		callyButton.setAnimation(menuCallyOut);
		menuHomeOut.start();
		menuSearchOut.start();
		menuShareOut.start();
		menuCallyOut.start();	
		expanded = true;
	}
	
	/**
	 * Starts the four ...In animations and then hides the buttons at once, without waiting for the
	 * animations to end; the hide also clears expanded.
	 */
	public void collapse(){
		homeButton.setAnimation(menuHomeIn);
		searchButton.setAnimation(menuSearchIn);
		shareButton.setAnimation(menuShareIn);	
		callyButton.setAnimation(menuCallyIn);
		menuHomeIn.start();
		menuSearchIn.start();
		menuShareIn.start();
		menuCallyIn.start();
		setButtonsVisible(false);
	}

	@Override
	public void onClick(View view) {

		// Start toggles the menu. In each of the other four cases the clicked button gets
		// zoomOutAnim and the rest get zoomInAnim, the buttons are hidden, and then the case
		// navigates.
		switch (view.getId()) {
		case R.id.MenuStartBtn:
			if(!expanded){
				expand();
			}else{
				collapse();
			}	
			break;
		case R.id.MenuSearchBtn:
			homeButton.setAnimation(zoomInAnim);
			searchButton.setAnimation(zoomOutAnim);
			shareButton.setAnimation(zoomInAnim);
			callyButton.setAnimation(zoomInAnim);	
			zoomInAnim.start();
			zoomOutAnim.start();
			setButtonsVisible(false);
			// Inside SearchActivity only the animation and hide happen: no close broadcast and no
			// second search screen.
			if(!(activity instanceof SearchActivity)){
				// "Close" is the action that DetailCloseReceiver and SearchCloseReceiver check, so
				// screens listening for it close while the search screen opens.
				Intent finishIntent = new Intent("Close");
				context.sendBroadcast(finishIntent);
				Intent intent = new Intent(activity, SearchActivity.class);
				context.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_fade_in, 0);	
			}
			break;
		case R.id.MenuShareBtn:
			homeButton.setAnimation(zoomInAnim);
			searchButton.setAnimation(zoomInAnim);
			shareButton.setAnimation(zoomOutAnim);	
			callyButton.setAnimation(zoomInAnim);			
			zoomInAnim.start();
			zoomOutAnim.start();
			setButtonsVisible(false);
			// Share sends no "Close", so ShareActivity opens on top of the current screen.
			Intent shareIntent = new Intent(activity, ShareActivity.class);
			context.startActivity(shareIntent);
			activity.overridePendingTransition(R.anim.activity_fade_in, 0);
			break;
		case R.id.MenuHomeBtn:	
			homeButton.setAnimation(zoomOutAnim);
			searchButton.setAnimation(zoomInAnim);
			shareButton.setAnimation(zoomInAnim);	
			callyButton.setAnimation(zoomInAnim);
			zoomInAnim.start();
			zoomOutAnim.start();
			setButtonsVisible(false);	
			// Home only broadcasts "Close" and starts nothing, so whatever activity lies beneath
			// is shown once the listening screens close.
			Intent finishIntent = new Intent("Close");
			context.sendBroadcast(finishIntent);
			break;
		case R.id.MenuCallyBtn:	
			homeButton.setAnimation(zoomInAnim);
			searchButton.setAnimation(zoomInAnim);
			shareButton.setAnimation(zoomInAnim);	
			callyButton.setAnimation(zoomOutAnim);
			zoomInAnim.start();
			zoomOutAnim.start();
			setButtonsVisible(false);	
			// Unlike search and share, no fade-in transition is set after starting AboutActivity.
			Intent closeIntent = new Intent("Close");
			context.sendBroadcast(closeIntent);
			Intent aboutIntent = new Intent(activity, AboutActivity.class);
			context.startActivity(aboutIntent);
			break;
		}
	}
}
