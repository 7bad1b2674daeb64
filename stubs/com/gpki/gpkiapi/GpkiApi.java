// Stand-in for the GPKI (government PKI) API library: initialisation only checks the work directory.
package com.gpki.gpkiapi;

import com.gpki.gpkiapi.exception.GpkiApiException;

import java.io.File;

public class GpkiApi {

	public static void init(String workDir) throws GpkiApiException {
		if (!new File(workDir).isDirectory())
			throw new GpkiApiException("no work directory: " + workDir);
	}
}
