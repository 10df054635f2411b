package result;

/**
 * The value a task completed with, handed on to its continuation.
 */
public final class TaskValue {
    public final Object value;

    public TaskValue(Object value) {
        this.value = value;
    }
}
