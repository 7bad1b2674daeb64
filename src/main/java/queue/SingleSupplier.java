package queue;

import io.reactivex.z_2;

/**
 * Implementations hand out a z_2; nothing here says whether each call returns a new one.
 */
public interface SingleSupplier<T> {
    z_2<T> single();
}
