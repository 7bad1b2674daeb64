package queue;

import io.reactivex.rxjava3.core.SingleSource;

/**
 * Implementations hand out a SingleSource of T; nothing here says whether each call returns a new one.
 */
public interface ReactiveSource<T> {
    SingleSource<T> source();
}
