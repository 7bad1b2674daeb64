package com.soltato.jcaos.asn1.cms;

/**
 * Switches of the CMS structures; controlFlag no longer changes how AttributeSequence is decoded.
 */
public class CmsConfig {
    
    public static int controlFlag;
}
