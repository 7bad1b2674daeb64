package queue;

/**
 * Adds one test on a single element to what o_2 already declares.
 */
public interface PredicateQueue<T> extends io.reactivex.o_2<T> {
    boolean matches(T t);
}
