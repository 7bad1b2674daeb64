package queue;

import io.reactivex.q_2;

/**
 * Implementations hand out a q_2; nothing here says whether each call returns a new one.
 */
public interface FlowableSupplier<T> {
    q_2<T> flowable();
}
