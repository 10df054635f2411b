package transport.store;

import android.database.Cursor;

/**
 * The event store's runtime: the running of a read over a cursor.
 */
public final class TransportRuntime {
    /** One step of the store: maps its input (a database, a cursor, a report) to a result. */
    public interface Function {
        Object apply(Object input);
    }

    private TransportRuntime() {
    }

    /** Applies function to the cursor and closes the cursor, also when the function fails. */
    public static Object withCursor(Cursor cursor, Function function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
