package kr.or.valsatec.phd;

//체성분 ble Class
public class BleBodyComposition {
    /**
     * Fields mix kilograms and percentages, so keep each value in its commented unit.
     */
    public String msmt_device_nm; //기기명
    public String msmt_device_type; //체성분 기기 타입
    public String rcd_dt; //기록 일자
    public double tot_bw_vl; //총_체수분_값
    public double bfat_vl; //체지방량(KG)
    public double ffr_vl; //골격근량(KG)
    public double bfat_pt_vl; //체지방률(%)
    public double msnvl_vl; //근육_량_값(%)
}
