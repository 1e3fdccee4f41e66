// Stand-in of SQLCipher for Android (net.sqlcipher), outside code that can't be had here: it ships
// only Android native libraries. The hook that openOrCreateDatabase runs around the keying of a
// database; the stand-in keys nothing, so it runs the two steps one after the other.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {

    /**
     * Runs on the opened database before it would be keyed.
     */
    void preKey(SQLiteDatabase database);

    /**
     * Runs on the opened database after it would have been keyed.
     */
    void postKey(SQLiteDatabase database);
}
