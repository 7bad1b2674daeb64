/*
 * Opens briefly and then closes itself. When asked to, it turns the screen on over the lock screen
 * without taking touches, and it finishes once its window gains focus. When not asked, it finishes
 * at once from onCreate.
 */
package kr.or.valsatec.step_count;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

/**
 * Optionally turns the screen on and closes itself as soon as it gains focus.
 */
public class KeepAliveHelperActivity extends Activity {
    public static final String EXTRA_TURN_SCREEN_ON = "net.huray.walker.EXTRA_TURN_SCREEN_ON";

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to true, so a launch without it turns the screen on.
        final boolean shouldTurnOnScreen = getIntent()
                .getBooleanExtra(EXTRA_TURN_SCREEN_ON, true);
        Log.w("KeepAliveHelperAct", "onCreate(), shouldTurnOnScreen = " + shouldTurnOnScreen);

        if (shouldTurnOnScreen) {
            // FLAG_NOT_TOUCHABLE and FLAG_NOT_TOUCH_MODAL let touches pass through to whatever is
            // underneath while this window is showing.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
        } else {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.w("KeepAliveHelperAct", "onWindowFocusChanged() = " + hasFocus);

        // Focus arrives only after the window is shown, which means the screen is already on when
        // the activity closes.
        if (hasFocus) {
            finish();
        }
    }
}
