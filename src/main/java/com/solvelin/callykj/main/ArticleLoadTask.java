/*
 * Loads one article's HTML off the main thread and shows it in the about screen's web view.
 * doInBackground takes an ArticleRequest and loadArticle parses the matching asset XML and picks
 * one entry. onPostExecute runs on the UI thread and hands the string to showArticle. showArticle
 * wraps it in a styled page, loads it into the activity's webView and sets the navigation buttons.
 */
package com.solvelin.callykj.main;

import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebSettings;

import com.solvelin.callykj.data.Article;
import com.solvelin.callykj.data.ArticleParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ArticleLoadTask extends AsyncTask
{
	final AboutActivity activity;
	
	public ArticleLoadTask(AboutActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	protected Object doInBackground(Object... req)
	{
		return loadArticle((ArticleRequest)req[0]);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		showArticle((String)result);
	}
	
	protected String loadArticle(ArticleRequest... requests)
	{
		String html = "";
		
		// The request's articleId names the asset file and its articleKey selects the entry within
		// it. A failed open or parse leaves the list empty, so no entry matches and the result is
		// an empty string.
		String articleDir = requests[0].articleId;
		String articleId = requests[0].articleKey;
		ArrayList articles = new ArrayList();
		
		InputStream inputStream = null;
		
		try
		{
			inputStream = activity.getAssets().open("content/article/" + articleDir + ".xml");
			ArticleParser p = new ArticleParser(inputStream);
			articles = p.readText();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		for (int i = 0; i < articles.size(); i++)
		{
			Article a = (Article)articles.get(i);
			
			if (a.getId().equals(articleId))
			{
				if (a.getNameEn() != null)
				{
					// Moves a trailing run of Han characters onto its own line: "Red Rose 玫瑰"
					// becomes "Red Rose<br>玫瑰", because \w* reaches back only to the last word
					// before the space.
					String name = a.getNameEn().replaceAll("(\\w*)\\s(\\p{script=Han}+)", "$1<br>$2");
					html = "<h1>" + name + "</h1>";
					html += a.getDescEn();					
				} else {
					html = a.getDescEn();
				}
				
				break;
			}
		}
		
		// CDATA markers left in the parsed text are removed so the web view does not show them as
		// text.
		html = html.replace("<![CDATA[", "");
		html = html.replace("]]>", "");
		
		return html;
	}
	
	protected void showArticle(String str)
	{
		// Back is enabled and forward disabled each time an article is shown.
		activity.backButton.setEnabled(true);
		activity.forwardButton.setEnabled(false);
		
		activity.webView.getSettings().setDefaultTextEncodingName("utf-8");
		
		String splitTag = "<p align=\"justify\">";
		String beginTag = "<html><head><style type=\"text/css\">" +
						"body{color: #fff; line-height:150%; padding:6px; padding-bottom:15px;}" +
						"h1 {font-size:130%; line-height:130%; margin-bottom:14px;" +
						" color:#f174b0; font-weight:normal;}" +
						" a {color: #f174b0;}" +
						" img {margin:10px 0; max-width:400px; height:auto;}" +
						"</style></head><body>";
		String endTag = "</body></html>";
		
		// The article text sits in one justified paragraph of a page with inline styles, and the
		// page is loaded as UTF-8 text/html.
		String html =  beginTag + splitTag + str + "</p> " + endTag;
		activity.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		activity.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		activity.webView.setBackgroundColor(activity.getResources().getColor(R.color.article_listing_bg_color));
		activity.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		activity.webView.setVisibility(View.VISIBLE);
	}
}
