/*
 * Opens a SQLite database at schema version 1 and hands table creation to the supplied
 * SchemaCallback when the file is first created.
 */
package map.tile.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public SchemaCallback schemaCreator;

    public DatabaseHelper(Context context, String dbName, SchemaCallback schemaCreator) {
        super(context, dbName, null, 1);
        this.schemaCreator = schemaCreator;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        this.schemaCreator.create(db);
    }

    /**
     * Does nothing, so existing tables are left as they are.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
