/*
 * Carries the login exchange. An incoming message decodes into a six-byte verify code, a user
 * number and a battery value. An outgoing reply with command 8 sends a verify code together with
 * the login and working states in one ScalePacket frame.
 */
package com.calrovia.plugin.ble.device.proto.a6;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class LoginMsg extends ScaleMsg {

    private int workingState;
    private byte[] verifyCode;
    private int userNumber;
    private int battery;
    private boolean loginState;

    public LoginMsg(byte[] bytes){
        super(bytes);
    }

    public LoginMsg(int workingState, byte[] verifyCode, boolean loginState) {
        super( null);
        cmd = 8;
        this.workingState = workingState;
        this.verifyCode = verifyCode;
        this.loginState = loginState;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public byte[] getVerifyCode() {
        return verifyCode;
    }

    /**
     * verifyCode must be non-null. Content is the command, the login flag, the code, the working
     * state and a final byte 2, so a six-byte code gives 11 bytes. A code longer than 13 bytes
     * exceeds the 18-byte content limit of ScalePacket.encode.
     */
    public byte[] encode(){
        ByteBuffer byteBuffer = ByteBuffer.allocate(20
        ).order(ByteOrder.BIG_ENDIAN);
        //指令
        byteBuffer.putShort((short) cmd);

        byteBuffer.put( (byte) (loginState ? 1 : 0));

        byteBuffer.put(verifyCode); //校验码

        byteBuffer.put( (byte) workingState);

        byteBuffer.put( (byte)  2 );

        byte[] content = Arrays.copyOf(byteBuffer.array(),byteBuffer.position());
        ScalePacket packet = new ScalePacket(false);
        packet.setContent(content);
        packet.setFrameCount(1);
        return packet.encode();
    }

    @Override
    public String toString() {
        return "A6LoginMsg{" +
                "cmd=" + cmd +
                ", workingState=" + workingState +
                ", verifyCode='" + Arrays.toString(verifyCode) + '\'' +
                ", userNumber=" + userNumber +
                ", battery=" + battery +
                ", loginState=" + loginState +
                '}';
    }

    @Override
    public void decode(byte[] bytes) {
        // Decoding needs 6 code bytes plus one byte each for user number and battery. Shorter
        // content leaves every field unset, and bytes after the eighth are ignored.
        if (bytes == null || bytes.length < 8) {
            return;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
        // A fresh array replaces any earlier verify code, so getVerifyCode returns the one just
        // received.
        verifyCode = new byte[6];
        byteBuffer.get(verifyCode,0,verifyCode.length);
        userNumber = toUnsignedByte(byteBuffer.get());
        battery = toUnsignedByte(byteBuffer.get());
    }
}
