/*
 * Supplies SQLiteOpenHelper with the database file name and schema version; neither schema hook
 * does any work.
 */
package navbuilder.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SDK's SQLite database; each store creates its own table in it.
 */
final class DatabaseHelper extends SQLiteOpenHelper {
    DatabaseHelper(Context context) {
        // A version higher than 1 would make SQLiteOpenHelper call onUpgrade, which changes
        // nothing here.
        super(context, "nbisdk.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
