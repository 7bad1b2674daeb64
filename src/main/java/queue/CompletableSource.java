package queue;

/**
 * Implementations hand out a CompletableSource; unlike the others this source has no element type.
 */
public interface CompletableSource {
    io.reactivex.rxjava3.core.CompletableSource source();
}
