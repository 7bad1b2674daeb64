/*
 * Reads and writes step counts in two provider tables. Daily rows are matched by source_name and
 * log_dt. Intraday rows are matched by source_name and a log_ts trimmed to a 15-minute window.
 * saveWalkerSteps is the write path: it loads or creates both records for the walker source and
 * adds the increment to each. It then passes single-entry maps to insertIntradaySteps and
 * insertDailySteps, which compare each record with the stored one and batch an insert, update,
 * soft delete or nothing. For reads, a null or AUTO tracker type queries CONTENT_URI_DAILY_MAX,
 * and any other type filters CONTENT_URI by the type's name.
 */
package kr.or.valsatec.step_count.io;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.or.dordevik.R;
import kr.or.dordevik.provider.Contract;
import kr.or.valsatec.step_count.io.model.ActivityTrackerType;
import kr.or.valsatec.step_count.io.model.DailyStep;
import kr.or.valsatec.step_count.io.model.IntradayStep;
import kr.or.valsatec.step_count.util.ApiUtils;
import kr.or.valsatec.step_count.util.CalendarUtils;
import kr.or.valsatec.step_count.util.SysUtils;

public class StepsHandler extends BaseSyncDataHandler {

    private static final String TAG = StepsHandler.class.getSimpleName();
    public static final int RECORD_TIME_WINDOW_MINUTES = 15;
    /**
     * 1000 * 60 * 15 = 900000 ms, which is the width of one intraday window.
     */
    private static final long RECORD_TIME_WINDOW_MILLIS = 1000 * 60 * RECORD_TIME_WINDOW_MINUTES;
    final Context mContext;

    public StepsHandler(Context context) {
        super(context);

        mContext = context;
    }

    public static long trimToIntradayTimeWindow(long ts) {
        // Rounds down to the start of the window. For example, ts 1000000 gives 1000000 - 100000 =
        // 900000.
        return ts - ts % RECORD_TIME_WINDOW_MILLIS;
    }

    /**
     * Returns the daily step record of the day that contains the given time
     */
    @Nullable
    public DailyStep get(long dateTimeMillis) {
        DailyStep returnValue = null;
        Cursor cursor;
        try {
            // Turns the instant into the same log_dt value that getExistingRecord builds from
            // ApiUtils.formatDate and parseDate. A ParseException leaves the cursor null, and the
            // method returns null.
            long logDt = ApiUtils.parseDate(ApiUtils.formatDate(dateTimeMillis));
            // The selection has no source or is_deleted filter, so the result is whichever row for
            // that day the provider returns first.
            cursor = mContext.getContentResolver().query(getContentUri(), null,
                    "log_dt=?", new String[]{String.valueOf(logDt)}, null);
        } catch (ParseException e) {
            e.printStackTrace();
            cursor = null;
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                returnValue = new DailyStep(cursor);
            }
            cursor.close();
        }
        return returnValue;
    }

    @Override
    public Uri getContentUri() {
        return Contract.DailySteps.CONTENT_URI;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Every row of the daily table, newest log_dt first, with no source or deletion filter.
        return new CursorLoader(mContext, getContentUri(), null, null, null, "log_dt DESC");
    }

    /**
     * Based on a query for a DailyStep record, return a CursorLoader for specific tracker type
     */
    @NonNull
    public CursorLoader getCursorLoader(@Nullable ActivityTrackerType trackerType) {
        // AUTO has no rows of its own, so it reads the DAILY_MAX URI and skips deleted rows. Other
        // types read CONTENT_URI filtered by their name.
        if (trackerType == null || ActivityTrackerType.AUTO.equals(trackerType)) {
            return new CursorLoader(mContext, Contract.DailySteps.CONTENT_URI_DAILY_MAX, null,
                    BaseSyncQuery.SELECTION_NOT_DELETED, null, null);
        } else {
            return new CursorLoader(mContext, Contract.DailySteps.CONTENT_URI, null,
                    Query.SELECTION_DAILY_STEP_SOURCE_NAME, new String[]{trackerType.getName()}, null);
        }
    }

    @NonNull
    public CursorLoader getCursorLoaderForLastNDays(int days, @Nullable ActivityTrackerType trackerType) {
        // Worked example with days = 7: end is the cleared instant plus one day, and begin is end
        // minus seven days. The half-open selection log_dt >= begin AND log_dt < end then covers
        // today and the six days before it.
        Calendar cal = Calendar.getInstance();
        CalendarUtils.clearTimeValues(cal);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        String endMillis = String.valueOf(cal.getTimeInMillis());
        cal.add(Calendar.DAY_OF_MONTH, days * -1);
        String beginMillis = String.valueOf(cal.getTimeInMillis());

        if (trackerType == null || ActivityTrackerType.AUTO.equals(trackerType)) {
            return new CursorLoader(mContext, Contract.DailySteps.CONTENT_URI_DAILY_MAX, null,
                    Query.SELECTION_DAILY_STEPS_BETWEEN_DATES, new String[]{beginMillis, endMillis}, null);
        } else {
            return new CursorLoader(mContext, Contract.DailySteps.CONTENT_URI, null,
                    Query.SELECTION_DAILY_STEPS_PER_TRACKER_BETWEEN_DATES, new String[]{trackerType.getName(), beginMillis, endMillis}, null);
        }
    }

    /**
     * Returns today's step record for the given tracker
     */
    @Nullable
    public DailyStep getTodayStep(@Nullable ActivityTrackerType trackerType) {
        return getDailyStep(0, trackerType);
    }

    /**
     * Based on a query for a daily step record, return a DailyStep object
     * based on given offset from today
     */
    @Nullable
    public DailyStep getDailyStep(int dayOffset, @Nullable ActivityTrackerType trackerType) {
        Calendar cal = Calendar.getInstance();
        // The offset is added before the time is cleared, so -1 selects the cleared instant of
        // yesterday. log_dt must equal that value exactly for a row to match.
        cal.add(Calendar.DAY_OF_MONTH, dayOffset);
        CalendarUtils.clearTimeValues(cal);
        String logDtMillis = String.valueOf(cal.getTimeInMillis());
        Log.i("logDtMillis", logDtMillis);

        Cursor cursor;
        if (trackerType == null || ActivityTrackerType.AUTO.equals(trackerType)) {
            // Same split by tracker type as getCursorLoader: AUTO or null reads the per-day
            // maximum, and any other type reads its own rows.
            cursor = mContext.getContentResolver().query(Contract.DailySteps.CONTENT_URI_DAILY_MAX, null,
                                        Query.SELECTION_DAILY_STEP,
                                        new String[]{logDtMillis}, null);
        } else {
            cursor = mContext.getContentResolver().query(Contract.DailySteps.CONTENT_URI, null,
                    Query.SELECTION_DAILY_STEP_PER_TRACKER,
                    new String[]{trackerType.getName(), logDtMillis}, null);
        }

        DailyStep returnValue = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                returnValue = new DailyStep(cursor);
            }
            cursor.close();
        }
        return returnValue;
    }

    /** Returns the existing steps within the record time window that meets the timestamp */
    @Nullable private IntradayStep getExistingRecord(@NonNull String sourceName, long ts) {

        IntradayStep returnValue = null;
        // log_ts must match exactly, so callers pass a value already trimmed by
        // trimToIntradayTimeWindow.
        Cursor cursor = mContext.getContentResolver().query(Contract.IntradaySteps.CONTENT_URI, null,
                Query.SELECTION_INTRADAY_STEP, new String[]{sourceName, String.valueOf(ts)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                returnValue = new IntradayStep(cursor);
            }
            cursor.close();
        }
        return returnValue;
    }

    /**
     * A ParseException on logDt is printed and yields null, the same result as when no row exists.
     */
    @Nullable private DailyStep getExistingRecord(@NonNull String sourceName, @NonNull String logDt) {
        DailyStep returnValue = null;
        try {
            Cursor cursor = mContext.getContentResolver().query(getContentUri(), null,
                    Query.SELECTION_DAILY_STEP_PER_TRACKER, new String[]{sourceName, String.valueOf(ApiUtils.parseDate(logDt))}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    returnValue = new DailyStep(cursor);
                }
                cursor.close();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Adds the walker's step increment to its 15-minute intraday record and to its daily record
     */
    public void saveWalkerSteps(int walkerIncrement, long ts) {
        // All increments that fall in one 15-minute window accumulate in a single intraday row.
        long trimmedTs = trimToIntradayTimeWindow(ts);
        Map<Long, IntradayStep> intradayMap = new LinkedHashMap<>();
        String walkerSourceName = mContext.getString(R.string.android_walker_source_name);

        // Take the existing steps recorded at the 15-minute time window that this timestamp meets
        IntradayStep intradayTracker = getExistingRecord(walkerSourceName, trimmedTs);
        if (intradayTracker == null) {
            // A new record starts at 0, so the increment below becomes its whole count.
            intradayTracker = new IntradayStep(trimmedTs, 0, walkerSourceName);
        }

        // Add new steps and it will be dumped into the local storage later
        intradayTracker.addStepCount(walkerIncrement);
        intradayMap.put(trimmedTs, intradayTracker);

        // Take daily step record for walker
        Map<String, DailyStep> dailyMap = new LinkedHashMap<>();
        // The daily key is the day of the window's start, taken from trimmedTs rather than ts.
        String logDt = ApiUtils.formatDate(trimmedTs);
        DailyStep dailyTracker = getExistingRecord(walkerSourceName, logDt);
        if (dailyTracker == null) {
            // If no existing daily step record, add the new steps to the new empty record
            dailyTracker = new DailyStep(logDt, 0, walkerSourceName, SysUtils.getCurrentTimezoneOffset());
        }
        dailyTracker.addStepCount(walkerIncrement);
        dailyMap.put(logDt, dailyTracker);

        // The two writes are separate applyBatch calls, intraday first. A failure in one does not
        // undo the other. For example, a stored window of 120 steps plus an increment of 30
        // becomes an update to 150, while an increment of 0 in a new window is logged and ignored.
        insertIntradaySteps(intradayMap);
        insertDailySteps(dailyMap);
    }

    private void insertDailySteps(Map<String, DailyStep> dataSet) {
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            // Each entry is checked against the stored row for its source and date, independently
            // of the other entries.
            for (String logDt : dataSet.keySet()) {
                DailyStep newTracker = dataSet.get(logDt);

                // Take the existing daily record of this source for the same date
                DailyStep currentTracker = getExistingRecord(newTracker.getSourceName(), newTracker.logDt);

                if (currentTracker == null) {
                    // Insert only for the positive value.
                    if (newTracker.getStepCount() > 0) {
                        ContentValues values = newTracker.toContentValues();
                        putCommonInsertValues(values);
                        operations.add(ContentProviderOperation.newInsert(getContentUri())
                                .withValues(values)
                                .build());
                        Log.i(TAG, String.format("%s@%s [%d] : inserting a new record", newTracker.getSourceName(), newTracker.logDt,
                                newTracker.getStepCount()));
                    } else {
                        Log.i(TAG, String.format("%s@%s [%d] : ignoring 0 steps", newTracker.getSourceName(), newTracker.logDt,
                                newTracker.getStepCount()));
                    }
                } else {
                    // Copying the server id means an update keeps the row's link to its server
                    // record.
                    newTracker.serverId = currentTracker.serverId;

                    // Update for the different value or delete if not positive
                    if (newTracker.getStepCount() > 0) {
                        // When equals reports the records as the same, no operation is added and
                        // update_ts and is_dirty stay unchanged.
                        if (newTracker.equals(currentTracker)) {
                            Log.i(TAG, String.format("%s@%s [%d] : skipping since an identical record exists",
                                    newTracker.getSourceName(), newTracker.logDt,
                                    newTracker.getStepCount()));
                        } else {
                            ContentValues values = newTracker.toContentValues();
                            putCommonUpdateValues(values);
                            // The update targets the stored row by its local _ID.
                            operations.add(ContentProviderOperation.newUpdate(getContentUri())
                                    .withSelection(BaseQuery.SELECTION_LOCAL_ID, new String[]{String.valueOf(currentTracker.localId)})
                                    .withValues(values)
                                    .build());
                            Log.i(TAG, String.format("%s@%s [%d] : updating a existing record",
                                    newTracker.getSourceName(), newTracker.logDt,
                                    newTracker.getStepCount()));
                        }
                    } else {
                        // A count of 0 or less soft-deletes the stored row through the source and
                        // date selection instead of its local _ID.
                        addDeletingOperation(operations, newTracker.getSourceName(), newTracker.logDt);

                        Log.i(TAG, String.format("%s@%s [%d] : deleting record due to 0 step counts", newTracker.getSourceName(),
                                newTracker.logDt, newTracker.getStepCount()));
                    }
                }
            }

            // The batch runs even when no operation was added. Exceptions are only printed, so the
            // caller sees no failure.
            mContext.getContentResolver().applyBatch("kr.or.dordevik.provider", operations);
        } catch (ParseException | RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same decision steps as insertDailySteps, against the intraday URI and keyed by
     * log_ts.
     */
    private void insertIntradaySteps(Map<Long, IntradayStep> dataSet) {
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            for (Long logTs : dataSet.keySet()) {
                IntradayStep newTracker = dataSet.get(logTs);

                // Take the existing steps recorded at the 15-minute time window that this timestamp meets
                IntradayStep currentTracker = getExistingRecord(newTracker.getSourceName(), newTracker.logTs);

                if (currentTracker == null) {
                    // Insert only for the positive value.
                    if (newTracker.getStepCount() > 0) {
                        ContentValues values = newTracker.toContentValues();
                        putCommonInsertValues(values);
                        operations.add(ContentProviderOperation.newInsert(Contract.IntradaySteps.CONTENT_URI)
                                .withValues(values)
                                .build());
                        Log.i(TAG, String.format("%s@%s [%d] : inserting a new record", newTracker.getSourceName(), ApiUtils.formatDateTime
                                (newTracker.logTs), newTracker.getStepCount()));
                    } else {
                        Log.i(TAG, String.format("%s@%s [%d] : ignoring 0 steps", newTracker.getSourceName(), ApiUtils.formatDateTime
                                (newTracker.logTs), newTracker.getStepCount()));
                    }
                } else {
                    // Keeps the stored server id on the updated row.
                    newTracker.serverId = currentTracker.serverId;

                    // Update for the different value or delete if not positive
                    if (newTracker.getStepCount() > 0) {
                        if (newTracker.equals(currentTracker)) {
                            Log.i(TAG, String.format("%s@%s [%d] : skipping since an identical record exists",
                                    newTracker.getSourceName(), ApiUtils.formatDateTime(newTracker.logTs),
                                    newTracker.getStepCount()));
                        } else {
                            ContentValues values = newTracker.toContentValues();
                            putCommonUpdateValues(values);
                            // The update targets the stored intraday row by its local _ID.
                            operations.add(ContentProviderOperation.newUpdate(Contract.IntradaySteps.CONTENT_URI)
                                    .withSelection(BaseQuery.SELECTION_LOCAL_ID, new String[]{String.valueOf(currentTracker.localId)})
                                    .withValues(values)
                                    .build());
                            Log.i(TAG, String.format("%s@%s [%d] : updating a existing record",
                                    newTracker.getSourceName(), ApiUtils.formatDateTime(newTracker.logTs),
                                    newTracker.getStepCount()));
                        }
                    } else {
                        // Routed to the long overload, which targets the intraday table.
                        addDeletingOperation(operations, newTracker.getSourceName(), newTracker.logTs);

                        Log.i(TAG, String.format("%s@%s [%d] : deleting record due to 0 step counts", newTracker.getSourceName(),
                                ApiUtils.formatDateTime(newTracker.logTs), newTracker.getStepCount()));
                    }
                }
            }

            // As in the daily path, exceptions are printed and not passed on.
            mContext.getContentResolver().applyBatch("kr.or.dordevik.provider", operations);
        } catch (ParseException | RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Soft-deletes intraday rows by source and window start. Because is_deleted=0 is part of the
     * selection, rows already deleted are left unchanged.
     */
    private void addDeletingOperation(@NonNull ArrayList<ContentProviderOperation> operations, @NonNull String sourceName, long logTs) {
        ContentValues values = new ContentValues();
        putCommonUpdateValues(values);
        values.put("is_deleted", 1);
        operations.add(ContentProviderOperation.newUpdate(Contract.IntradaySteps.CONTENT_URI)
                .withSelection(Query.SELECTION_INTRADAY_STEP, new String[]{sourceName, String.valueOf(logTs)})
                .withValues(values)
                .build());
    }

    /**
     * Daily counterpart, keyed by the parsed log_dt. If parsing fails, no operation is added, so
     * the row is left undeleted.
     */
    private void addDeletingOperation(@NonNull ArrayList<ContentProviderOperation> operations, @NonNull String sourceName,
                                      @NonNull String logDt) {
        try {
            ContentValues values = new ContentValues();
            putCommonUpdateValues(values);
            values.put("is_deleted", 1);
            operations.add(ContentProviderOperation.newUpdate(getContentUri())
                    .withSelection(Query.SELECTION_DAILY_STEP_PER_TRACKER, new String[]{sourceName, String.valueOf(ApiUtils.parseDate(logDt))})
                    .withValues(values)
                    .build());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of these selections skips soft-deleted rows. The date ranges are half-open: begin is
     * included and end is excluded.
     */
    private interface Query {
        String SELECTION_INTRADAY_STEP = "source_name=? AND log_ts=? AND is_deleted=0";
        String SELECTION_DAILY_STEP_PER_TRACKER = "source_name=? AND log_dt=? AND is_deleted=0";
        String SELECTION_DAILY_STEPS_PER_TRACKER_BETWEEN_DATES = "source_name=? AND log_dt>=? AND log_dt<? AND is_deleted=0";
        String SELECTION_DAILY_STEPS_BETWEEN_DATES = "log_dt>=? AND log_dt<? AND is_deleted=0";
        String SELECTION_DAILY_STEP = "log_dt=? AND is_deleted=0";
        String SELECTION_DAILY_STEP_SOURCE_NAME = "source_name=? AND is_deleted=0";
    }
}
