/*
 * Node of a two-level catalog: id, name and count strings plus a list of child entries, which
 * CatalogParser fills from list elements and CallyKjActivity reads by group and child position.
 */
package com.solvelin.callykj.data;

import java.util.ArrayList;

public class CatalogEntry {
   private String id;
   private String name;
   private String count;
   private ArrayList subEntries;

   public CatalogEntry(String itemId, String itemName, String itemCount) {
      setId(itemId);
      setName(itemName);
      setCount(itemCount);
      subEntries = new ArrayList();
   }

   public CatalogEntry getSubEntry(int index) {
      return (CatalogEntry) subEntries.get(index);
   }

   public String getName() {
      return name;
   }

   public void setName(String value) {
      name = value;
   }

   /**
    * Replaces the child list with the given one by assignment; getSubEntryCount and getSubEntry
    * then read that list.
    */
   public void setSubEntries(ArrayList value) {
      subEntries = value;
   }

   public String getCount() {
      return count;
   }

   public void setCount(String value) {
      count = value;
   }

   public int getSubEntryCount() {
      return subEntries.size();
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getId() {
      return id;
   }
}
