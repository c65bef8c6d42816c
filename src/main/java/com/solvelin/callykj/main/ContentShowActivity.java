/*
 * Shows one catalogue entry chosen by the starting intent. onCreate reads the title, the asset
 * path and the style, parses the articles from assets, and fills one of three containers from the
 * same items list. Pictures come through one ImageLoader, with folders built from category and
 * each article's cat_id. Taps in the grid or the portrait carousel both go through openProduct,
 * which hands DetailActivity the whole list and the tapped index. The close receiver registered at
 * the end of onCreate is unregistered in onDestroy.
 */
package com.solvelin.callykj.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelin.callykj.data.Article;
import com.solvelin.callykj.data.ArticleParser;
import com.solvelin.callykj.viewutil.HorizontalViewGroup;
import com.solvelin.callykj.viewutil.ImageLoader;
import com.solvelin.callykj.viewutil.PortraitViewGroup;
import com.solvelin.callykj.viewutil.ScaleImageView;
import com.solvelin.display.DisplayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A catalogue entry: the articles of assets/<intent_xml>.xml as a grid (style 0), slides (style 1)
 * or portrait cards (style 2). Products open DetailActivity; the "content" category shows pictures
 * only. A "Close" broadcast ends the screen 300 ms later.
 */
public class ContentShowActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener
{
	/**
	 * Built with a reference to this activity; registered in onCreate and unregistered in
	 * onDestroy, and those two calls must stay paired.
	 */
	private BroadcastReceiver closeReceiver = new CloseReceiver(this);
	private MenuButtonController menuButtonController;
	private PortraitViewGroup portraitView;
	/**
	 * Raw list of Article; the initial empty list is replaced in onCreate and passed whole to
	 * DetailActivity as a Serializable extra.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * 0 gives the grid, 1 the slides and any other value the portrait cards; a missing extra
	 * defaults to 0.
	 */
	int showStyle;
	/** The first part of intent_xml, "product" or "content". */
	String category;
	/** category + "/", the asset folder that holds the pictures. */
	String prefixPath;
	ImageLoader imageLoader;
	/**
	 * Package-visible alongside handler; openProduct checks it, and the close test sees it turn
	 * false right after a Close broadcast.
	 */
	boolean clickEnabled = true;
	Handler handler = new ContentShowHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_show);
		
		RelativeLayout contentLayout = (RelativeLayout)findViewById(R.id.ContentLayout);
		menuButtonController = new MenuButtonController(this);
		contentLayout.addView(menuButtonController.getView(), 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
						RelativeLayout.LayoutParams.FILL_PARENT));
		
		Intent intent = getIntent();
		TextView titleTxt = (TextView)findViewById(R.id.ContentTitleTxt);
		titleTxt.setText(intent.getStringExtra("intent_title"));
		DisplayUtil.setBoldItalicFont(titleTxt, getAssets());
		
		String xml = intent.getStringExtra("intent_xml");
		showStyle = intent.getIntExtra("intent_showstyle", 0);
		// For "product/1" the category is "product". Without a slash, indexOf returns -1 and
		// substring(0, -1) throws, and a null intent_xml throws as well.
		category = xml.substring(0, xml.indexOf("/"));
		prefixPath = category + "/";
		imageLoader = new ImageLoader(this);
		// For "product/1" the asset read is "product/1.xml".
		items = loadItems(xml + ".xml");
		
		// Only the chosen container is made visible; the other two keep whatever visibility the
		// layout declares.
		if (showStyle == 0)
		{
			GridView gridView = (GridView)findViewById(R.id.ContentGridView);
			GridAdapter gridAdapter = new GridAdapter(this);
			gridAdapter.setItems(items);
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(this);
			gridView.setVisibility(View.VISIBLE);
		} else if (showStyle == 1)
		{
			HorizontalViewGroup slideView = (HorizontalViewGroup)findViewById(R.id.ContentSlideView);
			// One page per article in list order, so a page's index is its index in items.
			for (int i = 0; i < items.size(); i++)
			{
				ScaleImageView image = new ScaleImageView(this);
				slideView.addView(image);
				showPicture((Article)items.get(i), image);
			}
			slideView.setVisibility(View.VISIBLE);
		} else {
			portraitView = (PortraitViewGroup)findViewById(R.id.ContentPortraitView);
			// Cards are added in list order too, which onClick relies on to map a card back to its
			// article.
			for (int i = 0; i < items.size(); i++)
			{
				ImageView image = new ImageView(this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				portraitView.addView(image);
				showPicture((Article)items.get(i), image);
			}
			// The group reports taps through this one listener, and onClick receives the tapped
			// card.
			portraitView.setViewGroupOnClickListener(this);
			portraitView.setVisibility(View.VISIBLE);
		}
		
		IntentFilter filter = new IntentFilter("Close");
		registerReceiver(closeReceiver, filter);
	}
	
	/**
	 * Reads the article list as SearchTask reads a product file; a missing or unparsable file
	 * gives an empty list.
	 */
	private ArrayList loadItems(String fileName)
	{
		ArrayList result = new ArrayList();
		InputStream file = null;
		try
		{
			file = getAssets().open(fileName);
			// On any failure result keeps its empty list, so a missing or malformed file gives an
			// empty screen instead of a crash.
			result = new ArticleParser(file).readText();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} finally
		{
			// open can throw before file is assigned, hence the null check before closing.
			if (file != null)
			{
				try
				{
					file.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Loads the article's large picture, prefixPath + catId + "/" + the file name of its image.
	 */
	private void showPicture(Article article, ImageView view)
	{
		String image = article.getImage();
		// Keeps the text after the last slash, so "a/b/big.png" gives "big.png"; with no slash
		// lastIndexOf is -1 and the whole name is kept.
		String fileName = image.substring(image.lastIndexOf("/") + 1);
		// For category "product" and cat_id 7 the folder passed is "product/7/"; the article's url
		// goes to the loader as well.
		imageLoader.displayImage(fileName, prefixPath + article.getCatId() + "/", article.getUrl(), view);
	}
	
	private void openProduct(int position)
	{
		// The "content" category never opens a product, and after a close clickEnabled blocks it
		// too.
		if (clickEnabled && !category.equals("content"))
		{
			Intent intent = new Intent(this, DetailActivity.class);
			// The whole list travels so the detail screen can swipe to neighbours; pos indexes
			// into it.
			intent.putExtra("array", items);
			intent.putExtra("pos", position);
			startActivity(intent);
			// Fade in the incoming screen with no exit animation for this one.
			overridePendingTransition(R.anim.activity_fade_in, 0);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		openProduct(position);
	}
	
	/**
	 * A tap on the portrait carousel reports its current card.
	 */
	@Override
	public void onClick(View card)
	{
		// The card's position among the group's children equals its index in items, because cards
		// were added in list order.
		openProduct(portraitView.indexOfChild(card));
	}
	
	/**
	 * Public so code outside this class can end the screen with the fast fade-out in place of the
	 * default exit animation.
	 */
	public void closeWithFade()
	{
		finish();
		// Called right after finish so the transition applies to this exit.
		overridePendingTransition(0, R.anim.activity_fade_out_fast);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Without this the receiver registered in onCreate would stay registered after the
		// activity is gone.
		unregisterReceiver(closeReceiver);
	}
}
