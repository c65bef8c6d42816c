/*
 * Tests SearchActivity. A query typed into the field runs on Enter or on the IME search action,
 * and the tests then check the result grid, the no-result text, the progress bar and the toast.
 * Results come from background work that posts back to the main thread, so the helpers settle and
 * advance the looper before reading the grid. Clicking a result opens DetailActivity with the
 * whole result list.
 */
package com.solvelin.callykj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.callykj.data.Article;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Searching the products. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest {
	private SearchActivity search;
	private EditText field;

	@Before
	public void open() throws Exception {
		search = Host.start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		field = (EditText) search.findViewById(R.id.SearchEditTxt);
	}

	/**
	 * The first settle finishes the search task, the short wait runs what it posted, and the
	 * second settle finishes work that posting started.
	 */
	private void enter(String query) throws Exception {
		field.setText(query);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Host.settle();
		Host.wait(50);
		Host.settle();
	}

	/**
	 * getChildAt counts laid-out children, so a position works only while every result is on
	 * screen.
	 */
	private String resultName(int position) {
		View cell = search.gridView.getChildAt(position);
		return ((TextView) cell.findViewById(R.id.GridNameenTxt)).getText().toString();
	}

	/**
	 * Upper-case "ROSE" matches English names in any case, giving two results in this order.
	 */
	@Test
	public void enterShowsProductsMatchingEnglishNameInAnyCaseWithThumbnails() throws Exception {
		enter("ROSE");
		assertEquals(View.VISIBLE, search.gridView.getVisibility());
		assertEquals(View.INVISIBLE, search.noResultTxt.getVisibility());
		assertEquals(2, search.gridView.getAdapter().getCount());
		assertEquals("Red Rose Dress", resultName(0));
		assertEquals("Rose Handbag", resultName(1));
		ImageView thumb = (ImageView) search.gridView.getChildAt(1).findViewById(R.id.GridImgView);
		// The thumbnail shows the product's own picture, checked by one pixel against a fixed
		// colour.
		assertEquals(0xffe91e63, Host.shown(thumb).getPixel(5, 5));

		// DetailActivity gets the full result list as "array" and the clicked index as "pos", here
		// 1.
		search.gridView.performItemClick(null, 1, 1);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("pos", -1));
		assertEquals("Rose Handbag", ((Article) ((ArrayList) detail.getSerializableExtra("array")).get(1)).getNameEn());
	}

	/**
	 * Two space-separated keywords each add their matches, giving two products; the first keyword
	 * matches by the Chinese name.
	 */
	@Test
	public void imeSearchMatchesChineseNameAndAnyKeyword() throws Exception {
		field.setText("皮靴 gown");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.settle();
		Host.wait(50);
		assertEquals(2, search.gridView.getAdapter().getCount());
		assertEquals("Blue Sky Gown", resultName(0));
		assertEquals("Leather Boots", resultName(1));
	}

	@Test
	public void noMatchShowsNoResultText() throws Exception {
		enter("velvet");
		assertEquals(View.VISIBLE, search.noResultTxt.getVisibility());
		assertEquals(View.INVISIBLE, search.gridView.getVisibility());
		// The progress bar is hidden again once a search finds nothing.
		assertEquals(View.INVISIBLE, search.progressBar.getVisibility());
	}

	/**
	 * A single letter with spaces around it still counts as too short. The field is emptied, a
	 * toast is shown and no progress appears; the clear button empties the field on its own.
	 */
	@Test
	public void shortQueryClearsFieldWithToastAndClearButtonEmptiesIt() throws Exception {
		enter(" a ");
		assertEquals("", field.getText().toString());
		assertEquals(search.getString(R.string.atleast_two_characters), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, search.progressBar.getVisibility());

		field.setText("rose");
		search.findViewById(R.id.SearchClearBtn).performClick();
		assertEquals("", field.getText().toString());
	}
}
