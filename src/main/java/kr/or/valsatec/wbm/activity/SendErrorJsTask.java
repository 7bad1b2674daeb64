/*
 * Calls fn_kfidoError in MainActivity's web view once the code-4 error dialog is acknowledged.
 */
package kr.or.valsatec.wbm.activity;

class SendErrorJsTask implements Runnable {
    final SendErrorOkListener listener;

    SendErrorJsTask(final SendErrorOkListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.handler.task.activity.mKFidoWevView.loadUrl("javascript:fn_kfidoError()");
    }
}
