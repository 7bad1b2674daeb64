/*
 * Represents the final challenge parameters (appID, challenge, facetID, channel binding), whose
 * wire form is base64url-encoded UTF-8 JSON. fromJSON and toJSON handle that extra encoding layer.
 * validate checks field presence and sizes. verify compares these received values against an
 * expected instance that must carry a TrustedFacets set through setTrustedFacets.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

import java.io.UnsupportedEncodingException;

public class FinalChallengeParams implements UAFObject {
    private String appID;
    private String challenge;
    private ChannelBinding channelBinding;
    private String facetID;
    /**
     * This field is transient, so it never appears in JSON and must be set in code before this
     * object is passed as the expected side of verify.
     */
    private transient TrustedFacets trustedFacets;
    
    /**
     * These are inclusive size limits used by validate. The challenge must be between 8 and 64,
     * and appID and facetID may each be at most 512.
     */
    private final int appIDMaxSize = 512;
    private final int challengeMaxSize = 64;
    private final int challengeMinSize = 8;
    private final int facetIDMaxSize = 512;
    
	@Override
	public void fromJSON(String jsonStr) throws InvalidException {
        // The argument is the base64url text, not raw JSON. It is decoded to bytes and then read
        // as UTF-8 before Gson parses it.
        byte[] bVal = Base64URLHelper.decode(jsonStr);
        String str = null;
        
        try {
			str = new String(bVal, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// A charset failure is reported as InvalidException code -12.
			throw new InvalidException(-12, getClass().getName());
		}
        
        FinalChallengeParams rt = GJson.gson.fromJson(str, getClass());
        this.appID = rt.getAppID();
        this.challenge = rt.getChallenge();
        this.facetID = rt.getFacetID();
        this.channelBinding = rt.getChannelBinding();
	}

	public String getAppID() {
		return appID;
	}

	public String getChallenge() {
		return challenge;
	}

	public ChannelBinding getChannelBinding() {
		return channelBinding;
	}

	public String getFacetID() {
		return facetID;
	}

	public TrustedFacets getTrustedFacets() {
		return trustedFacets;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public void setChannelBinding(ChannelBinding channelBinding) {
		this.channelBinding = channelBinding;
	}

	public void setFacetID(String facetID) {
		this.facetID = facetID;
	}

	public void setTrustedFacets(TrustedFacets trustedFacets) {
		this.trustedFacets = trustedFacets;
	}

	@Override
	public String toJSON() {
		// This reverses fromJSON: Gson JSON, then UTF-8 bytes, then base64url. If the UTF-8
		// conversion fails, the method returns null.
		String edata = GJson.gson.toJson(this);
		String bdata = null;
		
		try {
			bdata = Base64URLHelper.encodeToString(edata.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return bdata;
	}

	@Override
	public void validate() throws InvalidException {
        ObjectCheck chk = new ObjectCheck(getClass().getName());
        
        chk.setObject(appID); 
        chk.nullCheck();
        chk.emptyCheck();
        chk.bufferMaxCheck(appIDMaxSize);
        
        chk.setObject(challenge); 
        chk.nullCheck();
        chk.emptyCheck();
        chk.bufferMaxCheck(challengeMaxSize);
        chk.bufferMinCheck(challengeMinSize);
        
        chk.setObject(facetID); 
        chk.nullCheck();
        chk.emptyCheck();
        chk.bufferMaxCheck(facetIDMaxSize);
        
        // channelBinding must be present and non-empty, although ChannelBinding's own validate
        // checks nothing.
        chk.setObject(channelBinding); 
        chk.nullCheck();
        chk.emptyCheck();
	}

	/**
	 * Here `this` holds the received values and fcp holds the expected ones. The method never
	 * returns false: each mismatch throws UAFException, with code 1498 for appID, challenge or
	 * facet and 1490 for channel binding. If fcp's appID is empty, the received appID must instead
	 * appear in fcp's trusted facets. The facetID check always uses those facets, so
	 * fcp.getTrustedFacets() must not be null.
	 */
	public boolean verify(FinalChallengeParams fcp, boolean chkChannelBinding) throws UAFException {
		// Check  app_id
		if (fcp.getAppID().isEmpty()) {
			if (fcp.getTrustedFacets().verifyFacetID(this.appID)==false) {
				throw new UAFException(1498, "AppID is not found in TrustedFacets");
			}
		} else {
			if (this.appID.equals(fcp.getAppID()) == false) {
				throw new UAFException(1498, "AppID mismatched");
			}
		}
		
		// Check challenge
		if (this.challenge.equals(fcp.getChallenge()) == false) {
			throw new UAFException(1498, "Challenge value mismatched");
		}
		
		// Check FacetID
		if (fcp.getTrustedFacets().verifyFacetID(this.facetID) == false) {
			throw new UAFException(1498, "FacetID is not found in TrustedFacets");
		}
		
		// Channel binding is compared only on request, using ChannelBinding.verify, where
		// server-side fields that are present here must match.
		if (chkChannelBinding) {
			if (this.channelBinding.verify(fcp.getChannelBinding()) == false) {
				throw new UAFException(1490);
			}
		}
		return true;
		
	}
}
