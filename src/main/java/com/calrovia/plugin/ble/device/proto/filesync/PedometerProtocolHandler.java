/*
 * Handles packets from a pedometer tracker for a TrackerDeviceSession, whose sequence, state,
 * authentication and notification fields it reads and updates. Data packets that pass the CRC
 * check go to the session and are also queued on the session's Android handler. Packets that fail
 * are logged and answered with a "00" response. Login packets move the state from
 * ENABLE_CHARACTERISTIC to WRITE_AUTH_RESPONSE and start that action through dispatchAction; no
 * login info is parsed here.
 */
package com.calrovia.plugin.ble.device.proto.filesync;

import android.os.Message;

import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.OperationState;
import com.calrovia.plugin.ble.device.proto.PacketCallback;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5Codec;
import com.calrovia.plugin.ble.link.log.BleLog;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;

import java.util.Collection;

class PedometerProtocolHandler extends PacketCallback {
    final TrackerDeviceSession session;

    PedometerProtocolHandler(final TrackerDeviceSession session) {
        this.session = session;
    }

    @Override
    public void onPacketReceived(String deviceCode, DataPackage pack) {

        if (pack == null) {
            return;
        }

        BleLog.printLog(this, "#" + pack.toString(), 3);

        // Only the sequence is kept here for the reply; unlike the login path, lastPackage is not
        // updated.
        session.packetSequence = pack.getSequence();

        if (pack.isCrcValid()) {

            // onDataPackage runs first on the calling thread. The same packet is then delivered as
            // a Message with arg1 = 1 and obj set to the packet, to be handled later on the
            // handler's looper thread.
            session.onDataPackage(pack);
            Message msg = session.getHandler().obtainMessage();
            msg.arg1 = 1;
            msg.obj = pack;
            session.getHandler().sendMessage(msg);
        } else {

            String errorMessage = "# exception crc error,expect=" + pack.getExpectedCrc() + "; actual=" + pack.getActualCrc();
            session.printLog(session.createLog(deviceCode, errorMessage, LogCategory.Warning_Message, null, true));

            String command = pack.getCommand();
            String protocolVersion = pack.getProtocolVersion();
            // The reply reuses the rejected packet's command, its protocol version and the
            // sequence just stored.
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
        if (pack.isCrcValid()) {
            session.authReady = true;

            // From ENABLE_CHARACTERISTIC the state is advanced. Any result other than
            // WRITE_AUTH_RESPONSE disconnects with Cancel.
            if (session.notifyEnabled && session.currentState == OperationState.ENABLE_CHARACTERISTIC) {
                session.currentState = session.moveToNextState();

                if (session.currentState == OperationState.WRITE_AUTH_RESPONSE) {

                    session.dispatchAction(session.currentState);
                } else {
                    session.disconnect(DisconnectReason.Cancel);
                }
                return;
            } else if (session.notifyEnabled && session.currentState == OperationState.WRITE_AUTH_RESPONSE) {
                session.dispatchAction(session.currentState);

                return;
            }
            // Reached with a valid CRC when notifications are off or the state is neither of the
            // two above. authReady stays true, but nothing is dispatched.
            String errorMessage = "login exception,undefined=" + session.currentState + ", nofityState=" + session.notifyEnabled;
            session.printLog(session.createLog(deviceCode, errorMessage, LogCategory.Warning_Message, null, true));
        } else {

            String errorMessage = "# exception crc error,expect=" + pack.getExpectedCrc() + "; actual=" + pack.getActualCrc();
            session.printLog(session.createLog(deviceCode, errorMessage, LogCategory.Warning_Message, null, true));

            // The login reply is keyed by sequence number rather than by command.
            byte[] contentBytes = A5Codec.buildLoginResponse("00", session.packetSequence);
            String protocolVersion = pack.getProtocolVersion();
            byte[] responseBytes = session.packetBuilder.encodePacket(protocolVersion, contentBytes, session.packetSequence);
            session.sendData(responseBytes, false, 1, null);
        }


    }

    @Override
    public void onUntreatedPackets(String deviceCode, Collection<DataPackage> packageList) {
        // Untreated packets are only logged; nothing is answered or dispatched.
        if (packageList != null)
            BleLog.printLog(this, "PedometerProtocolHandler Warning....receive untreated packet" + packageList.toString(), 3);
        return;
    }


}
