/*
 * Groups a DID, a message string and a challenge byte array. The fields are package-private, and
 * setChallenge stores the caller's array reference without copying it.
 */
package com.soltato.dsdid.data;

public class DidAuthInfo {
    String did; //did
    String fcmMessage; //fcm 메시지
    byte[]   challenge; //challenge

    public byte[] getChallenge() { return challenge; }

    public String getDid() { return did; }

    public String getFcmMessage() {
        return fcmMessage;
    }

    public void setChallenge(byte[] challenge) { this.challenge = challenge; }

    public void setDid(String did) {
        this.did = did;
    }

    public void setFcmMessage(String fcmMessage) { this.fcmMessage = fcmMessage; }

}
