/*
 * Turns Base64 text into a metadata statement. It decodes with Base64.DEFAULT, builds a string in
 * the platform charset, parses it as JSON, and returns null when parsing throws.
 */
package com.ellazo.android.kfido.asm.util;

import android.util.Base64;

import com.ellazo.android.fido.uaf.metadata.MetadataStatement;

public class MetadataDecoder {

	public static MetadataStatement parseMetadataStatement(String base64EncodedMetadataStatement) {
		// Decoding sits outside the try, so malformed Base64 escapes as an exception instead of
		// yielding null.
		byte[] metadataStatementBytes = Base64.decode(base64EncodedMetadataStatement, Base64.DEFAULT);
        final String jsonMetadataStatement = new String(metadataStatementBytes);

        try {
        	return MetadataStatement.fromJSON(jsonMetadataStatement);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
