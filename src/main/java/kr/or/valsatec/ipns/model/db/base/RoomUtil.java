package kr.or.valsatec.ipns.model.db.base;

import android.content.Context;

import androidx.room.Room;

import kr.or.valsatec.ipns.helper.PushHelper;

/**
 * One AppDatabase for the process. The push setting row (id 1) is created with its defaults the first
 * time the database is opened, since every reader takes findAll()[0].
 */
public class RoomUtil {

    private static final String DB_NAME = "ipns_push.db";

    private static volatile AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (RoomUtil.class) {
                if (instance == null) {
                    AppDatabase db = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                    if (db.pushSettingDao().findAll().length == 0) {
                        db.pushSettingDao().insert(PushHelper.makePushSettingRoom());
                    }
                    instance = db;
                }
            }
        }
        return instance;
    }
}
