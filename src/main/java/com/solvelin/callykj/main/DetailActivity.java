/*
 * Shows a pager of large product pictures built from the serialized article list the caller
 * passes, with four text views that follow the current page. onCreate adds one ScaleImageView per
 * article, moves the pager to the starting index and registers itself as the index listener. It
 * then calls onPositionChanged once by hand so the texts match before any swipe. The share button
 * sends the current article to ShareActivity, gated by clickEnabled, and the close receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.solvelin.callykj.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelin.callykj.data.Article;
import com.solvelin.callykj.viewutil.HorizontalViewGroup;
import com.solvelin.callykj.viewutil.ImageLoader;
import com.solvelin.callykj.viewutil.OnIndexChangeListener;
import com.solvelin.callykj.viewutil.ScaleImageView;
import com.solvelin.display.DisplayUtil;

import java.util.ArrayList;

/**
 * Product screen: the large pictures of the "array" extra side by side, opened at "pos", with the
 * current product's names and descriptions. A "Close" broadcast ends it 300 ms later.
 */
public class DetailActivity extends Activity implements OnIndexChangeListener, View.OnClickListener {

	private BroadcastReceiver closeReceiver = new DetailCloseReceiver(this);
	private MenuButtonController menuButtonController;
	private TextView nameEnTxt, nameZhTxt, descEnTxt, descZhTxt;
	/**
	 * Raw list of Article from the "array" extra; if the extra is missing this is null and the
	 * picture loop throws.
	 */
	private ArrayList products;
	/**
	 * Index of the shown product; onPositionChanged keeps it in step with the pager and the share
	 * button reads it.
	 */
	private int currentPos;
	ImageLoader imageLoader;
	boolean clickEnabled = true;
	Handler handler = new DetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);

		RelativeLayout detailLayout = (RelativeLayout) findViewById(R.id.DetailLayout);
		menuButtonController = new MenuButtonController(this);
		detailLayout.addView(menuButtonController.getView(),
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT));

		nameEnTxt = (TextView) findViewById(R.id.DetailNameenTxt);
		nameZhTxt = (TextView) findViewById(R.id.DetailNamezhTxt);
		descEnTxt = (TextView) findViewById(R.id.DetailDescenTxt);
		descZhTxt = (TextView) findViewById(R.id.DetailDesczhTxt);
		DisplayUtil.setBoldItalicFont(nameEnTxt, getAssets());
		// Only the English texts get custom fonts; the Chinese ones keep the layout's font.
		DisplayUtil.setItalicFont(descEnTxt, getAssets());

		ImageButton shareBtn = (ImageButton) findViewById(R.id.DetailShareBtn);
		shareBtn.setOnClickListener(this);

		Intent intent = getIntent();
		products = (ArrayList) intent.getSerializableExtra("array");
		// Defaults to 0; a pos past the end of the list makes onPositionChanged throw
		// IndexOutOfBoundsException.
		currentPos = intent.getIntExtra("pos", 0);

		imageLoader = new ImageLoader(this);
		HorizontalViewGroup imageGroup = (HorizontalViewGroup) findViewById(R.id.DetailImageGroup);
		// Pages are added in list order, so a pager index is also a list index.
		for (int i = 0; i < products.size(); i++) {
			Article product = (Article) products.get(i);
			// Large pictures live at product/<cat_id>/<file name of image>.
			String image = product.getImage();
			ScaleImageView imageView = new ScaleImageView(this);
			imageGroup.addView(imageView);
			// For image "a/b/big.png" and cat_id 7 this asks for "big.png" in "product/7/". The
			// folder is always under "product", unlike ContentShowActivity's prefixPath.
			imageLoader.displayImage(image.substring(image.lastIndexOf("/") + 1),
					"product/" + product.getCatId() + "/", product.getUrl(), imageView);
		}
		// The listener is set after the jump and the texts are then filled by a direct call, so
		// they are set for the start position exactly once.
		imageGroup.setCurrView(currentPos);
		imageGroup.setOnCurrentViewChangeListener(this);
		onPositionChanged(currentPos);

		IntentFilter filter = new IntentFilter("Close");
		registerReceiver(closeReceiver, filter);
	}

	@Override
	public void onPositionChanged(int index) {
		// Stored first, so a share right after a swipe sends the product now shown.
		currentPos = index;
		Article product = (Article) products.get(index);
		nameEnTxt.setText(product.getNameEn());
		nameZhTxt.setText(product.getNameZh());
		descEnTxt.setText(product.getDescEn());
		descZhTxt.setText(product.getDescZh());
	}

	@Override
	public void onClick(View view) {
		// The id is compared even though only the share button is given this listener.
		if (view.getId() == R.id.DetailShareBtn && clickEnabled) {
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("share_isproduct", true);
			// The Article must be serializable to travel as an extra.
			intent.putExtra("share_product", (Article) products.get(currentPos));
			startActivity(intent);
			overridePendingTransition(R.anim.activity_fade_in, 0);
		}
	}

	public void closeWithFade() {
		finish();
		// Runs right after finish so the fast fade-out replaces the default exit animation.
		overridePendingTransition(0, R.anim.activity_fade_out_fast);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}
}
