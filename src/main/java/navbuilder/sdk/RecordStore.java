/*
 * Gives named block stores a record-style API, each under a name prefixed with Config.token.
 * init() must run first, because it sets the store factory, creates the table of open stores and
 * loads the master index. open() opens or creates a store, tracks it and records its full name as
 * a record in the master store. delete() removes a store's source and its index record. close()
 * closes every tracked store and drops the table, so init() must run again before the next open()
 * or delete().
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Named stores are prefixed with Config.token. Each store is tracked in openStores and
 * recorded in a master index store.
 */
public final class RecordStore
{
  public static boolean enabled = false;
  /**
   * Computed once, when the class initializes, from the value Config.token holds at that moment.
   */
  private static final String masterStoreName = prefixName("nim-master-store");
  private static Logger logger = DebugLog.newTrace(2305843009213693952L);
  private static ResourceSource storeFactory;
  private static RecordIndex recordIndex;
  private static Hashtable openStores;
  private BlockStore store;
  private String name;

  static Logger getLogger()
  {
    return logger;
  }

  static ResourceSource getStoreFactory() {
    return storeFactory;
  }

  static String getMasterStoreName() {
    return masterStoreName;
  }

  private RecordStore(BlockStore store, String name) {
    this.store = store;
    this.name = name;
  }

  /**
   * The table key and the index entry use the prefixed name, but the returned wrapper keeps the
   * unprefixed name; removeAndClose() adds the prefix again.
   */
  public static RecordStore open(String recordStoreName, boolean createIfNecessary)
    throws WrappedRuntimeException
  {
    String fullRecordStoreName = prefixName(recordStoreName);
    BlockStore store = storeFactory.openStream(fullRecordStoreName, createIfNecessary);
    openStores.put(fullRecordStoreName, store);
    recordIndex.addToIndex(store, fullRecordStoreName);
    return new RecordStore(store, recordStoreName);
  }

  /**
   * enabled is set before loadIndex() runs because the index reads it to decide whether to use the
   * master store; a null factory leaves indexing off.
   */
  static void init(ResourceSource storeFactory)
  {
    openStores = new Hashtable();
    RecordStore.storeFactory = storeFactory;
    enabled = storeFactory != null;
    recordIndex = new RecordIndex();
    recordIndex.loadIndex();
  }

  /**
   * After this call openStores is null, so a later open() or delete() fails on the table access
   * until init() runs again.
   */
  public static void close() {
    if ((openStores == null) || (openStores.size() <= 0)) {
      return;
    }
    Enumeration openStoreEnum = openStores.elements();
    while (openStoreEnum.hasMoreElements()) {
      BlockStore bs = (BlockStore)openStoreEnum.nextElement();
      bs.close();
    }
    openStores.clear();
    openStores = null;
  }

  private static final String prefixName(String recordStoreName) {
    return new StringBuffer().append(Config.token).append(recordStoreName).toString();
  }

  /**
   * Works whether or not the store is open: it drops the tracking entry if present, then removes
   * the underlying source and its master-index record.
   */
  public static void delete(String recordStoreName) throws WrappedRuntimeException {
    String fullRecordStoreName = prefixName(recordStoreName);
    BlockStore store = (BlockStore)openStores.get(fullRecordStoreName);
    if (store != null) {
      openStores.remove(fullRecordStoreName);
    }
    storeFactory.removeSource(fullRecordStoreName);
    recordIndex.removeFromIndex(fullRecordStoreName);
  }

  /**
   * Stops tracking and closes this store but leaves its master-index record in place, unlike
   * delete().
   */
  public final void removeAndClose() throws WrappedRuntimeException {
    String fullRecordStoreName = prefixName(this.name);
    openStores.remove(fullRecordStoreName);
    this.store.close();
  }

  public final void clear() throws WrappedRuntimeException {
    this.store.clear();
  }

  public final int size() {
    return this.store.count();
  }

  public final BlockStore getStore() {
    return this.store;
  }

  public final int read(byte[] data, int offset, int numBytes)
    throws WrappedRuntimeException
  {
    return this.store.append(data);
  }

  public final int readFully(byte[] data, int offset, int numBytes, boolean append)
    throws WrappedRuntimeException
  {
    return this.store.append(data);
  }

  public final SizedSource enumerateRecords(ValueComparator comparator) throws WrappedRuntimeException
  {
    return this.store.lookup(null);
  }

  public final void write(int recno, byte[] data, int offset, int numBytes)
    throws WrappedRuntimeException
  {
    this.store.writeAt(recno, data, 0, numBytes);
  }

  public final void writeFully(int recno, byte[] data, int offset, int numBytes, boolean append)
    throws WrappedRuntimeException
  {
    this.store.writeAt(recno, data, 0, numBytes);
  }

  public final byte[] getRecord(int recno)
    throws WrappedRuntimeException
  {
    return this.store.read(recno);
  }

  public final void deleteRecord(int recno) throws WrappedRuntimeException
  {
    this.store.remove(recno);
  }

  public final String getName() {
    return this.name;
  }

  // Maps full store names to their record ids in the master store.
  private static final class RecordIndex
  {
    private Hashtable index;
    private boolean indexEnabled;

    private static BlockStore openIndexStore()
    {
      return RecordStore.getStoreFactory().openStream(RecordStore.getMasterStoreName(), true);
    }

    public RecordIndex() {
      this.index = null;
      this.indexEnabled = false;
    }

    /**
     * Indexes a name only once; if the master store cannot be opened, the new store is closed and
     * its source removed. Otherwise the name's bytes are appended as a record and the returned
     * record number, if non-negative, is cached for later removal.
     */
    public final synchronized void addToIndex(BlockStore store, String fullRecordStoreName) {
      BlockStore bs;
      if ((this.indexEnabled) && (this.index.get(fullRecordStoreName) == null)) {
        bs = openIndexStore();
        if (bs == null) {
          if (store != null) {
            store.close();
          }
          RecordStore.getStoreFactory().removeSource(fullRecordStoreName);
        }
        else {
          int recNo = bs.append(fullRecordStoreName.getBytes());
          bs.close();
          if (recNo >= 0)
            this.index.put(fullRecordStoreName, new Integer(recNo));
        }
      }
    }

    /**
     * The cached record number is removed from the table even when the master store cannot be
     * opened, in which case no record is deleted.
     */
    public final synchronized void removeFromIndex(String fullRecordStoreName) {
      if (this.indexEnabled) {
        BlockStore bs = openIndexStore();
        Integer recNo = (Integer)this.index.remove(fullRecordStoreName);
        if ((bs != null) && (recNo != null) && (recNo.intValue() >= 0)) {
          bs.remove(recNo.intValue());
        }
        if (bs != null)
          bs.close();
      }
    }

    /**
     * Rebuilds the name-to-record-number table from the master store's records. Any exception
     * during the scan empties the table and turns indexing off, so later add and remove calls do
     * nothing.
     */
    public final void loadIndex() {
      this.index = new Hashtable();
      this.indexEnabled = RecordStore.enabled;
      if (this.indexEnabled) {
        BlockStore indexStore = openIndexStore();
        if (indexStore == null) {
          this.indexEnabled = false;
        } else {
          try {
            if (indexStore != null)
            {
              SizedSource enumerator = indexStore.lookup(null);
              if (enumerator != null)
                while (enumerator.isEmpty()) {
                  int cursor = enumerator.getSize();
                  byte[] val = indexStore.read(cursor);
                  if ((val != null) && (val.length > 0)) {
                    String name = new String(val);
                    this.index.put(name, new Integer(cursor));
                  }
                }
            }
          }
          catch (Exception e)
          {
            RecordStore.getLogger().debug(e);
            this.index.clear();
            this.indexEnabled = false;
          } finally {
            if (indexStore != null)
              indexStore.close();
          }
        }
      }
    }
  }
}
