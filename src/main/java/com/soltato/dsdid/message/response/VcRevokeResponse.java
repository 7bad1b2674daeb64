/*
 * Revocation response with no members of its own beyond DidRootResponse.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.message.DidRootResponse;

public class VcRevokeResponse extends DidRootResponse {
}
