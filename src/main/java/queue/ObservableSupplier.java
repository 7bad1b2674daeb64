package queue;

/**
 * Implementations hand out a j_2; nothing here says whether each call returns a new one.
 */
public interface ObservableSupplier<T> {
    io.reactivex.j_2<T> observable();
}
