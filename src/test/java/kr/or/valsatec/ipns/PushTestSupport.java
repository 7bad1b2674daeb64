package kr.or.valsatec.ipns;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.messaging.FcmShadow;

import androidx.room.RoomDatabase;

import java.util.function.BooleanSupplier;

import kr.or.valsatec.ipns.model.db.base.RoomUtil;

/** The device side the push jobs need: a fixed ANDROID_ID (Play services and the FCM token: stubs/). */
final class PushTestSupport {
    static final String ANDROID_ID = "a1b2c3d4e5f60718";
    static final String FCM_TOKEN = FcmShadow.TOKEN;

    private PushTestSupport() {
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
