package com.soltato.jcaos.asn1.cms;

/**
 * Switches of the CMS structures; a nonzero controlFlag makes AttributeSequence keep only its first entry.
 */
public class CmsConfig {
    
    public static int controlFlag;
}
