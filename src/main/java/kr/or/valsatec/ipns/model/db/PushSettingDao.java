/*
 * Room DAO that inserts, lists and updates rows of pushSetting.
 */
package kr.or.valsatec.ipns.model.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface PushSettingDao {

    @Insert
    public abstract void insert(PushSettingRoom room);

    @Query("select * from pushSetting")
    public PushSettingRoom[] findAll();

    /**
     * Room picks the row to change by the entity's primary key.
     */
    @Update
    public abstract void update(PushSettingRoom room);
}
