/*
 * Shows a share panel for one product or for the app itself. In product mode the product comes as
 * a serialized Article under "share_product", chosen when "share_isproduct" is true. onCreate
 * builds the share URL, mail subject and body once from string resources. The three image clicks
 * open a web sharing page for that URL or an email chooser, and lifting a touch anywhere on the
 * root layout closes the panel.
 */
package com.solvelin.callykj.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelin.callykj.data.Article;
import com.solvelin.display.DisplayUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareActivity extends Activity implements View.OnClickListener, View.OnTouchListener
{
	private RelativeLayout rootLayout;
	private TextView titleTxt, shareText1, shareText2, shareText3;
	private ImageView facebookImg, twitterImg, emailImg;
	
	private boolean isProduct = false;
	private String shareUrl, productName, productDetails, subjectText, bodyText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		
		rootLayout = (RelativeLayout)findViewById(R.id.ShareRelativeLayout);
		rootLayout.setOnTouchListener(this);
		
		titleTxt = (TextView)findViewById(R.id.ShareTitleTxt);
		shareText1 = (TextView)findViewById(R.id.ShareTxt1);
		shareText2 = (TextView)findViewById(R.id.ShareTxt2);
		shareText3 = (TextView)findViewById(R.id.ShareTxt3);
		
		DisplayUtil.setBoldItalicFont(titleTxt, getAssets());
		DisplayUtil.setItalicFont(shareText1, getAssets());
		DisplayUtil.setItalicFont(shareText2, getAssets());
		DisplayUtil.setItalicFont(shareText3, getAssets());
		
		facebookImg = (ImageView)findViewById(R.id.ShareFacebookImg);
		facebookImg.setOnClickListener(this);
		
		twitterImg = (ImageView)findViewById(R.id.ShareTwitterImg);
		twitterImg.setOnClickListener(this);
		
		emailImg = (ImageView)findViewById(R.id.ShareEmailImg);
		emailImg.setOnClickListener(this);
		
		Intent intent = getIntent();
		// Defaults to app mode when the extra is absent.
		isProduct = intent.getBooleanExtra("share_isproduct", false);
		
		if (isProduct)
		{
			titleTxt.setText(getString(R.string.share_this_product));
			
			Article product = (Article)intent.getSerializableExtra("share_product");
			shareUrl = "http://www.shop.example/" + product.getUrl();
			// Names and descriptions are joined with no separator, English first.
			productName = product.getNameEn() + product.getNameZh();
			productDetails = product.getDescEn() + product.getDescZh();
			subjectText = String.format(getString(R.string.share_subject_text), productName);
			bodyText = String.format(getString(R.string.share_product_text), shareUrl, productName, productDetails);
		} else {
			// In app mode productName is never set, so the tweet text falls back to the app name.
			shareUrl = "http://play.google.com/store/apps/details?id=" + this.getPackageName();
			subjectText = String.format(getString(R.string.share_subject_text), "this app");
			bodyText = String.format(getString(R.string.share_app_text), shareUrl);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		close();
	}
	
	private void close()
	{
		finish();
		overridePendingTransition(0, R.anim.activity_fade_out_fast);
	}
	
	@Override
	public void onClick(View view)
	{
		
		switch (view.getId())
		{
			case R.id.ShareFacebookImg:
			{
				String shareEncodedUrl = "";
				
				try
				{
					// UTF-8 is a charset every Java platform must support, so the catch is not
					// expected to run.
					shareEncodedUrl = URLEncoder.encode(shareUrl, "utf-8");
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				
				Uri uri = Uri.parse("http://m.facebook.com/sharer.php?u=" + shareEncodedUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				
				break;
			}
			
			case R.id.ShareTwitterImg:
			{
				String shareEncodedUrl = "";
				
				try
				{
					shareEncodedUrl = URLEncoder.encode(shareUrl, "utf-8");
					
					// The URL is encoded first and "&text=" is appended unencoded, which makes
					// text a second query parameter. A product named "Rose" adds "&text=Rose+",
					// since the encoder turns the trailing space into a plus.
					String text = (productName == null || productName.isEmpty()) ? getString(R.string.app_name) : productName;
					shareEncodedUrl += "&text=" + URLEncoder.encode(text + " ", "utf-8");
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				
				Uri uri = Uri.parse("http://twitter.com/intent/tweet?url=" + shareEncodedUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				
				break;
			}
			
			case R.id.ShareEmailImg:
			{
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				
				share.putExtra(Intent.EXTRA_SUBJECT, subjectText);
				share.putExtra(Intent.EXTRA_TEXT, bodyText);
				// The chooser lets the user pick any app that handles plain-text sends, not only
				// mail.
				startActivity(Intent.createChooser(share, "Send mail..."));
				
				break;
			}
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Only the lift closes the panel. Returning true takes the whole gesture, which is what
		// lets the later up event arrive here.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			close();
		}
		
		return true;
	}
}
