/*
 * Room entity for the pushMessage table; Lombok @Data generates its accessors, equals, hashCode
 * and toString, so each field is a stored column.
 */
package kr.or.valsatec.ipns.model.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

import lombok.Data;

/**
 *
 * 푸시메시지 관련
 */
@Entity(tableName = "pushMessage")
@Data
public class PushMessageRoom {

    /**
     * With autoGenerate, Room treats a rowId of 0 as unset on insert and assigns the next key.
     */
    @PrimaryKey(autoGenerate = true)
    private int rowId; // 메세지행번호
    private String msgPttnCd; // 조회구분코드 PushPttnCd
    private String msgFrmCd;

    private String msgId;// ex) NOTI20210615173155281904
    private String linkUrl;
    private String msgTitl;
    private String msgDtlContn;
    private String wrtDttm;
    private String adptFrDttm;
    private String adptToDttm;
    private String imgUrlAddr;
    private boolean allAdptYn;
    private String readYn; // 읽음 여부
    /**
     * Room can store a Date only through a registered TypeConverter.
     */
    private Date date; // 로컬디비에 저장되는 시간
    private String hmono;
}
