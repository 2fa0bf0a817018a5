/*
 * A task that returns a value; HandlerTask discards the result.
 */
package functions;

public interface Task {
    Object run();
}
