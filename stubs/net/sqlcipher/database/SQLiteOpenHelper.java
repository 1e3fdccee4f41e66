// Stand-in of SQLCipher for Android (net.sqlcipher), outside code that can't be had here: it ships
// only Android native libraries. It hands on to android.database.sqlite.SQLiteOpenHelper, which
// creates, opens and upgrades a plain SQLite file; the password opens nothing.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase opened;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    /**
     * Builds the schema of a database that has none yet.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * Brings a database stored with an older version up to the helper's version.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        try {
            return wrap(helper.getWritableDatabase());
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        try {
            return wrap(helper.getReadableDatabase());
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    /**
     * Android's helper keeps one open database; so does this one, seen through one SQLiteDatabase.
     */
    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (opened == null || opened.getDatabase() != db) {
            opened = new SQLiteDatabase(db);
        }
        return opened;
    }
}
