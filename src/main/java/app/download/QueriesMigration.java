/*
 * Creates the queries table with an autoincrement id and a required query text; upgradeTables
 * changes nothing for any version.
 */
package app.download;

import android.database.sqlite.SQLiteDatabase;

public final class QueriesMigration extends DbMigration {
    public QueriesMigration(SoundDbHelper helper) {
        super(helper);
    }

    @Override
    public void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE queries ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "query TEXT NOT NULL"
            + ");");
    }

    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion) {
    }
}
