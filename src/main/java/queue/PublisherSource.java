package queue;

/**
 * Implementations hand out the org.reactivestreams o_2, not the io.reactivex type of the same
 * short name.
 */
public interface PublisherSource<T> {
    org.reactivestreams.Publisher<T> source();
}
