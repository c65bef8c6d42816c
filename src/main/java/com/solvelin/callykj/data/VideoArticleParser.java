/*
 * Same event loop as ArticleParser, but it builds VideoArticle objects and also reads video_url;
 * each closing entry tag appends the current VideoArticle to the returned list.
 */
package com.solvelin.callykj.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoArticleParser extends XmlParserBase {

   public VideoArticleParser(InputStream input) {
      super(input);
   }

   /**
    * Walks events from the root tag positioned by the constructor until END_DOCUMENT; tags not
    * listed are skipped, and a field's text is read in place by readTagText, which leaves the
    * parser on that field's end tag for the next() below.
    */
   public ArrayList readText() throws IOException, XmlPullParserException {
      ArrayList itemList = new ArrayList();

      int currEvent = parser.getEventType();
      VideoArticle varticle = new VideoArticle();
      while (currEvent != XmlPullParser.END_DOCUMENT) {
         switch (currEvent) {
         case XmlPullParser.START_TAG:

            if (isTag("entry")) {
               // Fresh object per entry, so fields from one entry don't carry into the next; a
               // field missing from an entry stays null.
               varticle = new VideoArticle();
            } else if (isTag("id")) {
               varticle.setId(readTagText("id"));
            } else if (isTag("last_modified")) {
               varticle.setLastModified(readTagText("last_modified"));
            } else if (isTag("name_en")) {
               varticle.setNameEn(readTagText("name_en"));
            } else if (isTag("name_zh")) {
               varticle.setNameZh(readTagText("name_zh"));
            } else if (isTag("desc_en")) {
               varticle.setDescEn(readTagText("desc_en"));
            } else if (isTag("desc_zh")) {
               varticle.setDescZh(readTagText("desc_zh"));
            } else if (isTag("image_s")) {
               varticle.setImageSmall(readTagText("image_s"));
            } else if (isTag("image")) {
               varticle.setImage(readTagText("image"));
            } else if (isTag("url")) {
               varticle.setUrl(readTagText("url"));
            } else if (isTag("video_url")) {
               varticle.setVideoUrl(readTagText("video_url"));
            } else if (isTag("cat_id")) {
               varticle.setCatId(readTagText("cat_id"));
            }
            break;
         case XmlPullParser.END_TAG:
            if (isTag("entry")) {
               // The raw list holds VideoArticle instances, so callers cast each element.
               itemList.add(varticle);
            }
            break;
         }
         parser.next();
         currEvent = parser.getEventType();
      }

      return itemList;
   }

}
