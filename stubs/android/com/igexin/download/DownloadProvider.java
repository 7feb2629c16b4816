package com.igexin.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Small replacement for the Getui SDK's DownloadProvider, written from the users of
 * Downloads.CONTENT_URI (DownloadService and the classes beside it): the download rows, one
 * SQLite table with the columns they read. content://AUTHORITY/download is every row,
 * .../download/<_id> one. A new row starts pending (190) with its creation and change times set.
 * Every change is announced on the changed URI.
 */
public class DownloadProvider extends ContentProvider {

    private static final String DB_NAME = "downloads.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "downloads";

    private static final int DOWNLOADS = 1;
    private static final int DOWNLOADS_ID = 2;
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(Downloads.AUTHORITY, "download", DOWNLOADS);
        sURIMatcher.addURI(Downloads.AUTHORITY, "download/#", DOWNLOADS_ID);
    }

    private SQLiteOpenHelper mOpenHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uri TEXT,"
                    + "method INTEGER NOT NULL DEFAULT 0,"
                    + "no_integrity INTEGER NOT NULL DEFAULT 0,"
                    + "hint TEXT,"
                    + "_data TEXT,"
                    + "mimetype TEXT,"
                    + "destination INTEGER NOT NULL DEFAULT 0,"
                    + "visibility INTEGER NOT NULL DEFAULT 0,"
                    + "control INTEGER NOT NULL DEFAULT 0,"
                    + "status INTEGER NOT NULL DEFAULT " + Downloads.STATUS_PENDING + ","
                    + "numfailed INTEGER NOT NULL DEFAULT 0,"
                    + "lastmod INTEGER NOT NULL DEFAULT 0,"
                    + "createmod INTEGER NOT NULL DEFAULT 0,"
                    + "extras TEXT,"
                    + "cookiedata TEXT,"
                    + "useragent TEXT,"
                    + "referer TEXT,"
                    + "total_bytes INTEGER NOT NULL DEFAULT -1,"
                    + "current_bytes INTEGER NOT NULL DEFAULT 0,"
                    + "etag TEXT,"
                    + "data_1 TEXT, data_2 TEXT, data_3 TEXT, data_4 TEXT, data_5 TEXT,"
                    + "data_6 TEXT, data_7 TEXT, data_8 TEXT, data_9 TEXT,"
                    + "data_10 INTEGER NOT NULL DEFAULT 0,"
                    + "iswebicon INTEGER NOT NULL DEFAULT 0,"
                    + "scanned INTEGER NOT NULL DEFAULT 0);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (sURIMatcher.match(uri)) {
            case DOWNLOADS:
                return "vnd.android.cursor.dir/download";
            case DOWNLOADS_ID:
                return "vnd.android.cursor.item/download";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    // The selection, narrowed to the row when the URI names one (its id is the first argument).
    private String where(Uri uri, String selection) {
        switch (sURIMatcher.match(uri)) {
            case DOWNLOADS:
                return selection;
            case DOWNLOADS_ID:
                String byId = "_id = ?";
                return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (sURIMatcher.match(uri) != DOWNLOADS_ID) {
            return selectionArgs;
        }
        String[] all = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
        all[0] = String.valueOf(ContentUris.parseId(uri));
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, all, 1, selectionArgs.length);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (sURIMatcher.match(uri) != DOWNLOADS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        ContentValues row = values != null ? new ContentValues(values) : new ContentValues();
        long now = System.currentTimeMillis();
        if (!row.containsKey("createmod")) {
            row.put("createmod", Long.valueOf(now));
        }
        row.put("lastmod", Long.valueOf(now));
        long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, row);
        if (id == -1) {
            return null;
        }
        Uri rowUri = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
