/*
 * Carries one row of the registration table: identifiers, the key handle and key id, the sign and
 * KM certificates and a timestamp, each with a getter and a setter. Registration stage 9 builds
 * one through task.createASMRegisterInfo and inserts it with insertRegisterInfo.
 */
package com.ellazo.android.kfido.asm.db;

/**
 * Registration table Row 객체 클래스
 *
 */
public final class RegisterInfo 
{
	private String aaid;
	private String appId;
    private String callerId;
    private String keyHandle;
    private String keyId;
    private String personaId;
    private String signCert;
    private String kmCert;
    /**
     * Reads 0 until setTimestamp is called.
     */
    private long timestamp;

	public final String getAaid() 
	{
		return aaid;
	}

	public final String getAppId() 
	{
		return appId;
	}

	public final String getCallerId() 
	{
		return callerId;
	}

	public final long getTimestamp() 
	{
		return timestamp;
	}

	public final String getKeyHandle() 
	{
		return keyHandle;
	}

	public final String getKeyId()
	{
		return keyId;
	}
	
	public final String getSignCert() 
	{
        return signCert; 
    }
	
	public final String getKmCert() 
	{
        return kmCert; 
    }

	public final String getPersonaId()
	{
		return personaId;
	}

	@Override
	public final String toString() 
	{
		// signCert and kmCert are left out of this text, so certificate values do not appear
		// wherever the object is printed.
		return "RegisterInfo [AAID=" + aaid + ", callerId=" + callerId + ", personaId=" + personaId+ ", appId=" + appId +
				", keyHandle=" + keyHandle + ", keyId=" + keyId + ", currentTimeStamp=" + timestamp+ "]";
	}
	
	public final void setTimestamp(long currentTimestamp) 
	{
		this.timestamp = currentTimestamp;
	}

	public final void setAppId(String appId) 
	{
		this.appId = appId;
	}

	public final void setCallerId(String callerId)
	{
		this.callerId = callerId;
	}

	public final void setKeyHandle(String keyHandle)
	{
		this.keyHandle = keyHandle;

	}

	public final void setKeyId(String keyId) 
	{
		this.keyId = keyId;
	}

	public final void setPersonaId(String personaId) 
	{
		this.personaId = personaId;
	}

	public final void setSignCert(String signCert)
	{
		this.signCert = signCert;
	}

	/**
	 * The parameter is named keyCert but fills kmCert, which getKmCert reads back.
	 */
	public final void setKmCert(String keyCert)
	{
		this.kmCert = keyCert;
	}

	public final void setAaid(String aaid) 
	{
		this.aaid = aaid;
	}
}
