// Stand-in of SQLCipher for Android (net.sqlcipher), outside code that can't be had here: it ships
// only Android native libraries. It hands every call on to plain SQLite
// (android.database.sqlite): the file is not encrypted and the password opens nothing.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {

    public static final int CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

    /**
     * Makes the cursors of raw queries; handed on to plain SQLite as it is.
     */
    public interface CursorFactory extends android.database.sqlite.SQLiteDatabase.CursorFactory {
    }

    /**
     * The rows of plain SQLite seen as a SQLCipher cursor.
     */
    private static final class CipherCursor extends CursorWrapper implements Cursor {
        CipherCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    android.database.sqlite.SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Plain SQLite is part of Android, so there is no native library to load.
     */
    public static void loadLibs(Context context) {
    }

    /**
     * Opens the database file at path, creating it when missing, then runs the hook's preKey and
     * postKey on it. The password is not used.
     */
    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory,
                                                      SQLiteDatabaseHook hook) {
        SQLiteDatabase db;
        try {
            db = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory));
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
        if (hook != null) {
            hook.preKey(db);
            hook.postKey(db);
        }
        return db;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return wrap(database.rawQuery(sql, selectionArgs));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return wrap(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues,
                                     int conflictAlgorithm) {
        return database.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public int getVersion() {
        return database.getVersion();
    }

    public boolean isReadOnly() {
        return database.isReadOnly();
    }

    public void close() {
        database.close();
    }

    private static Cursor wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new CipherCursor(cursor);
    }
}
