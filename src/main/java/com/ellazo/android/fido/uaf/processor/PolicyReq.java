/*
 * Shared flow for registration and authentication requests. Callers set the ASM authenticator list
 * and optional trusted-facets JSON, the subclass parses its message, and then process runs.
 * process checks the facet, fills an empty appID, builds and stores the encoded final challenge,
 * and selects authenticators for each accepted criteria set. The subclass hooks supply header,
 * challenge and policy.
 */
package com.ellazo.android.fido.uaf.processor;

import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.fido.uaf.protocol.ChannelBinding;
import com.ellazo.android.fido.uaf.protocol.FinalChallengeParams;
import com.ellazo.android.fido.uaf.protocol.MatchCriteria;
import com.ellazo.android.fido.uaf.protocol.OperationHeader;
import com.ellazo.android.fido.uaf.protocol.Policy;
import com.ellazo.android.fido.uaf.protocol.TrustedFacets;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.util.ArrayList;

/**
 * 등록/인증 요청 처리의 공통 부분: 신뢰 facet 확인, 최종 챌린지(FinalChallengeParams) 생성, 정책에 맞는 인증장치 선택
 */
abstract class PolicyReq {
	/**
	 * Candidates to select from. find can replace an entry's keyID in place, so these objects
	 * change during selection.
	 */
	protected AuthenticatorInfo[] authenticatorInfos;
	protected String trustedFacets;
	/**
	 * Stays null until process succeeds, and is replaced on each call.
	 */
	protected String finalChallengeParams;

	protected abstract OperationHeader header();

	protected abstract String challenge();

	protected abstract Policy policy();

	public void setAuthenticatorInfos(AuthenticatorInfo[] infos) {
		this.authenticatorInfos = infos;
	}

	public void setTrustedFacets(String trustedFacetsJson) {
		this.trustedFacets = trustedFacetsJson;
	}

	public String getAppID() {
		return header().getAppID();
	}

	public String getOperation() {
		return header().getOp();
	}

	/** Base64URL로 인코딩한 FinalChallengeParams JSON */
	public String getFinalChallengeParams() {
		return finalChallengeParams;
	}

	/**
	 * facetID가 신뢰 목록에 있는지 확인하고(목록이 있을 때), 최종 챌린지를 만든 뒤 정책의 accepted 조합마다 맞는
	 * 인증장치를 고른다. 맞는 조합이 없으면 null.
	 */
	public AuthenticatorInfo[][] process(String facetID, String channelBinding) throws UAFException {
		// A null or empty trusted-facets string skips the check entirely. Otherwise a parse giving
		// null, a missing facet list or an unlisted facetID all raise code 7.
		if (trustedFacets != null && trustedFacets.length() > 0) {
			TrustedFacets facets = TrustedFacets.fromJSON(trustedFacets);
			if (facets == null || facets.getTrustedFacets() == null || !facets.verifyFacetID(facetID))
				throw new UAFException(7);
		}
		String appID = header().getAppID();
		// An empty appID becomes the facetID and is written back into the header, so later
		// getAppID calls return it.
		if (appID == null || appID.length() == 0) {
			appID = facetID;
			header().setAppID(appID);
		}

		FinalChallengeParams fcp = new FinalChallengeParams();
		fcp.setAppID(appID);
		fcp.setChallenge(challenge());
		fcp.setFacetID(facetID);
		ChannelBinding cb = new ChannelBinding();
		// A null binding leaves an empty ChannelBinding in the challenge. A binding that fails to
		// parse raises code 6.
		if (channelBinding != null) {
			try {
				cb.fromJSON(channelBinding);
			} catch (Exception e) {
				throw new UAFException(6);
			}
		}
		fcp.setChannelBinding(cb);
		try {
			// toJSON already gives the Base64URL form
			finalChallengeParams = fcp.toJSON();
		} catch (Exception e) {
			// A serialisation failure is reported as code 255.
			throw new UAFException(255);
		}

		return select();
	}

	private AuthenticatorInfo[][] select() {
		Policy policy = policy();
		// A missing policy, a missing accepted list or no authenticator list all give null rather
		// than an empty array.
		if (policy == null || policy.getAccepted() == null || authenticatorInfos == null)
			return null;
		ArrayList<AuthenticatorInfo[]> result = new ArrayList<AuthenticatorInfo[]>();
		for (MatchCriteria[] set : policy.getAccepted()) {
			// A set is kept only if every criterion finds an authenticator. The same authenticator
			// may fill several slots, because find always scans the whole list.
			AuthenticatorInfo[] chosen = new AuthenticatorInfo[set.length];
			boolean all = true;
			for (int i = 0; i < set.length && all; i++) {
				chosen[i] = find(set[i], policy.getDisallowed());
				all = chosen[i] != null;
			}
			// For accepted [[A],[B,C]] with only A and B matching, the first set yields [infoA]
			// and the second is dropped because C found nothing. Empty sets are never kept.
			if (all && set.length > 0)
				result.add(chosen);
		}
		return result.isEmpty() ? null : result.toArray(new AuthenticatorInfo[result.size()][]);
	}

	private AuthenticatorInfo find(MatchCriteria mc, MatchCriteria[] disallowed) {
		// The first match in list order wins, so the order of authenticatorInfos decides ties.
		for (AuthenticatorInfo info : authenticatorInfos) {
			if (!matches(mc, info))
				continue;
			boolean banned = false;
			// Matching any one disallowed criterion excludes the authenticator.
			if (disallowed != null)
				for (MatchCriteria d : disallowed)
					banned |= matches(d, info);
			if (banned)
				continue;
			// When the criterion names key IDs, an authenticator with none of them is skipped.
			// Otherwise its keyID is replaced by the array matchesKeyIDs returns.
			if (mc.getKeyIDList() != null) {
				String[] keys = mc.matchesKeyIDs(info.getKeyID());
				if (keys == null)
					continue;
				info.setKeyID(keys);
			}
			return info;
		}
		return null;
	}

	private static boolean matches(MatchCriteria mc, AuthenticatorInfo info) {
		// A criterion field that is null is ignored. From the algorithm check onward, a value the
		// authenticator does not report also passes, so missing info never excludes it. AAID and
		// scheme have no such allowance.
		if (mc.getAAIDList() != null && !mc.matchesAAID(info.getAAID()))
			return false;
		if (mc.getAssertionSchemeList() != null && !mc.matchesAssertionSchemes(info.getAssertionScheme()))
			return false;
		if (mc.getAuthenticationAlgorithmList() != null && info.getAuthenticationAlgorithm() != null
				&& !mc.matchesAuththencationAlgorithms(info.getAuthenticationAlgorithm()))
			return false;
		if (mc.getAttestationTypeList() != null && info.getAttestationTypes() != null
				&& !mc.matchesAttestationTypes(info.getAttestationTypes()))
			return false;
		if (mc.getUserVerification() != null && info.getUserVerification() != null
				&& !mc.matchesUserVerification(info.getUserVerification()))
			return false;
		if (mc.getKeyProtection() != null && info.getKeyProtection() != null
				&& !mc.matchesKeyProtection(info.getKeyProtection()))
			return false;
		if (mc.getMatcherProtection() != null && info.getMatcherProtection() != null
				&& !mc.matchesMatcherProtection(info.getMatcherProtection()))
			return false;
		return true;
	}
}
