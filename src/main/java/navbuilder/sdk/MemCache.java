/*
 * Keeps TimedEntry tiles in memory, keyed by their key, up to maxSize entries. Each entry can
 * carry an optional lifetime. get() drops an expired entry when it is asked for, while put() calls
 * evict() once the table is full. evict() lets the callback order a snapshot of all entries, then
 * removes the expired ones plus the leading fifth. The debug counters in LogFactory follow the
 * eviction total and the current size.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MemCache
  implements TileCache
{
  private Logger logger;
  private ListCallback callback;
  private int maxSize;
  private Hashtable entries;

  public MemCache()
  {
  }

  public MemCache(ListCallback callback, int maxSize) {
    logger = DebugLog.newTrace(67108864L);
    this.callback = callback;
    this.maxSize = maxSize;
    this.entries = new Hashtable();
  }

  /**
   * Maps a numeric reason code to a log label; 3 and 8 both map to "reload", and any unlisted code
   * gives an empty string.
   */
  public static String describeReason(int reason) {
    String str;
    switch (reason)
    {
    case 1:
      str = "initial"; break;
    case 3:
    case 8:
      str = "reload"; break;
    case 4:
      str = "off-route"; break;
    case 5:
      str = "wrong-way"; break;
    case 6:
      str = "user"; break;
    case 7:
      str = "detour"; break;
    default:
      str = "";
    }

    return str;
  }

  /**
   * Only called from put() when the table holds exactly maxSize entries, so the vector has maxSize
   * elements and the loop below indexes each of them. Which entries count as "first" depends on
   * the order the callback leaves in the vector.
   */
  private void evict()
  {
    Vector entryVector = new Vector(this.maxSize);
    Enumeration entryEnum = this.entries.elements();
    while (entryEnum.hasMoreElements()) {
      entryVector.addElement(entryEnum.nextElement());
    }
    this.callback.accept(entryVector);

    // expired entries go, and so does the first fifth of the sorted list
    int removeThreshold = this.maxSize / 5;

    int evictCount = 0;
    long now = System.currentTimeMillis();
    // With maxSize 50 the threshold is 10: positions 0 to 9 are always removed, and any later
    // entry is removed only if its lifetime has run out.
    for (int i = 0; i < this.maxSize; i++) {
      TimedEntry currEntry = (TimedEntry)entryVector.elementAt(i);
      if ((currEntry.lifetime > 0L) && (currEntry.createdAt + currEntry.lifetime < now)) {
        this.entries.remove(currEntry.key);
        evictCount++;
      } else if (i < removeThreshold) {
        this.entries.remove(currEntry.key);
        evictCount++;
      }
    }
    if ((Config.DEBUG) || (Config.smsDebug)) {
      LogFactory.getInstance().settingD += evictCount;
      LogFactory.getInstance().settingA = this.entries.size();
    }
  }

  @Override
  public final TimedEntry get(String key)
  {
    TimedEntry tile = (TimedEntry)this.entries.get(key);
    if (tile == null) {
      tile = null;
    }
    else
    {
      // A lifetime of zero or less means the entry never expires; otherwise the entry expires once
      // createdAt plus lifetime is earlier than now and is removed on this lookup.
      if ((tile.lifetime > 0L) && (tile.createdAt + tile.lifetime < System.currentTimeMillis()))
      {
        this.entries.remove(key);
        tile = null;
      }
      if (tile != null) {
        if (Config.traceEnabled) this.logger.info(new StringBuffer().append("MemCache.get hit: ").append(key).toString());
        // Hits update the access time and count that the eviction callback can use for ordering.
        tile.lastAccessAt = System.currentTimeMillis();
        tile.accessCount += 1L;
      } else if (Config.traceEnabled) { this.logger.info(new StringBuffer().append("MemCache.get miss: ").append(key).toString()); }
    }
    return tile;
  }

  @Override
  public final void put(TimedEntry tile)
  {
    if (Config.traceEnabled) this.logger.info(new StringBuffer().append("MemCache.put:").append(tile.key).toString());
    // Eviction runs before the insert, so the table never exceeds maxSize; replacing an existing
    // key while full still triggers an eviction.
    if (this.entries.size() == this.maxSize) {
      if (Config.traceEnabled) this.logger.info("MemCache.put shrink");
      evict();
    }
    this.entries.put(tile.key, tile);
    if ((Config.DEBUG) || (Config.smsDebug))
      LogFactory.getInstance().settingA = this.entries.size();
  }

  @Override
  public final void clear()
  {
    this.entries.clear();
    if ((Config.DEBUG) || (Config.smsDebug))
      LogFactory.getInstance().settingA = this.entries.size();
  }

  @Override
  public final void flush()
  {
  }
}
