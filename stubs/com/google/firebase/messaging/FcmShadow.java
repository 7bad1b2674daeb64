// Stand-in for the FCM service (its token comes from Google's servers through Play services): a Robolectric shadow of
// FirebaseMessaging that hands out the token TOKEN.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(FirebaseMessaging.class)
public class FcmShadow {
    public static final String TOKEN = "fcm-token-1";

    @Implementation
    public static FirebaseMessaging getInstance() {
        return Shadow.newInstanceOf(FirebaseMessaging.class);
    }

    @Implementation
    public Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
