/*
 * Parses the category index into ArticleGroup objects: each entry element becomes a group whose id
 * and name come from its own tags, and each item element inside it becomes an ArticleItem added to
 * that group. Fields are routed by whether an item has started within the current entry.
 */
package com.solvelin.callykj.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CategoryIndexParser extends XmlParserBase {

   public CategoryIndexParser(InputStream input) {
      super(input);

   }

   public ArrayList readText() throws IOException, XmlPullParserException {
      ArrayList itemList = new ArrayList();
      // Placeholders so the setters have a target even before the first entry or item start tag.
      ArticleGroup currentGroup = new ArticleGroup();
      ArticleItem currentItem = new ArticleItem(currentGroup);

      // true while reading the group's own fields, false inside an item
      boolean parsingGroup = true;

      int currEvent = parser.getEventType();

      while (currEvent != XmlPullParser.END_DOCUMENT) {
         switch (currEvent) {
         case XmlPullParser.START_TAG:
            if (isTag("entry")) {
               // A new group per entry, with parsingGroup set so its id and name go to the group
               // until the first item.
               currentGroup = new ArticleGroup();

               parsingGroup = true;
            } else if (isTag("id")) {
               if (!parsingGroup) {
                  currentItem.setId(readTagText("id"));
               } else {
                  currentGroup.setId(readTagText("id"));
               }
            } else if (isTag("name")) {
               if (!parsingGroup) {
                  currentItem.setName(readTagText("name"));
               } else {
                  currentGroup.setName(readTagText("name"));
               }
            } else if (isTag("item")) {
               // Each item is bound to the group current at its start tag; from here id and name
               // go to items until the entry closes.
               currentItem = new ArticleItem(currentGroup);

               parsingGroup = false;
            }
            break;
         case XmlPullParser.END_TAG:
            if (isTag("item")) {
               currentGroup.addItem(currentItem);
            } else if (isTag("entry")) {
               parsingGroup = true;
               // Groups are added in document order, the order AboutActivity lays out their rows.
               itemList.add(currentGroup);
            }
            break;
         }
         parser.next();
         currEvent = parser.getEventType();
      }

      return itemList;
   }
}
