package app.retry;

import androidx.annotation.Nullable;

/**
 * An interface to combine the state of the currently running task with the output from the
 * previous iteration.
 */
public interface Combiner<TInput, TResult> {
  /**
   * Combines the given types into a new parameter.
   *
   * @param parameter the input parameter to be used for the current
   *     {@link Transformer}.
   * @param result the result from the previous {@link Transformer}.
   * @return null to exit the loop, or the next input to continue.
   */
  @Nullable TInput combine(TInput parameter, TResult result);
}
