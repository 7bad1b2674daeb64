// Stand-in for Google Play services on the phone (not on the JVM): a Robolectric shadow of GoogleApiAvailability that
// reports them present.
package com.google.android.gms.common;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class PlayServicesShadow {
    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
