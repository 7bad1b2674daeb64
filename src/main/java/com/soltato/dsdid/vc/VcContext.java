/*
 * Context list that starts with the W3C credentials v1 context URL.
 */
package com.soltato.dsdid.vc;

import com.soltato.dsdid.didprops.ContextList;

public class VcContext extends ContextList {

	private static String contextUrl = "https://www.w3.org/2018/credentials/v1";

	public VcContext() {
		super.add(contextUrl);
	}
}
