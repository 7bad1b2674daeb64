package queue;

import io.reactivex.rxjava3.core.Flowable;

/**
 * Implementations hand out a Flowable; nothing here says whether each call returns a new one.
 */
public interface FlowableSupplier<T> {
    Flowable<T> flowable();
}
