// Stand-in of SQLCipher for Android (net.sqlcipher), outside code that can't be had here: it ships
// only Android native libraries. The error the stand-in throws when plain SQLite
// (android.database.sqlite) cannot open a database.
package net.sqlcipher.database;

import android.database.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }
}
