package queue;

/**
 * Implementations hand out an Observable; nothing here says whether each call returns a new one.
 */
public interface ObservableSupplier<T> {
    io.reactivex.rxjava3.core.Observable<T> observable();
}
