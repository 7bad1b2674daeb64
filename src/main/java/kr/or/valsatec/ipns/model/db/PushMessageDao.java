/*
 * Room data-access interface for the pushMessage table; each list query keeps only rows matching
 * one hmono value plus every row whose hmono starts with GA.
 */
package kr.or.valsatec.ipns.model.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.Date;
import java.util.List;

@Dao
public interface PushMessageDao {

    @Insert
    void insert(PushMessageRoom pushMessageRoom);

    @Update
    void update(PushMessageRoom pushMessageRoom);

    @Delete
    void deleteMsg(PushMessageRoom pushMessageRoom);

    /**
     * Removes every row dated at or before the given cutoff; the cutoff is whatever the caller
     * passes and is not computed here.
     */
    @Query( "delete from pushMessage where date <= :date")
    void deleteMsgBeforeTwoMonths(Date date);

    @Query("select * from pushMessage where msgId = :msgId")
    PushMessageRoom findByMsgId(String msgId);

    @Query("select * from pushMessage where readYn = :readYn and (hmono = :hmono or hmono LIKE 'GA%')")
    List<PushMessageRoom> findByReadYn(String readYn, String hmono);

    @Query("select * from pushMessage where date >= :time and (hmono = :hmono or hmono LIKE 'GA%') order by date desc")
    List<PushMessageRoom> findGreaterThanOrEqualTo(Date time, String hmono);

    /**
     * Room binds parameters by name, so the method's argument order need not match the order of
     * the placeholders.
     */
    @Query("select * from pushMessage where msgPttnCd = :pttnCd and (hmono = :hmono or hmono LIKE 'GA%')  and date >= :time order by date desc")
    List<PushMessageRoom> findByMsgPttnCdAndGreaterThanOrEqualTo(Date time, String pttnCd, String hmono);
}
