package queue;



/**
 * Implementations hand out a MaybeSource of T; nothing here says whether each call returns a new one.
 */
public interface MaybeSource<T> {
    io.reactivex.rxjava3.core.MaybeSource<T> source();
}
