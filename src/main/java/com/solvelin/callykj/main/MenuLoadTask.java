/*
 * Parses the asset menulist.xml into CatalogEntry groups on a background thread, then installs
 * them in the activity's menu adapter and list on the UI thread. On an XML or IO error it prints
 * the stack trace, logs an error line and returns an empty list, so the menu shows no groups.
 */
package com.solvelin.callykj.main;

import android.os.AsyncTask;
import android.util.Log;

import com.solvelin.callykj.data.CatalogParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

class MenuLoadTask extends AsyncTask
{
	final CallyKjActivity activity;
	CatalogParser parser;
	
	MenuLoadTask(CallyKjActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	protected Object doInBackground(Object... args)
	{
		return parseMenu((String[])args);
	}
	
	@Override
	protected void onPostExecute(Object groups)
	{
		updateMenu((ArrayList)groups);
	}
	
	protected ArrayList parseMenu(String... ids)
	{
		ArrayList groups = new ArrayList();
		InputStream inputStream = null;
		
		try
		{
			inputStream = activity.getAssets().open("menulist.xml");
			parser = new CatalogParser(inputStream);
			groups = parser.readText();
		} catch(XmlPullParserException e)
		{
			e.printStackTrace();
			Log.e("", "Xml exception");
		} catch (IOException e)
		{
			e.printStackTrace();
			Log.e("", "io exception");
		} finally {
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				} catch (IOException e2)
				{
					e2.printStackTrace();
				}
			}
		}
		
		return groups;
	}
	
	/**
	 * Sets the groups, attaches the adapter again and invalidates both so the list redraws from
	 * the new data. This runs on the UI thread through onPostExecute.
	 */
	protected void updateMenu(ArrayList groups)
	{
		activity.adapter.setGroups(groups);
		activity.menuList.setAdapter(activity.adapter);
		activity.adapter.notifyDataSetInvalidated();
		activity.menuList.invalidate();
	}
}
