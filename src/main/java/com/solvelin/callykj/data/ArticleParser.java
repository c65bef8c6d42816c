/*
 * Turns an XML feed of entry elements into a list of Article objects by walking the pull parser's
 * event stream set up in XmlParserBase. Each start tag of a known field reads its text into the
 * current Article, and each closing entry tag appends that Article to the result.
 */
package com.solvelin.callykj.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArticleParser extends XmlParserBase {

   public ArticleParser(InputStream input) {
      super(input);
   }

   /**
    * Returns a raw ArrayList of Article, empty if no entry closes; tags not listed below, such as
    * the root, are ignored.
    */
   public ArrayList readText() throws IOException, XmlPullParserException {
      ArrayList itemList = new ArrayList();

      int currEvent = parser.getEventType();
      // Only collects fields seen before the first entry start tag; each entry then gets a fresh
      // Article, so a field missing from an entry stays null.
      Article art = new Article();
      while (currEvent != XmlPullParser.END_DOCUMENT) {
         switch (currEvent) {
         case XmlPullParser.START_TAG:

            if (isTag("entry")) {
               art = new Article();
            } else if (isTag("id")) {
               // readTagText leaves the parser on this field's end tag, which parser.next() below
               // steps past, so the END_TAG branch never sees field tags.
               art.setId(readTagText("id"));
            } else if (isTag("last_modified")) {
               art.setLastModified(readTagText("last_modified"));
            } else if (isTag("name_en")) {
               art.setNameEn(readTagText("name_en"));
            } else if (isTag("name_zh")) {
               art.setNameZh(readTagText("name_zh"));
            } else if (isTag("desc_en")) {
               art.setDescEn(readTagText("desc_en"));
            } else if (isTag("desc_zh")) {
               art.setDescZh(readTagText("desc_zh"));
            } else if (isTag("image_s")) {
               art.setImageSmall(readTagText("image_s"));
            } else if (isTag("image")) {
               art.setImage(readTagText("image"));
            } else if (isTag("url")) {
               art.setUrl(readTagText("url"));
            } else if (isTag("cat_id")) {
               art.setCatId(readTagText("cat_id"));
            }
            break;
         case XmlPullParser.END_TAG:
            if (isTag("entry")) {
               // Added at the closing tag, after all of its fields have been read.
               itemList.add(art);
            }
            break;
         }
         parser.next();
         currEvent = parser.getEventType();
      }

      return itemList;
   }

}
