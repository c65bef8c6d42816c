/*
 * Shows a scrolling list of article groups read from the bundled cat_index.xml, one title row per
 * group and one clickable row per item, with a WebView for the chosen article. Each item row
 * carries an ArticleRequest tag holding the group id and item id, which a click passes to an
 * ArticleLoadTask. Back blanks and hides the WebView and enables forward, which reruns the last
 * request; close, or the back key with no page shown, finishes with a slide-down transition.
 */
package com.solvelin.callykj.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.callykj.data.ArticleGroup;
import com.solvelin.callykj.data.ArticleItem;
import com.solvelin.callykj.data.CategoryIndexParser;
import com.solvelin.display.DisplayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class AboutActivity extends Activity implements OnClickListener {
	private LinearLayout scrollLayout;
	ImageButton backButton;
	ImageButton forwardButton;
	private ImageButton closeButton;
	WebView webView;
	/** The last article opened, which forward loads again after back blanked the page. */
	private ArticleRequest shownRequest;

	private ArrayList articleGroups;

	public AboutActivity() {
		articleGroups = new ArrayList();
	}

	/**
	 * Returns an empty list when the asset can't be opened or parsed, leaving no rows; the stream
	 * is closed whenever it was opened.
	 */
	private ArrayList loadCategories() {
		ArrayList results = new ArrayList();

		InputStream is = null;
		try {
			is = getAssets().open("content/article/cat_index.xml");

			CategoryIndexParser categoryParser = new CategoryIndexParser(is);

			results = categoryParser.readText();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return results;
	}

	private void closeActivity() {
		this.finish();
		// Set just after finish so leaving uses the fade and slide-down animations, matching the
		// slide-up set in onCreate.
		this.overridePendingTransition(R.anim.activity_fade_in,
				R.anim.activity_about_down);
	}

	@Override
	public void onBackPressed() {
		// While an article is visible the back key acts like the back button instead of leaving
		// the screen.
		if (webView.isShown()) {
			backButton.setEnabled(false);
			forwardButton.setEnabled(true);
			// Loading about:blank clears the page before the view is hidden.
			webView.loadUrl("about:blank");
			webView.setVisibility(View.INVISIBLE);
		} else {
			closeActivity();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.AboutBackBtn:
			backButton.setEnabled(false);
			forwardButton.setEnabled(true);

			webView.loadUrl("about:blank");
			webView.setVisibility(View.INVISIBLE);
			break;
		case R.id.AboutForwardBtn:
			// Reloads the request saved by the last item click.
			new ArticleLoadTask(this).execute(shownRequest);
			break;
		case R.id.AboutCloseBtn:
			closeActivity();
			break;
		case R.id.AboutItemTxt:
			// Each item row's tag was set to its ArticleRequest in onCreate.
			ArticleRequest ar = (ArticleRequest) ((TextView) v).getTag();
			ArticleLoadTask task = new ArticleLoadTask(this);
			task.execute(ar);
			shownRequest = ar;
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.activity_about_up, 0);

		this.setContentView(R.layout.about);

		scrollLayout = (LinearLayout) findViewById(R.id.AboutScrollLayout);
		backButton = (ImageButton) findViewById(R.id.AboutBackBtn);
		forwardButton = (ImageButton) findViewById(R.id.AboutForwardBtn);
		closeButton = (ImageButton) findViewById(R.id.AboutCloseBtn);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// Both navigation buttons start disabled and the WebView hidden, so the list shows first.
		backButton.setEnabled(false);
		forwardButton.setEnabled(false);
		webView = (WebView) findViewById(R.id.AboutWebView);
		webView.setVisibility(View.INVISIBLE);

		articleGroups = loadCategories();
		for (int gi = 0; gi < articleGroups.size(); gi++) {
			ArticleGroup ag = (ArticleGroup) articleGroups.get(gi);

			LayoutInflater inflater = LayoutInflater.from(this);
			View itemTitle = inflater.inflate(R.layout.about_title_layout, null);
			TextView titleTxt = (TextView) itemTitle.findViewById(R.id.AboutTitleTxt);
			DisplayUtil.setItalicFont(titleTxt, getAssets());
			titleTxt.setText(ag.getName());
			scrollLayout.addView(itemTitle);
			// Every request in a group shares the group id as articleId, and the item id becomes
			// articleKey; for group "2" and item "5" that gives articleId "2" and articleKey "5".
			String groupId = ag.getId();
			for (int ii = 0; ii < ag.getItemCount(); ii++) {
				ArticleItem ai = ag.getItem(ii);

				inflater = LayoutInflater.from(this);
				View itemView = inflater.inflate(R.layout.about_item_layout, null);
				TextView itemTxt = (TextView) itemView.findViewById(R.id.AboutItemTxt);
				itemTxt.setText(ai.getName());
				itemTxt.setOnClickListener(this);
				ArticleRequest ar = new ArticleRequest(this);
				ar.articleId = groupId;
				ar.articleKey = ai.getId();
				itemTxt.setTag(ar);
				scrollLayout.addView(itemView);
			}
		}
	}
}
