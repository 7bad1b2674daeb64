package com.soltato.dsdid.android.bio;

public final class R {
    // hide
    private R() {}
}
