/*
 * Minimal queue contract: offer adds, poll may return null or throw, and isEqual compares two
 * elements.
 */
package queue;

public interface BasicQueue<T> {
    void clear();

    boolean isEmpty();

    boolean isEqual(@io.reactivex.rxjava3.annotations.NonNull T v, @io.reactivex.rxjava3.annotations.NonNull T v1);

    boolean offer(@io.reactivex.rxjava3.annotations.NonNull T t);

    @io.reactivex.rxjava3.annotations.Nullable
    T poll() throws Exception;
}
