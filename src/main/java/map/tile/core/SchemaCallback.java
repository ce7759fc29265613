/*
 * Called with the database whose tables it must create.
 */
package map.tile.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the tables of a DatabaseHelper database.
 */
public interface SchemaCallback {
    void create(SQLiteDatabase db);
}
