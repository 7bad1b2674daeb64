/*
 * Holds the company and service codes and the FIDO request and response URLs, built from the
 * FIDO_SERVER_HOST string resource when the class first loads, so XApplication's context must
 * already be available by then.
 */
package kr.or.dordevik.kfido;

import com.nortevia.xecure.XApplication;

import kr.or.dordevik.R;

public class FIDOProperties {
    public static final String CompanyCode = "NHIS";
    public static final String ServiceCode = "AP";

    public static final String reqURL = XApplication.getContext().getString(R.string.FIDO_SERVER_HOST) + "NHIS/AP/processUafRequest.jspx";
    public static final String resURL = XApplication.getContext().getString(R.string.FIDO_SERVER_HOST) + "NHIS/AP/processUafResponse.jspx";

}
