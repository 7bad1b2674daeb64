/*
 * Narrows poll so it throws no checked exception, though it may still return null.
 */
package queue;

public interface PollableQueue<T> extends BasicQueue<T> {
    @Override
    @io.reactivex.rxjava3.annotations.Nullable
    T poll();
}
