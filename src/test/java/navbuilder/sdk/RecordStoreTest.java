/*
 * Exercises the SDK's stores on SQLite under Robolectric: RecordStore over the database
 * CacheManager3 provides, SqliteCacheStore with a fixed capacity, SqliteTileStore as the location
 * cache, and TpsFileSet over an empty store. setUp hands RecordStore its cache manager before any
 * store is opened. Each test has a 20-second timeout, so a store that waits without end fails the
 * test instead of stalling the run.
 */
package navbuilder.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;

/**
 * The SDK's record store on SQLite (RecordStore over DatabaseStore), as the SDK's parts use it one
 * after another in one process: each open also appends the store's name to the master index
 * store, whose insert is committed later by the shared insert thread.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

    @Before
    public void setUp() {
        // Repeated before each test because Robolectric gives each test a new application, and
        // every open depends on this call.
        RecordStore.init(CacheManager3.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test(timeout = 20000)
    public void recordsWrittenAreCountedReadAndKeptForTheNextStore() {
        RecordStore store = RecordStore.open("notes", true);
        // Each call adds a 3-byte record and returns the number that getRecord reads it back by.
        int first = store.readFully("one".getBytes(StandardCharsets.UTF_8), 0, 3, true);
        int second = store.readFully("two".getBytes(StandardCharsets.UTF_8), 0, 3, true);
        assertEquals(2, store.size());
        assertEquals("two", new String(store.getRecord(second), StandardCharsets.UTF_8));
        store.removeAndClose();

        // Opening the same name again finds both records under their numbers, so removeAndClose
        // left the rows in place.
        RecordStore again = RecordStore.open("notes", true);
        assertEquals(2, again.size());
        assertEquals("one", new String(again.getRecord(first), StandardCharsets.UTF_8));
        again.removeAndClose();
    }

    @Test(timeout = 20000)
    public void aRecordWrittenUnderANumberNotYetUsedKeepsThatNumber() {
        RecordStore store = RecordStore.open("stats", true);
        // Writes under number 2 while the store holds no records; the record is then readable
        // under 2.
        store.write(2, "config".getBytes(StandardCharsets.UTF_8), 0, 6);
        assertEquals("config", new String(store.getRecord(2), StandardCharsets.UTF_8));
        store.removeAndClose();
    }

    @Test(timeout = 20000)
    public void aFullCacheRewritesTheRowOfAKeyItAlreadyHolds() {
        SqliteCacheStore cache = new SqliteCacheStore(RuntimeEnvironment.getApplication(), "tiles");
        // With room for two rows and both taken, putting b again must rewrite b's row, leaving a
        // and a count of 2.
        cache.setCapacity(2);
        cache.put("a", "one".getBytes(StandardCharsets.UTF_8));
        cache.put("b", "two".getBytes(StandardCharsets.UTF_8));
        cache.put("b", "three".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals("one".getBytes(StandardCharsets.UTF_8), cache.getTileData("a"));
        assertArrayEquals("three".getBytes(StandardCharsets.UTF_8), cache.getTileData("b"));
        assertEquals(2, cache.count());
    }

    @Test(timeout = 20000)
    public void aCellInTheLocationCacheIsSealedAnewEachTimeItIsStoredAndIsGoneOnceRemoved() throws Exception {
        Field instance = SqliteTileStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the singleton so getInstance builds a store over this test's application rather
        // than an earlier one.
        instance.set(null, null);
        SqliteTileStore store = SqliteTileStore.getInstance(RuntimeEnvironment.getApplication(), "LocCache");
        GsmCellId cell = new GsmCellId();
        cell.setMcc(310);
        cell.setMnc(260);
        cell.setLac(7);
        cell.setCid(1234);
        cell.setName("tile");
        Vector records = new Vector();
        records.addElement(cell);
        store.store(records);
        byte[] first = storedValue(store, cell);
        store.store(records);
        // The same cell stored twice gives two different blobs, so each store seals the row anew
        // rather than keeping the earlier bytes.
        assertFalse(Arrays.equals(first, storedValue(store, cell)));
        Vector keys = new Vector();
        keys.addElement(cell.getKey());
        assertEquals(1, store.retrieve(keys).size());
        // The retrieved record carries the same data as the cell that was stored.
        assertArrayEquals(cell.getData(), ((GsmCellId) store.retrieve(keys).elementAt(0)).getData());
        store.remove(keys);
        assertEquals(0, store.retrieve(keys).size());
    }

    private static byte[] storedValue(SqliteTileStore store, GsmCellId cell) {
        // Reads the raw value column for the cell's key from the helper's database, below the
        // store's own API; the row must exist, since moveToFirst's result goes unchecked.
        try (Cursor row = store.databaseHelper.getReadableDatabase().rawQuery(
                "SELECT value FROM 'LocCache' WHERE key = ?", new String[] { cell.getKey() })) {
            row.moveToFirst();
            return row.getBlob(0);
        }
    }

    @Test(timeout = 20000)
    public void fileSetOverAnEmptyStoreOpensWithoutWaiting() {
        // The template library is read from the nbisdk.tpl resource beside this class.
        Project library = TemplateLibrary.read(getClass().getResourceAsStream("nbisdk.tpl"));
        TpsFileSet files = new TpsFileSet(new NamedValue("directions-en-US"), library);
        // No files are stored under that name, so exists() is false; the timeout turns an open
        // that waits into a failure.
        assertFalse(files.exists());
    }
}
