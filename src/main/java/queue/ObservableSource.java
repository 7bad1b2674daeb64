package queue;

import io.reactivex.e0_2;

/**
 * Implementations hand out an e0_2 of T; nothing here says whether each call returns a new one.
 */
public interface ObservableSource<T> {
    e0_2<T> source();
}
