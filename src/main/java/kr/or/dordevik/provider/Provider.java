/*
 * Serves the step tables as a content provider over the SQLCipher database. Each call resolves its
 * URI through ProviderUriMatcher to a UriEnum and uses that entry's table string as the SQL table
 * or join. Every database open passes mPassword, which onCreate sets, so onCreate must run before
 * any other call. Writes notify resolver observers unless the URI carries
 * caller_is_syncadapter=true, and query cursors register for notification on their URI so they can
 * be refreshed.
 */
package kr.or.dordevik.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class Provider extends ContentProvider {

    private static final String TAG = "Provider";


    private Database mOpenHelper;
    private ProviderUriMatcher mUriMatcher;
    /**
     * Key handed to SQLCipher on every getReadableDatabase and getWritableDatabase call.
     */
    private char[] mPassword;

    private static final char[] DEFAULT_PASSWORD = "change-me-db-password".toCharArray();


    /**
     * A hook to clients that a change has been made in the provider
     *
     * @param uri Uri. if its value has caller_is_syncadapter parameter, the client will not be notified
     */
    private void notifyChange(Uri uri) {
        // Changes made through a URI marked by a sync adapter do not notify observers.
        if (!Contract.hasCallerIsSyncAdapterParameter(uri)) {
            Context context = getContext();
            if (context != null) {
                context.getContentResolver().notifyChange(uri, null);
                Log.i(TAG, "notified :: " + uri.toString());
            }
        }
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Each operation calls back into insert, update or delete here, which open the writable
        // database through the same helper, so their writes run inside this transaction.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase(mPassword);
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // Passing results lets an operation use back references to earlier results; if any
                // operation throws, setTransactionSuccessful is skipped and endTransaction rolls
                // back the whole batch.
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase(mPassword);
        UriEnum match = mUriMatcher.matchUri(uri);
        final String table = match.table;
        Log.i(TAG, "delete(uri=" + uri + ")");
        // Returns the number of rows removed, and observers are notified only when it is above
        // zero; a null selection deletes every row of the table.
        int retVal = db.delete(table, selection, selectionArgs);
        if (retVal > 0) notifyChange(uri);
        return retVal;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        Log.i(TAG, "insert: uri=" + uri + ", values=" + values);

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase(mPassword);

        final UriEnum uriEnum = mUriMatcher.matchUri(uri);
        final String table = uriEnum.table;
        if (table == null) {
            throw new IllegalArgumentException("[Provider] null table: " + uri);
        }
        // Violating NOT NULL throws, but a duplicate unique key replaces the old row instead of
        // throwing, because of the ON CONFLICT REPLACE clause.
        final long retVal = db.insertOrThrow(table, null, values);
        notifyChange(uri);

        final String newID = String.valueOf(retVal);
        switch (uriEnum) {
            case DAILY_MAX_STEPS:
                break;
        }

        return uri.buildUpon().appendPath(newID).build();
    }

    @Override
    public boolean onCreate() {

        Log.i("DBTestTest>>>>>> ", "Provider onCreate()");

        // SQLCipher's native libraries must be loaded before the helper opens any database.
        SQLiteDatabase.loadLibs(getContext());
        mOpenHelper = new Database(getContext());
        mUriMatcher = new ProviderUriMatcher();
        mPassword = DEFAULT_PASSWORD;
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        UriEnum match = mUriMatcher.matchUri(uri);
        Log.i(TAG, "uri=" + uri + " match=" + match + " proj=" + Arrays.toString(projection) + " selection=" + selection + " args=" + Arrays.toString(selectionArgs) + ")");

        final SQLiteDatabase db = mOpenHelper.getReadableDatabase(mPassword);
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables(match.table);
        query.setTables(match.table);

        Cursor c = query.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
        Context ctx = getContext();
        if (ctx != null) {
            // Cursors watch the request URI, so a later notifyChange on the same URI reaches them.
            c.setNotificationUri(ctx.getContentResolver(), uri);
        }
        return c;
    }

    /**
     * Deletes the file and swaps in a new helper; the next open runs Database.onCreate and builds
     * empty tables.
     */
    public void resetDatabase() {
        Database.deleteDatabase(getContext());
        mOpenHelper.close();
        mOpenHelper = new Database(getContext());
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        Log.i(TAG, "update: uri=" + uri + ", values=(" + values + "), selection=" + selection + ", args=" + Arrays.toString(selectionArgs));

        UriEnum match = mUriMatcher.matchUri(uri);
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase(mPassword);
        final int retVal = db.update(match.table, values, selection, selectionArgs);
        // Unlike delete, observers are notified even when no row matched.
        notifyChange(uri);
        return retVal;
    }
}
