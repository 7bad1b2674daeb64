/*
 * Converts between short credential codes and the credential type names that the credential
 * classes add to their type lists, for three credential kinds. Conversion works in both directions
 * through string switches.
 */
package kr.or.valsatec.wbm.activity.ext;

public class CredentialTypes {
    public static final String PORTAL_ID_TYPE_NAME = "NhisPortalIdCredential";
    public static final String PORTAL_ID_CODE = "NHISPORTALIDCRED";

    public static final String EMPLOYEE_ID_TYPE_NAME = "NhisEmployeeIdCredential";
    public static final String EMPLOYEE_ID_CODE = "NHISEMPLOYEEIDCRED";

    public static final String STUDENT_ID_TYPE_NAME = "StudentIdCredential";
    public static final String STUDENT_CODE = "STUDENTCRED";

    public CredentialTypes() {
    }

    /**
     * For example, "STUDENTCRED" gives "StudentIdCredential". An unknown code gives an empty
     * string. A null code throws NullPointerException, because a switch on a String calls
     * hashCode.
     */
    public static String codeToTypeName(String code) {
        String result = "";
        switch(code) {
            case "NHISPORTALIDCRED":
                result = PORTAL_ID_TYPE_NAME;
                break;
            case "NHISEMPLOYEEIDCRED":
                result = EMPLOYEE_ID_TYPE_NAME;
                break;
            case "STUDENTCRED":
                result = STUDENT_ID_TYPE_NAME;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Inverse of codeToTypeName, with the same empty-string and null behaviour. The case labels
     * use the constants, so renaming a type name changes both directions.
     */
    public static String typeNameToCode(String type) {
        String result = "";
        switch(type) {
            case PORTAL_ID_TYPE_NAME:
                result = "NHISPORTALIDCRED";
                break;
            case EMPLOYEE_ID_TYPE_NAME:
                result = "NHISEMPLOYEEIDCRED";
                break;
            case STUDENT_ID_TYPE_NAME:
                result = "STUDENTCRED";
                break;
            default:
                break;
        }

        return result;
    }
}
