/*
 * Schema migration step that adds a nullable text column payload_encoding to the events table; a
 * second run fails because the column already exists.
 */
package transport.store;

import android.database.sqlite.SQLiteDatabase;

public final class PayloadEncodingMigration implements EventSchema.Migration {
   public static final PayloadEncodingMigration INSTANCE = new PayloadEncodingMigration();

   @Override
   public final void addPayloadEncodingColumn(SQLiteDatabase database) {
      database.execSQL("ALTER TABLE events ADD COLUMN payload_encoding TEXT");
   }
}
