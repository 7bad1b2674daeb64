/*
 * Contract for running a Task2 and returning its typed result.
 */
package exec;

import androidx.annotation.Keep;

@Keep
public interface Invoker {

    <T> T invoke(Task2<T> task);

    interface Task2<T> {

        T execute();
    }
}
