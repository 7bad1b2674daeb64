/*
 * Produces fixed sample push data: a JSON message string and a PushSettingRoom whose server URL
 * and user id are read from static fields in BaseWebviewActivity and AppConfig, so the results
 * depend on those fields being set before the call.
 */
package kr.or.valsatec.ipns.helper;

import kr.or.valsatec.ipns.model.db.PushSettingRoom;
import kr.or.valsatec.wbm.activity.BaseWebviewActivity;
import kr.or.valsatec.wbm.util.AppConfig;

import org.json.JSONObject;

public class PushHelper {

    public static String makePushMessageForJson() {
        try {
            JSONObject msg = new JSONObject();
            msg.put("msgPttnCd", "AA");
            msg.put("msgFrmCd", "0001");
            msg.put("msgId", "10000001");
            msg.put("linkUrl", AppConfig.baseHomeHost + "/mg/wbmmb0010/mypage.do");
            msg.put("msgTitl", "이사장 인사말");
            msg.put("msgDtlContn",  "국민건강보험공단 홈페이지를 방문해 주신 여러분, 진심으로 환영합니다." );
            // The three time values are fourteen-digit timestamp strings, put into the JSON as
            // plain text and not parsed.
            msg.put("wrtDttm", "20210610112455");
            msg.put("adptFrDttm", "20210524000000");
            msg.put("adptToDttm", "20210630235959");
            msg.put("imgUrlAddr", "https://www.valsatec.or.kr/app/board/attach/image/thumb_315410_1616646946000.do");
            msg.put("allAdptYn", "N");
            return msg.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static PushSettingRoom makePushSettingRoom() {
        PushSettingRoom pushSettingRoom = new PushSettingRoom();
        pushSettingRoom.setBRegistered(true);
        pushSettingRoom.setBPushAllowed(true);
        String sPushUrl = BaseWebviewActivity.sPushUrl;
        // A null push URL becomes an empty string, so the returned setting never carries null
        // here.
        pushSettingRoom.setInterfaceServerUrl(sPushUrl == null? "" : sPushUrl);
        pushSettingRoom.setUserId(AppConfig.guestId);
        pushSettingRoom.setAppId("kr.or.dordevik.push");
        pushSettingRoom.setStartTime("0000");
        pushSettingRoom.setEndTime("2359");
        pushSettingRoom.setDeviceCn("deviceCn");
        pushSettingRoom.setCategory1(true);
        pushSettingRoom.setCategory2(true);
        pushSettingRoom.setCategory3(true);
        pushSettingRoom.setCategory4(true);

        return pushSettingRoom;
    }

}
