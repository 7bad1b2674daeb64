/*
 * Sets up one picker page per test. It starts a friends server on a free port, seeds three friends
 * and three chats, points the API host at the server, signs in with the given scopes, and clears
 * cached API and session statics. The static await pumps the main looper while polling a
 * condition. startedPicker takes the activity the caller launched and builds it. find locates a
 * view by type and by its order among matches.
 */
package com.kakao.sdk.friend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.network.ApiFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import picker.FriendApiHolder;
import picker.model.PickerSession;
import server.friends.FriendsServer;

/** The caller's side of the picker: the messenger API stand-in, waiting on the main looper, the started picker screen. */
final class PickerPage {
    final Application app = RuntimeEnvironment.getApplication();
    final FriendsServer server;

    PickerPage(String... agreedScopes) throws Exception {
        // other tests put SpongyCastle first among the JVM's providers; the JDK's trust store (OkHttp's client) loads with its own
        System.setProperty("javax.net.ssl.trustStoreProvider", "SUN");
        server = FriendsServer.start(0);
        server.addFriend(1, "uuid-1", "김민수", true);
        server.addFriend(2, "uuid-2", "이영희", false);
        server.addFriend(3, "uuid-3", "박철수", false);
        server.addChat(10, "가족", "MULTI_CHAT", 4);
        server.addChat(11, "민수", "DIRECT_CHAT", 2);
        server.addChat(12, "동호회", "OPEN_CHAT", 30);
        ApiFactory.setKapiHost(server.baseUrl());
        OAuthToken.setCurrent(new OAuthToken(server.signIn(agreedScopes), null));
        // Clearing these shared statics keeps an API client or session built in an earlier test
        // from being reused against this server and token.
        FriendApiHolder.api = null;
        PickerSession.Companion.setSharedInstance(null);
    }

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 20 ms each round (about 4
     * seconds). It does not fail on timeout. The final idle runs any main-thread work posted after
     * the condition became true.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the picker screen the caller started and brings it up. */
    AppCompatActivity startedPicker() throws InterruptedException {
        Intent[] started = new Intent[1];
        // The lambda stores each polled intent in the one-element array, so the intent that ended
        // the wait can be read afterwards. getNextStartedActivity consumes it, so each start is
        // seen only once.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        @SuppressWarnings("unchecked")
        Class<? extends AppCompatActivity> cls = (Class<? extends AppCompatActivity>) forName(started[0].getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // are attached by the time it is returned.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    private static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type, int index) {
        // index counts matches in depth-first pre-order, starting at 0. For example, index 1
        // returns the second matching view met. The counter sits in an array so every recursive
        // call shares and decrements it.
        int[] left = {index};
        return (T) walk(root, type, left);
    }

    private static View walk(View v, Class<?> type, int[] left) {
        // Because of the post-decrement, a view is returned only if the count was 0 before it.
        // Otherwise the match uses up one from the count and the search continues, including into
        // that view's own children.
        if (type.isInstance(v) && left[0]-- == 0) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = walk(((ViewGroup) v).getChildAt(i), type, left);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
