package kr.or.valsatec.ipns;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import androidx.room.RoomDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.function.BooleanSupplier;

import kr.or.valsatec.ipns.model.db.base.RoomUtil;

/** Plays the device side the push jobs need: Play services present, an FCM token, a fixed ANDROID_ID. */
final class PushTestSupport {
    static final String ANDROID_ID = "a1b2c3d4e5f60718";
    static final String FCM_TOKEN = "fcm-token-1";

    private PushTestSupport() {
    }

    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesShadow {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }

    @Implements(FirebaseMessaging.class)
    public static class FcmShadow {
        @Implementation
        public static FirebaseMessaging getInstance() {
            return Shadow.newInstanceOf(FirebaseMessaging.class);
        }

        @Implementation
        public Task<String> getToken() {
            return Tasks.forResult(FCM_TOKEN);
        }
    }

    /** Robolectric keeps statics between tests of one sandbox but gives each test a new data dir. */
    static void freshDatabase() throws Exception {
        java.lang.reflect.Field f = RoomUtil.class.getDeclaredField("instance");
        f.setAccessible(true);
        if (f.get(null) != null) ((RoomDatabase) f.get(null)).close();
        f.set(null, null);
    }

    /** Retrofit answers on the main thread on a device ("Dalvik" VM); its platform is fixed when first loaded. */
    static void androidRetrofit() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, PushTestSupport.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    static void setAndroidId(Context context) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /** Runs the main looper until the condition holds (server replies come back on it). */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
