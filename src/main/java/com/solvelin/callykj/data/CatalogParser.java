/*
 * Builds a list of top-level CatalogEntry objects from item elements, each of which may hold a
 * subentries element whose list elements become its children. A parsingList flag routes id, name
 * and count text either to the current item or to the current list child.
 */
package com.solvelin.callykj.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CatalogParser extends XmlParserBase {

   public CatalogParser(InputStream input) {
      super(input);
   }

   public ArrayList readText() throws IOException, XmlPullParserException {
      ArrayList itemList = new ArrayList();
      ArrayList subList = new ArrayList();

      int currEvent = parser.getEventType();
      // True from the first list start tag until subentries closes; while true, id, name and count
      // go to the list child.
      boolean parsingList = false;

      CatalogEntry entry = new CatalogEntry("", "", "");
      // List children default to count "1", items to an empty count, so a list with no count
      // element reports "1".
      CatalogEntry list = new CatalogEntry("", "", "1");
      while (currEvent != XmlPullParser.END_DOCUMENT) {
         switch (currEvent) {
         case XmlPullParser.START_TAG:
            if (isTag("item")) {
               entry = new CatalogEntry("", "", "");
            } else if (isTag("id")) {
               if (!parsingList) {
                  entry.setId(readTagText("id"));
               } else {
                  list.setId(readTagText("id"));
               }
            } else if (isTag("name")) {
               if (!parsingList) {
                  entry.setName(readTagText("name"));
               } else {
                  list.setName(readTagText("name"));
               }
            } else if (isTag("count")) {
               if (!parsingList) {
                  entry.setCount(readTagText("count"));
               } else {
                  list.setCount(readTagText("count"));
               }
            } else if (isTag("subentries")) {
               subList = new ArrayList();
            } else if (isTag("list")) {
               list = new CatalogEntry("", "", "1");
               parsingList = true;
            }
            break;
         case XmlPullParser.END_TAG:
            if (isTag("item")) {
               // Appended at its closing tag, after subentries has attached its children; e.g. an
               // item a whose subentries holds a list b yields one entry a with one child b of
               // count "1".
               itemList.add(entry);
            } else if (isTag("list")) {
               subList.add(list);
            } else if (isTag("subentries")) {
               entry.setSubEntries(subList);
               parsingList = false;
            }
            break;
         }
         parser.next();
         currEvent = parser.getEventType();
      }

      return itemList;
   }
}
