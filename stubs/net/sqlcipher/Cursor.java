// Stand-in of SQLCipher for Android (net.sqlcipher), outside code that can't be had here: it ships
// only Android native libraries. The cursor type its queries return; the rows come from plain
// SQLite (android.database.sqlite).
package net.sqlcipher;

/**
 * A cursor over the rows of a query of the SQLCipher stand-in. It is an android.database.Cursor,
 * so it can be read and closed as one.
 */
public interface Cursor extends android.database.Cursor {
}
