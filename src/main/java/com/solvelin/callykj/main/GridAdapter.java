/*
 * Fills a grid in the content screen with Article cells, reading the activity's showStyle,
 * category, prefixPath and imageLoader for each cell. getView reuses a recycled cell or inflates
 * gridshow_layout and works out the image file name and folder. It passes them with the item URL
 * to the image loader and then sets the two name labels.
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

public class GridAdapter extends BaseAdapter
{
	ArrayList items = new ArrayList();
	final ContentShowActivity activity;
	
	public GridAdapter(ContentShowActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public ArrayList getItems()
	{
		return items;
	}
	
	/**
	 * A null list is ignored and the previous items stay.
	 */
	public void setItems(ArrayList items)
	{
		if (items != null)
		{
			this.items = items;
		}
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		// Ids are plain positions, so they shift whenever the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		RelativeLayout itemView;
		ImageView image = null;
		MarqueeTextView nameEn = null;
		MarqueeTextView nameZh = null;
		
		if (convertView == null)
		{
			if (activity.showStyle == 0)
			{
				LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
				itemView = (RelativeLayout)inflater.inflate(R.layout.gridshow_layout, null);
			} else {
				itemView = null;
			}
		} else {
			itemView = (RelativeLayout)convertView;
		}
		
		if (activity.showStyle == 0)
		{
			image = (ImageView)itemView.findViewById(R.id.GridImgView);
			nameEn = (MarqueeTextView)itemView.findViewById(R.id.GridNameenTxt);
			nameZh = (MarqueeTextView)itemView.findViewById(R.id.GridNamezhTxt);
		}
		DisplayUtil.setItalicFont(nameEn, activity.getAssets());
		
		Article item = (Article)getItem(position);
		
		String imgFileName = "";
		String imgFileDir = "";
		
		if (activity.showStyle == 0)
		{
			imgFileName = item.getImageSmall();
			// Keeps only the last path segment, so "img/12/rose.jpg" gives "rose.jpg".
			imgFileName = imgFileName.substring(imgFileName.lastIndexOf("/") + 1);
			
			// The content category reads images from prefixPath + catId + "/". Other categories
			// use a thumbs subfolder, so prefix "a/" with catId "12" gives "a/12/thumbs/".
			if (activity.category.equals("content"))
			{
				imgFileDir = activity.prefixPath + item.getCatId() + "/";
			} else {
				imgFileDir = activity.prefixPath + item.getCatId() + "/thumbs/";
			}
		}
		
		String imgUrl = item.getUrl();
		
		activity.imageLoader.displayImage(imgFileName, imgFileDir, imgUrl, image);
		nameEn.setText(item.getNameEn());
		nameZh.setText(item.getNameZh());
		
		if (activity.showStyle == 0)
		{
			// Content cells show only the image, stretched with FIT_XY to fill the cell.
			if (activity.category.equals("content"))
			{
				nameEn.setVisibility(View.INVISIBLE);
				nameZh.setVisibility(View.INVISIBLE);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
		
		return itemView;
	}

}
