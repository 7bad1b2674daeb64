package kr.or.dordevik.provider;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * Contract class for interacting with {@link Provider}.
 */
public class Contract {

    /**
     * Sync
     */
    public interface SyncBaseColumns extends BaseColumns {
        /** Id of the corresponding entry on the server. */
        public static final String SERVER_ID = "server_id";

        /**
         * Stored as INTEGER and defaults to 0 in both step tables.
         */
        public static final String SYNC_SEQ = "sync_seq";

        /** Time when the corresponding entry was last updated. */
        public static final String UPDATE_TS = "update_ts";

        /**
         * Stored as INTEGER and defaults to 0, so new rows count as not deleted until this is set.
         */
        public static final String IS_DELETED = "is_deleted";

        /**
         * Defaults to 0 when an insert leaves it out.
         */
        public static final String IS_DIRTY = "is_dirty";
    }

    public interface LogsBaseColumns extends SyncBaseColumns {

        public static final String CREATE_TS = "create_ts";

        public static final String LOG_DTTM = "log_dttm";

        public static final String SOURCE_TYPE = "source_type";

        public static final String NOTE = "note";

        public static final String SOURCE_NAME = "source_name";
    }

    /**
     * Shared by the daily and intraday step tables. SOURCE_NAME, together with the day or the
     * timestamp, forms each table's unique key.
     */
    public interface BaseStepsColumns extends SyncBaseColumns {

        public static final String STEP_COUNT = "step_count";

        public static final String CALORIES_OUT  = "calories_out";

        public static final String SOURCE_NAME = "source_name";

    }

    public interface DailyStepsColumns extends BaseStepsColumns {

        /**
         * Unique together with SOURCE_NAME. This is also the GROUP BY key of the daily maximum
         * join.
         */
        public static final String LOG_DT = "log_dt";

        public static final String UTC_OFFSET = "utc_offset";
    }

    public interface IntradayStepsColumns extends BaseStepsColumns {

        /**
         * Unique together with SOURCE_NAME, so each source has one row per timestamp.
         */
        public static final String LOG_TS = "log_ts";
    }


    /**
     * Content provider authority.
     */
    public static final String CONTENT_AUTHORITY = "kr.or.dordevik.provider";
    /**
     * Base URI. (content://kr.or.dordevik.provider)
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /** Path component for "step_daily" resources. */
    static final String PATH_DAILY_STEPS = "daily_steps";
    /** Path component for "daily max step" resources. */
    static final String PATH_DAILY_MAX_STEPS = "daily_max_steps";
    /** Path component for "intraday step" resources. */
    static final String PATH_INTRADAY_STEPS = "intraday_steps";

    /**
     * Determine if a provided {@link Uri} was requested by a sync adapter. This should be used with {@link #addCallerIsSyncAdapterParameter(android.net.Uri)}
     *
     * @param uri {@link Uri} to check for sync adapter request.
     * @return boolean indicating if the {@link Uri} is requested by sync adapter.
     */
    public static boolean hasCallerIsSyncAdapterParameter(Uri uri) {
        // A missing parameter gives null, which TextUtils.equals treats as not equal. Only the
        // exact lowercase value "true" counts.
        return TextUtils.equals("true",
                uri.getQueryParameter("caller_is_syncadapter"));
    }

    /**
     * Append caller-is-syncadapter parameter to the given {@link Uri} and return it. This should be used with {@link #hasCallerIsSyncAdapterParameter(android.net.Uri)}
     *
     * @param uri {@link Uri} asking for sync adapter permission
     * @return Uri with asking sync adapter permission
     */
    public static Uri addCallerIsSyncAdapterParameter(Uri uri) {
        return uri.buildUpon().appendQueryParameter(
                "caller_is_syncadapter", "true").build();
    }


    /**
     * {@link Database.Tables#DAILY_STEPS} contract.
     */
    @SuppressWarnings("unused")
    public static class DailySteps implements DailyStepsColumns {
        /**
         * Fully qualified URI for {@link DailySteps} items.
         */
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_DAILY_STEPS).build();

        /**
         * Fully qualified URI for the daily maximum {@link DailySteps} items.
         */
        public static final Uri CONTENT_URI_DAILY_MAX =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_DAILY_MAX_STEPS).build();

    }

    /**
     * {@link Database.Tables#INTRADAY_STEPS} contract.
     */
    @SuppressWarnings("unused")
    public static class IntradaySteps implements IntradayStepsColumns {
        /**
         * Fully qualified URI for {@link IntradaySteps} items.
         */
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_INTRADAY_STEPS).build();

        /**
         * Length of the time window covered by one record, in minutes.
         */
        public static final int RECORD_TIME_WINDOW_MINUTES = 15;
    }


}
