/*
 * Checks the four XML parsers on small documents built in memory. Each test wraps a fragment in a
 * root element, calls readText and inspects the typed objects in the raw list it returns. Together
 * the cases show which elements open and close a record, that fields outside any record are
 * dropped, that a repeated field keeps its last value, that CDATA comes through as raw text and
 * that unknown elements are skipped.
 */
package com.solvelin.callykj.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The four parsers' public calls on XML streams. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	private static InputStream xml(String body) {
		// The root element makes sibling fragments a well-formed document, and UTF-8 bytes keep
		// the Chinese text intact.
		return new ByteArrayInputStream(("<root>" + body + "</root>").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void articleParserAddsOneArticlePerClosedEntryIgnoringFieldsBeforeIt() throws Exception {
		// The id and name before the first entry must not become an article. The doubled name_en
		// shows the later value wins, and colour is an element the parser skips.
		ArrayList list = new ArticleParser(xml("<id>stray</id><name_en>Stray</name_en>"
				+ "<entry><id>1</id><name_en>First</name_en><name_en>Rose 玫瑰</name_en><colour>red</colour>"
				+ "<desc_en><![CDATA[<p>Hi</p>]]></desc_en><image>a/b/big.png</image><image_s>a/s.png</image_s>"
				+ "<cat_id>7</cat_id><url>u.html</url></entry>"
				+ "<entry><id>2</id></entry>")).readText();
		// Two articles, not three: the fields before the first entry are dropped.
		assertEquals(2, list.size());
		Article first = (Article) list.get(0);
		assertEquals("1", first.getId());
		assertEquals("Rose 玫瑰", first.getNameEn());
		// CDATA content is returned as raw text with its tags intact.
		assertEquals("<p>Hi</p>", first.getDescEn());
		assertEquals("a/b/big.png", first.getImage());
		assertEquals("a/s.png", first.getImageSmall());
		assertEquals("7", first.getCatId());
		assertEquals("u.html", first.getUrl());
		Article second = (Article) list.get(1);
		assertEquals("2", second.getId());
		// A field missing from an entry stays null rather than becoming an empty string.
		assertEquals(null, second.getNameEn());
	}

	@Test
	public void videoArticleParserReadsVideoUrl() throws Exception {
		// The same stray-field check, for a video_url outside any entry.
		ArrayList list = new VideoArticleParser(xml("<video_url>stray.mp4</video_url>"
				+ "<entry><id>v1</id><name_en>Show</name_en><video_url>v/show.mp4</video_url></entry>"
				+ "<entry><id>v2</id></entry>")).readText();
		assertEquals(2, list.size());
		VideoArticle show = (VideoArticle) list.get(0);
		assertEquals("v1", show.getId());
		assertEquals("Show", show.getNameEn());
		assertEquals("v/show.mp4", show.getVideoUrl());
		assertEquals(null, ((VideoArticle) list.get(1)).getVideoUrl());
	}

	@Test
	public void catalogParserGivesEachItemItsOwnSubEntriesWithDefaultCountOne() throws Exception {
		// Three shapes: an item with a count and two sub-entries, an item with none, and an item
		// whose only sub-entry has just an id.
		ArrayList items = new CatalogParser(xml("<item><id>g0</id><name>Group</name><count>5</count>"
				+ "<subentries><list><id>product/1</id><name>One</name><count>3</count></list>"
				+ "<list><id>product/2</id><name>Two</name></list></subentries></item>"
				+ "<item><id>content/1</id><name>Plain</name><count>4</count></item>"
				+ "<item><id>x</id><subentries><list><id>y</id></list></subentries></item>")).readText();
		assertEquals(3, items.size());
		CatalogEntry group = (CatalogEntry) items.get(0);
		assertEquals("g0", group.getId());
		assertEquals("5", group.getCount());
		assertEquals(2, group.getSubEntryCount());
		assertEquals("product/1", group.getSubEntry(0).getId());
		assertEquals("3", group.getSubEntry(0).getCount());
		assertEquals("Two", group.getSubEntry(1).getName());
		// A sub-entry with no count element gets "1".
		assertEquals("1", group.getSubEntry(1).getCount());
		CatalogEntry plain = (CatalogEntry) items.get(1);
		assertEquals("Plain", plain.getName());
		// The first item's sub-entries must not carry over to the next item, so each item keeps
		// its own list.
		assertEquals(0, plain.getSubEntryCount());
		assertEquals(1, ((CatalogEntry) items.get(2)).getSubEntryCount());
		assertEquals("y", ((CatalogEntry) items.get(2)).getSubEntry(0).getId());
	}

	@Test
	public void categoryIndexParserPutsItemsInTheirGroups() throws Exception {
		// Items nest inside an entry, and item ids repeat across groups ("1" in both).
		ArrayList groups = new CategoryIndexParser(xml("<entry><id>about</id><name>About</name>"
				+ "<item><id>1</id><name>Story</name></item><item><id>2</id><name>Flowers</name></item></entry>"
				+ "<entry><id>service</id><name>Service</name><item><id>1</id><name>Delivery</name></item></entry>"))
				.readText();
		assertEquals(2, groups.size());
		ArticleGroup about = (ArticleGroup) groups.get(0);
		assertEquals("about", about.getId());
		assertEquals("About", about.getName());
		assertEquals(2, about.getItemCount());
		assertEquals("2", about.getItem(1).getId());
		assertEquals("Flowers", about.getItem(1).getName());
		// Each item holds a back reference to its containing group, checked by identity.
		assertSame(about, about.getItem(0).group);
		ArticleGroup service = (ArticleGroup) groups.get(1);
		assertEquals("service", service.getId());
		assertEquals(1, service.getItemCount());
		assertSame(service, service.getItem(0).group);
		assertTrue(service.getItem(0).getName().equals("Delivery"));
	}
}
