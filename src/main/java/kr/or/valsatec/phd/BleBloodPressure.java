package kr.or.valsatec.phd;

//혈압 ble Class
public class BleBloodPressure {
    /**
     * Plain holder with public fields; nothing here checks or converts the values.
     */
    public String msmt_device_nm; //혈압 기기명
    public String msmt_device_type; //혈압 측정 기기 타입
    public String rcd_dt; //혈압_기록_일자
    public float systc_bp_vl; //수축기혈압값
    public float rxpbp_vl; //이완기혈압값
    public float pusn_vl; //맥박수값
    public String abn_bp_yn; //혈압이상여부
}
