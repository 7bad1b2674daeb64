package com.sg.welleza.api.crypto;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Certificate validation settings: trusted root certificates (none: no root is trusted), the
 * time of validation and whether revocation is checked.
 */
public class ValidateParameter
{
	private final List trustedRoots = new ArrayList();
	private Date validationDate = null;
	private boolean checkRevocation = true;

	public void addTrustedRoot(X509Certificate root)
	{
		trustedRoots.add(root);
	}

	public List getTrustedRoots()
	{
		return trustedRoots;
	}

	public Date getValidationDate()
	{
		return validationDate != null ? validationDate : new Date();
	}

	public void setValidationDate(Date validationDate)
	{
		this.validationDate = validationDate;
	}

	public boolean isCheckRevocation()
	{
		return checkRevocation;
	}

	public void setCheckRevocation(boolean checkRevocation)
	{
		this.checkRevocation = checkRevocation;
	}
}
