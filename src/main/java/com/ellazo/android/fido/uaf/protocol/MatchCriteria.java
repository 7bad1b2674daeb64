/*
 * Holds the authenticator selection criteria of a UAF policy and tests candidate authenticator
 * properties against them. Lists are created lazily by the add and set methods, or replaced
 * wholesale by fromJSON, so any field may be null until it is filled. Each matches method compares
 * one supplied property with the stored value, mostly by ANDing bit masks and accepting only
 * particular results. The array getters copy the lists into fresh arrays or return null. toJSON
 * and fromJSON convert the object through the shared GJson gson instance.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.google.gson.JsonSyntaxException;
import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MatchCriteria implements UAFObject {
	/**
	 * Stays null until addAAID, setAAIDs or fromJSON fills it, and validCheck reports only whether
	 * it has been filled.
	 */
	private ArrayList<String> aaid;
	private ArrayList<String> keyIDs;
	
	private Short tcDisplay;
	private Short keyProtection;
	private Short matcherProtection;
	private Short authenticatorVersion;
	private ArrayList<Short> attestationTypes;
	
	private ArrayList<String> assertionSchemes;
	private ArrayList<Short> authenticationAlgorithms;
	private ArrayList<String> vendorID;
	
	private Long userVerification;
	private Long attachmentHint;
	
	private Extension[] exts;
	
	public MatchCriteria() {
		
	}
	
	/**
	 * The list is created on first use, so repeated calls accumulate and duplicates are kept.
	 */
	public void addAAID(String aaid) {
		if(this.aaid == null)
			this.aaid = new ArrayList<String>();
		this.aaid.add(aaid);
	}
	
	public void addKeyID(String keyID) {
		if(keyIDs == null)
			keyIDs = new ArrayList<String>();
		keyIDs.add(keyID);
	}
	
	@Override
	public void validate() throws InvalidException {
	
	}

	@Override
	public void fromJSON(String param) throws InvalidException {
		MatchCriteria obj;
		try {
			// Any JsonSyntaxException thrown by the gson call is reported as InvalidException -13.
			obj = GJson.gson.fromJson(param, MatchCriteria.class);
		} catch (JsonSyntaxException e) {
			throw new InvalidException(-13);
		}
		
		// The JSON is parsed into a temporary instance and every field is copied across, so keys
		// missing from the JSON reset their fields to null instead of keeping earlier values.
		aaid = obj.getAAIDList();
		vendorID = obj.getVendorIDList();
		keyIDs = obj.getKeyIDList();
		userVerification = obj.getUserVerification();
		keyProtection = obj.getKeyProtection();
		matcherProtection = obj.getMatcherProtection();
		attachmentHint = obj.getAttachmentHint();
		tcDisplay = obj.getTcDisplay();
		authenticationAlgorithms = obj.getAuthenticationAlgorithmList();
		assertionSchemes = obj.getAssertionSchemeList();
		attestationTypes = obj.getAttestationTypeList();
		authenticatorVersion = obj.getAuthenticatorVersion();
		exts = obj.getExtensions();
	}

	public ArrayList<String> getAAIDList() {
		return aaid;
	}
	
	/**
	 * Returns a new array on each call, or null rather than an empty array when the list was never
	 * created.
	 */
	public String[] getAAIDs() {
		if(aaid != null)
			return aaid.toArray(new String[aaid.size()]);
		return null;
	}

	public ArrayList<String> getAssertionSchemeList() {
		return assertionSchemes;
	}
	
	public String[] getAssertionSchemes() {
		if(assertionSchemes != null)
			return assertionSchemes.toArray(new String[assertionSchemes.size()]);
		return null;
	}
	
	public Long getAttachmentHint() {
		return attachmentHint;
	}
	public ArrayList<Short> getAttestationTypeList() {
		return attestationTypes;
	}
	
	public Short[] getAttestationTypes() {
		if(attestationTypes != null)
			return attestationTypes.toArray(new Short[attestationTypes.size()]);
		return null;
	}

	public ArrayList<Short> getAuthenticationAlgorithmList() {
		return authenticationAlgorithms;
	}
	
	public Short[] getAuthenticationAlgorithms() {
		if(authenticationAlgorithms != null)
			return authenticationAlgorithms.toArray(new Short[authenticationAlgorithms.size()]);
		return null;
	}
	
	public Short getAuthenticatorVersion() {
		return authenticatorVersion;
	}
	public Extension[] getExtensions() {
		return exts;
	}
	public ArrayList<String> getKeyIDList() {
		return keyIDs;
	}

	public String[] getKeyIDs() {
		if(keyIDs != null)
			return keyIDs.toArray(new String[keyIDs.size()]);
		return null;
	}
	
	public Short getKeyProtection() {
		return keyProtection;
	}
	
	public Short getMatcherProtection() {
		return matcherProtection;
	}
	
	public Short getTcDisplay() {
		return tcDisplay;
	}
	public Long getUserVerification() {
		return userVerification;
	}

	/**
	 * Like the other array getters, this returns null unless setVendorID or fromJSON has
	 * filled vendorID.
	 */
	public String[] getVendorID() {
		if(vendorID != null)
			return vendorID.toArray(new String[vendorID.size()]);
		return null;
	}
	
	public ArrayList<String> getVendorIDList() {
		return vendorID;
	}

	/**
	 * Compares exact strings against each stored AAID and expects aaid to be non-null, since the
	 * loop reads aaid.size() directly.
	 */
	public boolean matchesAAID(String AAID) {
		for(int i = 0; i < aaid.size(); i++) {
			if(aaid.get(i).equals(AAID))
				return true;
		}
		return false;
	}

	public boolean matchesAssertionSchemes(String as) {
		for(int i = 0; i < assertionSchemes.size(); i++) {
			if(assertionSchemes.get(i).equals(as))
				return true;
		}
		return false;
	}

	/**
	 * The AND of the two masks must be exactly one of the single bits 0x01 through 0x100. For
	 * example, with attachmentHint 0x01, ah 0x03 gives 0x01 and matches, but with attachmentHint
	 * 0x03 the same ah gives 0x03, which has two bits, and fails. attachmentHint is unboxed, so it
	 * must be set.
	 */
	public boolean matchesAttachmentHint(long ah) {
		int result = (int) (ah & attachmentHint);
		
		if(result == 0x01 || result == 0x02 || result == 0x04
				|| result == 0x08 || result == 0x10 || result == 0x20
				|| result == 0x40 || result == 0x80 || result == 0x100)
			return true;
		else
			return false;
	}

	/**
	 * Reads the list through getAttestationTypes, so an unset list gives false. Each stored entry
	 * is ANDed with attestType and the result must equal one of the two constants exactly; for
	 * example, 0x3E07 against a stored 0x3E07 gives 0x3E07 and matches.
	 */
	public boolean matchesAttestationType(short attestType) {
		Short[] attestationTypes = getAttestationTypes();
		if(attestationTypes == null){
			return false;
		}
		
		for(int i = 0; i < attestationTypes.length; i++) {
			
			int result = (int) (attestType & attestationTypes[i]);
			
			if(result == 0x3E07)
				return true;
			else if(result == 0x3E08)
				return true;
		}
		
		return false;
	}

	/**
	 * Returns true as soon as any one of the supplied types matches, and false for an empty array.
	 */
	public boolean matchesAttestationTypes(Short[] attestTypes) {
		for(int i = 0; i < attestTypes.length; i++) {
			if(matchesAttestationType(attestTypes[i]))
				return true;
		}
		return false;
	}

	/**
	 * Matches when the stored version is at most the given one: stored 1 against 2 passes, stored
	 * 3 against 2 fails.
	 */
	public boolean matchesAuthenticatorVersion(short version) {
		if(authenticatorVersion <= version)
			return true;
		else
			return false;
	}

	/**
	 * Each stored entry is ANDed with algos, and a result from 1 to 6 matches. For example, algos
	 * 0x03 with entry 0x02 gives 2 and matches, while 0x08 with 0x08 gives 8 and does not. The
	 * list must be non-null.
	 */
	public boolean matchesAuththencationAlgorithms(short algos) {
		for(int i = 0; i < authenticationAlgorithms.size(); i++) {
			int result = (int) (algos & authenticationAlgorithms.get(i));
			switch(result) {
			case 0x01:
			case 0x02:
			case 0x03:
			case 0x04:
			case 0x05:
			case 0x06:
				return true;
			default:
				break;
			}
		}
		return false;
	}
	
	/**
	 * Returns the caller's IDs that also appear in the stored list, in the order of the stored
	 * list, and an ID stored twice is returned twice. Null input or no overlap gives null, never
	 * an empty array. The stored list must be non-null.
	 */
	public String[] matchesKeyIDs(String[] keyIDs) {
		if(keyIDs == null)
			return null;

		String[] matchedKeyIDs;
		ArrayList<String> result = new ArrayList<String>();
		int size = this.keyIDs.size();
		for(int i = 0; i < size; i++) {
			for(int j = 0, length = keyIDs.length; j < length; j++) {
				if(this.keyIDs.get(i).equals(keyIDs[j]))
					result.add(keyIDs[j]);
			}
		}
		
		if(result.size() == 0)
			return null;
		
		matchedKeyIDs = result.toArray(new String[result.size()]);
		
		return matchedKeyIDs;
	}
	
	/**
	 * Uses the same single-bit rule over 0x01 to 0x10: kp 0x06 against keyProtection 0x04 gives
	 * 0x04 and matches, but against 0x06 it gives 0x06 and fails.
	 */
	public boolean matchesKeyProtection(long kp) {
		int result = (int) (kp & keyProtection);
		
		if(result == 0x01
				|| result == 0x02
				|| result == 0x04
				|| result == 0x08
				|| result == 0x10)
			return true;
		else
			return false;
	}
	
	/**
	 * Applies the same single-bit rule, limited to 0x01, 0x02 and 0x04.
	 */
	public boolean matchesMatcherProtection(long mp) {
		int result = (int) (mp & matcherProtection);
		
		if(result == 0x01
				|| result == 0x02
				|| result == 0x04)
			return true;
		else
			return false;
	}
	
	/**
	 * Applies the same single-bit rule over 0x01 to 0x10, with tcDisplay unboxed, so it must be
	 * set.
	 */
	public boolean matchesTCDisplay(short tcd) {
		int result = (int) (tcd & tcDisplay);
		if(result == 0x01
				|| result == 0x02 
				|| result == 0x04
				|| result == 0x08
				|| result == 0x10)
			return true;
		else
			return false;
	}

	/**
	 * Example: stored 0x02 and uv 0x06 are unequal but share 0x02, so they match. Stored 0x402 and
	 * uv 0x02 fail, because the stored side carries 0x400 and then only an exact match counts.
	 */
	public boolean matchesUserVerification(long uv) {
		if(userVerification == uv)
			return true;
		
		// without the 0x400 flag on either side, any shared bit is a match
		if((uv & 0x400L) == 0 && (0x400L & userVerification) == 0  )
		{
			if((uv & userVerification) != 0){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Only the first four characters of the argument are compared, which is the same prefix
	 * setVendorID stores. A string shorter than four characters makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public boolean matchesVendorID(String vendorID) {
		String substr = vendorID.substring(0, 4);
		if (this.vendorID.contains(substr)) {
			return true;
		}
		return false;
	}

	/**
	 * Appends to any AAIDs already held instead of replacing them; setAssertionSchemes,
	 * setAttestationTypes and setAuthenticationAlgorithms append the same way.
	 */
	public void setAAIDs(String[] aaids) {
		if(aaid == null)
			aaid = new ArrayList<String>();
		
		for(int i = 0; i < aaids.length; i++) 
			aaid.add(aaids[i]);
		
	}

	public void setAssertionSchemes(String[] as) {
		if(assertionSchemes == null)
			assertionSchemes = new ArrayList<String>();
		
		for(int i = 0; i < as.length; i++)
			assertionSchemes.add(as[i]);	
	}

	public void setAttachmentHint(long ah) {
		attachmentHint = ah;
	}

	public void setAttestationTypes(Short[] attestTypes) {
		if(attestationTypes == null)
			attestationTypes = new ArrayList<Short>();
		
		for(int i = 0; i < attestTypes.length; i++)
			attestationTypes.add(attestTypes[i]);
	}

	public void setAuthenticationAlgorithms(Short[] algos) {
		if(authenticationAlgorithms == null)
			authenticationAlgorithms = new ArrayList<Short>();
		
		for(int i = 0; i < algos.length; i++)
			authenticationAlgorithms.add(algos[i]);
	}

	public void setAuthenticatorVersion(short version) {
		authenticatorVersion = version;
	}

	public void setExtension(Extension[] ext) {
		this.exts = ext;
	}

	/**
	 * A null array is ignored. An empty array on a null list leaves the list null, because the
	 * loop never runs.
	 */
	public void setKeyIDs(String[] keyIDs) {
		if(keyIDs == null)
			return;

		if(this.keyIDs == null && keyIDs.length > 0)
			this.keyIDs = new ArrayList<String>();
		
		for(int i = 0; i < keyIDs.length; i++) {
			this.keyIDs.add(keyIDs[i]);
		}
	}
	
	public void setKeyProtection(short kp) {
		keyProtection = kp;
	}
	
	public void setMatcherProtection(short mp) {
		matcherProtection = mp;
	}

	public void setTcDisplay(short tcd) {
		tcDisplay = tcd;
	}

	public void setUserVerification(long uv) {
		userVerification = uv;
	}

	/**
	 * Stores only the first four characters, which is the prefix matchesVendorID compares.
	 */
	public void setVendorID(String vendorID) {
		if(this.vendorID == null)
			this.vendorID = new ArrayList<>();
		
		String substr = vendorID.substring(0, 4);
		this.vendorID.add(substr);
	}

	@Override
	public String toJSON() {
		return GJson.gson.toJson(this);
	}
	
	/**
	 * Returns true exactly when an AAID list exists, even an empty one, and looks at no other
	 * criterion.
	 */
	public boolean validCheck() {
		
		if(aaid != null)
			return true;
		
		
		
		return false;
	}
}
