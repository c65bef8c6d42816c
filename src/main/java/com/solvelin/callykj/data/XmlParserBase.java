/*
 * Shared pull-parser setup and text helpers for the catalog and article parsers; subclasses drive
 * the package-visible parser field directly in their event loops.
 */
package com.solvelin.callykj.data;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlParserBase {
   // We don't use namespaces
   XmlPullParser parser;

   public XmlParserBase(InputStream input) {
      parser = Xml.newPullParser();
      try {
         parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
         parser.setInput(input, null);
         // nextTag skips the prolog and stops on the root start tag, where each subclass loop
         // begins.
         parser.nextTag();
      } catch (XmlPullParserException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Returns an empty string when the element has no text, as for <id/> or <id></id>, because the
    * next event is then the end tag.
    */
   private String readText() throws IOException, XmlPullParserException {
      String result = "";
      if (parser.next() == XmlPullParser.TEXT) {
         result = parser.getText();
         parser.nextTag();
      }
      return result;
   }

   protected String readTagText(String tagName) throws IOException, XmlPullParserException {
      String result = "";
      // Checks that the parser sits on this tag's start and, after reading, on its end, throwing
      // XmlPullParserException otherwise; the caller's next() then moves past the end tag.
      parser.require(XmlPullParser.START_TAG, null, tagName);
      result = readText();
      parser.require(XmlPullParser.END_TAG, null, tagName);
      return result;
   }

   public boolean isTag(String name) {
      return parser.getName().equals(name);
   }

}
