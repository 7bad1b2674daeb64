/*
 * Describes one row of the SQLite table pushSetting as Room maps it. id is the primary key and
 * starts at 1, so a freshly built instance targets row 1. Lombok's @Data supplies the getters,
 * is-style boolean accessors and setters that the DAO calls.
 */
package kr.or.valsatec.ipns.model.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import lombok.Data;

@Entity(tableName = "pushSetting")
@Data
public class PushSettingRoom {

    @PrimaryKey
    private int id = 1;

    private String interfaceServerUrl;
    private String e2eServiceId;
    private String appId;
    private String userId;
    private String deviceCn;
    private String deviceId;
    private boolean bRegistered;
    private boolean bPushAllowed;
    private String cpId;
    private String authKey;

    private String pushId;
    private String pushIdType;

    private boolean bTestSend;
    private String msg;
    private String alert;

    private String startTime;
    private String endTime;

    private boolean category1;
    private boolean category2;
    private boolean category3;
    private boolean category4;

}
