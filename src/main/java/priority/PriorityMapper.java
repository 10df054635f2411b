package priority;

/**
 * Maps the priority stored as an int back to its Priority.
 */
public final class PriorityMapper {
    /** Stored as its ordinal. */
    public enum Priority { DEFAULT, VERY_LOW, HIGHEST }

    private PriorityMapper() {
    }

    public static Priority fromValue(int value) {
        Priority[] priorities = Priority.values();
        if (value < 0 || value >= priorities.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priorities[value];
    }
}
