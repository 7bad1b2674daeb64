package exec;

import c.e1_2;

@e1_2
public interface Invoker {

    <T> T invoke(Task2<T> task);

    /**
     * Unit of work whose result invoke returns to its caller.
     */
    interface Task2<T> {

        T execute();
    }
}
