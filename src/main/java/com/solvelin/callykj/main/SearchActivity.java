/*
 * Provides the search screen. Text typed in the edit box is checked and split into keywords for a
 * new SearchTask; meanwhile the grid and the no-result text are hidden and a progress bar is
 * shown. Result cells come from SearchResultAdapter. Tapping one opens DetailActivity with the
 * full result list and the tapped index. Views a task may update are package-private rather than
 * private.
 */
package com.solvelin.callykj.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvelin.callykj.viewutil.ImageLoader;
import com.solvelin.display.DisplayUtil;

import java.util.ArrayList;

public class SearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener
{
	private BroadcastReceiver closeReceiver = new SearchCloseReceiver(this);
	private ArrayList results = new ArrayList();
	private MenuButtonController menuButtonController;
	private RelativeLayout searchLayout;
	private LinearLayout gridShowLayout;
	private ImageButton clearBtn;
	private TextView titleTxt;
	EditText searchEditTxt;
	TextView noResultTxt;
	ProgressBar progressBar;
	GridView gridView;
	SearchResultAdapter gridAdapter;
	ImageLoader imageLoader;
	InputMethodManager inputMethodManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		imageLoader = new ImageLoader(this);
		imageLoader.setSampleSize(0);
		
		searchLayout = (RelativeLayout)findViewById(R.id.SearchLayout);
		menuButtonController = new MenuButtonController(this);
		searchLayout.addView(menuButtonController.getView(), 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
						RelativeLayout.LayoutParams.FILL_PARENT));
		
		titleTxt = (TextView)findViewById(R.id.SearchTitleTxt);
		DisplayUtil.setBoldItalicFont(titleTxt, getAssets());
		
		searchEditTxt = (EditText)findViewById(R.id.SearchEditTxt);
		searchEditTxt.setOnEditorActionListener(this);
		
		searchEditTxt.setOnTouchListener(new SearchTouchListener(this));
		
		searchLayout = (RelativeLayout)findViewById(R.id.SearchLayout);
		
		noResultTxt = (TextView)findViewById(R.id.NoResultTxt);
		DisplayUtil.setItalicFont(noResultTxt, getAssets());
		
		progressBar = (ProgressBar)findViewById(R.id.SearchProgressBar);
		
		// Until a search runs, the no-result text, the progress bar and the grid all start hidden.
		noResultTxt.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		
		clearBtn = (ImageButton)findViewById(R.id.SearchClearBtn);
		clearBtn.setOnClickListener(this);
		
		gridShowLayout = (LinearLayout)findViewById(R.id.SearchGridShow);
		gridView = (GridView)gridShowLayout.findViewById(R.id.ShowGridView);
		gridView.setOnItemClickListener(this);
		
		gridAdapter = new SearchResultAdapter(this);
		gridView.setAdapter(gridAdapter);
		gridView.setVisibility(View.INVISIBLE);
		
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Must stay paired with the unregisterReceiver call in onDestroy, or the registration
		// outlives the activity.
		IntentFilter filter = new IntentFilter("Close");
		registerReceiver(closeReceiver, filter);
	}
	
	public void onBackPressed()
	{
		super.onBackPressed();
		close();
	}
	
	public void close()
	{
		finish();
		// No enter animation for the screen underneath; this one fades out fast.
		overridePendingTransition(0, R.anim.activity_fade_out_fast);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		unregisterReceiver(closeReceiver);
	}
	
	private void search(String str)
	{
		// Input is trimmed first, so "  a  " counts as one character; it is rejected with a toast
		// and the box is cleared.
		str = str.trim();

		if (str.length() < 2)
		{
			searchEditTxt.setText(null);
			Toast.makeText(this, R.string.atleast_two_characters, Toast.LENGTH_SHORT).show();
		} else {
			// Splits on each single whitespace character, so "red rose" gives the two keywords
			// "red" and "rose".
			String[] keywords = str.split("\\s");
			
			gridView.setVisibility(View.INVISIBLE);
			noResultTxt.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			
			// A new task is made for each search because an AsyncTask instance can run only once.
			new SearchTask(this).execute(keywords);
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (v.getId() == R.id.SearchEditTxt)
		{
			// With a key event, the key code decides. Without one, the IME action code, masked to
			// its action bits, decides. Either way the keyboard is hidden before searching.
			if (event != null)
			{
				// The key's down and up both arrive here; only the down searches.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
					((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
					(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)))
				{
					inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					
					search(searchEditTxt.getText().toString());
				}
			} else {
				// Masking drops the flag bits so only the action value is compared.
				int action = actionId & EditorInfo.IME_MASK_ACTION;
				
				if ((action == EditorInfo.IME_ACTION_GO) ||
						(action == EditorInfo.IME_ACTION_SEARCH))
				{
					inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					
					search(searchEditTxt.getText().toString());
				}
			}
		}
		
		// Returns true in every case, so the edit box never applies its own handling of the
		// action.
		return true;
	}
	
	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.SearchClearBtn)
		{
			// Clearing only empties the box; the current results stay on screen.
			searchEditTxt.setText(null);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(this, DetailActivity.class);
		// The whole result list goes under "array" and the tapped index under "pos".
		intent.putExtra("array", gridAdapter.getItems());
		intent.putExtra("pos", position);
		startActivity(intent);
		// Fades in on enter with no exit animation.
		overridePendingTransition(R.anim.activity_fade_in, 0);
	}
}
