/*
 * Exposes two SQLite tables, "favorites" and "queries", through content URIs whose single path
 * segment names the table. Each operation resolves the table with getTableName, runs the matching
 * SQLiteDatabase call and, for inserts, updates and deletes, notifies observers on the same URI.
 * Query cursors are registered for that URI, so those notifications reach them. The database
 * helper is set only in onCreate, so every other method depends on it having run first.
 */
package app.download;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class FavoritesProvider extends ContentProvider {
    public static final String authority = AppConfig.authority;
    public static final String baseUri = "content://" + FavoritesProvider.authority;
    public static final Uri contentUri = Uri.parse(FavoritesProvider.baseUri);
    /**
     * Registers only the two bare table paths, so a URI with an extra segment such as favorites/5
     * does not match.
     */
    private static final UriMatcher matcher;

    private SoundDbHelper dbHelper;
    
    static {
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(FavoritesProvider.authority, "favorites", 1);
        matcher.addURI(FavoritesProvider.authority, "queries", 2);
    }
    
    public FavoritesProvider() {
    }

    private static String getTableName(Uri uri) {
        // UriMatcher returns NO_MATCH (-1) for unregistered URIs, which makes every public method
        // return its empty result.
        if (FavoritesProvider.matcher.match(uri) < 0) {
            return null;
        }
        try {
            return uri.getPathSegments().get(0);
        }
        catch (Exception e) {
            return null;
        }
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String tableName = FavoritesProvider.getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            // Unmatched URIs change nothing and send no change notification.
            return 0;
        }
        int count = db.delete(tableName, selection, selectionArgs);
        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String tableName = FavoritesProvider.getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }
        // The new row id is appended to the request URI, e.g. favorites plus id 7 gives
        // favorites/7.
        long id = db.insert(tableName, null, values);
        this.getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = SoundDbHelper.getInstance(this.getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        ContentResolver resolver = this.getContext().getContentResolver();
        String tableName = FavoritesProvider.getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }
        Cursor cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the URI that insert, update and delete notify, so observers of this
        // cursor are told to reload after those writes.
        cursor.setNotificationUri(resolver, uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String tableName = FavoritesProvider.getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }
        int count = db.update(tableName, values, selection, selectionArgs);
        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
