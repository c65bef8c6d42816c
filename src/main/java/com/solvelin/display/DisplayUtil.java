/*
 * Static helpers that set italic or bold italic typefaces loaded from bundled font files, and
 * decode a bitmap stream at a given density, optionally at half resolution.
 */
package com.solvelin.display;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.widget.TextView;

import java.io.InputStream;

public class DisplayUtil {

   public static void setBoldItalicFont(TextView textView, AssetManager assets) {
      // Creates a new Typeface from the asset on every call.
      Typeface type = Typeface.createFromAsset(assets, "fonts/Georgia_Bold_Italic.ttf");
      textView.setTypeface(type);
   }

   public static void setItalicFont(TextView textView, AssetManager assets) {
      Typeface type = Typeface.createFromAsset(assets, "fonts/Georgia_Italic.ttf");
      textView.setTypeface(type);
   }

   public static Bitmap decodeBitmap(InputStream is, int imageQuality,
         int density) {

      Bitmap image = null;
      // A null stream returns null without decoding.
      if (is != null) {
         BitmapFactory.Options decodeOption = new BitmapFactory.Options();

         decodeOption.inScreenDensity = density;
         decodeOption.inTargetDensity = density;

         // Quality 1 or 2 decodes at sample size 2, halving width and height, so a 1000×800 image
         // becomes 500×400, a quarter of the pixels; any other value decodes at full size.
         switch (imageQuality) {
         case 1:
            decodeOption.inSampleSize = 2;
            break;
         case 2:
            decodeOption.inSampleSize = 2;
            break;
         default:
            decodeOption.inSampleSize = 1;
         }
         decodeOption.inPurgeable = true;
         decodeOption.inTempStorage = new byte[16 * 1024];

         image = BitmapFactory.decodeStream(is, null, decodeOption);
      }

      return image;
   }
}
