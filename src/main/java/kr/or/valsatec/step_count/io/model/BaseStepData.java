/*
 * Shared step record that holds a step count, the calories derived from it and a source name, on
 * top of the sync fields from BaseSyncDataExt. Calories are recomputed from the user's latest
 * weight and stride length when the value constructor or setStepCount sets a count, and when a
 * database row stores zero calories. Rows are written with toContentValues and sent with toJson,
 * whose keys differ from the column names.
 */
package kr.or.valsatec.step_count.io.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import androidx.annotation.NonNull;

import com.nortevia.xecure.XApplication;

import java.text.ParseException;

import kr.or.valsatec.step_count.util.UserDataUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStepData extends BaseSyncDataExt {
    @SerializedName("cal_out")
    protected int caloriesOut;
    @SerializedName("source_name")
    @NonNull
    protected String sourceName;
    @SerializedName("step_count")
    protected int stepCount;

    public BaseStepData(int pStepCount, @NonNull String source) {
        this.stepCount = pStepCount;
        this.caloriesOut = calcCaloriesOut(stepCount);
        this.sourceName = source;
    }

    /**
     * Steps times stride times 6.21371192237E-6 gives miles, which are multiplied by weight, 0.57
     * and 2.20462262185; dividing by 1/(stride*factor) is the same as multiplying by it. For
     * example, weight 70, stride 70 and 10000 steps give 70*0.57*2.2046≈87.96 times
     * 70*6.2137E-6≈4.3496E-4, times 10000≈382.6, rounded to 383. A weight string that is not
     * numeric makes Double.parseDouble throw NumberFormatException.
     */
    private static int calcCaloriesOut(int stepCount) {
        Log.i("CHECK", "calcCaloriesOut:" + stepCount);
        XApplication xApplication = XApplication.getInstance();
        double weight = Double.parseDouble(UserDataUtils.getLatestWeight(xApplication));
        Log.i("CHECK", "calcCaloriesOut weight:" + weight);
        // cal = weight(kg)  * 0.57 * 2.20462262185 (pound) * distance(mile)
        // distance = stepCount * stride length * 6.21371192237E-6 (마일로 환산)
        return Math.round(((float) stepCount) * ((float) (((weight * 0.57d) * 2.20462262185d) / (1.0d / (UserDataUtils.getStrideLength(xApplication) * 6.21371192237E-6d)))));
    }

    /**
     * Goes through setStepCount so the calories follow the new total; the sum is not checked for
     * int overflow.
     */
    public void addStepCount(int additionalStepCount) {
        setStepCount(stepCount + additionalStepCount);
    }

    /**
     * init runs first to fill the sync fields and local id. The row must also have step_count,
     * calories_out and source_name. A stored calorie value of zero is treated as missing and
     * recomputed from the current weight and stride.
     */
    public BaseStepData(Cursor cursor) {
        super.init(cursor);
        this.stepCount = cursor.getInt(cursor.getColumnIndex("step_count"));
        this.caloriesOut = cursor.getInt(cursor.getColumnIndex("calories_out"));
        Log.i("CHECK", "caloriesOut:" + caloriesOut);
        if (this.caloriesOut == 0) {
            this.caloriesOut = calcCaloriesOut(this.stepCount);
            Log.i("CHECK", "caloriesOut2:" + caloriesOut);
        }
        this.sourceName = cursor.getString(cursor.getColumnIndex("source_name"));
    }

    public int getCaloriesOut() {
        return this.caloriesOut;
    }

    @NonNull
    public String getSourceName() {
        return this.sourceName;
    }

    public int getStepCount() {
        return this.stepCount;
    }

    /**
     * Calories are recomputed on every call, so the same count can give a different value after
     * the stored weight changes.
     */
    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
        this.caloriesOut = calcCaloriesOut(stepCount);
    }

    public ContentValues toContentValues() throws ParseException {
        ContentValues cv = super.toContentValues();
        cv.put("step_count", Integer.valueOf(this.stepCount));
        cv.put("calories_out", Integer.valueOf(this.caloriesOut));
        cv.put("source_name", this.sourceName);
        return cv;
    }

    /**
     * Builds a new object with only the step fields and a fixed device type; server id, sync
     * sequence and deletion flag are not included.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject baseObj = new JSONObject();
        baseObj.put("msmt_device_type", "SMARTPHONE_WALKER");
        baseObj.put("msmt_device_nm", getSourceName());
        baseObj.put("walk_vl", getStepCount());
        baseObj.put("cnsm_kcal_vl", getCaloriesOut());
        return baseObj;
    }
}
