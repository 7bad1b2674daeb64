/*
 * Holds the @context member as a list of String elements.
 */
package com.soltato.dsdid.didprops;

import com.soltato.dsdid.json.member.JsonArrayList;

public class ContextList extends JsonArrayList<String> {

	public ContextList() {
		super(String.class, NAME_CONTEXT);
	}

}
