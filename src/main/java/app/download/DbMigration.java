/*
 * Base for one table group of the sound database. SoundDbHelper calls createTables on a fresh
 * database and upgradeTables with the previous schema version.
 */
package app.download;

import android.database.sqlite.SQLiteDatabase;

public abstract class DbMigration {
    protected SoundDbHelper helper;

    public DbMigration(SoundDbHelper helper) {
        this.helper = helper;
    }

    public abstract void createTables(SQLiteDatabase db);

    public abstract void upgradeTables(SQLiteDatabase db, int oldVersion);
}
