package queue;

/**
 * Adds one test on a single element to what FlowableSubscriber already declares.
 */
public interface PredicateQueue<T> extends io.reactivex.rxjava3.core.FlowableSubscriber<T> {
    boolean matches(T t);
}
