/*
 * Response type with no fields or methods of its own beyond DidRootResponse.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.message.DidRootResponse;

public class VcIssueCommitResponse extends DidRootResponse {

}
