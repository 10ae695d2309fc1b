/*
 * Owns the metadata table, which maps a file path to a duration, and offers calls to store, check
 * and read that duration. Fresh databases get the table from createTables, and upgrades from a
 * version below 4 get it from upgradeTables. from finds the instance held by the SoundDbHelper
 * singleton, so callers share its helper.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MetadataMigration extends DbMigration {
    public MetadataMigration(SoundDbHelper helper) {
        super(helper);
    }

    @Override
    public final void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE metadata ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "path TEXT NOT NULL, "
            + "duration INTEGER NOT NULL"
            + ");");
    }

    @Override
    public final void upgradeTables(SQLiteDatabase db, int oldVersion) {
        // The helper's version is 4, so only databases created at versions 1 to 3 gain the table
        // here.
        if (oldVersion < 4) {
            db.execSQL("CREATE TABLE metadata ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "path TEXT NOT NULL, "
                + "duration INTEGER NOT NULL"
                + ");");
        }
    }

    public final void saveDuration(String path, int duration) {
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("duration", duration);
        // Path has no unique constraint, so replace would insert a new row rather than overwrite
        // one for the same path; the old row is deleted first.
        db.delete("metadata", "path = ?", new String[]{path});
        db.replace("metadata", null, values);
    }

    public final boolean hasMetadata(String path) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("metadata", null, "path = ?",
              new String[]{path}, null, null, null);

        // Any row for the path counts, whatever duration it holds.
        boolean result = cursor.getCount() > 0;
        cursor.close();

        return result;
    }

    public final int getDuration(String path) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("metadata", null, "path = ?",
              new String[]{path}, null, null, null);

        // A path with no row yields 0, the same as a stored 0; hasMetadata tells the two apart.
        int dur = 0;
        if (cursor != null && cursor.moveToFirst()) {
            dur = cursor.getInt(cursor.getColumnIndex("duration"));
        }
        if (cursor != null) {
            cursor.close();
        }

        return dur;
    }

    /**
     * Matches the exact class, so a subclass instance in the array would not be returned; null
     * results when none is registered.
     */
    public static MetadataMigration from(Context context) {
        for (DbMigration migration : SoundDbHelper.getInstance(context).migrations) {
            if (migration.getClass().equals(MetadataMigration.class)) {
                return (MetadataMigration) migration;
            }
        }

        return null;
    }
}
