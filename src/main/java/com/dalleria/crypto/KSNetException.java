package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

/** A relay or CA connection that could not be opened. */
public class KSNetException extends RSKSWException {
    public KSNetException(String message) {
        super(message);
    }

    public KSNetException(Throwable cause) {
        super(cause);
    }
}
