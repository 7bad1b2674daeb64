/*
 * Declares the Room database over the push message and push setting tables at schema version 1,
 * with DateConverter registered for column conversions; AppDatabase_Impl supplies the two DAOs.
 */
package kr.or.valsatec.ipns.model.db.base;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import kr.or.valsatec.ipns.model.db.PushMessageDao;
import kr.or.valsatec.ipns.model.db.PushMessageRoom;
import kr.or.valsatec.ipns.model.db.PushSettingDao;
import kr.or.valsatec.ipns.model.db.PushSettingRoom;

/**
 * Changing an entity without raising version makes the stored identity hash mismatch, and Room
 * then refuses to open the file.
 */
@Database(entities = {PushMessageRoom.class, PushSettingRoom.class}, version = 1, exportSchema = false)
@TypeConverters({DateConverter.class})
public abstract class AppDatabase extends RoomDatabase {

    public abstract PushMessageDao pushMessageDao();

    public abstract PushSettingDao pushSettingDao();
}
