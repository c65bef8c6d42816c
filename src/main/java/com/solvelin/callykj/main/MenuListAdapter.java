/*
 * Backs the main screen's expandable side menu with CatalogEntry groups, and each group's
 * sub-entries are its children. MenuLoadTask hands it the parsed groups through setGroups. Group
 * rows show the entry name in bold italic; child rows show it in italic with a solid point image,
 * and both kinds show the entry count. Both inflate the same menulist_layout and reuse any
 * recycled view passed in.
 */
package com.solvelin.callykj.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelin.callykj.data.CatalogEntry;
import com.solvelin.callykj.viewutil.MarqueeTextView;
import com.solvelin.display.DisplayUtil;

import java.util.ArrayList;

public class MenuListAdapter extends BaseExpandableListAdapter
{
	final CallyKjActivity activity;
	/**
	 * Starts empty, so the menu has no rows until setGroups supplies the parsed catalog.
	 */
	private ArrayList groups = new ArrayList();
	private LayoutInflater inflater;
	
	public MenuListAdapter(CallyKjActivity activity)
	{
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity.getApplicationContext());
	}
	
	/**
	 * A null argument is ignored and the previous groups stay.
	 */
	public void setGroups(ArrayList groups)
	{
		if (groups != null)
		{
			this.groups = groups;
		}
	}

	/**
	 * Returns null when the group has no sub-entries or when childPosition is at or past the
	 * count, such as index 3 of a group with 3 entries. Otherwise it returns the sub-entry at that
	 * index.
	 */
	public Object getChild(int groupPosition, int childPosition)
	{
		if (((CatalogEntry)groups.get(groupPosition)).getSubEntryCount() == 0)
		{
			return null;
		} else {
			if (childPosition >= ((CatalogEntry)groups.get(groupPosition)).getSubEntryCount())
			{
				return null;
			} else {
				return ((CatalogEntry)groups.get(groupPosition)).getSubEntry(childPosition);
			}
		}
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		RelativeLayout layout;
		
		if (getChild(groupPosition, childPosition) == null)
		{
			layout = null;
		} else {
			if (convertView == null)
			{
				layout = (RelativeLayout)inflater.inflate(R.layout.menulist_layout, null);
			} else {
				layout = (RelativeLayout)convertView;
			}
			
			// getChild is called a second time here; the earlier call only checked for null.
			CatalogEntry entry = (CatalogEntry)getChild(groupPosition, childPosition);
			
			MarqueeTextView label = (MarqueeTextView)layout.findViewById(R.id.itemNameTxt);
			label.setText(entry.getName());
			DisplayUtil.setItalicFont(label, this.activity.getAssets());
			
			TextView countLabel = (TextView)layout.findViewById(R.id.itemCountTxt);
			countLabel.setText(entry.getCount());
			
			ImageView img = (ImageView)layout.findViewById(R.id.itemPoint);
			// Only child rows set the point drawable; group rows leave itemPoint as the layout
			// defines it.
			img.setBackgroundResource(R.drawable.sidemenu_point_solid);
		}
		
		return layout;
	}

	public int getChildrenCount(int groupPosition)
	{
		return ((CatalogEntry)groups.get(groupPosition)).getSubEntryCount();
	}

	public Object getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	public int getGroupCount()
	{
		return groups.size();
	}

	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		RelativeLayout layout;
		
		if (convertView == null)
		{
			layout = (RelativeLayout)inflater.inflate(R.layout.menulist_layout, null, false);
		} else {
			layout = (RelativeLayout)convertView;
		}
		
		CatalogEntry entry = (CatalogEntry)getGroup(groupPosition);
		
		MarqueeTextView label = (MarqueeTextView)layout.findViewById(R.id.itemNameTxt);
		label.setText(entry.getName());
		DisplayUtil.setBoldItalicFont(label, this.activity.getAssets());
		
		TextView countLabel = (TextView)layout.findViewById(R.id.itemCountTxt);
		countLabel.setText(entry.getCount());
		
		return layout;
	}

	public boolean hasStableIds()
	{
		// Ids are positions, so they are not stable across data changes.
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Every child row can be selected, so child clicks reach the list's listener.
		return true;
	}

}
