/*
 * Contract for turning a model into ContentValues for a database write; implementations may throw
 * ParseException.
 */
package kr.or.valsatec.step_count.io.model;

import android.content.ContentValues;

import java.text.ParseException;

public interface IContentValueConvertable {
    ContentValues toContentValues() throws ParseException;
}
