package kr.or.valsatec.phd;

/**
 * One heart rate record; rcd_dt is kept as text.
 */
public class BleHeartRate {

    // 기록 유형
    public int walk_rcd_type;
    // 맥박 값
    public int htrt_vl;
    // 측정 장치 유형
    public String msmt_device_type;
    // 측정 장치 명
    public String msmt_device_nm;
    // 측정 시간
    public String rcd_dt;
}
