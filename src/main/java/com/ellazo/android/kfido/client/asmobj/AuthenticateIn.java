/*
 * Arguments for an ASM Authenticate call: app ID, key IDs, final challenge and transactions. The
 * class is a plain holder with no checks, so unset fields stay null and the arrays are kept as
 * given.
 */
package com.ellazo.android.kfido.client.asmobj;

import com.ellazo.android.fido.uaf.protocol.Transaction;

/**
 * ASM Authenticate 요청 인자
 */
public class AuthenticateIn {
	private String appID;
	private String[] keyIDs;
	private String finalChallenge;
	private Transaction[] transaction;

	public String getAppID() { return appID; }
	public void setAppID(String appID) { this.appID = appID; }
	public String[] getKeyIDs() { return keyIDs; }
	public void setKeyIDs(String[] keyIDs) { this.keyIDs = keyIDs; }
	public String getFinalChallenge() { return finalChallenge; }
	public void setFinalChallenge(String finalChallenge) { this.finalChallenge = finalChallenge; }
	public Transaction[] getTransaction() { return transaction; }
	public void setTransaction(Transaction[] transaction) { this.transaction = transaction; }
}
