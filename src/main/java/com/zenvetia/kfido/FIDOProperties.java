/*
 * Builds the FIDO request and response URLs once, when the class is loaded, from the
 * FIDO_SERVER_HOST string resource plus CompanyCode and ServiceCode. Because of this, XApplication
 * must already hold a context the first time the class is touched.
 */
package com.zenvetia.kfido;

import com.nortevia.xecure.XApplication;

import kr.or.dordevik.R;

public class FIDOProperties {
    public static final String CompanyCode = "NHIS";
    public static final String ServiceCode = "AP";
    /**
     * The host string must end with "/" to give host + CompanyCode + "/" + ServiceCode +
     * "/processUafRequest.jspx".
     */
    public static String reqURL = XApplication.getContext().getString(R.string.FIDO_SERVER_HOST) + CompanyCode + "/" + ServiceCode + "/processUafRequest.jspx";
    public static String resURL = XApplication.getContext().getString(R.string.FIDO_SERVER_HOST) + CompanyCode + "/" + ServiceCode + "/processUafResponse.jspx";

}
