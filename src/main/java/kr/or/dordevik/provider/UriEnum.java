/*
 * Links each provider path to a numeric code and the SQL table or join expression that queries and
 * writes use for it.
 */
package kr.or.dordevik.provider;

public enum UriEnum {
    STEPS( 2200,"daily_steps", Database.Tables.DAILY_STEPS),
    DAILY_MAX_STEPS( 2210, "daily_max_steps", Database.Tables.DAILY_MAX_STEPS),
    INTRADAY_STEPS( 2300, "intraday_steps", Database.Tables.INTRADAY_STEPS);

    UriEnum(int code, String path, String table) {
        this.code = code;
        this.path = path;
        this.table = table;
    }

    public int code;
    public String path;
    public String table;
}
