package app.retry;

/** Repeats a transformer while the combiner keeps supplying a new input. */
public final class RetryHelper {
  // Empty Constructor.
  private RetryHelper() {}

  /**
   * Repeats until combiner no longer returns valid results.
   *
   * @param maxRetries the maximum number of attempts.
   * @param input the original input to the transformer.
   * @param transformer the task that does work and transforms data to the next iteration of
   *     task.
   * @param combiner creates a new input parameter for the next iteration of transformer to run.
   * @return the output of the last iteration of the transformer.
   * @throws TException the exception that may have occurred on the last iteration of the
   *     transformer.
   */
  public static <TInput, TResult, TException extends Throwable> TResult repeat(
      int maxRetries,
      TInput input,
      Transformer<TInput, TResult, TException> transformer,
      Combiner<TInput, TResult> combiner)
      throws TException {
    // Zero or negative maxRetries still runs the transformer exactly once, and the combiner is
    // never called.
    if (maxRetries < 1) {
      return transformer.apply(input);
    }

    // With maxRetries 3 the transformer runs at most three times: the counter goes 2, 1, 0 and
    // returns on 0. An exception from transformer leaves the loop at once with no further attempt.
    while (true) {
      TResult result = transformer.apply(input);

      // compute the next input; null ends the loop.
      input = combiner.combine(input, result);

      if (input != null) {
        // The combiner runs even on the final attempt; the input it returns there is discarded.
        if (--maxRetries < 1) {
          return result;
        }
      } else {
        return result;
      }
    }
  }
}
