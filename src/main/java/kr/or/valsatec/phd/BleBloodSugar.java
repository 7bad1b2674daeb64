package kr.or.valsatec.phd;

/**
 * Plain holder; the integer type and level codes are stored exactly as given.
 */
public class BleBloodSugar {
    public String msmt_device_nm; //혈당 기기명
    public String msmt_device_type; //혈당 기기 유형
    public String rcd_dt; //기록일자
    public int bdsg_rcd_type; //혈당_식사_유형
    public int msmt_tmg_vl; //측정_시기_값
    public int bdsg_levl_vl; //혈당_레벨 값
    public double bdsg_vl; //혈당값
    public String abn_bdsg_yn; //혈당이상여부
}
