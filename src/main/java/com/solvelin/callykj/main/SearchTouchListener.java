/*
 * Toggles the soft keyboard on every touch event the search text box delivers; returning false
 * lets the box still handle the touch itself.
 */
package com.solvelin.callykj.main;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchTouchListener implements View.OnTouchListener {
	
	final SearchActivity activity;
	
	SearchTouchListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch(view.getId()){
		case R.id.SearchEditTxt:
			activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			break;
		}	
		return false;
	}
}
