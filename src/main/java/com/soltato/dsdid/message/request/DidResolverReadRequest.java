/*
 * Request for the read operation; it adds no fields and only presets operation to read.
 */
package com.soltato.dsdid.message.request;

import com.soltato.dsdid.message.DidRootRequest;

public class DidResolverReadRequest extends DidRootRequest {
	public DidResolverReadRequest() {
		this.operation = "read";
	}
}
