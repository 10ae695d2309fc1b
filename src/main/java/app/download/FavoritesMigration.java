/*
 * Creates the favorites table, keyed by a text id, with a required title and a duration that
 * defaults to -1; upgradeTables changes nothing for any older version.
 */
package app.download;

import android.database.sqlite.SQLiteDatabase;

public final class FavoritesMigration extends DbMigration {
    public FavoritesMigration(SoundDbHelper helper) {
        super(helper);
    }

    @Override
    public void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorites ("
            + "id TEXT PRIMARY KEY, "
            + "artist TEXT, "
            + "title TEXT NOT NULL, "
            + "duration INTEGER DEFAULT -1, "
            + "url TEXT, "
            + "source TEXT"
            + ");");
    }

    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion) {
    }
}
