package kr.or.valsatec.phd;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One walking record; the measures are doubles and rcd_dt is text.
 */
public class BleWalk {

    // 걷기 기록 유형
    public int walk_rcd_type;
    public double walk_vl;
    // 걷기 시간
    public double walk_tm_vl;
    // 걷기 거리
    public double walk_dstc_vl;
    // 심박
    public double htrt_vl;
    // 소모 칼로리
    public double cnsm_kcal_vl;
    // UTC 보정 값
    public double utc_rvsn_vl;
    // 측정 장치 유형
    public String msmt_device_type;
    // 측정 장치 명
    public String msmt_device_nm;
    // 측정 시간
    public String rcd_dt;

    /** The walker result the page gets for a sync (30): the device and one entry per record. */
    static String toResult(String deviceType, String deviceName, String deviceAddress, List<BleWalk> walks) throws JSONException {
        JSONObject jsonWalk = new JSONObject();
        jsonWalk.put("result", BleConstant.SUCCESS);
        jsonWalk.put("deviceType", deviceType);
        jsonWalk.put("deviceName", deviceName);
        jsonWalk.put("deviceAddress", deviceAddress);
        JSONArray data = new JSONArray();
        for (BleWalk bleWalk : walks) {
            JSONObject walk = new JSONObject();
            walk.put("walk_vl", bleWalk.walk_vl);
            walk.put("cnsm_kcal_vl", bleWalk.cnsm_kcal_vl);
            walk.put("walk_tm_vl", bleWalk.walk_tm_vl);
            walk.put("walk_dstc_vl", bleWalk.walk_dstc_vl);
            walk.put("htrt_vl", bleWalk.htrt_vl);
            walk.put("msmt_device_type", bleWalk.msmt_device_type);
            walk.put("msmt_device_nm", bleWalk.msmt_device_nm);
            walk.put("utc_rvsn_vl", bleWalk.utc_rvsn_vl);
            walk.put("rcd_dt", bleWalk.rcd_dt);
            walk.put("walk_rcd_type", bleWalk.walk_rcd_type);
            data.put(walk);
        }
        jsonWalk.put("data", data);
        return jsonWalk.toString();
    }
}
