// Stand-in for the messenger SDK (not served): base of the errors its calls report.
package errors;

public abstract class KakaoException extends RuntimeException {
    protected KakaoException(String msg) {
        super(msg);
    }
}
