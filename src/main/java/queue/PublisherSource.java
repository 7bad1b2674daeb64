package queue;

/**
 * Implementations hand out the org.reactivestreams Publisher, not the io.reactivex type of the same
 * short name.
 */
public interface PublisherSource<T> {
    org.reactivestreams.Publisher<T> source();
}
