package com.sg.welleza.api.key.spec;

import java.security.spec.KeySpec;

/**
 * A private key kept in an HSM: its address, token and certificate label.
 */
public class HSMPrivateKeySpec implements KeySpec
{
	private final int port;
	private final String ip;
	private final String token;
	private final String certLabel;

	public HSMPrivateKeySpec(int port, String ip, String token, String certLabel)
	{
		this.port = port;
		this.ip = ip;
		this.token = token;
		this.certLabel = certLabel;
	}

	public int getPort()
	{
		return port;
	}

	public String getIp()
	{
		return ip;
	}

	public String getToken()
	{
		return token;
	}

	public String getCertLabel()
	{
		return certLabel;
	}
}
