/*
 * Hides MainActivity's progress overlay; the visibility check means only a VISIBLE layout is
 * changed, so an INVISIBLE one stays as is.
 */
package kr.or.valsatec.wbm.activity;

import android.view.View;

class HideProgressTask implements Runnable {
    final ErrorCodeHandler handler;

    HideProgressTask(final ErrorCodeHandler handler) {
        this.handler = handler;
    }

    public void run() {

        if(handler.task.activity.layout_showProgress.getVisibility() == View.VISIBLE) {
            handler.task.activity.layout_showProgress.setVisibility(View.GONE);
        }
    }
}
