/*
 * Runs a product search off the UI thread. doInBackground parses the assets product/1.xml to
 * product/9.xml into Article objects and keeps those whose English or Chinese name contains any
 * keyword. onPostExecute then either gives the matches to the search activity's adapter and grid
 * or shows the no-result text, and in both cases it hides the progress bar and clears focus from
 * the search box.
 */
package com.solvelin.callykj.main;

import android.os.AsyncTask;
import android.view.View;

import com.solvelin.callykj.data.Article;
import com.solvelin.callykj.data.ArticleParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

public class SearchTask extends AsyncTask {

	final SearchActivity activity;
	
	public SearchTask(SearchActivity activity) {
		this.activity = activity;
	}

	/**
	 * items is replaced only after readText returns. A file that is missing or fails to parse
	 * yields an empty list, so one bad file drops only its own products.
	 */
	private ArrayList loadProductFile(int filenamePrefix) {
		ArrayList items = new ArrayList();
		InputStream file = null;
		String fileName = "product/" + filenamePrefix + ".xml";
		try {
			file = activity.getAssets().open(fileName);
			ArticleParser parser = new ArticleParser(file);
			items = parser.readText();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return items;
	}

	/**
	 * The English name is matched without regard to case, the Chinese name exactly. A product is
	 * added at most once, at its first matching keyword: keywords {"rose", "Rose"} add "Rose Vase"
	 * once.
	 */
	private ArrayList filterItems(ArrayList items, String[] keywords) {
		ArrayList filteredItems = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			Article product = (Article) it.next();
			boolean isMatched = false;

			String productNameen = product.getNameEn();
			String productNamezh = product.getNameZh();

			for (String keyword : keywords) {
				if (productNameen.toLowerCase().contains(keyword.toLowerCase())
						|| productNamezh.contains(keyword)) {
					isMatched = true;
				}
				if (isMatched) {
					filteredItems.add(product);
					break;
				}
			}
		}
		return filteredItems;
	}

	protected ArrayList searchProducts(String... keywords) {
		ArrayList items = new ArrayList();
		// Files are read from 1 to 9 in turn, so results keep file order and, within a file, the
		// parser's order.
		for (int i = 1; i < 10; i++) {
			items.addAll(loadProductFile(i));
		}
		return filterItems(items, keywords);
	}

	/**
	 * Called from onPostExecute on the UI thread; it changes the activity's views directly.
	 */
	protected void showResults(ArrayList items) {
		if (items.size() > 0) {
			activity.progressBar.setVisibility(View.INVISIBLE);
			activity.gridAdapter.setItems(items);
			// The adapter is set on the grid again before it is invalidated, so each search
			// rebinds the grid to the new list.
			activity.gridView.setAdapter(activity.gridAdapter);
			activity.gridAdapter.notifyDataSetInvalidated();
			activity.gridView.setVisibility(View.VISIBLE);
		} else {
			activity.progressBar.setVisibility(View.INVISIBLE);
			activity.noResultTxt.setVisibility(View.VISIBLE);
		}
		activity.searchEditTxt.clearFocus();
	}

	@Override
	protected Object doInBackground(Object... keywords) {
		// keywords must itself be a String[], for example from execute(new String[]{...}), or the
		// cast fails.
		return searchProducts((String[]) keywords);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showResults((ArrayList) result);
	}
}
