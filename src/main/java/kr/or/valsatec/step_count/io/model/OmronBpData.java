/*
 * Blood-pressure reading in the JSON shape shown above. The device type and name are fixed when
 * the object is built, and every other field is set directly. setAbnYn must run after systcBpVl
 * and rxpBpVl are set, because it derives abnBpYn from them.
 */
package kr.or.valsatec.step_count.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * {
 *   msmt_device_type: "BLE_BP_MONITOR",
 *   msmt_device_nm: “오므론”
 *   rcd_dttm: "20161108181001",
 *   pusn_vl: 74,
 *   systc_bp_vl: 130,
 *   rxpbp_vl: 95,
 *   abn_bp_yn: "Y"
 *   upd_dttm: [yyyyMMddHHmmss [24h]]
 *   reg_dttm: [yyyyMMddHHmmss [24h]]
 * }
 */
public class OmronBpData {
    @SerializedName("msmt_device_type")
    public final String msmtDeviceTyp = "BLE_BP_MONITOR";
    @SerializedName("msmt_device_nm")
    public final String msmtDeviceNm = "오므론";
    @SerializedName("rcd_dttm")
    public String rcdDttm;
    @SerializedName("pusn_vl")
    public int pusnVl;
    @SerializedName("systc_bp_vl")
    public int systcBpVl;

    @SerializedName("rxpbp_vl")
    public int rxpBpVl;
    @SerializedName("abn_bp_yn")
    public String abnBpYn;
    @SerializedName("upd_dttm")
    public String updDttm;
    @SerializedName("reg_dttm")
    public String regDttm;

    public OmronBpData() {

    }

    /**
     * Gives Y when systolic is 120 or more or the other value is 80 or more, or when systolic is
     * below 90 or the other value is below 60; otherwise N. For example, 118 and 75 give N, 118
     * and 58 give Y, and fields left at 0 give Y.
     */
    public void setAbnYn() {
        if (systcBpVl >= 120 || rxpBpVl >= 80) {
            abnBpYn = "Y";
        } else if (systcBpVl < 90 || rxpBpVl < 60) {
            abnBpYn = "Y";
        } else {
            abnBpYn = "N";
        }
    }
}
