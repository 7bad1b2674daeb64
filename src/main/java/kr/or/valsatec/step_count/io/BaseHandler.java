package kr.or.valsatec.step_count.io;

import android.content.CursorLoader;
import android.provider.BaseColumns;

public abstract class BaseHandler {

    public abstract CursorLoader getCursorLoader();

    /**
     * Returns the current time in milliseconds, moved forward by 1 ms when it falls exactly on a whole second.
     */
    protected long getCurrentTimeMillis() {
        long ts = System.currentTimeMillis();
        if (ts % 1000 == 0) {
            ts += 1;
        }
        return ts;
    }

    protected static interface BaseQuery {
        String SELECTION_LOCAL_ID = BaseColumns._ID + "=?";
    }
}
