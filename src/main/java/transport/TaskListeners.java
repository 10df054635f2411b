package transport;

/**
 * Marks the store's handlers that are also handed to task chains as continuations.
 */
public interface TaskListeners {
}
