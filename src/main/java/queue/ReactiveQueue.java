package queue;

import org.reactivestreams.q_2;

/**
 * Joins IndexedQueue with q_2 and declares nothing of its own.
 */
public interface ReactiveQueue<T> extends IndexedQueue<T>, q_2 {
}
