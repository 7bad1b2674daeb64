package queue;

import io.reactivex.w_2;

/**
 * Implementations hand out a w_2 of T; nothing here says whether each call returns a new one.
 */
public interface MaybeSource<T> {
    w_2<T> source();
}
