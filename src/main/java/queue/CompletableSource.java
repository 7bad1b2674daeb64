package queue;

/**
 * Implementations hand out a g_2; unlike the others this source has no element type.
 */
public interface CompletableSource {
    io.reactivex.g_2 source();
}
