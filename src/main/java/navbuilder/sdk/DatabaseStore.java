/*
 * Keeps byte-array records in a SQLite table, each row an integer id plus a value blob, behind the
 * BlockStore interface. Appends are handed to one insert thread that every instance shares through
 * static fields. Each append runs inside a transaction that stays open until a delayed task
 * commits it 100 ms after the latest insert; that task also quits the thread. read, count,
 * writeAt, remove and close first call commitPending, which commits that transaction on the insert
 * thread and blocks until it has finished. The shared thread, handler, end task and transaction
 * flag are only changed while holding lock.
 */
package navbuilder.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DatabaseStore implements BlockStore {

    /**
     * Created by the first append that finds no handler, and discarded by the end task after it
     * commits.
     */
    private static TransactionThread insertThread;
    /**
     * Posts work to insertThread's looper; null means no insert thread exists, and append checks
     * this before creating one.
     */
    private static Handler handler;
    /**
     * The current delayed commit task; it is set to null whenever a fresh one must replace it.
     */
    private static Runnable endTransactionTask;
    /**
     * True from the insert thread's beginTransaction until that transaction is committed.
     */
    private static boolean transactionOpen;
    /**
     * Cleared by close; most operations then throw, while clear does nothing.
     */
    protected boolean open;
    /**
     * Gates count and lookup; count returns 0 while this is false.
     */
    protected boolean initialized;
    protected DatabaseHelper databaseHelper;
    protected String tableName;
    /**
     * Set by a failed batched insert and cleared when append falls back to a direct insert.
     */
    private static Throwable lastError;
    private static final Object lock = new Object();
    protected volatile int storeState;

    public DatabaseStore(Context context, String tableName) {
        this.databaseHelper = new DatabaseHelper(context);
        this.tableName = tableName;
        this.open = true;
    }

    // Commits the open insert transaction and shuts the insert thread down.
    private Runnable getEndTransactionTask() {
        if (endTransactionTask == null) {
            endTransactionTask = new Runnable() {
                @Override
                public final void run() {
                    synchronized (lock) {
                        // The identity check makes a task that was replaced after being posted do
                        // nothing, so only the newest scheduled task commits and quits.
                        if (transactionOpen && endTransactionTask == this) {
                            insertThread.endTransaction();
                            transactionOpen = false;
                            // With handler cleared, the next append starts a new thread.
                            insertThread.quit();
                            insertThread = null;
                            handler = null;
                            endTransactionTask = null;
                        }

                    }
                }
            };
        }

        return endTransactionTask;
    }

    // Commits any pending insert transaction on the insert thread and waits for it, so that
    // this store's own connection neither waits on nor misses the batched inserts.
    private void commitPending() {
        final Thread caller = Thread.currentThread();
        BlockingQueue<Integer> done;
        synchronized (lock) {
            if (transactionOpen) {
                done = new ArrayBlockingQueue<>(1);
                // Cancels the delayed commit so that the task below commits now; unlike that task,
                // it leaves the thread running.
                handler.removeCallbacks(this.getEndTransactionTask());
                final BlockingQueue<Integer> signal = done;
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            synchronized (lock) {
                                if (transactionOpen) {
                                    insertThread.endTransaction();
                                    transactionOpen = false;
                                }
                            }
                        } finally {
                            try {
                                signal.put(0);
                            } catch (InterruptedException e) {
                                // If the put is interrupted, the waiting caller is interrupted
                                // instead, which ends its take.
                                caller.interrupt();
                            }

                        }
                    }
                });
            } else {
                done = null;
            }
        }

        // done is null when no transaction was open, so the caller returns at once.
        if (done != null) {
            try {
                done.take();
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public final int count() {
        Cursor cursor = null;
        // Returns 0 when not initialized, when the query fails (the failure is logged) or when the
        // query yields no row.
        if (this.initialized) {
            this.commitPending();
            try {
                cursor = databaseHelper.getReadableDatabase().rawQuery("SELECT COUNT(id) FROM '" + this.tableName + "'", null);
                return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } catch (Exception e) {
                DebugLog.logThrowable(e, 2251799813685248L, (byte) 1);
                return 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return 0;
    }

    @Override
    public final SizedSource lookup(ValueComparator comparator) throws WrappedRuntimeException {
        // Throws unless the store is both initialized and open.
        if (this.initialized && this.open) {
            return new DatabaseStore.RecordIterator(comparator);
        } else {
            throw new WrappedRuntimeException("Store Closed");
        }
    }

    // Inserts run on a shared thread inside a transaction that is committed 100 ms after the last insert.
    @Override
    public final int append(final byte[] value) throws WrappedRuntimeException {
        if (!this.open) {
            throw new WrappedRuntimeException("Store Closed");
        } else {
            synchronized (lock) {
                // getLooper blocks until the new HandlerThread has prepared its looper, so the
                // handler is bound to a live loop.
                if (handler == null) {
                    insertThread = new DatabaseStore.TransactionThread();
                    insertThread.start();
                    Looper looper = insertThread.getLooper();
                    handler = new Handler(looper);
                }
            }

            final Thread caller = Thread.currentThread();
            // The one-slot queue hands the row id back from the insert thread, and error carries
            // any failure out of the task.
            final BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
            final Throwable[] error = new Throwable[1];
            Runnable insertTask = new Runnable() {
                @Override
                public final void run() {
                    int rowId = -1;
                    try {
                        ContentValues values = new ContentValues();
                        synchronized (lock) {
                            // The first insert of a batch opens the transaction; later inserts
                            // join it until the end task commits.
                            if (!transactionOpen) {
                                insertThread.beginTransaction();
                                transactionOpen = true;
                            }

                            values.put("value", value);
                            // Uses the insert thread's own database, which came from the helper of
                            // whichever store created the thread, together with this store's table
                            // name.
                            rowId = (int) insertThread.database.insert("'" + DatabaseStore.this.tableName + "'", null, values);
                            Runnable endTask = DatabaseStore.this.getEndTransactionTask();
                            // Each insert pushes the commit back, so inserts arriving at 0, 50 and
                            // 120 ms share one transaction that commits at about 220 ms.
                            handler.removeCallbacks(endTask);
                            handler.postDelayed(endTask, 100L);
                        }
                    } catch (Throwable e) {
                        // -1 is the row id reported for a failed insert.
                        rowId = -1;
                        lastError = e;
                        error[0] = e;
                    } finally {
                        try {
                            result.put(rowId);
                        } catch (InterruptedException e) {
                            caller.interrupt();
                        }
                    }
                }
            };
            synchronized (lock) {
                // Checked again because the end task may have quit the thread and cleared handler
                // since the first check.
                if (handler == null) {
                    insertThread = new DatabaseStore.TransactionThread();
                    insertThread.start();
                    handler = new Handler(insertThread.getLooper());
                }

                // Cancels the pending commit and drops that task, so the insert task schedules a
                // fresh one, and an old copy that is already running sees the identity mismatch
                // and does nothing.
                handler.removeCallbacks(this.getEndTransactionTask());
                endTransactionTask = null;
                handler.post(insertTask);
            }
            int rowId = -1;

            try {
                // An interrupt while waiting leaves rowId at -1.
                rowId = result.take();
            } catch (InterruptedException e) {
            }

            // A failure in this call's batched insert triggers this direct-insert path.
            if (error[0] != null) {
                lastError = null;
                synchronized (lock) {
                    // When a transaction is open, the delayed commit is replaced by an immediate
                    // post of the end task, which commits and quits the thread.
                    handler.removeCallbacks(insertTask);
                    handler.removeCallbacks(this.getEndTransactionTask());
                    if (transactionOpen) {
                        handler.post(this.getEndTransactionTask());
                    }
                }

                ContentValues values = new ContentValues();

                try {
                    values.put("value", value);
                    // The retry goes through this store's own helper rather than the insert
                    // thread; an SQLite error here is thrown wrapped.
                    rowId = (int) databaseHelper.getWritableDatabase().insert("'" + this.tableName + "'", null, values);
                } catch (SQLiteException e) {
                    e.getMessage();
                    throw new WrappedRuntimeException(e);
                }
            }

            return rowId;
        }
    }

    @Override
    public final void writeAt(int id, byte[] data, int offset, int length) throws WrappedRuntimeException {
        if (!this.open) {
            throw new WrappedRuntimeException("Store Closed");
        } else {
            // Commits batched inserts first, so the update below can see those rows.
            this.commitPending();
            try {
                ContentValues values = new ContentValues();
                // Offset 2 with length 3 copies bytes 2 to 4; copyOfRange pads with zero bytes if
                // offset plus length runs past the array end.
                byte[] slice = Arrays.copyOfRange(data, offset, offset + length);
                values.put("value", slice);
                // update returns the number of rows changed, so 0 means no row has this id.
                if (databaseHelper.getWritableDatabase().update("'" + this.tableName + "'", values, "id=?", new String[]{String.valueOf(id)}) == 0) {
                    // A record that isn't there yet is written under the id asked for.
                    values.put("id", id);
                    databaseHelper.getWritableDatabase().insert("'" + this.tableName + "'", null, values);
                }

            } catch (Exception e) {
                e.getMessage();
                throw new WrappedRuntimeException(e);
            }
        }
    }

    @Override
    public void clear() {
        // Does nothing once the store is closed, unlike the other writers, which throw.
        if (this.open) {
            try {
                databaseHelper.getWritableDatabase().execSQL("DELETE FROM '" + this.tableName + "'");
            } catch (SQLiteException e) {
                e.getMessage();
                throw new WrappedRuntimeException(e);
            }
        }

    }

    @Override
    public void close() {
        // Commits batched inserts before the helper closes; the insert thread is not quit here.
        this.commitPending();
        this.databaseHelper.close();
        this.open = false;
    }

    @Override
    public final byte[] read(int id) throws WrappedRuntimeException {
        byte[] data = null;
        Cursor cursor = null;
        if (!this.open) {
            throw new WrappedRuntimeException("Store Closed");
        }

        this.commitPending();
        try {
            // data stays null when no row has this id.
            cursor = databaseHelper.getReadableDatabase().rawQuery("SELECT value  FROM '" + this.tableName + "' WHERE id = " + id, null);
            if (cursor != null) {
                data = cursor.moveToFirst() ? cursor.getBlob(0) : null;
                // Closed and set to null here so that the finally block does not close it a second
                // time.
                cursor.close();
                cursor = null;
            }

            return data;
        } catch (Exception e) {
            e.getMessage();
            throw new WrappedRuntimeException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    final boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public final void remove(int id) throws WrappedRuntimeException {
        if (!this.open) {
            throw new WrappedRuntimeException("Store Closed");
        } else {
            this.commitPending();
            try {
                // Failures are logged rather than thrown; deleting an id that does not exist
                // changes nothing.
                databaseHelper.getWritableDatabase().delete("'" + this.tableName + "'", "id =" + id, null);
            } catch (SQLiteException e) {
                DebugLog.logThrowable(e, 2251799813685248L, (byte) 1);
            }

        }
    }

    /**
     * Holds a snapshot of every row taken at construction; getSize hands out their ids one per
     * call, in the order the query returned them.
     */
    final class RecordIterator implements Comparator<Object>, SizedSource {

        private DatabaseStore store = DatabaseStore.this;
        /**
         * Field initializers run before the constructor body, so count, which also commits pending
         * inserts, sizes the array before loadRecords fills it.
         */
        private DatabaseStore.Record[] records = new DatabaseStore.Record[DatabaseStore.this.count()];
        private ValueComparator comparator;
        private int currentIndex;

        RecordIterator(ValueComparator comparator) {
            this.loadRecords();
            if (comparator != null) {
                this.comparator = comparator;
                this.comparator = null;
            }

            this.currentIndex = 0;
        }

        /**
         * Fills records from index 0; a query failure is logged and leaves the remaining slots
         * null.
         */
        private void loadRecords() {
            Cursor cursor = null;
            int i = 0;
            try {
                cursor = databaseHelper.getReadableDatabase().rawQuery("SELECT id, value  FROM '" + this.store.tableName + "'", null);
                while (cursor.moveToNext()) {
                    DatabaseStore.Record record = this.store.new Record();
                    int id = cursor.getInt(0);
                    record.value = cursor.getBlob(1);
                    record.id = id;
                    this.records[i] = record;
                    i++;
                }
            } catch (Exception e) {
                DebugLog.logThrowable(e, 2251799813685248L, (byte) 1);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        public final int getSize() {
            // Returns the next record's id and advances; throws once every id has been returned.
            if (this.currentIndex >= this.records.length) {
                throw new WrappedRuntimeException("No More Records");
            } else {
                return this.records[this.currentIndex++].id;
            }
        }

        @Override
        public final boolean isEmpty() {
            // True while unread records remain.
            return this.currentIndex < this.records.length;
        }

        @Override
        public final int compare(Object first, Object second) {
            // Orders two records by their value blobs using comparator.
            return this.comparator.compare(((DatabaseStore.Record) first).value, ((DatabaseStore.Record) second).value);
        }
    }

    /**
     * A HandlerThread named InsertThread; its database handle is taken from the helper when the
     * thread is constructed, on the thread that constructs it.
     */
    final class TransactionThread extends HandlerThread {

        private DatabaseStore store;
        private SQLiteDatabase database;

        public TransactionThread() {
            super("InsertThread");
            this.database = databaseHelper.getWritableDatabase();
            this.store = DatabaseStore.this;
        }

        public final void beginTransaction() {
            // Gets a fresh handle from the helper if this one has been closed.
            if (!this.database.isOpen()) {
                this.database = databaseHelper.getWritableDatabase();
            }

            this.database.beginTransaction();
        }

        /**
         * Always marks the transaction successful before ending it, so each batch is committed
         * rather than rolled back.
         */
        public final void endTransaction() {
            try {
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        }
    }

    /**
     * One row: its id and its value blob.
     */
    final class Record {

        int id;
        byte[] value;
    }
}
