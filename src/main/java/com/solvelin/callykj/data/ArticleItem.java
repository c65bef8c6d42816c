/*
 * Id and name pair that keeps a reference to its owning ArticleGroup; both strings start empty
 * rather than null.
 */
package com.solvelin.callykj.data;

public class ArticleItem {
   private String id;
   private String name;
   final ArticleGroup group;

   public ArticleItem(ArticleGroup ag) {
      group = ag;

      id = "";
      name = "";
   }

   public String getId() {
      return id;
   }

   public void setId(String value) {
      id = value;
   }

   public String getName() {
      return name;
   }

   public void setName(String value) {
      name = value;
   }

}
