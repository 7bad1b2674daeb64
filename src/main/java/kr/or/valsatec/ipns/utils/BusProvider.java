/*
 * Holds one process-wide Otto bus whose post always delivers on the main thread. A post made on
 * the main thread dispatches at once; from any other thread the dispatch is queued on a
 * main-looper Handler.
 */
package kr.or.valsatec.ipns.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus. Events posted from any thread reach the subscribers on the main thread.
 */
public final class BusProvider {
    private static final MainThreadBus BUS = new MainThreadBus();

    private BusProvider() {
    }

    public static MainThreadBus getInstance() {
        return BUS;
    }

    public static class MainThreadBus extends Bus {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        MainThreadBus() {
            // ANY turns off Otto's own thread check, since post already moves delivery to the main
            // thread.
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            // On the main thread, subscribers run before post returns; from other threads, post
            // returns before delivery.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}
