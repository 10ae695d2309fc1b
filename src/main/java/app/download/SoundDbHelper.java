/*
 * Single shared SQLiteOpenHelper for the sound database at version 4, which hands schema work to
 * its migrations. onCreate lets each migration create its tables, and onUpgrade passes the old
 * version to each in array order. getInstance builds the instance lazily on the first call without
 * locking, and downgrades are ignored.
 */
package app.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SoundDbHelper extends SQLiteOpenHelper {
    public static SoundDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SoundDbHelper(context);
        }

        return instance;
    }

    private static SoundDbHelper instance = null;

    private SoundDbHelper(Context context) {
        super(context, "usound.db", null, 4);
    }

    final DbMigration[] migrations = {
        new FavoritesMigration(this),
        new MetadataMigration(this),
        new QueriesMigration(this)
    };

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DbMigration migration : migrations) {
            migration.createTables(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DbMigration migration : migrations) {
            migration.upgradeTables(db, oldVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
