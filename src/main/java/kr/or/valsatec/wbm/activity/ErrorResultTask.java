/*
 * Carries a result code, message and numeric error code from MainActivity and, from whatever
 * thread runs it, hands them to ErrorCodeHandler on the UI thread.
 */
package kr.or.valsatec.wbm.activity;

class ErrorResultTask implements Runnable {
    final int code;
    final String message;
    final int errorCode;
    final MainActivity activity;

    ErrorResultTask(final MainActivity activity, final int code, final String message, final int errorCode) {
        this.activity = activity;
        this.code = code;
        this.message = message;
        this.errorCode = errorCode;
    }

    public void run() {
        activity.runOnUiThread(new ErrorCodeHandler(this)); // UI 쓰레드에서 처리한다.
    }
}
