/*
 * Shared string constants: CONTEXT_URL and the three type names are appended to the credentials'
 * context and type lists, and the rest are the keys JSON members are created with, so editing one
 * changes that key everywhere it is used.
 */
package credential.vc;

public interface CredentialKeys {
    String CONTEXT_URL = "https://www.issuer.example/vc";

    String ADULT_CREDENTIAL_TYPE = "AdultCredential";
    String CARD_TOKEN_CREDENTIAL_TYPE = "CardTokenCredential";
    String EMPLOYMENT_CREDENTIAL_TYPE = "EmploymentCredential";

    String ISSUER_INFO = "issuerInfo";
    String AGE_OF_OVER = "ageOfOver";
    String CREDENTIAL_INFO = "credentialInfo";

    String CARD_TOKEN = "cardToken";
    String CARD_NAME = "cardName";
    String CARD_GOODS_NO = "cardGoodsNo";
    String CARD_IMAGE_URL = "cardImageUrl";
    String CARD_NO = "cardNo";

    String NAME = "name";
    String BIRTHDATE = "birthdate";
    String ENTERED_DATE = "enteredDate";
    String RANK = "rank";
    String DEPT = "dept";
    String COMPANY = "company";
}
