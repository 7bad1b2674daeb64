/*
 * Wraps an array of PNG characteristics descriptors, and its JSON form is that bare array rather
 * than an object. fromJSON and toJSON both go through the array directly, so one's output can be
 * fed to the other.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;

public class DisplayPNGCharacteristicsDescriptors {
	private DisplayPNGCharacteristicsDescriptor[] displayPNGCharacteristicsDescriptors;

	/**
	 * The input must be a top-level JSON array. The static factory builds a new wrapper instead of
	 * filling an existing one.
	 */
	public static DisplayPNGCharacteristicsDescriptors fromJSON(String jsonStr) throws UAFException {
		DisplayPNGCharacteristicsDescriptor[] descriptors = GJson.gson.fromJson(jsonStr, DisplayPNGCharacteristicsDescriptor[].class);
		DisplayPNGCharacteristicsDescriptors rt = new DisplayPNGCharacteristicsDescriptors();
		
		rt.setDisplayPNGCharacteristicsDescriptors(descriptors);
		
		return rt;
	}
	
	public DisplayPNGCharacteristicsDescriptor[] getDisplayPNGCharacteristicsDescriptors() {
		return this.displayPNGCharacteristicsDescriptors;
	}
	
	public void setDisplayPNGCharacteristicsDescriptors(DisplayPNGCharacteristicsDescriptor[] descriptors) {
		this.displayPNGCharacteristicsDescriptors = descriptors;
	}

	
	public String toJSON() {
		// Serializes only the array, leaving out the wrapper field name.
		return GJson.gson.toJson(this.displayPNGCharacteristicsDescriptors);
	}
	
}
