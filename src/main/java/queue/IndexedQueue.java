/*
 * Adds five integer option constants, zero through four, and an indexAt lookup to BasicQueue.
 */
package queue;

public interface IndexedQueue<T> extends BasicQueue<T> {
    public static final int OPTION_FOUR = 4;
    public static final int OPTION_ONE = 1;
    public static final int OPTION_THREE = 3;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_ZERO = 0;

    int indexAt(int i);
}
