/*
 * Maps string keys to FileSetEntry records while registration is open, and then closes with
 * freeze. freeze runs once: it blocks further registration and calls setRoot on each entry's
 * fileInfo with that entry's fileSet. getInputSet works both before and after freeze.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;

public final class InputSetRegistry {
   private Hashtable sets = new Hashtable();
   private boolean frozen = false;

   /**
    * Rejects every call after freeze and any key already present, so a key is bound at most once.
    */
   public final void register(String key, String fileSet, ObjectSource holder) {
      if (this.frozen) {
         throw new IllegalStateException("isets is final");
      } else if (this.sets.containsKey(key)) {
         throw new IllegalArgumentException("dup iset key, " + key);
      } else {
         this.sets.put(key, new FileSetEntry(fileSet, holder));
      }
   }

   /**
    * Throws IllegalArgumentException for an unknown key instead of returning null.
    */
   public final TurnGuidanceEvaluator getInputSet(String key) {
      FileSetEntry entry = (FileSetEntry)this.sets.get(key);
      if (entry == null) {
         throw new IllegalArgumentException("no such iset, " + key);
      } else {
         return entry.fileInfo;
      }
   }

   public final void freeze() {
      if (this.frozen) {
         throw new IllegalStateException("isets is final");
      } else {
         this.frozen = true;

         FileSetEntry entry;
         // The loop's update clause runs setRoot on the entry just read, so each entry gets
         // exactly one setRoot call.
         for(Enumeration all = this.sets.elements(); all.hasMoreElements(); entry.fileInfo.setRoot(entry.fileSet)) {
            entry = (FileSetEntry)all.nextElement();
         }

      }
   }
}
