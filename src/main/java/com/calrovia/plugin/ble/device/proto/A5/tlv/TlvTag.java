/*
 * Maps each TLV kind to the tag code that the encoders cast to one byte and write first.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

public enum TlvTag {
    Unknown(0),

    Hdr(0x20),

    FileDesc(0x01),

    SubBinDesc(0x22),

    BinCfg(0x03),

    CodeBinVer(0x04),

    ResBinVer(0x05),

    ;

    private int code;


    TlvTag(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
