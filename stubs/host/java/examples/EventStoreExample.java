// The transport store example: nothing in the app calls the store, so this does the host's part
// under Robolectric (makes the database from EventSchema.SCHEMA_SQL and queues a few events),
// then reads it with the store's own pieces and prints what came back. Run:
//   mvn -q test -Dtest=EventStoreExample -Dsurefire.failIfNoSpecifiedTests=false
package examples;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import routing.TransportContextData;
import transport.store.EventSchema;
import transport.store.KeyedHandler;
import transport.store.PayloadEncodingMigration;
import transport.store.TransportRuntime;

@RunWith(RobolectricTestRunner.class)
public class EventStoreExample {
    @Test
    public void run() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        for (String statement : EventSchema.SCHEMA_SQL.split(";")) {
            db.execSQL(statement);
        }
        Object[][] contexts = {{"cct", 2, "aGk=", 2}, {"fll", 0, null, 1}, {"unused", 1, null, 0}};
        for (Object[] row : contexts) {
            ContentValues context = new ContentValues();
            context.put("backend_name", (String) row[0]);
            context.put("priority", (Integer) row[1]);
            context.put("extras", (String) row[2]);
            long id = db.insert("transport_contexts", null, context);
            for (int i = 0; i < (Integer) row[3]; i++) {
                ContentValues event = new ContentValues();
                event.put("context_id", id);
                event.put("payload", new byte[] {(byte) i});
                db.insert("events", null, event);
            }
        }
        for (Object found : (List<?>) KeyedHandler.QUERY_CONTEXTS.apply(db)) {
            TransportContextData context = (TransportContextData) found;
            System.out.println("context " + context.backendName + " " + context.priority + " extras="
                    + (context.extras == null ? null : new String(context.extras)));
        }
        System.out.println("events " + TransportRuntime.withCursor(db.rawQuery("SELECT count(*) FROM events", null), KeyedHandler.FIRST_LONG));
        PayloadEncodingMigration.INSTANCE.addPayloadEncodingColumn(db);
        Cursor cursor = db.rawQuery("SELECT payload_encoding FROM events", null);
        System.out.println("migrated: payload_encoding column " + cursor.getColumnIndex("payload_encoding") + ", first row " + (cursor.moveToFirst() ? cursor.getString(0) : "none"));
        cursor.close();
        try {
            PayloadEncodingMigration.INSTANCE.addPayloadEncodingColumn(db);
        } catch (RuntimeException e) {
            System.out.println("second migration: " + e.getMessage());
        }
        db.close();
    }
}
