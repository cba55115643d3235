/*
 * Adds map tiles keyed by their x and y, first making room by evicting one tile at a time while
 * the table is full. A tile whose flag bit 1 is set is not evicted. When no tile can go, the new
 * tile is dropped and a debug message is logged. Each stored tile gets the current time and flags
 * set to 1.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;

public class TileCache3 {

   /**
    * Counts the tiles removed to make room; nothing here resets it.
    */
   public int evictionCount;


   public TileCache3() {
   }

   public Hashtable getTiles() {
      return null;
   }

   public void addTile(MapPoint3D tile) {
      int capacity = ((PriorityConstants)null).getBaseValue();

      while(((Hashtable)null).size() > capacity - 1) {
         long oldestTime = System.currentTimeMillis();
         Enumeration keys = ((Hashtable)null).keys();
         Object evictKey = null;
         Object oldestKey = null;

         while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            MapPoint3D candidate = (MapPoint3D)((Hashtable)null).get(key);
            if(candidate.time < oldestTime) {
               oldestTime = candidate.time;
               if((candidate.flags & 1) == 0) {
                  evictKey = key;
               }
            } else {
               key = oldestKey;
            }

            oldestKey = key;
         }

         if(evictKey == null) {
            evictKey = oldestKey;
         }

         boolean evicted;
         MapPoint3D victim;
         if(evictKey != null && ((victim = (MapPoint3D)((Hashtable)null).get(evictKey)).flags & 1) == 0) {
            ((Hashtable)null).remove(evictKey);
            ++this.evictionCount;
            if(Config.smsDebug) {
               NbiEventLog.logDiscardedTile(victim.coordX, victim.coordY, victim.coordZ);
            }

            evicted = true;
         } else {
            evicted = false;
         }

         if(evicted) {
            continue;
         }

         if(Config.DEBUG) {
            DebugLog.logString((new StringBuffer()).append("Ignoring the new tile addition since no free slots are available in cache. Tile=").append(tile.toString()).toString(), 4096L, (byte)4);
         }

         return;
      }

      int coordX = tile.coordX;
      int coordY = tile.coordY;
      // Tiles are keyed as "x$y", so x 12 and y 5 give "12$5". z is not part of the key, so a new
      // tile replaces any stored tile with the same x and y.
      String key = (new StringBuffer()).append(coordX).append("$").append(coordY).toString();
      tile.time = System.currentTimeMillis();
      tile.flags = 1;
      ((Hashtable)null).remove(key);
      ((Hashtable)null).put(key, tile);
      if(Config.smsDebug) {
         NbiEventLog.logReceiveTile(tile.coordX, tile.coordY, tile.coordZ);
      }
   }
}
