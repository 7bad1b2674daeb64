/*
 * Base for handlers whose rows live behind a content provider and carry a server_id, update_ts,
 * is_dirty and is_deleted. Subclasses supply getContentUri. The insert and update helpers stamp
 * update_ts through getCurrentTimeMillis and set is_dirty to 1 before writing. Rows are addressed
 * by their local _ID. delete removes a row outright when it has no positive server_id, and
 * otherwise only flags it as deleted and dirty.
 */
package kr.or.valsatec.step_count.io;

import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

public abstract class BaseSyncDataHandler extends BaseHandler {

    private static final String TAG = BaseSyncDataHandler.class.getSimpleName();
    protected final Context mContext;

    public BaseSyncDataHandler(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Each handler should implement this method by returning content URI for the sync data type.
     * It will be used by this class.
     */
    public abstract Uri getContentUri();

    public void delete(long localId) throws RemoteException, OperationApplicationException {
        // The server id is read first because it decides between a hard delete and a soft delete.
        // A value of 0 or below means the row was never given a server id.
        long serverId = getServerId(localId);
        if (serverId <= 0) {
            // If the record has not been synced, simply delete from local database.
            mContext.getContentResolver().delete(getContentUri(), BaseQuery.SELECTION_LOCAL_ID, new String[] {String.valueOf(localId)});
        } else {
            // Otherwise, mark delete status to sync with the server side database
            ContentValues values = new ContentValues();
            values.put("update_ts", getCurrentTimeMillis());
            values.put("is_deleted", 1);
            values.put("is_dirty", 1);

            mContext.getContentResolver().update(getContentUri(), values, BaseQuery.SELECTION_LOCAL_ID, new String[] {String.valueOf
                    (localId)});
        }
    }

    protected void doUpdate(long logId, ContentValues values) {
        // The row is selected by its local _ID. The given values are written unchanged, with no
        // timestamp or dirty flag added here.
        mContext.getContentResolver().update(getContentUri(), values, BaseQuery.SELECTION_LOCAL_ID, new String[] {String.valueOf
                (logId)});
    }

    public long getServerId(long clientId) {
        String selection = BaseQuery.SELECTION_LOCAL_ID;
        String[] selectionArgs = {String.valueOf(clientId)};
        Log.i(TAG, "querying clientId " + clientId);
        // Only the server_id column is projected, so index 0 of the first row is the server id of
        // the row with this local _ID.
        Cursor cursor = mContext.getContentResolver().query(getContentUri(), BaseSyncQuery.PROJECTION_SERVER_ID, selection,
                selectionArgs, null);
        cursor.moveToFirst();
        long serverId = cursor.getLong(0);
        cursor.close();

        return serverId;
    }

    protected void insert(ContentValues values) {
        putCommonInsertValues(values);
        mContext.getContentResolver().insert(getContentUri(), values);
    }

    /**
     * Inserts made through insert get update_ts, which getCurrentTimeMillis keeps off whole
     * seconds, and is_dirty=1.
     */
    protected void putCommonInsertValues(ContentValues values) {
        values.put("update_ts", getCurrentTimeMillis());
        values.put("is_dirty", 1);
    }

    /**
     * Holds the same values as the insert variant. The two are separate so that subclasses can
     * override each one alone.
     */
    protected void putCommonUpdateValues(ContentValues values) {
        values.put("update_ts", getCurrentTimeMillis());
        values.put("is_dirty", 1);
    }

    protected void update(long clientId, ContentValues values) {
        // The common values are added before the write, so the caller's values map is changed as
        // well.
        putCommonUpdateValues(values);
        doUpdate(clientId, values);
    }

    public interface BaseSyncQuery extends BaseQuery {
        String[] PROJECTION_SERVER_ID = {"server_id"};

        String SELECTION_NOT_DELETED = "is_deleted=0";
    }
}
