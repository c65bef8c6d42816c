/*
 * Article with one extra field, the video URL read from video_url elements.
 */
package com.solvelin.callykj.data;

public class VideoArticle extends Article {
   private String videoUrl;

   public String getVideoUrl() {
      return videoUrl;
   }

   public void setVideoUrl(String value) {
      videoUrl = value;
   }

}
