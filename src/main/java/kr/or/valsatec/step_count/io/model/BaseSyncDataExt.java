/*
 * Adds the local row id to the sync fields: init reads it from the _id column after the base
 * fields. toContentValues adds nothing, so the id is never written back through it.
 */
package kr.or.valsatec.step_count.io.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.ParseException;

public class BaseSyncDataExt extends BaseSyncData implements IContentValueConvertable {
    public long localId;

    @Override
    public void init(Cursor cursor) {
        super.init(cursor);
        this.localId = cursor.getLong(cursor.getColumnIndex("_id"));
    }

    public ContentValues toContentValues() throws ParseException {
        return super.toContentValues();
    }
}
