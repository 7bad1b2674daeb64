/*
 * Turns changes in the height of an activity's visible display frame into keyboard shown or hidden
 * callbacks. attach installs a layout listener on the decor view that compares each new height
 * with the previous one. detach removes the stored listener, so pair each attach with one detach
 * on the same activity.
 */
package com.telsarix.v3mobileplus.secureview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

/**
 * 화면 표시 영역의 높이 변화를 감지하여 키보드 표시 여부의 변경을 알리는 listener 클래스입니다.
 */
public abstract class KeyboardVisibilityDetector {
    private static final int THRESHOLD = 150;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    abstract void onKeyboardVisibilityChanged(boolean keyboardVisible);

    void attach(Activity activity) {
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private int previousHeight = activity.getWindow().getDecorView().getHeight();

            @Override
            public void onGlobalLayout() {
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                int currentHeight = visibleFrame.height();

                // A zero baseline, such as a decor view not yet laid out at attach time, is only
                // recorded.
                if (previousHeight == 0) {
                    previousHeight = currentHeight;
                    return;
                }

                // Pixel jumps larger than THRESHOLD count: 2000 to 1200 reports visible, while
                // 2000 to 1900 reports nothing but still becomes the new baseline.
                if (previousHeight > currentHeight + THRESHOLD) {
                    onKeyboardVisibilityChanged(true);
                } else if (previousHeight + THRESHOLD < currentHeight) {
                    onKeyboardVisibilityChanged(false);
                }

                previousHeight = currentHeight;
            }
        };

        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    void detach(Activity activity) {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }
}
