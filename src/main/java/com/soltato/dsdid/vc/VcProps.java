/*
 * Shared string constants for the credential context, credential type names, and the member names
 * of claim, card and age fields.
 */
package com.soltato.dsdid.vc;

public interface VcProps
{
	/**
	 * Same URL that VCEmployMentCertificate appends to its context list.
	 */
	public static String VC_CONTEXT_URL = "https://www.vc-issuer.example/vc";

	public static String VC_TYPE_CARD_TOKEN = "CardTokenCredential";
	public static String VC_TYPE_ADULT = "AdultCredential";
	/**
	 * Matches the type name VCEmployMentCertificate appends after VerifiableCredential.
	 */
	public static String VC_TYPE_EMPLOYMENT = "EmploymentCredential";

	/**
	 * These claim names match the JSON member names given in EmployMentClaimInfo.
	 */
	public static String NAME_CLAIM_USERNAME = "name";
	public static String NAME_CLAIM_BIRTHDATE = "birthdate";
	public static String NAME_CLAIM_ENTEREDDATE = "enteredDate";
	public static String NAME_CLAIM_RANK = "rank";
	public static String NAME_CLAIM_DEPT = "dept";
	public static String NAME_CLAIM_COMPANY = "company";

	public static String NAME_CREDENTIAL_INFO = "credentialInfo";
	public static String NAME_ISSUER_INFO = "issuerInfo";

	public static String NAME_CARD_TOKEN = "cardToken";
	public static String NAME_CARD_NAME = "cardName";
	public static String NAME_CARD_GOODS_NO = "cardGoodsNo";
	public static String NAME_CARD_NO = "cardNo";
	public static String NAME_CARD_IMAGE_URL = "cardImageUrl";

	public static String NAME_AGE_OF_OVER = "ageOfOver";
}
