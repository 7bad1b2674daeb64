package queue;

/**
 * offer and isEqual take non-null values, while poll may return null and may throw.
 */
public interface BasicQueue<T> {
    void clear();

    boolean isEmpty();

    boolean isEqual(@nullness.NonNull T v, @nullness.NonNull T v1);

    boolean offer(@nullness.NonNull T t);

    @nullness.Nullable
    T poll() throws Exception;
}
