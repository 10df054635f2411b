package transport.store;

import android.database.sqlite.SQLiteDatabase;

/**
 * The event store's tables: transport contexts (a backend and priority with optional Base64
 * extras) and the events queued for them.
 */
public final class EventSchema {
    /** The statements creating the tables, separated by semicolons. */
    public static final String SCHEMA_SQL =
        "CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT);"
        + "CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL REFERENCES transport_contexts(_id), payload BLOB NOT NULL);";

    /** A change to the tables made after SCHEMA_SQL. */
    public interface Migration {
        void addPayloadEncodingColumn(SQLiteDatabase database);
    }

    private EventSchema() {
    }
}
