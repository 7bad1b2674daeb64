/*
 * Calls the page's fn_kfidoError JavaScript function in MainActivity's web view after the code-0
 * alert is confirmed.
 */
package kr.or.valsatec.wbm.activity;

class ConfirmErrorJsTask implements Runnable {
    final ConfirmDialogOkListener listener;
    ConfirmErrorJsTask(final ConfirmDialogOkListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.handler.task.activity.mKFidoWevView.loadUrl("javascript:fn_kfidoError()");
    }
}
