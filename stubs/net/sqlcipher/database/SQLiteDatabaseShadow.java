// Stand-in for SQLCipher's native library (built for devices only): a Robolectric shadow that runs its databases on Android's SQLite.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/** Plays SQLCipher's native library (built for devices only): each database runs on the platform's SQLite, unkeyed. */
@Implements(SQLiteDatabase.class)
public class SQLiteDatabaseShadow {
    @RealObject
    private SQLiteDatabase real;
    private android.database.sqlite.SQLiteDatabase db;

    static class PlatformCursor extends CursorWrapper implements Cursor {
        PlatformCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }

    /**
     * Empty, unlike SQLCipher, which loads its native library.
     */
    @Implementation
    protected static void loadLibs(Context context) {
    }

    /**
     * The password and hook are ignored, so any password opens these databases; SQLCipher keys
     * with the password and calls the hook's preKey and postKey around that.
     */
    @Implementation
    protected void openDatabaseInternal(byte[] password, SQLiteDatabaseHook hook) {
        String path = ReflectionHelpers.getField(real, "mPath");
        int flags = ReflectionHelpers.getField(real, "mFlags");
        db = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags);
    }

    @Implementation
    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    @Implementation
    public boolean isReadOnly() {
        return db.isReadOnly();
    }

    @Implementation
    public void close() {
        db.close();
    }

    @Implementation
    public int getVersion() {
        return db.getVersion();
    }

    @Implementation
    public void setVersion(int version) {
        db.setVersion(version);
    }

    @Implementation
    public void beginTransaction() {
        db.beginTransaction();
    }

    @Implementation
    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    @Implementation
    public void endTransaction() {
        db.endTransaction();
    }

    @Implementation
    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    @Implementation
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return db.insertOrThrow(table, nullColumnHack, values);
    }

    @Implementation
    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    @Implementation
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    /**
     * Ignores the factory; SQLCipher builds cursors with one when given.
     */
    @Implementation
    public Cursor rawQueryWithFactory(SQLiteDatabase.CursorFactory factory, String sql, String[] selectionArgs, String editTable) {
        return new PlatformCursor(db.rawQuery(sql, selectionArgs));
    }
}
