package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for the device's media store, which the test host lacks: MediaStore's audio table in an
 * in-memory SQLite database, behind the "media" authority, for both internal and external
 * volumes. The app queries, inserts and deletes rows as on a device, and its scanner call adds a
 * row for the file, titled by the file's name; a test adds rows as the system's scanner would.
 */
public final class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
                + " artist TEXT, album TEXT, duration INTEGER, mime_type TEXT, size INTEGER, is_ringtone INTEGER,"
                + " is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored here and in delete and update, so an item address such as
        // .../audio/media/5 reaches every row the selection matches, where MediaStore limits it to
        // row 5.
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insertOrThrow("audio", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, selection, selectionArgs);
    }

    /** MediaStore.scanFile: a row for the file at arg, and its address. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        ContentValues row = new ContentValues();
        String name = new File(arg).getName();
        row.put("_data", arg);
        row.put("_display_name", name);
        row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/audio";
    }
}
