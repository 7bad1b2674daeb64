package app.retry;

/**
 * One attempt of the work RetryHelper repeats: turns an input into a result, or throws.
 */
public interface Transformer<TInput, TResult, TException extends Throwable> {
  TResult apply(TInput input) throws TException;
}
