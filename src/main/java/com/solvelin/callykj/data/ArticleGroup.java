/*
 * Pairs a header ArticleItem, which stores the group's own id and name, with an ordered list of
 * child items; CategoryIndexParser fills it and AboutActivity reads it by index.
 */
package com.solvelin.callykj.data;

import java.util.ArrayList;

public class ArticleGroup {
   private ArticleItem header;
   private ArrayList itemList;

   public ArticleGroup() {
      // The header points back to this group, and the id and name accessors delegate to it.
      header = new ArticleItem(this);

      itemList = new ArrayList();
   }

   public ArticleItem getItem(int index) {
      return (ArticleItem) itemList.get(index);
   }

   public String getId() {
      return header.getId();
   }

   public void addItem(ArticleItem value) {
      itemList.add(value);
   }

   public void setId(String value) {
      header.setId(value);
   }

   public String getName() {
      return header.getName();
   }

   public void setName(String value) {
      header.setName(value);
   }

   public int getItemCount() {
      return itemList.size();
   }

}
