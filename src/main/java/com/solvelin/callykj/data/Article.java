/*
 * Plain serializable holder for one catalog article, filled by the article parsers one setter per
 * XML element: English and Chinese names and descriptions, two image references, a url, a category
 * id and last-modified text.
 */
package com.solvelin.callykj.data;

import java.io.Serializable;

/**
 * Serializable so instances can go through Java serialization; every field is a String and stays
 * null until its setter runs.
 */
public class Article implements Serializable {
   private String id;
   private String nameEn;
   private String nameZh;
   private String descEn;
   private String descZh;
   private String image;
   /**
    * imageSmall holds the text of the image_s element and image that of the image element.
    */
   private String imageSmall;
   private String url;
   private String catId;
   private String lastModified;

   public String getId() {
      return id;
   }

   public void setId(String value) {
      id = value;
   }

   public String getNameEn() {
      return nameEn;
   }

   public void setLastModified(String value) {
      lastModified = value;
   }

   public String getNameZh() {
      return nameZh;
   }

   public void setNameEn(String value) {
      nameEn = value;
   }

   public String getDescEn() {
      return descEn;
   }

   public void setNameZh(String value) {
      nameZh = value;
   }

   public String getDescZh() {
      return descZh;
   }

   public void setDescEn(String value) {
      descEn = value;
   }

   public String getImage() {
      return image;
   }

   public void setDescZh(String value) {
      descZh = value;
   }

   public String getImageSmall() {
      return imageSmall;
   }

   public void setImage(String value) {
      image = value;
   }

   public String getUrl() {
      return url;
   }

   public void setImageSmall(String value) {
      imageSmall = value;
   }

   public String getCatId() {
      return catId;
   }

   public void setUrl(String value) {
      url = value;
   }

   public void setCatId(String value) {
      catId = value;
   }

}
