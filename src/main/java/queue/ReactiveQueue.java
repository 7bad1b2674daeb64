package queue;

import org.reactivestreams.Subscription;

/**
 * Joins IndexedQueue with Subscription and declares nothing of its own.
 */
public interface ReactiveQueue<T> extends IndexedQueue<T>, Subscription {
}
