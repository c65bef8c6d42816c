/*
 * Carries the about screen and the two keys ArticleLoadTask uses to find one article.
 */
package com.solvelin.callykj.main;

public class ArticleRequest
{
	final AboutActivity activity;
	public String articleId;
	public String articleKey;
	
	public ArticleRequest(AboutActivity activity)
	{
		this.activity = activity;
	}
}
