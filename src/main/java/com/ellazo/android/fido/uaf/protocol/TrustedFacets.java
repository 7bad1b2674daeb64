/*
 * Wraps the array of TrustedFacet entries parsed from JSON and answers whether any of them trusts
 * a given facet ID.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.UAFException;

import java.util.Arrays;

public class TrustedFacets {
	private TrustedFacet[] trustedFacets;

	public TrustedFacets() {
	}

	/**
	 * Unlike TrustedFacet.fromJSON, this is static, and it returns whatever gson builds.
	 */
	public static TrustedFacets fromJSON(String json) throws UAFException {
		TrustedFacets tfcs = GJson.gson.fromJson(json, TrustedFacets.class);

		return tfcs;
	}

	public TrustedFacet[] getTrustedFacets() {
		return trustedFacets;
	}

	public void setTrustedFacets(TrustedFacet[] trustedFacets) {
		this.trustedFacets = trustedFacets;
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	@Override
	public String toString() {
		return "TrustedFacets [trustedFacets=" + Arrays.toString(trustedFacets)
				+ "]";
	}

	/**
	 * Returns true at the first entry whose ids contain facetID. trustedFacets and each of its
	 * entries must be non-null.
	 */
	public boolean verifyFacetID(String facetID) {
		int length = trustedFacets.length;

		for (int i = 0; i < length; i++) {
			if (trustedFacets[i].verifyFacetID(facetID))
				return true;
		}

		return false;
	}
}
