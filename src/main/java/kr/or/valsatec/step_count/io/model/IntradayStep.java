/*
 * Step count at a single point in time, identified by the long logTs and built either from values
 * or from a cursor row. It adds log_ts to the base columns when written. equals and hashCode
 * compare time, steps, calories and source and ignore the sync fields and local id. Unlike
 * DailyStep it keeps the base toJson output, so no timestamp is sent.
 */
package kr.or.valsatec.step_count.io.model;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import java.text.ParseException;

import com.google.gson.annotations.SerializedName;

public class IntradayStep extends BaseStepData {
    @SerializedName("log_ts")
    public long logTs;

    public IntradayStep(long logTs, int stepCount, @NonNull String sourceName) {
        super(stepCount, sourceName);
        this.logTs = logTs;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IntradayStep)) {
            return false;
        }
        IntradayStep other = (IntradayStep) obj;
        if (this.logTs == other.logTs && this.stepCount == other.stepCount && this.caloriesOut == other.caloriesOut && this.sourceName.equals(other.sourceName)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The three numbers are added before the source name is appended: logTs 100, steps 5 and
        // calories 2 hash the string "107" plus the source. Different values with the same sum
        // therefore collide, which still agrees with equals.
        return (this.logTs + this.stepCount + this.caloriesOut + this.sourceName).hashCode();
    }

    @Override
    public ContentValues toContentValues() throws ParseException {
        ContentValues cv = super.toContentValues();
        cv.put("log_ts", Long.valueOf(this.logTs));
        return cv;
    }

    public String toString() {
        return this.sourceName + ", " + this.logTs + ", " + this.stepCount + ", " + this.caloriesOut;
    }

    public IntradayStep(Cursor cursor) {
        super(cursor);
        this.logTs = cursor.getLong(cursor.getColumnIndex("log_ts"));
    }
}
