/*
 * Backs the search results grid. items is a raw list of Article objects that SearchTask swaps in,
 * and getView fills one cell per article with a thumbnail and two names. Recycled cells are
 * reused, so every lookup and text assignment runs on each call.
 */
package com.solvelin.callykj.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvelin.callykj.data.Article;
import com.solvelin.callykj.viewutil.MarqueeTextView;
import com.solvelin.display.DisplayUtil;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

	final SearchActivity activity;
	ArrayList items = new ArrayList();
	
	public SearchResultAdapter(SearchActivity activity) {
		this.activity = activity;
	}

	public ArrayList getItems() {
		return items;
	}

	/**
	 * A null list is ignored and the previous items are kept, so getCount never works on a null
	 * list.
	 */
	public void setItems(ArrayList items) {
		if (items != null) {
			this.items = items;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow an article across setItems calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout gridItem = null;

		// Inflate only when no cell is offered for reuse; a recycled convertView has to be a
		// gridshow_layout RelativeLayout for the cast to hold.
		if (convertView == null) {
			gridItem = (RelativeLayout) LayoutInflater.from(
					activity.getApplicationContext()).inflate(
					R.layout.gridshow_layout, null);
		} else {
			gridItem = (RelativeLayout) convertView;
		}
		ImageView productImgView = (ImageView) gridItem.findViewById(R.id.GridImgView);
		MarqueeTextView productNameenTxt = (MarqueeTextView) gridItem.findViewById(R.id.GridNameenTxt);
		MarqueeTextView productNamezhTxt = (MarqueeTextView) gridItem.findViewById(R.id.GridNamezhTxt);
		
		DisplayUtil.setItalicFont(productNameenTxt,
				activity.getAssets());
		Article product = (Article) getItem(position);
		String thumbImageURL = product.getImageSmall();
		// Keeps the part after the last '/'. For "a/b/c.jpg" that is "c.jpg"; a string with no '/'
		// stays whole, because lastIndexOf gives -1 and substring(0) follows.
		String imgPath = thumbImageURL.substring(thumbImageURL.lastIndexOf("/") + 1);
		// For category 3 the folder is "product/3/thumbs/"; the loader gets this folder, the file
		// name and the article URL.
		String location = "product/" + product.getCatId() + "/thumbs/";
		String url = product.getUrl();
		activity.imageLoader.displayImage(imgPath, location, url, productImgView);
		productNameenTxt.setText(product.getNameEn());
		productNamezhTxt.setText(product.getNameZh());
		return gridItem;
	}
}
