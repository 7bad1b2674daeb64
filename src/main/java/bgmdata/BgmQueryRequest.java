package bgmdata;

import com.calrovia.plugin.ble.data.bgm.BGQueryCmd;

/**
 * A query to the glucose meter: the command's high byte is the protocol code, its low byte the
 * extension code, with no content.
 */
public class BgmQueryRequest {
    private final BGQueryCmd cmd;

    public BgmQueryRequest(BGQueryCmd cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd.getCode();
    }

    public byte[] getData() {
        return BgmFrame.build(cmd.getCode() >> 8, cmd.getCode(), null);
    }
}
