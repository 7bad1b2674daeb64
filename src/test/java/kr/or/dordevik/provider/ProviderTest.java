/*
 * Exercises the app's content provider through the ContentResolver. The tests insert, query and
 * delete daily and intraday step rows, read the daily-max view that keeps each day's top source,
 * and check that an unknown path is refused. insertDaily fills every daily column the tests use,
 * and column() reads any value back as a string.
 */
package kr.or.dordevik.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    /**
     * Robolectric's application resolver routes the Contract URIs to the provider registered for
     * them.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The UTC offset of 540 and zero calories are fixed; only the day, the step count and the
     * source vary.
     */
    private Uri insertDaily(long logDt, int steps, String source) {
        ContentValues v = new ContentValues();
        v.put(Contract.DailySteps.LOG_DT, logDt);
        v.put(Contract.DailySteps.UTC_OFFSET, 540);
        v.put(Contract.DailySteps.STEP_COUNT, steps);
        v.put(Contract.DailySteps.CALORIES_OUT, 0);
        v.put(Contract.DailySteps.SOURCE_NAME, source);
        return resolver.insert(Contract.DailySteps.CONTENT_URI, v);
    }

    private static String column(Cursor c, String name) {
        // getColumnIndexOrThrow throws on a missing column instead of returning -1. Values are
        // read as strings, so numbers are compared as text.
        return c.getString(c.getColumnIndexOrThrow(name));
    }

    @Test
    public void insertsQueriesAndDeletesDailyAndIntradaySteps() {
        Uri row = insertDaily(1000L, 120, "walker");
        // The returned row URI starts with the table's path segment.
        assertEquals("daily_steps", row.getPathSegments().get(0));

        ContentValues v = new ContentValues();
        v.put(Contract.IntradaySteps.LOG_TS, 1900L);
        v.put(Contract.IntradaySteps.STEP_COUNT, 30);
        v.put(Contract.IntradaySteps.CALORIES_OUT, 0);
        v.put(Contract.IntradaySteps.SOURCE_NAME, "walker");
        resolver.insert(Contract.IntradaySteps.CONTENT_URI, v);

        try (Cursor c = resolver.query(Contract.IntradaySteps.CONTENT_URI, null, "source_name=?", new String[]{"walker"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("30", column(c, "step_count"));
            // server_id was never put, yet reads back as -1, so the table supplies that value for
            // new rows.
            assertEquals("-1", column(c, "server_id"));
        }
        // A null selection deletes every intraday row; the count is 1 because only one was
        // inserted.
        assertEquals(1, resolver.delete(Contract.IntradaySteps.CONTENT_URI, null, null));
        assertEquals(1, resolver.delete(Contract.DailySteps.CONTENT_URI, "log_dt=?", new String[]{"1000"}));
        try (Cursor c = resolver.query(Contract.DailySteps.CONTENT_URI, null, null, null, null)) {
            assertFalse(c.moveToFirst());
        }
    }

    /** Same day and source replaces the row; the daily-max join keeps each day's highest source. */
    @Test
    public void dailyMaxKeepsTheHighestSourcePerDay() {
        // Day 1000 from walker is written twice, 100 and then 250, and the second replaces the
        // first. Band's 200 is lower, so day 1000 keeps walker's 250 and day 2000 keeps band's 50:
        // two rows sorted by log_dt.
        insertDaily(1000L, 100, "walker");
        insertDaily(1000L, 250, "walker");
        insertDaily(1000L, 200, "band");
        insertDaily(2000L, 50, "band");

        try (Cursor c = resolver.query(Contract.DailySteps.CONTENT_URI_DAILY_MAX, null, null, null, "log_dt")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("250", column(c, "step_count"));
            assertEquals("walker", column(c, "source_name"));
            c.moveToNext();
            assertEquals("50", column(c, "step_count"));
        }
    }

    @Test(expected = UnsupportedOperationException.class)
    public void anUnknownPathIsRefused() {
        // weights is not a path the provider matches, so the query throws
        // UnsupportedOperationException.
        resolver.query(Contract.BASE_CONTENT_URI.buildUpon().appendPath("weights").build(), null, null, null, null);
    }
}
