/*
 * Wraps a byte array, a string-keyed property table and an ordered list of NamedEntryList entries.
 * Properties can be read as Long values. Entries can be looked up by position or by matching an
 * XML node against each entry's serialized form through a lookup table built on first use. Only
 * the protected constructor fills these fields.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Project {
   private Hashtable entryIndex;
   private byte[] data;
   private Hashtable properties;
   private Vector entries;

   public Project() {
   }

   protected Project(byte[] data, Hashtable properties, Vector entries) {
      this();
      this.data = data;
      this.properties = properties;
      this.entries = entries;
   }

   /**
    * True only for a parseable, nonzero value. Missing and unparseable keys give false.
    */
   public boolean hasNonZeroLong(String key) {
      Long value = this.getLong(key);
      return value != null && value.longValue() != 0L;
   }

   /**
    * Returns null for a missing key and for text Long.parseLong rejects. For example, "42" gives
    * 42 and "12x" gives null.
    */
   public Long getLong(String key) {
      String text = (String)this.properties.get(key);
      Object result = null;
      if (text == null) {
         result = null;
      } else {
         try {
            result = new Long(Long.parseLong(text));
         } catch (NumberFormatException e) {
         }
      }

      return (Long)result;
   }

   /**
    * Returns null instead of throwing when position is negative or past the end.
    */
   protected NamedEntryList getEntry(int position) {
      NamedEntryList entry = null;

      try {
         entry = (NamedEntryList)this.entries.elementAt(position);
      } catch (ArrayIndexOutOfBoundsException e) {
      }

      return entry;
   }

   public byte[] getData() {
      return this.data;
   }

   // Lazily indexes the entries by their serialized key; the first entry for a key wins.
   protected NamedEntryList findEntry(Node element) {
      // The index is built once from the entries present at the first call. Entries added later
      // never appear in it.
      if (this.entryIndex == null && this.entryIndex == null) {
         this.entryIndex = new Hashtable();
         Enumeration all = this.entries.elements();

         while(all.hasMoreElements()) {
            NamedEntryList entry = (NamedEntryList)all.nextElement();
            String key = entry.serialize();
            if (!this.entryIndex.containsKey(key)) {
               this.entryIndex.put(key, entry);
            }
         }
      }

      // parseEntry must produce the same string as serialize for a matching entry, or the lookup
      // returns null.
      String key = NamedEntryList.parseEntry(element);
      return (NamedEntryList)this.entryIndex.get(key);
   }
}
