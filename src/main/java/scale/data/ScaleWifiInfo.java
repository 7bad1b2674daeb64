/*
 * A plain mutable holder for ssid, apAddress, rssi, authMode, connectFlag, cmd and len; it does no
 * parsing or encoding of its own. Every int starts at 0 and both strings at null until a setter
 * assigns them, so a fresh instance reads as all zeros and nulls.
 */
package scale.data;

public class ScaleWifiInfo {
    /**
     * cmd and len are stored as given; nothing here checks them against ssid or any other field.
     */
    private  int cmd = 0;
    private  int len = 0;
    private String ssid;
    private int rssi = 0;
    private int connectFlag = 0;
    private String apAddress;
    private int authMode = 0;

    public String getApAddress() {
        return apAddress;
    }

    public int getAuthMode() {
        return authMode;
    }

    public int getCmd() {
        return cmd;
    }

    public int getConnectFlag() {
        return connectFlag;
    }

    public int getLen() {
        return len;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public void setApAddress(String apAddress) {
        this.apAddress = apAddress;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setConnectFlag(int connectFlag) {
        this.connectFlag = connectFlag;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        // A null ssid or apAddress prints as the text null inside the quotes, so it cannot be told
        // apart from that literal string.
        return "ScaleWifiInfo{" +
                "cmd=" + cmd +
                ", len=" + len +
                ", ssid='" + ssid + '\'' +
                ", apAddress='" + apAddress + '\'' +
                ", authMode=" + authMode +
                ", rssi=" + rssi +
                ", connectFlag=" + connectFlag +
                '}';
    }
}
