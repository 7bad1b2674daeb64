/*
 * Opens the step database through SQLCipher's open helper and, when no database file exists yet,
 * builds the daily and intraday step tables inside one transaction. Table names come from Tables
 * and column names from Contract, so the schema and the contract share one set of names. Provider
 * opens this helper with its password for every read or write, and resetDatabase relies on
 * deleteDatabase removing the file by name.
 */
package kr.or.dordevik.provider;

import android.content.Context;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Helper for managing {@link net.sqlcipher.database.SQLiteDatabase} that stores data for
 * {@link Provider}.
 *
 */
public class Database extends SQLiteOpenHelper {
    private final static String TAG = "CHECK";

    private final Context mContext;

    /**
     * Current database version.
     */
    public static final int CUR_DATABASE_VERSION = 100;
    private static final int VER_FIRST_RELEASE = 100;

    /**
     * Database name.
     */
    public static final String DATABASE_NAME = "followUpCareWalker.db";

    public interface Tables {
        String DAILY_STEPS = "daily_steps";
        /**
         * Not a table but a FROM clause for SQLiteQueryBuilder.setTables: the subquery groups
         * daily_steps by log_dt, and SQLite takes the bare _id from the row holding
         * MAX(step_count), so joining on both _id and step_count keeps one row per day. For
         * example, two sources logging 3000 and 5000 steps on the same log_dt yield only the 5000
         * row.
         */
        String DAILY_MAX_STEPS = "daily_steps a INNER JOIN ( SELECT _id, MAX(step_count) step_count FROM daily_steps GROUP BY log_dt) b ON a._id=b._id AND a.step_count=b.step_count";
        String INTRADAY_STEPS = "intraday_steps";
    }

    /**
     * Version constructor.
     *
     * @param context Context
     */
    public Database(Context context) {
        // A null cursor factory uses the default; passing CUR_DATABASE_VERSION makes the helper
        // call onCreate when it first opens a database that does not exist yet.
        super(context, DATABASE_NAME, null, CUR_DATABASE_VERSION);
        mContext = context;
    }


    /** {@inheritDoc} */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creating both tables in one transaction means that if either CREATE fails,
        // endTransaction runs without the success flag and neither table is left behind.
        db.beginTransaction();
        try {
            createTables(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    private void createTables(SQLiteDatabase db) {
        Log.i("DBTestTest>>>>>> ", "Database : createTables()");

        // The UNIQUE pair with ON CONFLICT REPLACE keeps one row per day and source: inserting a
        // second row with the same log_dt and source_name deletes the old row and stores the new
        // one under a fresh AUTOINCREMENT _id. server_id defaults to -1, while the other sync
        // columns default to 0.
        db.execSQL("CREATE TABLE " + Tables.DAILY_STEPS + " ("
                + Contract.DailySteps._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Contract.DailySteps.LOG_DT + " INTEGER NOT NULL,"
                + Contract.DailySteps.UTC_OFFSET + " INTEGER NOT NULL,"

                + Contract.DailySteps.SERVER_ID + " INTEGER DEFAULT '-1',"
                + Contract.DailySteps.SYNC_SEQ + " INTEGER DEFAULT '0',"
                + Contract.DailySteps.UPDATE_TS + " INTEGER DEFAULT '0',"
                + Contract.DailySteps.IS_DELETED + " INTEGER DEFAULT '0',"
                + Contract.DailySteps.IS_DIRTY + " INTEGER DEFAULT 0, "

                + Contract.DailySteps.STEP_COUNT + " INTEGER NOT NULL,"
                + Contract.DailySteps.CALORIES_OUT + " INTEGER NOT NULL,"
                + Contract.DailySteps.SOURCE_NAME + " TEXT NOT NULL,"
                + "UNIQUE (" + Contract.DailySteps.LOG_DT + ","
                + Contract.DailySteps.SOURCE_NAME + ") ON CONFLICT REPLACE)");

        // Same layout as daily_steps but keyed by log_ts, so each timestamp holds at most one row
        // per source_name, with later inserts replacing earlier ones.
        db.execSQL("CREATE TABLE " + Tables.INTRADAY_STEPS + " ("
                + Contract.IntradaySteps._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Contract.IntradaySteps.LOG_TS + " INTEGER NOT NULL,"

                + Contract.IntradaySteps.SERVER_ID + " INTEGER DEFAULT '-1',"
                + Contract.IntradaySteps.SYNC_SEQ + " INTEGER DEFAULT '0',"
                + Contract.IntradaySteps.UPDATE_TS + " INTEGER DEFAULT '0',"
                + Contract.IntradaySteps.IS_DELETED + " INTEGER DEFAULT '0',"
                + Contract.IntradaySteps.IS_DIRTY + " INTEGER DEFAULT 0, "

                + Contract.IntradaySteps.STEP_COUNT + " INTEGER NOT NULL,"
                + Contract.IntradaySteps.CALORIES_OUT + " INTEGER NOT NULL,"
                + Contract.IntradaySteps.SOURCE_NAME + " TEXT NOT NULL,"

                + "UNIQUE (" + Contract.IntradaySteps.LOG_TS + ","
                + Contract.IntradaySteps.SOURCE_NAME + ") ON CONFLICT REPLACE)");

    }

    /**
     * Deletes db.
     */
    public static void deleteDatabase(Context context) {
        // Only removes the file; an open helper keeps its own connection, so callers must close
        // and recreate the helper afterwards.
        context.deleteDatabase(DATABASE_NAME);
    }

}
