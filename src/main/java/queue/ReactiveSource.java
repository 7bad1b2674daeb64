package queue;

import io.reactivex.o0_2;

/**
 * Implementations hand out an o0_2 of T; nothing here says whether each call returns a new one.
 */
public interface ReactiveSource<T> {
    o0_2<T> source();
}
