package kr.or.valsatec.phd;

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
}
