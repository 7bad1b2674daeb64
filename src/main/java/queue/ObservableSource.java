package queue;



/**
 * Implementations hand out an ObservableSource of T; nothing here says whether each call returns a new one.
 */
public interface ObservableSource<T> {
    io.reactivex.rxjava3.core.ObservableSource<T> source();
}
