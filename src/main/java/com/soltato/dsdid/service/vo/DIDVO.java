/*
 * Pairs a DID document with the key set that goes with it, as a plain holder. Both values are
 * stored as given and nothing is checked, so null is accepted for either.
 */
package com.soltato.dsdid.service.vo;

import com.soltato.dsdid.diddoc.DidDocument;

public class DIDVO {
    public KeySetVO getKeySet() {
        return _keySet;
    }

    public void setKeySet(KeySetVO keySet) {
        this._keySet = keySet;
    }

    public DIDVO(DidDocument didDocument, KeySetVO keySet) {
        this._didDocument = didDocument;
        this._keySet = keySet;
    }

    public KeySetVO _keySet;

    public DidDocument getDidDocument() {
        return _didDocument;
    }

    public void setDidDocument(DidDocument didDocument) {
        this._didDocument = didDocument;
    }

    private DidDocument _didDocument;
}
