/*
 * Handles packets from a tracker during pairing, reading and writing state held on the shared
 * TrackerDeviceSession. Each non-null data or login packet records its sequence number so that
 * replies reuse it. Valid data packets go to the session. A valid login packet stores the login
 * info and may advance the state and post a pair request. Packets that fail the CRC check are
 * logged and answered with a "00" response.
 */
package com.calrovia.plugin.ble.device.proto.filesync;

import com.calrovia.plugin.ble.data.DevicePairSetting;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.tracker.TrackerLoginInfo;
import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.OperationState;
import com.calrovia.plugin.ble.device.proto.PacketCallback;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5Codec;
import com.calrovia.plugin.ble.link.log.BleLog;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;

import java.util.Collection;

class PairProtocolHandler extends PacketCallback {
    final TrackerDeviceSession session;

    PairProtocolHandler(final TrackerDeviceSession session) {
        this.session = session;
    }

    @Override
    public void onPacketReceived(String deviceCode, DataPackage pack) {
        if (pack == null) {
            return;
        }
        BleLog.printLog(this, "#" + pack.toString(), 3);
        // Sequence and lastPackage are recorded before the CRC check, so a reply to a bad packet
        // carries the same sequence number.
        session.packetSequence = pack.getSequence();
        session.lastPackage = pack;
        if (pack.isCrcValid()) {
            session.onDataPackage(pack);
        } else {

            String errorMessage = "#CRC Exception,expect=" + pack.getExpectedCrc() + "; actual=" + pack.getActualCrc();
            session.printLog(session.createLog(deviceCode, errorMessage, LogCategory.Warning_Message, null, true));

            String command = pack.getCommand();
            String protocolVersion = pack.getProtocolVersion();
            // The reply names the rejected packet's command, and encodePacket wraps it with that
            // packet's protocol version.
            byte[] contentBytes = A5Codec.encodeResponse("00", command);
            byte[] responseBytes = session.packetBuilder.encodePacket(protocolVersion, contentBytes, session.packetSequence);
            session.sendData(responseBytes, false, 1, null);
        }
    }

    @Override
    public void onLoginPacket(String deviceCode, DataPackage pack) {
        if (pack == null) {

            session.printLog(session.createLog(deviceCode, "# login exception,no data.", LogCategory.Warning_Message, null, true));
            return;
        }

        session.lastPackage = pack;
        session.packetSequence = session.lastPackage.getSequence();
        // authReady and loginInfo are set only for a packet whose CRC matches. A bad packet
        // leaves them as they were.
        if (pack.isCrcValid()) {
            session.authReady = true;
            session.loginInfo = new TrackerLoginInfo(pack.getData());

            // The state advances only when notifications are enabled and the session is at
            // ENABLE_CHARACTERISTIC. Otherwise authReady and loginInfo are updated and nothing
            // else happens.
            if (session.notifyEnabled && session.currentState == OperationState.ENABLE_CHARACTERISTIC) {
                session.currentState = session.moveToNextState();
                // Any next state other than WRITE_AUTH_RESPONSE ends the connection with
                // DisconnectReason.Cancel.
                if (session.currentState == OperationState.WRITE_AUTH_RESPONSE) {
                    DevicePairSetting devicePairSetting = new DevicePairSetting(deviceCode);
                    // The pair request carries the login info just parsed from the packet data and
                    // is handed upward through postDeviceData.
                    devicePairSetting.setObj(session.loginInfo);
                    devicePairSetting.setPairCmd(LSPairCommand.PairRequest);
                    session.postDeviceData(devicePairSetting);
                } else {
                    session.disconnect(DisconnectReason.Cancel);
                }

                return;
            }
        } else {
            String errorMessage = "# exception crc error,expect=" + pack.getExpectedCrc() + "; actual=" + pack.getActualCrc();
            session.printLog(session.createLog(deviceCode, errorMessage, LogCategory.Warning_Message, null, true));

            // The login reply is built from the sequence number just recorded rather than from a
            // command.
            byte[] contentBytes = A5Codec.buildLoginResponse("00", session.packetSequence);
            String protocolVersion = pack.getProtocolVersion();
            byte[] responseBytes = session.packetBuilder.encodePacket(protocolVersion, contentBytes, session.packetSequence);
            session.sendData(responseBytes, false, 1, null);
        }

    }

    @Override
    public void onUntreatedPackets(String deviceCode, Collection<DataPackage> packageList) {
        // Untreated packets are only logged; nothing is sent back and nothing reaches the session.
        if (packageList != null)
            BleLog.printLog(this, "A5PairWorker Warning....receive untreated packet" + packageList.toString(), 3);
        return;
    }


}
