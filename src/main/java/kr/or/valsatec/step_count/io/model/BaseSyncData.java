/*
 * Holds the server sync fields (server id, sync sequence, update timestamp and deletion flag)
 * under both Gson names and database column names. init reads them from a cursor row, the copy
 * constructor takes them from another instance, and toContentValues writes them back under the
 * same columns. Subclasses build on this by calling the super versions first and then adding their
 * own columns.
 */
package kr.or.valsatec.step_count.io.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.ParseException;

import com.google.gson.annotations.SerializedName;

public class BaseSyncData implements IContentValueConvertable {
    @SerializedName("id")
    public String serverId;
    @SerializedName("sync_seq")
    public long syncSeq;
    @SerializedName("update_ts")
    public long updateTs;
    @SerializedName("is_deleted")
    public byte isDeleted;

    public BaseSyncData() {
    }

    public BaseSyncData(BaseSyncData template) {
        this.serverId = template.serverId;
        this.syncSeq = template.syncSeq;
        this.updateTs = template.updateTs;
        this.isDeleted = template.isDeleted;
    }

    /**
     * The cursor must already be positioned on a row with server_id, sync_seq, update_ts and
     * is_deleted; is_deleted is read as an int and narrowed to a byte.
     */
    public void init(Cursor cursor) {
        this.serverId = cursor.getString(cursor.getColumnIndex("server_id"));
        this.syncSeq = cursor.getLong(cursor.getColumnIndex("sync_seq"));
        this.updateTs = cursor.getLong(cursor.getColumnIndex("update_ts"));
        this.isDeleted = (byte) cursor.getInt(cursor.getColumnIndex("is_deleted"));
    }

    @Override
    public ContentValues toContentValues() throws ParseException {
        ContentValues cv = new ContentValues();
        cv.put("server_id", this.serverId);
        cv.put("sync_seq", this.syncSeq);
        cv.put("update_ts", this.updateTs);
        cv.put("is_deleted", this.isDeleted);
        return cv;
    }
}
