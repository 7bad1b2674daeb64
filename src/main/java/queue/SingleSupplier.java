package queue;

import io.reactivex.rxjava3.core.Single;

/**
 * Implementations hand out a Single; nothing here says whether each call returns a new one.
 */
public interface SingleSupplier<T> {
    Single<T> single();
}
