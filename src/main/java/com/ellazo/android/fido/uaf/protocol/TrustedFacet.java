/*
 * Holds one version and its list of trusted facet IDs, with gson-based JSON conversion and an
 * exact-match lookup.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.UAFException;

public class TrustedFacet {
	private Version version;
	private String[] ids;

	public TrustedFacet() {
	}

	/**
	 * Returns a newly parsed instance and leaves this object unchanged.
	 */
	public TrustedFacet fromJSON(String json) throws UAFException {
		return GJson.gson.fromJson(json, TrustedFacet.class);
	}

	public String[] getIds() {
		return ids;
	}

	public Version getVersion() {
		return version;
	}

	public void setIds(String[] ids) {
		this.ids = ids;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	@Override
	public String toString() {
		return "TrustedFacets [version=" + version + ", ids=" + ids + "]";
	}

	/**
	 * Uses a case-sensitive exact comparison, and ids must be non-null.
	 */
	public boolean verifyFacetID(String facetID) {
		for (int i = 0; i < ids.length; i++) {
			
			if (ids[i].equals(facetID))
				
				return true;
		}
		return false;
	}
}
