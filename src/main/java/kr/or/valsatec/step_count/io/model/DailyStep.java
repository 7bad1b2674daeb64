/*
 * Daily step total keyed by a date string plus a UTC offset. The date is text in memory, stored as
 * the long returned by ApiUtils.parseDate and read back through ApiUtils.formatDate, so those two
 * must agree on the format. Equality and hashing cover the date, steps, calories, source and
 * offset, but not the sync fields or the local id.
 */
package kr.or.valsatec.step_count.io.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import androidx.annotation.NonNull;

import java.text.ParseException;

import kr.or.dordevik.provider.Contract;
import kr.or.valsatec.step_count.util.ApiUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyStep extends BaseStepData {
    @SerializedName("log_dt")
    @NonNull
    public String logDt;
    @SerializedName("utc_offset")
    public long utcOffset;

    public DailyStep(@NonNull String logDt, int stepCount, @NonNull String sourceName, long utcOffset) {
        super(stepCount, sourceName);
        this.logDt = logDt;
        this.utcOffset = utcOffset;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DailyStep)) {
            return false;
        }
        DailyStep other = (DailyStep) obj;
        if (this.logDt.equals(other.logDt) && this.stepCount == other.stepCount && this.caloriesOut == other.caloriesOut && this.sourceName.equals(other.sourceName) && this.utcOffset == other.utcOffset) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Because logDt comes first, every later field is string-concatenated rather than added,
        // so equal objects always build the same string and the hash stays consistent with equals.
        return (this.logDt + this.stepCount + this.caloriesOut + this.sourceName + this.utcOffset).hashCode();
    }

    @Override
    public ContentValues toContentValues() throws ParseException {
        ContentValues cv = super.toContentValues();
        // The date goes to the database as the long from ApiUtils.parseDate, not as the text held
        // in logDt.
        cv.put(Contract.DailySteps.LOG_DT, Long.valueOf(ApiUtils.parseDate(this.logDt)));
        cv.put("utc_offset", Long.valueOf(this.utcOffset));
        return cv;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject baseObj = super.toJson();
        // The JSON carries the date string under rcd_dt; utcOffset and the sync fields are not
        // sent.
        baseObj.put("rcd_dt", this.logDt);
        return baseObj;
    }

    public String toString() {
        return this.sourceName + ", " + this.logDt + ", " + this.stepCount + ", " + this.caloriesOut + ", " + this.utcOffset;
    }

    /**
     * The super constructor reads the sync, step and calorie columns first and may recompute
     * calories there; this constructor then reads only the date and offset.
     */
    public DailyStep(Cursor cursor) {
        super(cursor);
        Log.i("DailyStep >>>>>", "Contract.DailySteps.LOG_DT :"+Contract.DailySteps.LOG_DT);
        Log.i("DailyStep >>>>>", "c.getColumnIndex :" +  cursor.getColumnIndex(Contract.DailySteps.LOG_DT));
        Log.i("DailyStep >>>>>", "c.getLong :" +  cursor.getLong(cursor.getColumnIndex(Contract.DailySteps.LOG_DT)));
        // Rebuilds the in-memory date string from the stored long, reversing what toContentValues
        // writes.
        this.logDt = ApiUtils.formatDate(cursor.getLong(cursor.getColumnIndex(Contract.DailySteps.LOG_DT)));
        this.utcOffset = cursor.getLong(cursor.getColumnIndex("utc_offset"));
    }
}
